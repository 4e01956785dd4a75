/*
 * Encodes PCM to an MP3 file on a thread that runs its own Looper. Recorded chunks are queued with
 * addChunk; each periodic AudioRecord notification delivered through this thread's handler encodes
 * one queued chunk. A MSG_STOP message drains the queue, flushes the encoder, closes the file and
 * quits the Looper, ending the thread.
 */
package com.czt.mp3recorder;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.czt.mp3recorder.util.LameUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class Mp3EncodeThread extends Thread implements AudioRecord.OnRecordPositionUpdateListener {

    private FileOutputStream outputStream;
    private byte[] mp3Buffer;

    private EncodeHandler handler;
    /**
     * Released once run has created the handler, so getHandler can wait for it.
     */
    private CountDownLatch handlerReady = new CountDownLatch(1);
    /**
     * Filled by addChunk from the caller's thread and drained on this thread, hence the
     * synchronized list.
     */
    private List<PcmChunk>  pendingChunks = Collections.synchronizedList(new ArrayList<PcmChunk>());

    public static final int MSG_STOP = 1;

    public Mp3EncodeThread(File outputFile, int bufferSize) throws FileNotFoundException {
        this.outputStream = new FileOutputStream(outputFile);
        // Leaves room for the encoder's worst-case output: a bufferSize of 3840 gives 7200 + 3840
        // × 2 × 1.25 = 16800 bytes.
        this.mp3Buffer = new byte[(int) (7200 + (bufferSize * 2 * 1.25))];
    }

    @Override
    public void run() {
        // The Looper must exist before the Handler is built, which binds the Handler to this
        // thread.
        Looper.prepare();
        handler = new EncodeHandler(this);
        handlerReady.countDown();
        Looper.loop();
    }

    public Handler getHandler() {
        try {
            // Blocks until run has created the handler; if interrupted it returns whatever is set,
            // possibly null.
            handlerReady.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return handler;
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) { }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        // Each notification encodes at most one chunk, so chunks pile up when they arrive faster
        // than notifications.
        encodeChunk();
    }

    // Encodes one queued chunk; returns its sample count, or 0 when the queue is empty
    private int encodeChunk() {
        int readSize = 0;
        if (pendingChunks.size() > 0) {
            PcmChunk chunk = pendingChunks.remove(0);
            short[] buffer = chunk.getSamples();
            readSize = chunk.getReadSize();
            // The same samples go in as left and right channel; n is the number of MP3 bytes, and
            // zero or less means nothing to write.
            int n = LameUtil.encode(buffer, buffer, readSize, mp3Buffer);
            if (n > 0) {
                try {
                    // Write errors are dropped, so one failed chunk is skipped.
                    outputStream.write(mp3Buffer, 0, n);
                } catch (IOException ignored) { }
            }
        }

        return readSize;
    }

    private void flushAndClose() {
        // Writes out whatever the encoder still holds.
        final int flushResult = LameUtil.flush(mp3Buffer);
        try {
            if (flushResult > 0) {
                outputStream.write(mp3Buffer, 0, flushResult);
            }
        } catch (IOException e) {
            // On a failed write this returns, but the finally block still closes the file and the
            // encoder.
            return;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            LameUtil.close();
        }
    }

    public void addChunk(short[] buffer, int readSize) {
        pendingChunks.add(new PcmChunk(buffer, readSize));
    }

    private class PcmChunk {
        private short[] samples;
        private int     readSize;

        public PcmChunk(short[] samples, int readSize) {
            // The copy lets the caller reuse its read buffer right after addChunk.
            this.samples = samples.clone();
            this.readSize = readSize;
        }

        public short[] getSamples() {
            return samples;
        }

        public int getReadSize() {
            return readSize;
        }
    }

    static class EncodeHandler extends Handler {

        /**
         * A weak reference keeps the handler from holding the thread object alive.
         */
        WeakReference<Mp3EncodeThread> encoderRef;

        public EncodeHandler(Mp3EncodeThread encoder) {
            super();

            encoderRef = new WeakReference<>(encoder);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STOP:
                    Mp3EncodeThread encoder = encoderRef.get();
                    while (encoder.encodeChunk() > 0);
                    // Dropping pending messages and then quitting the Looper makes run return.
                    this.removeCallbacksAndMessages(null);
                    encoder.flushAndClose();
                    this.getLooper().quit();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
