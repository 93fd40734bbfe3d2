/*
 * Stand-in for com.tinyline.util.GZIPInputStream (TinyLine's gzip reader for
 * Java ME), which no registry serves: handed on to java.util.zip.
 */
package com.tinyline.util;

import java.io.IOException;
import java.io.InputStream;

public class GZIPInputStream extends java.util.zip.GZIPInputStream {

    public GZIPInputStream(InputStream in) throws IOException {
        super(in);
    }
}
