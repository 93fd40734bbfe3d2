/*
 * Stand-in for LWUIT's com.sun.lwuit.events.ActionListener, which no registry
 * serves.
 */
package com.sun.lwuit.events;

public interface ActionListener {

    void actionPerformed(ActionEvent evt);
}
