/*
 * Starts the Marathi animals program. On the first startApp it initialises the display, opens the
 * two resource bundles, builds the main and play screens and shows the main screen; the ad state
 * the screens read comes from AdsMIDlet.
 */
package in.norrelio.mpustak;

import com.sun.lwuit.Display;
import com.sun.lwuit.util.Resources;

import java.io.IOException;

//The mPustak Marathi animals midlet: starts the main screen and keeps what the screens share for the session
public class mPustak extends AdsMIDlet {

    Resources appResources;
    Resources textResources;
    private MainScreen mainScreen;
    private PlayScreen playScreen;

    public void startApp() {
        // startApp runs again when the midlet resumes, so returning here keeps the screens and
        // bundles from being built twice.
        if(mainScreen != null) {
            return;
        }
        Display.init(this);
        try {
            appResources = Resources.open("/mPustak.res");
            textResources = Resources.open("/Marathi.res");
        }
        catch(IOException e) {
            e.printStackTrace();
        }
        mainScreen = new MainScreen(this);
        playScreen = new PlayScreen(this);
        mainScreen.show();
    }

    MainScreen getMainScreen() {
        return mainScreen;
    }

    PlayScreen getPlayScreen() {
        return playScreen;
    }

    static String urlEncode(String text) {
        return WebText.urlEncode(text);
    }
}
