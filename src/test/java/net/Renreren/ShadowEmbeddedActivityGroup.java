package net.Renreren;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;

/** Patch of the host: the same parent as ShadowEmbeddedActivity, for ActivityGroups. */
@Implements(ActivityGroup.class)
public class ShadowEmbeddedActivityGroup extends ShadowActivityGroup {

	@RealObject
	private ActivityGroup fGroup;

	@Implementation
	@Override
	protected Activity getParent() {
		return ShadowEmbeddedActivity.parentOf(fGroup, super.getParent());
	}
}
