/*
 * Stand-in for LWUIT's com.sun.lwuit.table.TableLayout, which no registry
 * serves: rows x columns, filled row by row, each column as wide as its
 * widest component and each row as high as its highest.
 */
package com.sun.lwuit.table;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.layouts.Layout;

public class TableLayout extends Layout {

    private final int columns;

    /**
     * rows is ignored: the row count is the component count divided by columns, rounded up, so 7
     * components in 3 columns always give 3 rows.
     */
    public TableLayout(int rows, int columns) {
        this.columns = columns;
    }

    public void layoutContainer(Container parent) {
        int[] widths = columnWidths(parent);
        int[] heights = rowHeights(parent);
        int y = padding(parent, Component.TOP);
        for (int row = 0; row < heights.length; row++) {
            int x = padding(parent, Component.LEFT);
            for (int column = 0; column < columns && row * columns + column < parent.getComponentCount(); column++) {
                Component cmp = parent.getComponentAt(row * columns + column);
                place(cmp, x, y, widths[column], heights[row]);
                x += widths[column];
            }
            y += heights[row];
        }
    }

    public int[] getPreferredSize(Container parent) {
        int[] size = new int[2];
        int[] widths = columnWidths(parent);
        int[] heights = rowHeights(parent);
        for (int i = 0; i < widths.length; i++) {
            size[0] += widths[i];
        }
        for (int i = 0; i < heights.length; i++) {
            size[1] += heights[i];
        }
        return size;
    }

    private int[] columnWidths(Container parent) {
        int[] widths = new int[columns];
        for (int i = 0; i < parent.getComponentCount(); i++) {
            widths[i % columns] = Math.max(widths[i % columns], parent.getComponentAt(i).getPreferredW());
        }
        return widths;
    }

    private int[] rowHeights(Container parent) {
        int[] heights = new int[(parent.getComponentCount() + columns - 1) / columns];
        for (int i = 0; i < parent.getComponentCount(); i++) {
            heights[i / columns] = Math.max(heights[i / columns], parent.getComponentAt(i).getPreferredH());
        }
        return heights;
    }
}
