// Stand-in for the recorder's native LAME bridge (no native library here): hands the encoding on to the
// pure-Java LAME port de.sciss:jump3r, so a recording is a real MP3 file.
package com.czt.mp3recorder.util;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

public class LameUtil {

	private static LameEncoder encoder;
	private static byte[] out;

	public static synchronized void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate, int quality) {
		AudioFormat pcm = new AudioFormat(inSamplerate, 16, outChannel, true, false);
		encoder = new LameEncoder(pcm, outBitrate, outChannel == 1 ? LameEncoder.CHANNEL_MODE_MONO
				: LameEncoder.CHANNEL_MODE_JOINT_STEREO, quality, false);
		encoder.setFormat(pcm, new AudioFormat(outSamplerate, 16, outChannel, true, false)); // the rate asked for, not LAME's own pick
		out = new byte[encoder.getMP3BufferSize()];
	}

	/** Encodes samples of the left channel (the recorder is mono); returns the MP3 bytes written to mp3buf. */
	public static synchronized int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
		byte[] pcm = new byte[samples * 2];
		for (int i = 0; i < samples; i++) {
			pcm[2 * i] = (byte) bufferLeft[i];
			pcm[2 * i + 1] = (byte) (bufferLeft[i] >> 8);
		}
		int written = 0, step = encoder.getPCMBufferSize();
		for (int off = 0; off < pcm.length; off += step) {
			int n = encoder.encodeBuffer(pcm, off, Math.min(step, pcm.length - off), out);
			// An mp3buf too small makes this copy throw, where native LAME returns -1 instead.
			System.arraycopy(out, 0, mp3buf, written, n);
			written += n;
		}
		return written;
	}

	public static synchronized int flush(byte[] mp3buf) {
		int n = encoder.encodeFinish(out);
		System.arraycopy(out, 0, mp3buf, 0, n);
		return n;
	}

	public static synchronized void close() {
		encoder.close();
	}
}
