// Stand-in for czt MP3Recorder (the microphone and encoder): records silence, as there is no microphone.
package com.czt.mp3recorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The file is a WAV (8 kHz, 16-bit mono PCM) even under its .mp3 name, as long as the time from
 * start() to stop(); MediaPlayer plays it. stop() writes the whole file; its folder must exist.
 */
public class MP3Recorder {

	private static final int SAMPLE_RATE = 8000;
	private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;

	private final File file;
	private boolean recording = false;
	private long startNanos;

	public MP3Recorder(File file) {
		this.file = file;
	}

	/** Starts a new recording, which stop() writes over the file. */
	public void start() throws IOException {
		if (recording) {
			return;
		}
		startNanos = System.nanoTime();
		recording = true;
	}

	/** Ends the recording and writes the file: the header, then silence for the time recorded. */
	public void stop() {
		if (!recording) {
			return;
		}
		recording = false;
		long written = (System.nanoTime() - startNanos) / 1000000 * BYTES_PER_SECOND / 1000 / 2 * 2;
		try {
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			try {
				out.setLength(0);
				writeHeader(out, written);
				out.write(new byte[(int) written]);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void writeHeader(RandomAccessFile out, long written) throws IOException {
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
