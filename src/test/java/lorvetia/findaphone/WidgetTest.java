/*
 * Robolectric tests of the home-screen widget. A widget with R.layout.widget is placed after ONOFF
 * is stored as off, and tapping its image should start or stop ServiceFP, flip ONOFF and swap the
 * picture. The main looper is run after placing and after each tap, so queued update and tap work
 * has finished before anything is checked.
 */
package lorvetia.findaphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	private Application app;
	private SharedPreferences settings;
	private ShadowAppWidgetManager widgets;
	private int widgetId;

	@Before
	public void placeWidget() {
		app = RuntimeEnvironment.getApplication();
		settings = app.getSharedPreferences("settings", Context.MODE_PRIVATE);
		// Stored before the widget is created, so its first update has a state to show.
		settings.edit().putString("ONOFF", "off").commit();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		widgetId = widgets.createWidget(Widget.class, R.layout.widget);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ImageView image() {
		return (ImageView) widgets.getViewFor(widgetId).findViewById(R.id.imageView1);
	}

	/** The drawable resource the widget shows. */
	private int shown() {
		return shadowOf(image().getDrawable()).getCreatedFromResId();
	}

	private void tap() {
		image().performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void placedWidgetShowsOffAndStartsNothing() {
		assertEquals(R.drawable.off, shown());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void tapsStartThenStopTheService() {
		tap();
		// Compared by class name, since the intent is read from the application's queue of started
		// services.
		assertEquals(ServiceFP.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("on", settings.getString("ONOFF", null));
		assertEquals(R.drawable.on, shown());

		tap();
		assertEquals(ServiceFP.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals("off", settings.getString("ONOFF", null));
		assertEquals(R.drawable.off, shown());
	}
}
