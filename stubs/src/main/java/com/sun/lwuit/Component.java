/*
 * Stand-in for LWUIT's com.sun.lwuit.Component, which no registry serves: the
 * base of everything a Form shows, with its bounds, preferred size, styles
 * and focus.
 */
package com.sun.lwuit;

import com.sun.lwuit.events.FocusListener;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Component {

    public static final int TOP = 0;
    public static final int LEFT = 1;
    public static final int BOTTOM = 2;
    public static final int RIGHT = 3;
    public static final int CENTER = 4;

    private int x;
    private int y;
    private int width;
    private int height;
    private int preferredW = -1;
    private int preferredH = -1;
    Container parent;
    private final Style unselectedStyle;
    private final Style selectedStyle;
    private boolean focusable;
    private final Vector focusListeners = new Vector();
    private Component nextFocusDown;
    private Component nextFocusUp;
    private Component nextFocusLeft;
    private Component nextFocusRight;

    /** A component with an opaque white background, no padding and no border. */
    Component() {
        this(255, 0, null);
    }

    /** A component whose styles start with this background, padding and border. */
    Component(int bgTransparency, int padding, Border border) {
        unselectedStyle = new Style(bgTransparency, padding, border);
        selectedStyle = new Style(bgTransparency, padding, border);
    }

    public Style getStyle() {
        return unselectedStyle;
    }

    public Style getUnselectedStyle() {
        return unselectedStyle;
    }

    public Style getSelectedStyle() {
        return selectedStyle;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPreferredW() {
        return preferredW >= 0 ? preferredW : calcPreferredSize()[0];
    }

    public void setPreferredW(int preferredW) {
        this.preferredW = preferredW;
    }

    public int getPreferredH() {
        return preferredH >= 0 ? preferredH : calcPreferredSize()[1];
    }

    public void setPreferredH(int preferredH) {
        this.preferredH = preferredH;
    }

    /** The size the content needs, padding and margins included. */
    int[] calcPreferredSize() {
        return new int[] {insets(LEFT) + insets(RIGHT), insets(TOP) + insets(BOTTOM)};
    }

    /** Margin and padding of the unselected style on one side. */
    int insets(int side) {
        return unselectedStyle.getMargin(side) + unselectedStyle.getPadding(side);
    }

    public boolean isFocusable() {
        return focusable;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public void addFocusListener(FocusListener listener) {
        focusListeners.addElement(listener);
    }

    void fireFocus(boolean gained) {
        for (int i = 0; i < focusListeners.size(); i++) {
            FocusListener listener = (FocusListener) focusListeners.elementAt(i);
            if (gained) {
                listener.focusGained(this);
            } else {
                listener.focusLost(this);
            }
        }
        repaint();
    }

    public void requestFocus() {
        Form form = getComponentForm();
        if (form != null) {
            form.setFocused(this);
        }
    }

    public boolean hasFocus() {
        Form form = getComponentForm();
        return form != null && form.getFocused() == this;
    }

    public void setNextFocusDown(Component next) {
        nextFocusDown = next;
    }

    public void setNextFocusUp(Component next) {
        nextFocusUp = next;
    }

    public void setNextFocusLeft(Component next) {
        nextFocusLeft = next;
    }

    public void setNextFocusRight(Component next) {
        nextFocusRight = next;
    }

    /** The component named for this game action with setNextFocus*, or null. */
    Component nextFocus(int gameAction) {
        switch (gameAction) {
            case Canvas.DOWN:
                return nextFocusDown;
            case Canvas.UP:
                return nextFocusUp;
            case Canvas.LEFT:
                return nextFocusLeft;
            default:
                return nextFocusRight;
        }
    }

    /** The Form this component is shown in, or null when it is in none. */
    public Form getComponentForm() {
        Component top = this;
        while (top.parent != null) {
            top = top.parent;
        }
        return top instanceof Form ? (Form) top : null;
    }

    /**
     * This stub repaints the whole display, where LWUIT repaints only this component's area.
     */
    public void repaint() {
        Display display = Display.getInstance();
        if (display != null) {
            display.repaint();
        }
    }

    public int getAbsoluteX() {
        return parent == null ? x : parent.getAbsoluteX() + x;
    }

    public int getAbsoluteY() {
        return parent == null ? y : parent.getAbsoluteY() + y;
    }

    boolean contains(int absoluteX, int absoluteY) {
        int left = getAbsoluteX();
        int top = getAbsoluteY();
        return absoluteX >= left && absoluteY >= top && absoluteX < left + width && absoluteY < top + height;
    }

    /** The topmost focusable component at this point of the screen, or null. */
    Component getFocusableAt(int absoluteX, int absoluteY) {
        return focusable && contains(absoluteX, absoluteY) ? this : null;
    }

    /** What FIRE, or a pointer released over it, does. */
    void released() {
    }

    Style currentStyle() {
        return hasFocus() ? selectedStyle : unselectedStyle;
    }

    /** Paints this component; the origin of g is its top left corner. */
    void paintComponent(Graphics g) {
        Style style = currentStyle();
        int left = style.getMargin(LEFT);
        int top = style.getMargin(TOP);
        int w = width - left - style.getMargin(RIGHT);
        int h = height - top - style.getMargin(BOTTOM);
        if (style.getBorder() != null) {
            style.getBorder().paint(g, left, top, w, h, style);
        } else if (style.getBgTransparency() != 0) {
            g.setColor(style.getBgColor());
            g.fillRect(left, top, w, h);
        }
        paintContent(g, style, left + style.getPadding(LEFT), top + style.getPadding(TOP),
                w - style.getPadding(LEFT) - style.getPadding(RIGHT), h - style.getPadding(TOP) - style.getPadding(BOTTOM));
    }

    /** Paints what is inside the padding: the box at x, y of width w and height h. */
    void paintContent(Graphics g, Style style, int x, int y, int w, int h) {
    }
}
