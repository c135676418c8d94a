// Stand-in for the ad SDK's ad request, which can't be had here: it only keeps the test devices.
package unnamed;

import java.util.HashSet;
import java.util.Set;

public class oc {

	/** The test-device name that stands for any emulator. */
	public static final String a_3 = "EMULATOR";

	public final Set<String> testDevices;

	private oc(Set<String> testDevices) {
		this.testDevices = testDevices;
	}

	/** Builds a request. */
	public static class a {
		private final Set<String> testDevices = new HashSet<String>();

		/** Adds a test device. */
		public a b(String device) {
			testDevices.add(device);
			return this;
		}

		public oc a() {
			return new oc(testDevices);
		}
	}
}
