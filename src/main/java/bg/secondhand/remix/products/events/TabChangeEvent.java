/*
 * Event with one changeable deep-linking flag. The constructor always sets it, so the false
 * initializer never survives, and setDeepLinking can change the flag afterwards.
 */
package bg.secondhand.remix.products.events;

public class TabChangeEvent {
	private boolean deepLinking = false;

	public TabChangeEvent(boolean deepLinking) {
		this.deepLinking = deepLinking;
	}

	public boolean isDeepLinking() {
		return deepLinking;
	}

	public void setDeepLinking(boolean deepLinking) {
		this.deepLinking = deepLinking;
	}
}
