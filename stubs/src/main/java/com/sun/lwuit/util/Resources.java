/*
 * Stand-in for LWUIT's com.sun.lwuit.util.Resources, which no registry
 * serves: the fonts of a program's font file, a text file of lines
 *   name=<lcdui face> <lcdui style> <lcdui size>
 * for instance "mPustakFont=64 0 8" (proportional, plain, small).
 */
package com.sun.lwuit.util;

import com.sun.lwuit.Font;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class Resources {

    private final Hashtable fonts = new Hashtable();

    private Resources() {
    }

    /** Reads the font file at path among the program's resources. */
    public static Resources open(String path) throws IOException {
        // Reads only a text list of system fonts; LWUIT's resource files are binary and hold
        // images and themes.
        InputStream in = Resources.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException("No resource " + path);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1; b = in.read()) {
            bytes.write(b);
        }
        in.close();
        Resources resources = new Resources();
        String text = new String(bytes.toByteArray(), "UTF-8");
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            resources.addFont(text.substring(start, end).trim());
            start = end + 1;
        }
        return resources;
    }

    private void addFont(String line) {
        int eq = line.indexOf('=');
        if (eq < 0) {
            return;
        }
        String[] numbers = line.substring(eq + 1).trim().split("\\s+");
        fonts.put(line.substring(0, eq).trim(), Font.createSystemFont(Integer.parseInt(numbers[0]),
                Integer.parseInt(numbers[1]), Integer.parseInt(numbers[2])));
    }

    /** The font of that name, or null when the file has none. */
    public Font getFont(String name) {
        return (Font) fonts.get(name);
    }
}
