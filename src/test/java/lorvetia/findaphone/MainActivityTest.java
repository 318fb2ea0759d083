package lorvetia.findaphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsFromTheManifestWithItsViewsAndAnAdBanner() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		assertEquals(activity.findViewById(R.id.StartRecording), activity.startRecording);
		assertEquals(activity.findViewById(R.id.seekBar1), activity.seekbar);
		LinearLayout adLayout = (LinearLayout) activity.findViewById(R.id.ad_layout);
		assertTrue(adLayout.getChildAt(adLayout.getChildCount() - 1) instanceof AdView);
	}

	@Test
	public void aboutShowsTheAuthorUnderTheAppName() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		assertTrue(shadowOf(activity).clickMenuItem(101));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Find a Phone", shadowOf(dialog).getTitle().toString());
		String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		assertTrue(message.startsWith("Author: Sample Developer."));
	}
}
