// Stand-in for czt MP3Recorder (the microphone and encoder): records silence, as there is no microphone.
package com.czt.mp3recorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The file is a WAV (8 kHz, 16-bit mono PCM) even under its .mp3 name, as long as the time from
 * start() to stop(); MediaPlayer plays it.
 */
public class MP3Recorder {

	private static final int SAMPLE_RATE = 8000;
	private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;
	private static final int HEADER_SIZE = 44;

	private final File file;
	private RandomAccessFile out;
	private Thread thread;
	private volatile boolean recording = false;
	private long startNanos;
	private long written;

	public MP3Recorder(File file) {
		this.file = file;
	}

	/** Starts a new recording over the file. */
	public void start() throws IOException {
		if (recording) {
			return;
		}
		file.getParentFile().mkdirs();
		out = new RandomAccessFile(file, "rw");
		out.setLength(0);
		out.write(new byte[HEADER_SIZE]);
		written = 0;
		startNanos = System.nanoTime();
		recording = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (recording) {
						writeSamples();
						Thread.sleep(100);
					}
				} catch (InterruptedException e) {
					// stop() ends the recording.
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	/** Ends the recording and completes the file. */
	public void stop() {
		if (!recording) {
			return;
		}
		recording = false;
		thread.interrupt();
		try {
			thread.join();
			writeSamples();
			writeHeader();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Writes the silence recorded since the last call. */
	private synchronized void writeSamples() throws IOException {
		long due = (System.nanoTime() - startNanos) / 1000000 * BYTES_PER_SECOND / 1000 / 2 * 2;
		if (due > written) {
			out.write(new byte[(int) (due - written)]);
			written = due;
		}
	}

	private void writeHeader() throws IOException {
		out.seek(0);
		out.writeBytes("RIFF");
		out.writeInt(Integer.reverseBytes((int) (36 + written)));
		out.writeBytes("WAVE");
		out.writeBytes("fmt ");
		out.writeInt(Integer.reverseBytes(16));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
		out.writeInt(Integer.reverseBytes(BYTES_PER_SECOND));
		out.writeShort(Short.reverseBytes((short) 2));
		out.writeShort(Short.reverseBytes((short) 16));
		out.writeBytes("data");
		out.writeInt(Integer.reverseBytes((int) written));
	}
}
