/*
 * Lets the user switch a noise-triggered siren service on and off and set its loudness threshold,
 * keeping both in the shared "settings" preferences that ServiceFP and Widget also read. onCreate
 * seeds missing keys with "off" and 10000, paints the button from ONOFF and places the slider from
 * SENS. The button starts or stops ServiceFP and flips ONOFF, and slider moves write SENS back at
 * once. A banner ad is added below, and an options item opens an about dialog.
 */
package lorvetia.findaphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class MainActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	Button startRecording;
	SharedPreferences mSettings;
	boolean on = false;
	/**
	 * Threshold loaded from preferences, used here only to place the slider at startup; later
	 * slider changes go straight to preferences instead.
	 */
	long sens = 0L; 
	SeekBar seekbar;
	/**
	 * Scale between slider position and threshold: SENS = (100 - progress) * multiplier.
	 */
	int multiplier = 500;



	public static final String APP_PREFERENCES = "settings";
	public static final String ONOFF = "ONOFF"; 
	public static final String SENS = "SENS";

	private static final String ADMOB_PUBLISHER_ID = "YOUR_ADMOB_PUBLISHER_ID"; 

	private static final int IDM_ABOUT=101;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_main);		
		mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);

		// ONOFF is written here, in onClick and in Widget only as "on" or "off"; when absent it is
		// seeded with "off" so the button checks below find a value.
		if (mSettings.contains(ONOFF)) {
			if (mSettings.getString(ONOFF, "").equals("on")) on = true;
			else on = false;
			
		} else {
			SharedPreferences.Editor editor = mSettings.edit();
			editor.putString(ONOFF, "off");
			editor.commit();
		}
		
			
		if (mSettings.contains(SENS)) {
			sens = mSettings.getLong(SENS, 1);
		} else {
			SharedPreferences.Editor editor = mSettings.edit();
			// Default threshold 10000 puts the slider at (50000 - 10000) / 500 = 80.
			sens = 10000;
			editor.putLong(SENS, sens);
			editor.commit();
		}

		startRecording = findViewById(R.id.StartRecording);
		startRecording.setOnClickListener(this);
		
		if (mSettings.getString(ONOFF, "").equals("on")) startRecording.setBackgroundDrawable(getResources().getDrawable(R.drawable.on));
		if (mSettings.getString(ONOFF, "").equals("off")) startRecording.setBackgroundDrawable(getResources().getDrawable(R.drawable.off));

		seekbar = findViewById(R.id.seekBar1); 
		seekbar.setOnSeekBarChangeListener(this);
		// Inverts SENS = (100 - progress) * multiplier; the cast applies to the long difference
		// before dividing, so sens 10000 gives 40000 / 500 = 80.
		seekbar.setProgress((int)(100*multiplier-sens)/multiplier);

		LinearLayout layout = findViewById(R.id.ad_layout);

		AdView adView = new AdView(this, new AdSize(320, 50), ADMOB_PUBLISHER_ID);

		layout.addView(adView);

		AdRequest request = new AdRequest();
		adView.loadAd(request);		

	}

	public void onClick(View v) {
		if (v == startRecording){
			SharedPreferences.Editor editor = mSettings.edit();
			// The two checks exclude each other because a put is not visible in mSettings until
			// commit: with "off" stored, the second test still reads "off", so one click flips the
			// state once.
			if (mSettings.getString(ONOFF, "").equals("off")){
				startService(new Intent(this, ServiceFP.class));
				startRecording.setBackgroundDrawable(getResources().getDrawable(R.drawable.on));
				editor.putString(ONOFF, "on");
			}
			if (mSettings.getString(ONOFF, "").equals("on")){
				stopService(new Intent(this, ServiceFP.class));
				startRecording.setBackgroundDrawable(getResources().getDrawable(R.drawable.off));
				editor.putString(ONOFF, "off");
			}
			editor.commit();

		}



	}

	/**
	 * Progress is held inside 1..99, so SENS runs from 49500 at progress 1 down to 500 at progress
	 * 99; moving right lowers the threshold, so quieter sound trips the siren. Calling setProgress
	 * here fires this listener again with the clamped value, which writes the same SENS.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	
		if (seekBar.getProgress()==0) seekBar.setProgress(1);
		if (seekBar.getProgress()==100) seekBar.setProgress(99);
		
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putLong(SENS, (100*multiplier)-(seekBar.getProgress()*multiplier));
		editor.commit();

	}

	public void onStartTrackingTouch(SeekBar seekBar) {


	}



	/**
	 * Repeats the clamp and write on release, so the stored SENS matches the final slider
	 * position.
	 */
	public void onStopTrackingTouch(SeekBar seekBar) {

		if (seekBar.getProgress()==0) seekBar.setProgress(1);
		if (seekBar.getProgress()==100)seekBar.setProgress(99);
		
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putLong(SENS, (100*multiplier)-(seekBar.getProgress()*multiplier));
		editor.commit();

	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, IDM_ABOUT, 0, "About");
		return super.onCreateOptionsMenu(menu);
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Unknown items return false so the framework can keep handling them.
		boolean b=true;
		switch(item.getItemId()) {			  
		case IDM_ABOUT:
			about();
			break;
		default:
			b=false;
			break;
		}
		return(b);
	}

	public void about() {
		// Goes through the managed-dialog path, which calls onCreateDialog the first time and
		// reuses that dialog afterwards.
		showDialog(1);
	}



	/**
	 * Ignores id and always builds the about dialog; the neutral button's empty listener just lets
	 * the dialog close.
	 */
	protected Dialog onCreateDialog(int id) {

		String message;

		message = "Author: Sample Developer."; 
		message +="\nIt helps you find your phone if you put it somewhere and cann't remember. Push the button. Clap your hands and he will respond.";

		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setMessage(message);
		ad.setTitle(getString(R.string.app_name));
		ad.setNeutralButton("ОК",
				new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int arg1) {

			}
		}
				);
		return ad.create();			
	}
}
