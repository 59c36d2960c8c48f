/*
 * Checks how the mirror screen handles the camera, through Robolectric's camera and surface
 * shadows. Cameras are registered with ShadowCamera before the screen is built. No real surface
 * ever appears, so the tests fire surfaceCreated and surfaceDestroyed on the holder's callbacks
 * themselves. Finishing the screen does not release the camera; destroying the surface does.
 */
package net.Renreren.Aide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class GatherActivityTest {

	/**
	 * Registers a camera id with the facing the screen reads when it looks for the front camera.
	 */
	static void addCamera(int id, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
	}

	@Test
	public void theMirrorPreviewsTheFrontCameraZoomsAndReleasesIt() {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		Camera device = Camera.open(1);
		device.getParameters().set("max-zoom", 10); // the device's front camera zooms up to 10
		device.release();

		GatherActivity mirror = Robolectric.buildActivity(GatherActivity.class).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) mirror.findViewById(R.id.surfaceView1)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : holder.getCallbacks())
			c.surfaceCreated(holder);
		Camera camera = ReflectionHelpers.getField(mirror, "mCamera");
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(camera).isPreviewing());
		assertSame(holder, shadowOf(camera).getPreviewDisplay());
		assertEquals(90, shadowOf(camera).getDisplayOrientation());
		SeekBar bar = (SeekBar) mirror.findViewById(R.id.seekBar);
		assertEquals(10, bar.getMax());
		// The bar starts at the camera's current zoom.
		assertEquals(bar.getProgress(), camera.getParameters().getZoom());
		bar.setProgress(7);
		// Calling setProgress from code does not reach onStopTrackingTouch, so the test calls it
		// itself; that is when the zoom is applied, as when a finger lifts.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(7, camera.getParameters().getZoom());

		mirror.findViewById(R.id.backbutton).performClick();
		assertTrue(mirror.isFinishing());
		assertFalse(shadowOf(camera).isReleased());
		for (SurfaceHolder.Callback c : holder.getCallbacks())
			c.surfaceDestroyed(holder); // the closed window's surface goes
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void aDeviceWithoutACameraOpensAndLeavesTheMirror() {
		GatherActivity mirror = Robolectric.buildActivity(GatherActivity.class).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) mirror.findViewById(R.id.surfaceView1)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : holder.getCallbacks())
			c.surfaceCreated(holder);
		assertNull(ReflectionHelpers.getField(mirror, "mCamera"));
		// With no camera registered, mCamera stays null, and zooming, going back and destroying
		// the surface must still run without throwing.
		SeekBar bar = (SeekBar) mirror.findViewById(R.id.seekBar);
		bar.setProgress(5);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		mirror.findViewById(R.id.backbutton).performClick();
		for (SurfaceHolder.Callback c : holder.getCallbacks())
			c.surfaceDestroyed(holder);
		assertTrue(mirror.isFinishing());
	}
}
