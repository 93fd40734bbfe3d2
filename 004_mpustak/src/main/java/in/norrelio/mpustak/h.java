package in.norrelio.mpustak;

import com.sun.lwuit.Form;

// Animated GIF support in the form: while the advertisement is a GIF, plays its frames on the
// advertisement button, each for its own delay, then waits 10 seconds before playing them again
final class h extends Thread {
	private Form form;

	h(Form form) {
		this.form = form;
		start();
	}

	public final void run() {
		while(true){
			try{
				a anim = PlayScreen.gifDecoder;
				if(PlayScreen.useGif && anim != null && PlayScreen.adButton != null){
					for(int frame = 0; frame < anim.a(); frame++){
						PlayScreen.adButton.setIcon(anim.a_5(frame));
						this.form.repaint();
						Thread.sleep(anim.a(frame));
					}
				}
				Thread.sleep(10000);
			}catch(Exception ex){}
		}
	}
}
