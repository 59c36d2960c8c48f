package net.Renreren;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/**
 * Patch of the host: the same parent as ShadowEmbeddedActivity, for ActivityGroups. It extends that
 * shadow (not Robolectric's ShadowActivityGroup) because Activity.getParent(), called on a group
 * that is itself embedded (WeiBoMain), is dispatched to ShadowEmbeddedActivity.
 */
@Implements(ActivityGroup.class)
public class ShadowEmbeddedActivityGroup extends ShadowEmbeddedActivity {
}
