/*
 * Stand-in for LWUIT's com.sun.lwuit.layouts.BoxLayout, which no registry
 * serves: components one after another along an axis, each as long as it
 * prefers and as wide as the container across.
 */
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;

public class BoxLayout extends Layout {

    public static final int X_AXIS = 1;
    public static final int Y_AXIS = 2;

    private final int axis;

    public BoxLayout(int axis) {
        this.axis = axis;
    }

    public void layoutContainer(Container parent) {
        int x = padding(parent, Component.LEFT);
        int y = padding(parent, Component.TOP);
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component cmp = parent.getComponentAt(i);
            if (axis == X_AXIS) {
                place(cmp, x, y, cmp.getPreferredW(), innerHeight(parent));
                x += cmp.getPreferredW();
            } else {
                place(cmp, x, y, innerWidth(parent), cmp.getPreferredH());
                y += cmp.getPreferredH();
            }
        }
    }

    /**
     * Gives int[] {width, height} where LWUIT gives a Dimension, and leaves out the parent's
     * padding, which LWUIT's BoxLayout adds.
     */
    public int[] getPreferredSize(Container parent) {
        int along = 0;
        int across = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component cmp = parent.getComponentAt(i);
            along += axis == X_AXIS ? cmp.getPreferredW() : cmp.getPreferredH();
            across = Math.max(across, axis == X_AXIS ? cmp.getPreferredH() : cmp.getPreferredW());
        }
        return axis == X_AXIS ? new int[] {along, across} : new int[] {across, along};
    }
}
