package jp.velsaren.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.vending.billing.StoreBillingService;

import jp.co.imobile.android.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MoobTest {

	private Moob moob;

	@Before
	public void startMoob() {
		moob = MoobLaunch.start(new StoreBillingService(RuntimeEnvironment.getApplication())).get();
	}

	private ViewGroup layout() {
		return (ViewGroup) ((ViewGroup) moob.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	@Config(qualifiers = "w720dp-h1280dp-mdpi")
	public void launchFitsTheGlViewToThe640x960BasisCentredWithTheAdStripAtTheBottom() {
		FrameLayout.LayoutParams gl = (FrameLayout.LayoutParams) MoobRenderer.mParent.getLayoutParams();
		assertEquals(720, gl.width);
		assertEquals(1080, gl.height);
		assertEquals(100, gl.topMargin);
		assertEquals(100, gl.bottomMargin);
		assertEquals(0, gl.leftMargin);

		AdView ad = (AdView) layout().getChildAt(1);
		FrameLayout.LayoutParams strip = (FrameLayout.LayoutParams) ad.getLayoutParams();
		assertEquals(720, strip.width);
		assertEquals(150, strip.height);
		assertEquals(Gravity.BOTTOM, strip.gravity);
	}

	@Test
	public void isActiveNetworkOnlyForAConnectedNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(Moob.isActiveNetwork());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(Moob.isActiveNetwork());

		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(Moob.isActiveNetwork());
	}
}
