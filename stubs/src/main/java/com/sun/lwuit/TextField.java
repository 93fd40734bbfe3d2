/*
 * Stand-in for LWUIT's com.sun.lwuit.TextField, which no registry serves:
 * only its switch for the phone's own edit menu, which the programs turn off.
 */
package com.sun.lwuit;

public class TextField extends TextArea {

    private static boolean replaceMenuDefault = true;

    /**
     * Stored only; nothing here reads it.
     */
    public static void setReplaceMenuDefault(boolean replaceMenu) {
        replaceMenuDefault = replaceMenu;
    }
}
