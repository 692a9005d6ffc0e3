package jp.velsaren.apps;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.StoreBillingService;

import jp.velsaren.engine.ShadowNativeMainModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts Moob as its host does, under Robolectric: mvn test -Dtest=MoobLaunch. The tests start
 * Moob through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class MoobLaunch {

	/** Registers the store's billing service for the bind intent, then starts Moob on a fresh engine. */
	public static ActivityController<Moob> start(IInAppBillingService.Stub store) {
		ShadowNativeMainModule.reset();
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "InAppBillingService"), store);
		return Robolectric.buildActivity(Moob.class).setup();
	}

	/** Starts Moob with the store's billing service as it answers by itself: unpaid. */
	public static ActivityController<Moob> start() {
		return start(new StoreBillingService(RuntimeEnvironment.getApplication()));
	}

	/** The GL thread's part when the surface is there: onSurfaceCreated, then onSurfaceChanged. */
	public static void createSurface() {
		MoobGLSurface view = MoobRenderer.mParent;
		MoobGLSurface.mRenderer.onSurfaceCreated(null, null);
		MoobGLSurface.mRenderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
	}

	@Test
	public void launch() {
		Moob moob = start().get();
		createSurface();
		MoobGLSurface.mRenderer.onDrawFrame(null);
		ShadowLooper.idleMainLooper();
		System.out.println("Started " + moob.getComponentName().flattenToShortString() + ": engine initialised for "
				+ ShadowNativeMainModule.packageName + " " + ShadowNativeMainModule.versionName + ", view "
				+ ShadowNativeMainModule.width + "x" + ShadowNativeMainModule.height + ", "
				+ ShadowNativeMainModule.framesDrawn + " frame drawn");
	}
}
