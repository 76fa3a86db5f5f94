/*
 * Reads the meta-data bundle of the application's manifest entry, looking the app up by its own
 * package name.
 */
package com.dortanor.library.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the app's own package information.
 */
public class PackageUtil {

	/** The application's meta-data from the manifest, or null when it has none. */
	public static Bundle getAppMetaData(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			// The lookup is for the app's own package; this checked exception gives null, the same
			// result as having no meta-data.
			return null;
		}
	}
}
