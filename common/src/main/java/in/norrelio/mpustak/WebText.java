package in.norrelio.mpustak;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * The texts the programs exchange with the web service: the reply
 * "TYPE|content|link" of the update and ad requests, and form bodies.
 */
public final class WebText {

    private WebText() {
    }

    /**
     * Splits a reply "TYPE|content|link".
     *
     * @param reply The reply of the web service.
     * @return The type, content and link, or null for any other reply.
     */
    public static Vector split(String reply) {
        // A null reply throws NullPointerException.
        int first = reply.indexOf('|');
        int last = reply.lastIndexOf('|');
        // first <= 0 rejects a reply with no '|' or with an empty type, and last == first asks for
        // at least two bars. Extra bars stay in the content: "A|b|c|d" gives A, "b|c" and d.
        if (first <= 0 || last == first) {
            return null;
        }
        Vector parts = new Vector();
        parts.addElement(reply.substring(0, first));
        parts.addElement(reply.substring(first + 1, last));
        // Only the link is trimmed, for example of a trailing newline.
        parts.addElement(reply.substring(last + 1).trim());
        return parts;
    }

    /**
     * Encodes text for a form body: its UTF-8 bytes, %-encoded but for letters, digits and "-_.*"; spaces become '+'.
     *
     * @param text The text to encode.
     * @return The encoded text.
     */
    public static String urlEncode(String text) {
        StringBuffer encoded = new StringBuffer();
        byte[] bytes;
        try {
            bytes = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform's default encoding if UTF-8 is not supported.
            bytes = text.getBytes();
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masked to 0-255 because Java bytes are signed. For example, é is C3 A9 and becomes
            // %C3%A9.
            int b = bytes[i] & 0xff;
            // indexOf takes b as a character code.
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.*".indexOf(b) >= 0) {
                encoded.append((char) b);
            } else if (b == ' ') {
                encoded.append('+');
            } else {
                encoded.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 0xf));
            }
        }
        return encoded.toString();
    }
}
