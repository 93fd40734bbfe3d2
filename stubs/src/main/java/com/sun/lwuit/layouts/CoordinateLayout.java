/*
 * Stand-in for LWUIT's com.sun.lwuit.layouts.CoordinateLayout, which no
 * registry serves: each component at the x, y it was given, at its preferred
 * size, in a space of at least width x height.
 */
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;

public class CoordinateLayout extends Layout {

    private final int width;
    private final int height;

    public CoordinateLayout(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Leaves x and y unscaled, unlike LWUIT, which scales them to the container.
     */
    public void layoutContainer(Container parent) {
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component cmp = parent.getComponentAt(i);
            cmp.setWidth(cmp.getPreferredW());
            cmp.setHeight(cmp.getPreferredH());
        }
    }

    public int[] getPreferredSize(Container parent) {
        int[] size = {width, height};
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component cmp = parent.getComponentAt(i);
            size[0] = Math.max(size[0], cmp.getX() + cmp.getPreferredW());
            size[1] = Math.max(size[1], cmp.getY() + cmp.getPreferredH());
        }
        return size;
    }
}
