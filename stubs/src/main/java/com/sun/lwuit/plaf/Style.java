/*
 * Stand-in for LWUIT's com.sun.lwuit.plaf.Style, which no registry serves:
 * the colours, font, spacing and border a component paints with.
 */
package com.sun.lwuit.plaf;

import com.sun.lwuit.Component;
import com.sun.lwuit.Font;

public class Style {

    private int fgColor;
    private int bgColor = 0xffffff;
    private int bgTransparency;
    private Font font;
    private final int[] padding = new int[4];
    private final int[] margin = new int[4];
    private Border border;

    public Style(int bgTransparency, int padding, Border border) {
        this.bgTransparency = bgTransparency;
        setPadding(padding, padding, padding, padding);
        this.border = border;
    }

    public int getFgColor() {
        return fgColor;
    }

    /**
     * Only stores the colour, as every setter here does; LWUIT's Style also tells its style
     * listeners, so a component there repaints by itself.
     */
    public void setFgColor(int fgColor) {
        this.fgColor = fgColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    /** 0 leaves the background unpainted; any other value paints it. */
    public int getBgTransparency() {
        return bgTransparency;
    }

    public void setBgTransparency(int bgTransparency) {
        this.bgTransparency = bgTransparency;
    }

    public Font getFont() {
        return font == null ? Font.getDefaultFont() : font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    /** side is Component.TOP, LEFT, BOTTOM or RIGHT. */
    public int getPadding(int side) {
        return padding[side];
    }

    public void setPadding(int top, int bottom, int left, int right) {
        padding[Component.TOP] = top;
        padding[Component.BOTTOM] = bottom;
        padding[Component.LEFT] = left;
        padding[Component.RIGHT] = right;
    }

    public int getMargin(int side) {
        return margin[side];
    }

    public void setMargin(int top, int bottom, int left, int right) {
        margin[Component.TOP] = top;
        margin[Component.BOTTOM] = bottom;
        margin[Component.LEFT] = left;
        margin[Component.RIGHT] = right;
    }

    public Border getBorder() {
        return border;
    }

    public void setBorder(Border border) {
        this.border = border;
    }
}
