// Stand-in for the analytics library's event hit builder.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class p {
	private final Map<String, String> hit = new HashMap<String, String>();

	public p() {
		// Unlike this stub, the library's keys begin with &.
		hit.put("t", "event");
	}

	public p a(String category) {
		hit.put("ec", category);
		return this;
	}

	public p b(String action) {
		hit.put("ea", action);
		return this;
	}

	public Map<String, String> a() {
		return hit;
	}
}
