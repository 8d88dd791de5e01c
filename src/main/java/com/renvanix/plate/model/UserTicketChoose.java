/*
 * Carries a calendar pick between screens: the start and end dates both as display text and as
 * detailed dates, plus the round-trip switch. Every field has a getter and a setter.
 */
package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * Dates chosen in the calendar: the shown dates and the detailed (yyyy-MM-dd) ones; isRoundTrip asks for a range.
 */
public class UserTicketChoose implements Serializable {
    private String sDate;
    /**
     * Nothing here ties the end dates to isRoundTrip, so callers must keep the end dates and the
     * switch in step themselves.
     */
    private String eDate;
    /**
     * Detailed dates are kept as strings. Because yyyy-MM-dd is fixed width with the year first,
     * comparing two of them as text gives the same order as comparing the dates.
     */
    private String sDetailDate;
    private String eDetailDate;
    private boolean isRoundTrip;

    public String getSDate() {
        return sDate;
    }

    public void setSDate(String sDate) {
        this.sDate = sDate;
    }

    public String getEDate() {
        return eDate;
    }

    public void setEDate(String eDate) {
        this.eDate = eDate;
    }

    public String getSDetailDate() {
        return sDetailDate;
    }

    public void setSDetailDate(String sDetailDate) {
        this.sDetailDate = sDetailDate;
    }

    public String getEDetailDate() {
        return eDetailDate;
    }

    public void setEDetailDate(String eDetailDate) {
        this.eDetailDate = eDetailDate;
    }

    public boolean isRoundTrip() {
        return isRoundTrip;
    }

    /**
     * The setter is named setIsRoundTrip while the getter is isRoundTrip, so the two names do not
     * follow one pattern.
     */
    public void setIsRoundTrip(boolean isRoundTrip) {
        this.isRoundTrip = isRoundTrip;
    }
}
