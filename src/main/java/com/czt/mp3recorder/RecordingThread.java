/*
 * Reads raw audio from the recorder's AudioRecord into the recorder's shared buffer at
 * urgent-audio priority. Each non-empty chunk goes to the encode thread and its length is added to
 * encodedSize. The loop runs until recording is cleared or read returns an error code. It then
 * stops and releases the AudioRecord, clears the recorder's reference and sends the encode thread
 * its stop message.
 */
package com.czt.mp3recorder;

import android.os.Process;

class RecordingThread extends Thread {

    private Mp3Recorder recorder;

    RecordingThread(Mp3Recorder recorder) {
        this.recorder = recorder;
        // set here, not in run(), so isRecording() is true as soon as start() returns
        recorder.recording = true;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        while (recorder.recording) {
            int readSize = recorder.audioRecord.read(recorder.buffer, 0, recorder.bufferSize);
            if (readSize < 0) { // AudioRecord error code, e.g. no microphone access
                break;
            }
            if (readSize > 0) {
                recorder.encodeThread.addChunk(recorder.buffer, readSize);
                recorder.encodedSize += readSize;
            }
        }
        try {
            recorder.audioRecord.stop();
            recorder.audioRecord.release();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        recorder.audioRecord = null;
        recorder.encodeThread.getHandler().sendEmptyMessage(Mp3EncodeThread.MSG_STOP);
    }
}
