package net.Renreren;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Patch of the host (Robolectric 4.18.1 on SDK 35): an activity that an ActivityGroup starts
 * through its LocalActivityManager gets its parent from the framework (mParent), which
 * Robolectric's own getParent() doesn't read.
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {

	@RealObject
	private Activity fActivity;

	@Implementation
	@Override
	protected Activity getParent() {
		return parentOf(fActivity, super.getParent());
	}

	static Activity parentOf(Activity activity, Activity shadowParent) {
		if (shadowParent != null)
			return shadowParent;
		return ReflectionHelpers.getField(activity, "mParent");
	}
}
