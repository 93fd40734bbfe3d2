package in.norrelio.mpustak;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import com.sun.lwuit.Display;
import com.sun.lwuit.util.Resources;

/**
 * The mPustak division quiz midlet: starts the menu screen and keeps what the
 * screens share for the session.
 */
public class mPustak extends MIDlet {
    // Resources providing the fonts
    Resources styles;
    // Division quiz screen
    private QuizCanvas quizCanvas;
    // Menu screen
    private MainMenu menuScreen;
    // Whether the update service was asked in this session
    private boolean updateChecked = false;
    // Content line from the update service: type, content and link, or null
    private Vector content;
    // Content images already fetched, by url
    private Hashtable imageCache = new Hashtable();

    /**
     * Builds the screens once and shows the menu screen.
     */
    protected void startApp() {
        if (menuScreen != null) {
            return;
        }
        Display.init(this);
        try {
            styles = Resources.open("/mPustak.res");
        } catch (IOException e) {
            e.printStackTrace();
        }
        quizCanvas = new QuizCanvas(this);
        menuScreen = new MainMenu(this);
        menuScreen.show();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    QuizCanvas getQuizCanvas() {
        return quizCanvas;
    }

    MainMenu getMenuScreen() {
        return menuScreen;
    }

    boolean isUpdateChecked() {
        return updateChecked;
    }

    void setUpdateChecked(boolean updateChecked) {
        this.updateChecked = updateChecked;
    }

    /**
     * Keeps the content line of a reply "TYPE|content|link"; any other reply leaves none.
     *
     * @param response The reply of the update service.
     */
    void handleUpdateResponse(String response) {
        content = null;
        int first = response.indexOf('|');
        int last = response.lastIndexOf('|');
        if (first > 0 && last > first) {
            content = new Vector();
            content.addElement(response.substring(0, first));
            content.addElement(response.substring(first + 1, last));
            content.addElement(response.substring(last + 1).trim());
        }
    }

    Vector getContent() {
        return content;
    }

    Hashtable getImageCache() {
        return imageCache;
    }

    /**
     * Encodes text for a form body: UTF-8 bytes, %-encoded but for letters, digits and "-_.*"; spaces become '+'.
     *
     * @param text The text to encode.
     * @return The encoded text.
     */
    static String urlEncode(String text) {
        StringBuffer encoded = new StringBuffer();
        byte[] bytes;
        try {
            bytes = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = text.getBytes();
        }
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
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
