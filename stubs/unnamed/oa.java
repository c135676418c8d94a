// Stand-in for the ad SDK's ad listener, which can't be had here.
package unnamed;

public class oa {

	/** The banner has loaded. */
	public void a() {
	}

	/** The banner was opened. */
	public void b() {
	}
}
