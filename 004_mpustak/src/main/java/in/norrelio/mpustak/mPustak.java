package in.norrelio.mpustak;

import com.sun.lwuit.Display;
import com.sun.lwuit.util.Resources;
import java.io.IOException;

// The mPustak Multiplication midlet: starts the main screen and keeps what the screens share for the session
public class mPustak extends AdsMIDlet {
	Resources fontResources;	// Fonts shared by the screens
	private MainScreen mainScreen;
	private PlayScreen playScreen;

	public void startApp() {
		// startApp runs again after a pause, but the screens are made only once.
		if(this.mainScreen != null) return;
		Display.init(this);
		try{
			// If the fonts fail to load, fontResources stays null and the screens are still made.
			this.fontResources = Resources.open("/mPustak.res");
		}catch(IOException ie){
			ie.printStackTrace();
		}
		this.mainScreen = new MainScreen(this);
		// The play screen is made here, before START, so its ad request starts with the main
		// screen.
		this.playScreen = new PlayScreen(this);
		this.mainScreen.show();
	}

	MainScreen getMainScreen() {
		return this.mainScreen;
	}

	PlayScreen getPlayScreen() {
		return this.playScreen;
	}
}
