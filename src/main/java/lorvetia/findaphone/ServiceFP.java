/*
 * Listens through the microphone in the background and plays a siren while sound stays loud.
 * onStart reloads the SENS threshold, starts a MediaRecorder writing to a file in the app's data
 * directory and launches RecordAmplitude. That task samples the peak level every 500 ms off the
 * main thread and hands each value to onProgressUpdate on the main thread. There a sample above
 * the threshold starts the siren if silent, a sample at or below it stops the siren, and the
 * recording file is emptied. onDestroy clears isRecording and cancels the task before stopping the
 * recorder and siren.
 */
package lorvetia.findaphone;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ServiceFP extends Service{


    public static final String APP_PREFERENCES = "settings";
    public static final String ONOFF = "ONOFF";
    File audioFile;

    boolean playing=false;
    SharedPreferences mSettings;
    /**
     * Peak level a sample must exceed to trigger the siren, taken from the SENS preference written
     * by MainActivity's slider.
     */
    long sens = 10000;
    public static final String SENS = "SENS";
    MediaPlayer mediaPlayer;

    MediaRecorder recorder;
    RecordAmplitude recordAmplitude;
    /**
     * Loop flag for RecordAmplitude; set only after recorder.start, so polling begins on a running
     * recorder.
     */
    boolean isRecording = false;

    public void onCreate() {
        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        sens = mSettings.getLong(SENS, 1);
    }

    @Override
    public IBinder onBind(Intent arg) {
        return null;
    }


    @Override
    public void onStart(Intent intent, int startid) {


        String start = "Service start"; 
        String mess = "Now can follow any responses to make noise."; 
        Toast.makeText(this, start, Toast.LENGTH_SHORT).show();
        Toast.makeText(this, mess, Toast.LENGTH_LONG).show();

        // Reread at every start so a slider change made while the service was stopped takes
        // effect.
        sens = mSettings.getLong(SENS, 1);

        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        File path = new File(Environment.getDataDirectory().getAbsolutePath() + "/data/lorvetia.findaphone/files/");
        path.mkdirs();
        // Any failure in setting the output file or preparing is rethrown unchecked, so onStart
        // ends before the recorder starts.
        try {
            audioFile = new File(path, "record2.3gpp");
            recorder.setOutputFile(audioFile.getAbsolutePath());
            recorder.prepare();
        } catch (Exception e) {
            throw new RuntimeException("IOException on MediaRecorder.prepare", e);
        }
        recorder.start();
        isRecording = true;
        recordAmplitude = new RecordAmplitude();
        recordAmplitude.execute();
    }


    public void onDestroy() {
        String stop = "Service stop"; 
        Toast.makeText(this, stop, Toast.LENGTH_SHORT).show();

        // Clearing the flag ends the polling loop, and cancel(true) interrupts its sleep so the
        // task returns instead of waiting out the 500 ms.
        isRecording = false;
        recordAmplitude.cancel(true);
        recorder.stop();
        recorder.release();

        // The player exists only while playing is true, so it is stopped and released only then.
        if (playing) {
            mediaPlayer.stop();    
            mediaPlayer.release();
            mediaPlayer = null;
            playing=false;



        }
    }

    private class RecordAmplitude extends AsyncTask<Void, Integer, Void> {

        @Override

        protected Void doInBackground(Void... arg0) {


            while (isRecording) {

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // onDestroy cancels the task while it stops and releases the recorder.
                    return null;
                }


                // getMaxAmplitude reports the peak since its previous call, so each published
                // value covers the last half-second.
                publishProgress(recorder.getMaxAmplitude());




            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {


            // Example with the default 10000: a peak of 12000 starts siren1 once, later loud peaks
            // leave it playing, and the first peak of 10000 or less stops and frees it.
            if (progress[0]>sens) {
                if (!playing) {
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.siren1);
                    mediaPlayer.start();
                    playing=true;


                } 
            } else {
                if (playing) {
                    mediaPlayer.stop();    
                    mediaPlayer.release();
                    mediaPlayer = null;
                    playing=false;
                }
            }


            // Logs when the recording file exceeds 100 KiB (102400 bytes). The file is then
            // emptied in place on every tick: the recorder keeps writing through its open handle,
            // so a deleted file would go on growing unseen.
            if (audioFile.length()>100*1024)
                Log.e("max", ""+audioFile.length());    	

            try {
                new FileOutputStream(audioFile).close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
}
