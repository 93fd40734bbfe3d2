package in.norrelio.mpustak;

// Fetches the advertisement once, when the play screen is made
final class e extends Thread {
	private PlayScreen screen;

	e(PlayScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		this.screen.fetchAds();
	}
}
