/*
 * Holds the wallet owner's balance together with the recharge and withdraw switches, all
 * read-only.
 */
package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * The wallet owner: money, and whether recharge/withdraw are on (1).
 */
public class QianBaoUserModel implements Serializable {
    private double now_money2;
    private int is_recharge;
    private int is_withdraw;
    /**
     * withdraw is a String kept apart from is_withdraw; this class does not tie the two together.
     */
    private String withdraw;

    public double getNow_money2() {
        return now_money2;
    }

    public int getIs_recharge() {
        return is_recharge;
    }

    public int getIs_withdraw() {
        return is_withdraw;
    }

    public String getWithdraw() {
        return withdraw;
    }
}
