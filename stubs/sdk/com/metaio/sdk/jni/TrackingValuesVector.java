/*
 * Stand-in for the metaio AR SDK: the tracking results passed to onTrackingEvent.
 */
package com.metaio.sdk.jni;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of {@link TrackingValues}.
 */
public class TrackingValuesVector {

	private final List<TrackingValues> values = new ArrayList<TrackingValues>();

	public long size() {
		return values.size();
	}

	public TrackingValues get(int i) {
		return values.get(i);
	}
}
