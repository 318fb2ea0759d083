/*
 * Robolectric tests of ServiceFP in which a shadow MediaRecorder plays the microphone. The service
 * polls its loudest reading away from the main thread, while the test feeds each reading through a
 * queue and waits on a semaphore until that reading has been handled. Readings above the stored
 * SENS should sound the siren from R.raw.siren1, and quiet ones stop it. Each test creates and
 * starts the service before feeding readings and destroys it at the end.
 */
package lorvetia.findaphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceFPTest.Microphone.class)
public class ServiceFPTest {

	/** The device's microphone: each poll of the loudest reading takes the next one the test gives. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		/**
		 * Static because Robolectric builds the shadow itself; setUp resets all three before each
		 * test so no reading or file handle carries over.
		 */
		static BlockingQueue<Integer> readings;
		static Semaphore polls;
		static RandomAccessFile output;

		@Implementation
		protected int getMaxAmplitude() throws InterruptedException, IOException {
			// As on a device, the recorder keeps one handle on its output file while it records.
			if (output == null) output = new RandomAccessFile(getOutputPath(), "rw");
			// Each poll grows the output file by 1024 bytes, imitating recorded audio, so a test
			// can tell whether the service empties it.
			output.write(new byte[1024]);
			// The permit is released before waiting, so the test learns that a poll is under way
			// and the service is ready for a reading.
			polls.release();
			Integer reading = readings.poll(5, TimeUnit.SECONDS);
			// With no reading within five seconds the poll reports silence, 0, instead of blocking
			// the service for good.
			return reading == null ? 0 : reading;
		}
	}

	private ServiceController<ServiceFP> controller;
	private SharedPreferences settings;

	@Before
	public void setUp() {
		Microphone.readings = new LinkedBlockingQueue<>();
		Microphone.polls = new Semaphore(0);
		Microphone.output = null;
		Context context = RuntimeEnvironment.getApplication();
		// Registers the siren's resource URI with a 1000 ms length and no preparation delay, so
		// the shadow player has media to prepare and play for it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context,
				Uri.parse("android.resource://lorvetia.findaphone/" + R.raw.siren1)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		// SENS 10000 puts the test readings of 20000 above the threshold and 100 below it.
		settings.edit().putLong("SENS", 10000).commit();
		controller = Robolectric.buildService(ServiceFP.class);
	}

	/** Gives the next reading and waits until the service has handled it. */
	private void hear(int reading) throws InterruptedException {
		// Waits until the service is blocked in a poll, then gives it the reading.
		assertTrue(Microphone.polls.tryAcquire(5, TimeUnit.SECONDS));
		Microphone.readings.put(reading);
		// The next poll comes after the reading was published to the main thread.
		assertTrue(Microphone.polls.tryAcquire(5, TimeUnit.SECONDS));
		// Hands the permit back so the next call's first wait passes at once, then runs the
		// main-thread work the reading caused, such as starting or stopping the siren.
		Microphone.polls.release();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sirenSoundsWhileReadingsAreAboveSens() throws InterruptedException {
		ServiceFP service = controller.create().startCommand(0, 1).get();

		hear(20000);
		MediaPlayer siren = service.mediaPlayer;
		assertNotNull(siren);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(siren).getState());
		hear(20000);
		// A second loud reading keeps the same player instead of creating another.
		assertSame(siren, service.mediaPlayer);
		hear(100);
		assertNull(service.mediaPlayer);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(siren).getState());

		controller.destroy();
	}

	@Test
	public void recordsTheMicrophoneUntilDestroyed() throws InterruptedException {
		ServiceFP service = controller.create().startCommand(0, 1).get();
		ShadowMediaRecorder recorder = shadowOf(service.recorder);

		// Two toasts follow create and start; destroy adds a third.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
		assertEquals(MediaRecorder.OutputFormat.THREE_GPP, recorder.getOutputFormat());
		assertEquals(MediaRecorder.AudioEncoder.AMR_NB, recorder.getAudioEncoder());
		assertTrue(recorder.getOutputPath().endsWith("/record2.3gpp"));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		hear(20000);
		MediaPlayer siren = service.mediaPlayer;

		controller.destroy();

		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(siren).getState());
	}

	@Test
	public void eachReadingEmptiesTheFileTheRecorderWrites() throws InterruptedException, IOException {
		controller.create().startCommand(0, 1);

		hear(100);
		// Checked through the handle the shadow keeps open, so the emptying has to act on the open
		// file.
		assertEquals(0, Microphone.output.length());

		controller.destroy();
	}

	@Test
	public void sensStoredAfterCreateIsReadOnTheNextStart() throws InterruptedException {
		controller.create();
		// Stored after create but before the start command. The reading of 20000 then falls below
		// 30000 and no siren plays, which shows SENS is read on start.
		settings.edit().putLong("SENS", 30000).commit();
		ServiceFP service = controller.startCommand(0, 1).get();

		hear(20000);
		assertNull(service.mediaPlayer);

		controller.destroy();
	}
}
