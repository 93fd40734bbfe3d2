package in.norrelio.mpustak;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * What the mPustak programs that show ads keep for the session: whether the
 * ad was asked for, the ad, and the ad images already fetched.
 */
public abstract class AdsMIDlet extends MIDlet {

    private boolean adsTried = false;
    private Vector ad;
    /**
     * This is kept for the midlet's life, so fetched images outlast any one screen.
     */
    private Hashtable adsCache = new Hashtable();

    public boolean getAdsTried() {
        return adsTried;
    }

    public void setAdsTried(boolean adsTried) {
        this.adsTried = adsTried;
    }

    /**
     * Keeps the ad of a reply "TYPE|content|link"; any other reply leaves none.
     */
    public void processAds(String response) {
        // A reply not of the form TYPE|content|link sets ad to null and drops any earlier ad.
        ad = WebText.split(response);
    }

    /**
     * The type, content and link of the ad, or null.
     */
    public Vector getAd() {
        return ad;
    }

    /**
     * The ad images already fetched, by URL.
     */
    public Hashtable getAdsCache() {
        return adsCache;
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
