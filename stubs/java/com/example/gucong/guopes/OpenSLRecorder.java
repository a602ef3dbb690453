/*
 * A small working replacement for com.example.gucong.guopes.OpenSLRecorder (an OpenSL ES JNI
 * recorder, not served on Maven Central), not the library itself: it records raw 16-bit
 * little-endian PCM from the microphone with android.media.AudioRecord on its own thread.
 * pauseRecording toggles between pausing and going on, as the app's callers expect; gainPcm
 * scales a PCM file's samples.
 */
package com.example.gucong.guopes;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OpenSLRecorder {

    private static final String TAG = "OpenSLRecorder";

    private volatile boolean recording;
    private volatile boolean paused;
    private Thread thread;

    public OpenSLRecorder() {
    }

    /**
     * Starts recording into path (replacing it).
     *
     * @param sampleRate   samples per second
     * @param bufferMillis how much sound one read takes, in milliseconds
     * @param channels     1 mono, 2 stereo
     */
    public void startToRecord(final int sampleRate, final int bufferMillis, final int channels, final String path) {
        if (recording) {
            return;
        }
        recording = true;
        paused = false;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(sampleRate, bufferMillis, channels, path);
            }
        }, "opensl-recorder");
        thread.start();
    }

    /**
     * Stops recording and returns once the file is complete; nothing happens when not recording.
     */
    public void stopRecording() {
        recording = false;
        paused = false;
        Thread t = thread;
        thread = null;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The first call pauses (nothing is written), the next goes on, and so on. */
    public void pauseRecording() {
        if (recording) {
            paused = !paused;
        }
    }

    /**
     * Writes in's 16-bit samples multiplied by gain (clipped) to out. Failures are logged.
     */
    public void gainPcm(String in, String out, float gain) {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new BufferedInputStream(new FileInputStream(in));
            output = new BufferedOutputStream(new FileOutputStream(out));
            int lo;
            while ((lo = input.read()) >= 0) {
                int hi = input.read();
                if (hi < 0) {
                    break;
                }
                int sample = (short) ((lo & 0xff) | (hi << 8));
                int scaled = Math.round(sample * gain);
                scaled = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, scaled));
                output.write(scaled & 0xff);
                output.write((scaled >> 8) & 0xff);
            }
        } catch (IOException e) {
            Log.e(TAG, "gainPcm " + in + " failed", e);
        } finally {
            close(input);
            close(output);
        }
    }

    private void record(int sampleRate, int bufferMillis, int channels, String path) {
        int channelConfig = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int chunk = Math.max(2 * channels, sampleRate * channels * 2 * Math.max(bufferMillis, 1) / 1000);
        chunk -= chunk % (2 * channels);
        AudioRecord audioRecord = null;
        OutputStream out = null;
        try {
            int minBuffer = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, chunk * 4));
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IOException("microphone not available");
            }
            out = new BufferedOutputStream(new FileOutputStream(path));
            byte[] buffer = new byte[chunk];
            long bytesPerSecond = (long) sampleRate * channels * 2;
            long startNanos = System.nanoTime();
            long total = 0;
            audioRecord.startRecording();
            while (recording) {
                int n = audioRecord.read(buffer, 0, buffer.length);
                if (n < 0) {
                    throw new IOException("AudioRecord.read returned " + n);
                }
                if (n == 0) {
                    Thread.sleep(10);
                    continue;
                }
                // A microphone gives sound in real time; never take it faster than that.
                total += n;
                long aheadMillis = total * 1000 / bytesPerSecond - (System.nanoTime() - startNanos) / 1000000;
                if (aheadMillis > 0) {
                    Thread.sleep(aheadMillis);
                }
                if (!paused) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "recording to " + path + " failed", e);
            recording = false;
        } finally {
            if (audioRecord != null) {
                try {
                    if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                        audioRecord.stop();
                    }
                } catch (IllegalStateException ignored) {
                }
                audioRecord.release();
            }
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
