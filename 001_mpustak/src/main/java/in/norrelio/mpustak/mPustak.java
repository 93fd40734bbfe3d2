package in.norrelio.mpustak;

import java.io.IOException;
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
    Resources fontResources;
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
        // startApp is called again when the midlet resumes after a pause, so this return keeps the
        // screens, the update flag, the content and the image cache for the session.
        if (menuScreen != null) {
            return;
        }
        // Display.init has to run before the resources are opened and the screens are built.
        Display.init(this);
        try {
            fontResources = Resources.open("/mPustak.res");
        } catch (IOException e) {
            // If the resource file cannot be read, fontResources stays null and the screens are
            // still built.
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
        content = WebText.split(response);
    }

    Vector getContent() {
        return content;
    }

    Hashtable getImageCache() {
        return imageCache;
    }

    static String urlEncode(String text) {
        return WebText.urlEncode(text);
    }
}
