package in.norrelio.mpustak;

import com.sun.lwuit.Display;
import com.sun.lwuit.util.Resources;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.midlet.MIDlet;

// The mPustak Multiplication midlet: starts the main screen and keeps what the screens share for the session
public class mPustak extends MIDlet {
	Resources a_4;	// Fonts shared by the screens
	private MainScreen mainScreen;
	private PlayScreen playScreen;
	private boolean adsTried = false;	// Whether the advertisement was asked for in this session
	private Vector ad;	// Type, content and link of the advertisement, or null
	private Hashtable adsCache = new Hashtable();	// Advertisement images already fetched, by URL

	public void startApp() {
		if(this.mainScreen != null) return;
		Display.init(this);
		try{
			this.a_4 = Resources.open("/mPustak.res");
		}catch(IOException ie){
			ie.printStackTrace();
		}
		this.mainScreen = new MainScreen(this);
		this.playScreen = new PlayScreen(this);
		this.mainScreen.show();
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	MainScreen getMainScreen() {
		return this.mainScreen;
	}

	PlayScreen getPlayScreen() {
		return this.playScreen;
	}

	void setAdsTried(boolean adsTried) {
		this.adsTried = adsTried;
	}

	// Keeps the advertisement of a reply "TYPE|content|link"; any other reply leaves none
	void processAds(String response) {
		this.ad = WebText.split(response);
	}

	Vector getAd() {
		return this.ad;
	}

	Hashtable getAdsCache() {
		return this.adsCache;
	}
}
