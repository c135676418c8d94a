// Stand-in for the ad SDK's ad request, which can't be had here: it only keeps the test devices.
package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

/**
 * Only test devices are kept, unlike the SDK request, which also carries targeting data.
 */
public class AdRequest {

	/** The test-device name that stands for any emulator. */
	public static final String DEVICE_ID_EMULATOR = "EMULATOR";

	public final Set<String> testDevices;

	private AdRequest(Set<String> testDevices) {
		this.testDevices = testDevices;
	}

	/** Builds a request. */
	public static class Builder {
		private final Set<String> testDevices = new HashSet<String>();

		/** Adds a test device. */
		public Builder addTestDevice(String device) {
			testDevices.add(device);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(testDevices);
		}
	}
}
