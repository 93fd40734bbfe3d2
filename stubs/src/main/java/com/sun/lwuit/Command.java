/*
 * Stand-in for LWUIT's com.sun.lwuit.Command, which no registry serves: a
 * named choice of a Dialog, shown as a button or a soft key.
 */
package com.sun.lwuit;

public class Command {

    private final String commandName;

    public Command(String commandName) {
        this.commandName = commandName;
    }

    public String getCommandName() {
        return commandName;
    }
}
