package in.norrelio.mpustak;

// Fetches the advertisement once, when the play screen is made
final class AdsFetcher extends Thread {
	private PlayScreen screen;

	AdsFetcher(PlayScreen screen) {
		this.screen = screen;
	}

	/**
	 * Runs fetchAds on this thread, apart from the thread that made the screen.
	 */
	public final void run() {
		this.screen.fetchAds();
	}
}
