package app.sound;

import android.media.MediaPlayer;

import app.game.MainActivity;
import app.media.sound.settings.SoundSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class Sound {
	/**
	 * The file path.
	 */
	private String path;
	/**
	 * The associated MediaPlayer object.
	 */
	private MediaPlayer player;
	/**
	 * Playback state.
	 */
	private int state;

	private SoundSettings settings;

	/**
	 * Copies the stream to a temporary file and prepares the player with it.
	 */
	public Sound(InputStream in, String path) {
		this.path = path;
		this.player = new MediaPlayer();
		File temp = null;
		try {
			// The whole stream is copied to a file in the app's data directory, and the player is
			// given that file's descriptor.
			temp = File.createTempFile("t" + System.currentTimeMillis(),
					"t",
					new File("/data/data/" +
							MainActivity.getInstance().getPackageName()));
			try (FileOutputStream os = new FileOutputStream(temp)) {
				byte[] buffer = new byte[512];
				int count;
				// Stops on end of stream (-1) or on a read of 0 bytes.
				while ((count = in.read(buffer)) > 0) {
					os.write(buffer, 0, count);
				}
				os.flush();
			}
			try (FileInputStream fis = new FileInputStream(temp)) {
				this.player.setDataSource(fis.getFD());
				this.player.prepare();
			}
		}
		catch (Exception ex) {
			// Any error along the way is printed, leaving an unprepared player.
			ex.printStackTrace();
		}
		finally {
			// The player keeps its own descriptor, so the copy goes once it is prepared or failed.
			if (temp != null) {
				temp.delete();
			}
		}
	}

	/**
	 * Starts the sound object's playback
	 */
	public final void play() {
		try {
			this.player.start();
			// 400 marks playing and 300 marks stopped; the state stays 0 until one of them is set.
			this.state = 400;
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void setLooping(int times) {
		// Only -1 means loop forever; any other count plays once.
		this.player.setLooping(times == -1);
	}

	public final void stop() {
		try {
			this.player.stop();
			this.state = 300;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void release() {
		try {
			// Stop and release are tried separately, so a failing stop still lets release run.
			this.player.stop();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try {
			this.player.release();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final int getState() {
		return state;
	}

	public final SoundSettings getSettings() {
		if (settings == null) {
			settings = new SoundSettings();
		}
		return settings;
	}
}
