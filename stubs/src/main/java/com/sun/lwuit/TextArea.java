/*
 * Stand-in for LWUIT's com.sun.lwuit.TextArea, which no registry serves:
 * lines of text wrapped to its width, with a hint while empty; FIRE on an
 * editable one opens the phone's own text editor and writes the text back.
 */
package com.sun.lwuit;

import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class TextArea extends Component {

    private String text;
    private String hint = "";
    private int maxSize = 124;
    private boolean editable = true;
    private int alignment = LEFT;
    private final int rows;
    private final int columns;

    public TextArea() {
        this("");
    }

    public TextArea(String text) {
        this(text, 0, 0);
    }

    public TextArea(String text, int rows, int columns) {
        super(255, 2, Border.createLineBorder(1, 0x808080));
        this.text = text;
        this.rows = rows;
        this.columns = columns;
        setFocusable(true);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        repaint();
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Unchecked, unlike LWUIT's TextArea, which throws IllegalArgumentException for anything but
     * LEFT, RIGHT or CENTER; here any other value draws lines flush left.
     */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    void released() {
        if (editable) {
            Display.getInstance().editText(this);
        }
    }

    int[] calcPreferredSize() {
        int[] size = super.calcPreferredSize();
        Font font = getStyle().getFont();
        if (columns > 0) {
            size[0] += columns * font.charWidth('n');
            size[1] += rows * font.getHeight();
            return size;
        }
        int width = 0;
        String[] paragraphs = split(text.length() > 0 ? text : hint, '\n');
        for (int i = 0; i < paragraphs.length; i++) {
            width = Math.max(width, font.stringWidth(paragraphs[i]));
        }
        width = Math.min(width, Display.getInstance().getDisplayWidth() - 40);
        size[0] += width;
        size[1] += Math.max(1, lines(font, width).size()) * font.getHeight();
        return size;
    }

    /** The text, or the hint while it is empty, broken into lines no wider than width. */
    private Vector lines(Font font, int width) {
        Vector lines = new Vector();
        String[] paragraphs = split(text.length() > 0 ? text : hint, '\n');
        for (int i = 0; i < paragraphs.length; i++) {
            String[] words = split(paragraphs[i], ' ');
            String line = words[0];
            for (int j = 1; j < words.length; j++) {
                if (font.stringWidth(line + " " + words[j]) > width) {
                    lines.addElement(line);
                    line = words[j];
                } else {
                    line += " " + words[j];
                }
            }
            lines.addElement(line);
        }
        return lines;
    }

    private static String[] split(String text, char separator) {
        Vector parts = new Vector();
        int start = 0;
        for (int end = text.indexOf(separator); end >= 0; end = text.indexOf(separator, start)) {
            parts.addElement(text.substring(start, end));
            start = end + 1;
        }
        parts.addElement(text.substring(start));
        String[] all = new String[parts.size()];
        parts.copyInto(all);
        return all;
    }

    void paintContent(Graphics g, Style style, int x, int y, int w, int h) {
        Font font = style.getFont();
        Vector lines = lines(font, w);
        g.setFont(font.font);
        g.setColor(text.length() > 0 ? style.getFgColor() : 0x808080);
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            int left = x;
            if (alignment == CENTER) {
                left += (w - font.stringWidth(line)) / 2;
            } else if (alignment == RIGHT) {
                left += w - font.stringWidth(line);
            }
            g.drawString(line, left, y + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }
}
