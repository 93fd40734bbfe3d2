/*
 * Stand-in for LWUIT's com.sun.lwuit.Image, which no registry serves: an
 * image over the phone's own lcdui images (PNG and JPEG; GIF frames come
 * from their pixels).
 */
package com.sun.lwuit;

import java.io.IOException;
import java.io.InputStream;

public class Image {

    final javax.microedition.lcdui.Image image;

    private Image(javax.microedition.lcdui.Image image) {
        this.image = image;
    }

    /** Reads an image from the program's resources; IOException when it is missing. */
    public static Image createImage(String path) throws IOException {
        return new Image(javax.microedition.lcdui.Image.createImage(path));
    }

    public static Image createImage(InputStream stream) throws IOException {
        return new Image(javax.microedition.lcdui.Image.createImage(stream));
    }

    public static Image createImage(byte[] bytes, int offset, int len) {
        return new Image(javax.microedition.lcdui.Image.createImage(bytes, offset, len));
    }

    public static Image createImage(int[] rgb, int width, int height) {
        return new Image(javax.microedition.lcdui.Image.createRGBImage(rgb, width, height, true));
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    /** The ARGB pixels, row by row. */
    public int[] getRGB() {
        int[] rgb = new int[getWidth() * getHeight()];
        image.getRGB(rgb, 0, getWidth(), 0, 0, getWidth(), getHeight());
        return rgb;
    }

    /** This image resized to width x height. */
    public Image scaled(int width, int height) {
        int w = getWidth();
        int h = getHeight();
        int[] source = getRGB();
        int[] target = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                target[y * width + x] = source[(y * h / height) * w + x * w / width];
            }
        }
        return createImage(target, width, height);
    }

    /** This image resized to fit width x height, keeping its aspect ratio. */
    public Image scaledSmallerRatio(int width, int height) {
        int w = getWidth();
        int h = getHeight();
        if (width * h < height * w) {
            return scaled(width, Math.max(1, h * width / w));
        }
        return scaled(Math.max(1, w * height / h), height);
    }
}
