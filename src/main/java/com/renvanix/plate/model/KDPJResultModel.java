/*
 * Carries one page of store comments together with the store's score totals. The counts and the
 * mean arrive as numbers, while reply_deliver_score is kept as text.
 */
package com.renvanix.plate.model;

import java.io.Serializable;
import java.util.List;

/**
 * A store's comments page with its score summary; total is the number of pages.
 */
public class KDPJResultModel implements Serializable {
    private int all_count;
    private int good_count;
    private int wrong_count;
    /**
     * A float, so a fractional mean such as 4.5 is kept as is.
     */
    private float score_mean;
    private String reply_deliver_score;
    private int total;
    /**
     * Java leaves an object field null until it is filled, so callers should check this list
     * before looping over it.
     */
    private List<PJModel> list;

    public int getAll_count() {
        return all_count;
    }

    public int getGood_count() {
        return good_count;
    }

    public int getWrong_count() {
        return wrong_count;
    }

    public float getScore_mean() {
        return score_mean;
    }

    public String getReply_deliver_score() {
        return reply_deliver_score;
    }

    public int getTotal() {
        return total;
    }

    public List<PJModel> getList() {
        return list;
    }
}
