/*
 * Stand-in for LWUIT's com.sun.lwuit.layouts.GridLayout, which no registry
 * serves: rows x columns cells of one size, filled row by row.
 */
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;

public class GridLayout extends Layout {

    private final int rows;
    private final int columns;

    public GridLayout(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    public void layoutContainer(Container parent) {
        int cellWidth = innerWidth(parent) / columns;
        int cellHeight = innerHeight(parent) / Math.max(rows, (parent.getComponentCount() + columns - 1) / columns);
        for (int i = 0; i < parent.getComponentCount(); i++) {
            place(parent.getComponentAt(i), padding(parent, Component.LEFT) + (i % columns) * cellWidth,
                    padding(parent, Component.TOP) + (i / columns) * cellHeight, cellWidth, cellHeight);
        }
    }

    public int[] getPreferredSize(Container parent) {
        int cellWidth = 0;
        int cellHeight = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            cellWidth = Math.max(cellWidth, parent.getComponentAt(i).getPreferredW());
            cellHeight = Math.max(cellHeight, parent.getComponentAt(i).getPreferredH());
        }
        // Gives width and height as int[] in place of LWUIT's Dimension, without the parent's
        // padding.
        return new int[] {cellWidth * columns, cellHeight * Math.max(rows, (parent.getComponentCount() + columns - 1) / columns)};
    }
}
