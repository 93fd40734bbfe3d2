/*
 * Stand-in for LWUIT's com.sun.lwuit.layouts.Layout, which no registry
 * serves: what places the components of a container.
 */
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;

/**
 * getPreferredSize gives int[] {width, height}, where LWUIT's Layout gives a Dimension.
 */
public abstract class Layout {

    /** Sets the bounds of the components of parent within its padding. */
    public abstract void layoutContainer(Container parent);

    /** Width and height the components of parent need, its padding left out. */
    public abstract int[] getPreferredSize(Container parent);

    protected static int padding(Container parent, int side) {
        return parent.getStyle().getPadding(side) + parent.getStyle().getMargin(side);
    }

    protected static int innerWidth(Container parent) {
        return parent.getWidth() - padding(parent, Component.LEFT) - padding(parent, Component.RIGHT);
    }

    protected static int innerHeight(Container parent) {
        return parent.getHeight() - padding(parent, Component.TOP) - padding(parent, Component.BOTTOM);
    }

    protected static void place(Component cmp, int x, int y, int width, int height) {
        cmp.setX(x);
        cmp.setY(y);
        cmp.setWidth(width);
        cmp.setHeight(height);
    }
}
