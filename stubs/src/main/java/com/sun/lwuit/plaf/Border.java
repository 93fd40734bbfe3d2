/*
 * Stand-in for LWUIT's com.sun.lwuit.plaf.Border, which no registry serves:
 * a line or round border that paints itself around a component.
 */
package com.sun.lwuit.plaf;

import javax.microedition.lcdui.Graphics;

public class Border {

    private final int thickness;
    private final int color;
    private final int arcWidth;
    private final int arcHeight;

    private Border(int thickness, int color, int arcWidth, int arcHeight) {
        this.thickness = thickness;
        this.color = color;
        this.arcWidth = arcWidth;
        this.arcHeight = arcHeight;
    }

    public static Border createRoundBorder(int arcWidth, int arcHeight) {
        return new Border(1, 0x606060, arcWidth, arcHeight);
    }

    public static Border createLineBorder(int thickness) {
        // Always black here, where LWUIT's one-argument line border takes the component's style
        // colour.
        return createLineBorder(thickness, 0x000000);
    }

    public static Border createLineBorder(int thickness, int color) {
        return new Border(thickness, color, 0, 0);
    }

    /** Paints the background of style within the box, then this border around it. */
    public void paint(Graphics g, int x, int y, int width, int height, Style style) {
        if (style.getBgTransparency() != 0) {
            g.setColor(style.getBgColor());
            g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
        }
        g.setColor(color);
        for (int i = 0; i < thickness; i++) {
            g.drawRoundRect(x + i, y + i, width - 1 - 2 * i, height - 1 - 2 * i, arcWidth, arcHeight);
        }
    }
}
