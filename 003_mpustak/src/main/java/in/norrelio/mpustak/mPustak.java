package in.norrelio.mpustak;

import com.sun.lwuit.Display;
import com.sun.lwuit.util.Resources;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.midlet.MIDlet;

// The mPustak Hindi animals midlet: starts the main screen and keeps what the screens share for the session
public class mPustak extends MIDlet {
    Resources fontResources;
    Resources resources;
    private MainScreen mainScreen;
    private PlayScreen playScreen;
    private boolean adsTried = false;
    private Vector ad;
    private Hashtable adsCache = new Hashtable();

    public void startApp() {
        if (mainScreen != null) {
            return;
        }
        Display.init(this);
        try {
            fontResources = Resources.open("/mPustak.res");
            resources = Resources.open("/Hindi.res");
        } catch (IOException e) {
            e.printStackTrace();
        }
        mainScreen = new MainScreen(this);
        playScreen = new PlayScreen(this);
        mainScreen.show();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    MainScreen getMainScreen() {
        return mainScreen;
    }

    PlayScreen getPlayScreen() {
        return playScreen;
    }

    boolean getAdsTried() {
        return adsTried;
    }

    void setAdsTried(boolean adsTried) {
        this.adsTried = adsTried;
    }

    // Keeps the ad of a reply "TYPE|content|link"; any other reply leaves none
    void processAds(String response) {
        ad = WebText.split(response);
    }

    Vector getAd() {
        return ad;
    }

    Hashtable getAdsCache() {
        return adsCache;
    }
}
