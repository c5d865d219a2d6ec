package org.bradarex.voterapp.model;

/**
 * The status and message that every server reply carries.
 */
public class Messages {
    boolean status;
    String message;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
