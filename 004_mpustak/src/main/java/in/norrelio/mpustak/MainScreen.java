/*
 * Shows the START and EXIT icon buttons over the wallpaper. START calls start on the play screen
 * the midlet made in startApp, and EXIT ends the midlet.
 */
package in.norrelio.mpustak;

import com.sun.lwuit.Button;
import com.sun.lwuit.events.ActionEvent;
import javax.microedition.midlet.MIDlet;

// The main screen of mPustak Multiplication: START and EXIT
public class MainScreen extends IconMenu {
	private MIDlet midlet;
	private Button startButton;
	private Button exitButton;

	public MainScreen(MIDlet midlet) {
		super("/wallpaper240x320.jpg");
		this.midlet = midlet;
		this.startButton = addIconButton("/START");
		this.exitButton = addIconButton("/EXITMAIN");
	}

	public void actionPerformed(ActionEvent ae) {
		// Sources are compared by identity, so only these two buttons act.
		if(ae.getSource() == this.startButton){
			((mPustak)this.midlet).getPlayScreen().start();
		}else if(ae.getSource() == this.exitButton){
			this.midlet.notifyDestroyed();
		}
	}
}
