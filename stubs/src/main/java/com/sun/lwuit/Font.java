/*
 * Stand-in for LWUIT's com.sun.lwuit.Font, which no registry serves: a font
 * over the phone's own lcdui fonts.
 */
package com.sun.lwuit;

public class Font {

    final javax.microedition.lcdui.Font font;

    private Font(javax.microedition.lcdui.Font font) {
        this.font = font;
    }

    public static Font createSystemFont(int face, int style, int size) {
        return new Font(javax.microedition.lcdui.Font.getFont(face, style, size));
    }

    public static Font getDefaultFont() {
        return new Font(javax.microedition.lcdui.Font.getDefaultFont());
    }

    public int charWidth(char ch) {
        return font.charWidth(ch);
    }

    public int stringWidth(String str) {
        return font.stringWidth(str);
    }

    public int getHeight() {
        return font.getHeight();
    }
}
