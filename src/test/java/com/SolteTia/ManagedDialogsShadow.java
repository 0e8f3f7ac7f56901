package com.SolteTia;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host setting, named in robolectric.properties: Robolectric's ShadowActivity.showDialog(int,
 * Bundle) calls only onCreateDialog(int), while Android calls onCreateDialog(int, Bundle), which
 * the app overrides. This runs Android's own managed-dialog code instead.
 */
@Implements(Activity.class)
public class ManagedDialogsShadow extends ShadowActivity {
	@RealObject
	private Activity realActivity;

	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args) {
		return reflector(FrameworkDialogs.class, realActivity).showDialog(id, args);
	}

	@Implementation
	@Override
	protected void removeDialog(int id) {
		reflector(FrameworkDialogs.class, realActivity).removeDialog(id);
	}

	@ForType(Activity.class)
	interface FrameworkDialogs {
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void removeDialog(int id);
	}
}
