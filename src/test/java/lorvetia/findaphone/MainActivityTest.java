/*
 * Robolectric tests of MainActivity, launched fresh in each test: its bound views and ad banner,
 * the about dialog, and how its on/off button and slider drive ServiceFP and the "settings"
 * preferences. The tests read those preferences to see what the activity stored, and one test
 * writes them before launch to check that the screen is rebuilt from them. The expected slider
 * values all fit SENS = 50000 − 500 × position, so position 80 gives 10000 and position 30 gives
 * 35000.
 */
package lorvetia.findaphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private SharedPreferences settings;

	@Before
	public void openSettings() {
		// Opened before each test; the first-run test relies on nothing being stored before the
		// activity starts, and the reopen test writes here before launching.
		settings = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	/**
	 * Returns the drawable resource a view's background was built from, so tests can compare the
	 * button's look with R.drawable.on or R.drawable.off.
	 */
	private static int shown(View button) {
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	@Test
	public void startsFromTheManifestWithItsViewsAndAnAdBanner() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		assertEquals(activity.findViewById(R.id.StartRecording), activity.startRecording);
		assertEquals(activity.findViewById(R.id.seekBar1), activity.seekbar);
		LinearLayout adLayout = (LinearLayout) activity.findViewById(R.id.ad_layout);
		// The banner must be the last child, so the activity is expected to append it after the
		// layout's own views.
		assertTrue(adLayout.getChildAt(adLayout.getChildCount() - 1) instanceof AdView);
	}

	@Test
	public void aboutShowsTheAuthorUnderTheAppName() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		// clickMenuItem is true when the activity handles item 101, the id these tests use for the
		// about entry.
		assertTrue(shadowOf(activity).clickMenuItem(101));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Find a Phone", shadowOf(dialog).getTitle().toString());
		String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		assertTrue(message.startsWith("Author: Sample Developer."));
	}

	@Test
	public void firstRunStoresOffAndSens10000AtPosition80() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		assertEquals("off", settings.getString("ONOFF", null));
		assertEquals(10000L, settings.getLong("SENS", 0));
		assertEquals(80, activity.seekbar.getProgress());
		assertEquals(R.drawable.off, shown(activity.startRecording));
	}

	@Test
	public void tapsStartThenStopTheService() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		Intent service = new Intent(activity, ServiceFP.class);

		activity.startRecording.performClick();
		// getNextStartedService takes the oldest started intent off a queue, so each click is
		// checked against its own intent.
		assertEquals(service.getComponent(), shadowOf(activity).getNextStartedService().getComponent());
		assertEquals("on", settings.getString("ONOFF", null));
		assertEquals(R.drawable.on, shown(activity.startRecording));

		activity.startRecording.performClick();
		assertEquals(service.getComponent(), shadowOf(activity).getNextStoppedService().getComponent());
		assertEquals("off", settings.getString("ONOFF", null));
		assertEquals(R.drawable.off, shown(activity.startRecording));
	}

	@Test
	public void sliderStoresSensWithinPositions1To99() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		activity.seekbar.setProgress(30);
		assertEquals(35000L, settings.getLong("SENS", 0));
		activity.seekbar.setProgress(0);
		// Position 0 is pulled up to 1 and 100 down to 99, which keeps SENS between 500 and 49500.
		assertEquals(1, activity.seekbar.getProgress());
		assertEquals(49500L, settings.getLong("SENS", 0));
		activity.seekbar.setProgress(100);
		assertEquals(99, activity.seekbar.getProgress());
		assertEquals(500L, settings.getLong("SENS", 0));
	}

	@Test
	public void reopenedScreenShowsTheStoredState() {
		settings.edit().putString("ONOFF", "on").putLong("SENS", 20000).commit();

		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		assertEquals(R.drawable.on, shown(activity.startRecording));
		// 20000 maps back to position (50000 − 20000) / 500 = 60, and the stored value stays
		// 20000.
		assertEquals(60, activity.seekbar.getProgress());
		assertEquals(20000L, settings.getLong("SENS", 0));
	}
}
