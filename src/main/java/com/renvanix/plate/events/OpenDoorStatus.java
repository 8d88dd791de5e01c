package com.renvanix.plate.events;

/**
 * Posted when an unlock attempt ends: status is the result code handed to the open-door popup,
 * text the message to show with it (may be null).
 */
public class OpenDoorStatus {
    private int status;
    private String text;

    /**
     * Both values are fixed here; the class has no setters.
     */
    public OpenDoorStatus(int status, String text) {
        this.status = status;
        this.text = text;
    }

    public int getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }
}
