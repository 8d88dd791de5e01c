/*
 * Wraps one message body string with a getter and a setter. Unlike the models around it, this
 * class is not Serializable.
 */
package com.renvanix.plate.model;

/**
 * A received SMS.
 */
public class SmsInfo {
    private String smsbody;

    public String getSmsbody() {
        return smsbody;
    }

    public void setSmsbody(String smsbody) {
        this.smsbody = smsbody;
    }
}
