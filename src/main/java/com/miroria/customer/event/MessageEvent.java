/*
 * Holds a single string from the constructor and returns it unchanged from getMessage.
 */
package com.miroria.customer.event;

public class MessageEvent {

    private String message;

    public String getMessage() {
        return this.message;
    }

    public MessageEvent(String message) {
        this.message = message;
    }
}
