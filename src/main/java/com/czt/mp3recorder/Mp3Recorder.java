/*
 * Records mono 16-bit microphone audio at 44100 Hz and encodes it to MP3 at 32 kbps through
 * LameUtil. start prepares an AudioRecord and an Mp3EncodeThread, wires the encoder as the
 * AudioRecord's position listener on the encoder's own handler, starts capture, then launches a
 * RecordingThread given this recorder.
 */
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.czt.mp3recorder.util.LameUtil;

import java.io.File;
import java.io.IOException;

public class Mp3Recorder {

    private static final int  SAMPLE_RATE   = 44100;
    private static final int  CHANNEL_COUNT = 1;    // Mono
    private static final int  CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final PCMFormat ENCODING = PCMFormat.PCM_16BIT;
    private static final int  LAME_MODE     = 1;    // [ 0 = stereo, 1 = jstereo, 2 = dual channel (not supported), 3 = mono ]
    private static final int  MP3_QUALITY   = 7;    // [ 0 = best, 9 = worst ]
    private static final int  BIT_RATE      = 32;   // 比特率
    private static final int  FRAME_SIZE    = 160;  // number of samples (per channel) per one report of new data
    /**
     * Only returned by getPollInterval.
     */
    private static final int  POLL_INTERVAL_MS = 2000;

    Mp3EncodeThread encodeThread;
    private File outputFile;

    AudioRecord audioRecord = null;
    int bufferSize;
    short[] buffer;
    /**
     * Read by getEncodedSize; this class never writes it.
     */
    int encodedSize;
    boolean recording = false;

    public Mp3Recorder (File file) {
        this.outputFile = file;
    }

    public void start() throws IOException {
        // A repeated start while recording is a no-op; this class itself only clears the flag, in
        // stop.
        if (recording) return;

        prepare();
        // Capture starts before the RecordingThread is launched.
        this.audioRecord.startRecording();
        new RecordingThread(this).start();
    }

    public int getEncodedSize() {
        return encodedSize;
    }

    public int getPollInterval() {
        return POLL_INTERVAL_MS;
    }

    public void stop() {
        // Only clears the flag; audioRecord and the encoder thread are not touched here.
        recording = false;
    }

    public boolean isRecording() {
        return recording;
    }

    private void prepare() throws IOException {
        // Result is in bytes.
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, ENCODING.getAudioFormat());
        int bytesPerFrame = ENCODING.getBytesPerFrame();
        // round the buffer up to a whole number of notification periods
        if (bufferSize / bytesPerFrame % FRAME_SIZE != 0) {
            // With 2 bytes per frame, 3528 bytes is 1764 frames; 1764 % 160 = 4, so 156 frames are
            // added, giving 1920 frames or 3840 bytes.
            bufferSize = bytesPerFrame * (bufferSize / bytesPerFrame + (FRAME_SIZE - bufferSize/bytesPerFrame % FRAME_SIZE));
        }

        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                SAMPLE_RATE, CHANNEL_CONFIG, ENCODING.getAudioFormat(), bufferSize);
        // The short array gets as many elements as bufferSize has bytes.
        buffer = new short[bufferSize];
        // Input and output rate are both 44100 Hz, with one channel, 32 kbps and quality 7.
        LameUtil.init(SAMPLE_RATE, CHANNEL_COUNT, SAMPLE_RATE, BIT_RATE, MP3_QUALITY);

        encodeThread = new Mp3EncodeThread(outputFile, bufferSize);
        // The thread must be started before getHandler, which otherwise waits forever for its
        // latch.
        encodeThread.start();
        audioRecord.setRecordPositionUpdateListener(encodeThread, encodeThread.getHandler());
        // A notification every 160 frames, about 3.6 ms at 44100 Hz.
        audioRecord.setPositionNotificationPeriod(FRAME_SIZE);
    }


}
