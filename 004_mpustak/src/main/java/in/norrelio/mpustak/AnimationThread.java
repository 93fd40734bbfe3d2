package in.norrelio.mpustak;

import com.sun.lwuit.Form;

// Animated GIF support in the form: while the advertisement is a GIF, plays its frames on the
// advertisement button, each for its own delay, then waits 10 seconds before playing them again
final class AnimationThread extends Thread {
	private Form form;

	AnimationThread(Form form) {
		this.form = form;
		// Starts itself, so making one is enough to begin the loop.
		start();
	}

	public final void run() {
		while(true){
			// An interrupt or any failure is swallowed and the loop goes on.
			try{
				// The static fields are read again each round, so a new GIF or a change of useGif
				// shows on the next pass.
				GifDecoder anim = PlayScreen.gifDecoder;
				if(PlayScreen.useGif && anim != null && PlayScreen.adButton != null){
					for(int frame = 0; frame < anim.getFrameCount(); frame++){
						PlayScreen.adButton.setIcon(anim.getFrame(frame));
						this.form.repaint();
						Thread.sleep(anim.getDelay(frame));
					}
				}
				// This is also the pause between checks while no GIF is shown.
				Thread.sleep(10000);
			}catch(Exception ex){}
		}
	}
}
