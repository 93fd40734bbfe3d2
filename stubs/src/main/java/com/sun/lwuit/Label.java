/*
 * Stand-in for LWUIT's com.sun.lwuit.Label, which no registry serves: an
 * icon and a line of text, aligned within the label.
 */
package com.sun.lwuit;

import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;

import javax.microedition.lcdui.Graphics;

public class Label extends Component {

    /** Room between the icon and the text. */
    private static final int GAP = 2;

    private String text;
    private Image icon;
    private int alignment = LEFT;
    private int verticalAlignment = CENTER;

    public Label(String text) {
        this.text = text;
    }

    public Label(Image icon) {
        this("");
        this.icon = icon;
    }

    Label(String text, int bgTransparency, int padding, Border border) {
        super(bgTransparency, padding, border);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        repaint();
    }

    public Image getIcon() {
        return icon;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
        repaint();
    }

    /**
     * Any value is accepted without a check, unlike LWUIT's Label, which throws
     * IllegalArgumentException for anything but LEFT, RIGHT or CENTER; here any other value paints
     * as LEFT.
     */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    /**
     * Also unchecked, unlike LWUIT, which accepts only TOP, BOTTOM or CENTER; here any other value
     * paints as TOP.
     */
    public void setVerticalAlignment(int verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    int[] calcPreferredSize() {
        int[] size = super.calcPreferredSize();
        Font font = getStyle().getFont();
        size[0] += contentWidth(font);
        size[1] += Math.max(icon == null ? 0 : icon.getHeight(), font.getHeight());
        return size;
    }

    private int contentWidth(Font font) {
        if (icon == null) {
            return font.stringWidth(text);
        }
        return icon.getWidth() + (text.length() > 0 ? GAP + font.stringWidth(text) : 0);
    }

    void paintContent(Graphics g, Style style, int x, int y, int w, int h) {
        Font font = style.getFont();
        int contentHeight = Math.max(icon == null ? 0 : icon.getHeight(), font.getHeight());
        int left = x;
        if (alignment == CENTER) {
            left += (w - contentWidth(font)) / 2;
        } else if (alignment == RIGHT) {
            left += w - contentWidth(font);
        }
        int top = y;
        if (verticalAlignment == CENTER) {
            top += (h - contentHeight) / 2;
        } else if (verticalAlignment == BOTTOM) {
            top += h - contentHeight;
        }
        if (icon != null) {
            g.drawImage(icon.image, left, top + (contentHeight - icon.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            left += icon.getWidth() + GAP;
        }
        g.setColor(style.getFgColor());
        g.setFont(font.font);
        g.drawString(text, left, top + (contentHeight - font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
    }
}
