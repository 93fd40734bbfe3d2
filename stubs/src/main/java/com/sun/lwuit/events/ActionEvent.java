/*
 * Stand-in for LWUIT's com.sun.lwuit.events.ActionEvent, which no registry
 * serves: the event a button hands its action listeners.
 */
package com.sun.lwuit.events;

public class ActionEvent {

    private final Object source;

    public ActionEvent(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }
}
