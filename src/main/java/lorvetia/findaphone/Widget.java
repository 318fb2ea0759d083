/*
 * Home-screen widget that shows the on/off image and toggles ServiceFP when tapped, sharing the
 * ONOFF preference with MainActivity. updateWidget draws the image from ONOFF and binds a tap to
 * an update broadcast aimed back at this class carrying that widget's id. onReceive first passes
 * the broadcast to the base class, which routes an update carrying ids to onUpdate and so to
 * updateWidget, filling the static mSettings, editor and widgetView. It then flips ONOFF as
 * MainActivity does and redraws the tapped widget.
 */
package lorvetia.findaphone;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RemoteViews;

public class Widget extends AppWidgetProvider {

	/**
	 * Static so onReceive can reuse the preferences, editor and views left by the last
	 * updateWidget call.
	 */
	static SharedPreferences mSettings;
	static SharedPreferences.Editor editor;
	static final String ACTION_CHANGE = "widget"; 
	static RemoteViews widgetView;

	public static final String APP_PREFERENCES = "settings";
	public static final String ONOFF = "ONOFF"; 
	public static final String SENS = "SENS";
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		super.onUpdate(context, appWidgetManager, appWidgetIds);

		// Each id is redrawn on its own; an empty array draws nothing.
		for (int i : appWidgetIds) {

			updateWidget(context, appWidgetManager, i);

		}
	}

	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	static void updateWidget(Context ctx, AppWidgetManager appWidgetManager,
			int widgetID) {

		mSettings = ctx.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
		editor = mSettings.edit();

		widgetView = new RemoteViews(ctx.getPackageName(),R.layout.widget);

		if (mSettings.getString(ONOFF, "").equals("on")) widgetView.setImageViewResource(R.id.imageView1, R.drawable.on);
		if (mSettings.getString(ONOFF, "").equals("off")) widgetView.setImageViewResource(R.id.imageView1, R.drawable.off);

		Intent updateIntent = new Intent(ctx, Widget.class);
		updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
				new int[] { widgetID });
		updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);

		// Using widgetID as the request code keeps a distinct pending intent for each widget.
		PendingIntent pIntent = PendingIntent.getBroadcast(ctx, widgetID,
				updateIntent, 0);
		widgetView.setOnClickPendingIntent(R.id.imageView1, pIntent);

		appWidgetManager.updateAppWidget(widgetID, widgetView);
	}

	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// Only a tap carries a single widget id; other broadcasts end here.
		if (!intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) return;

		// As in MainActivity, the put stays invisible to mSettings until commit, so only one of
		// the two branches runs per tap.
		if (mSettings.getString(ONOFF, "").equals("off")) {
			context.startService(new Intent(context, ServiceFP.class));
			widgetView.setImageViewResource(R.id.imageView1, R.drawable.on);
			editor.putString(ONOFF, "on");
		}

		if (mSettings.getString(ONOFF, "").equals("on")) {
			context.stopService(new Intent(context, ServiceFP.class));
			widgetView.setImageViewResource(R.id.imageView1, R.drawable.off);
			editor.putString(ONOFF, "off");
		}

		editor.commit();

		// Id of the tapped widget; only that widget is redrawn with the new state.
		int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// update widget
		if (mAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
			updateWidget(context, AppWidgetManager.getInstance(context),
					mAppWidgetId);
	}

}
