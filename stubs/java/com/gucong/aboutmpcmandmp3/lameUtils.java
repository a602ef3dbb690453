/*
 * A small working replacement for com.gucong.aboutmpcmandmp3.lameUtils (a LAME JNI wrapper, not
 * served on Maven Central), not the library itself. MP3 encoding is handed on to jump3r
 * (de.sciss:jump3r, a Java port of LAME).
 *
 * Two uses: the static convertompthree turns a PCM file into an MP3 file; an instance records
 * the microphone (android.media.AudioRecord, mono 16-bit at the given rate) straight into an MP3
 * file on its own thread, with pause and restore. A failure to record is logged and sent to the
 * handler from setHandle as a message with what = -1.
 */
package com.gucong.aboutmpcmandmp3;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import de.sciss.jump3r.lowlevel.LameEncoder;

public class lameUtils {

    private static final String TAG = "lameUtils";
    private static final int MSG_ERROR = -1;
    private static final int BITRATE = 64;

    private final String path;
    private final int sampleRate;
    private Handler handler;
    private volatile boolean recording;
    private volatile boolean paused;
    private Thread thread;

    public lameUtils(String path, int sampleRate) {
        this.path = path;
        this.sampleRate = sampleRate;
    }

    /**
     * Encodes a PCM file, read as 16-bit little-endian interleaved stereo frames at sampleRate
     * (LAME's default of two input channels), into an MP3 file. Failures are logged.
     */
    public static void convertompthree(String pcm, String mp3, int sampleRate) {
        InputStream in = null;
        OutputStream out = null;
        LameEncoder encoder = null;
        try {
            encoder = encoder(sampleRate, 2);
            in = new BufferedInputStream(new FileInputStream(pcm));
            out = new BufferedOutputStream(new FileOutputStream(mp3));
            byte[] buffer = new byte[encoder.getPCMBufferSize()];
            byte[] encoded = new byte[encoder.getMP3BufferSize()];
            int n;
            while ((n = readBlock(in, buffer)) > 0) {
                int m = encoder.encodeBuffer(buffer, 0, n - n % 4, encoded);
                out.write(encoded, 0, m);
            }
            out.write(encoded, 0, encoder.encodeFinish(encoded));
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "convertompthree " + pcm + " failed", e);
        } finally {
            if (encoder != null) {
                encoder.close();
            }
            MadUtils.close(in);
            MadUtils.close(out);
        }
    }

    public void setHandle(Handler handler) {
        this.handler = handler;
    }

    /**
     * Starts recording into the file given to the constructor (replacing it).
     */
    public void start() {
        if (recording) {
            return;
        }
        recording = true;
        paused = false;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, "lame-recorder");
        thread.start();
    }

    /**
     * Stops recording and returns once the MP3 file is complete.
     */
    public void stop() {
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

    /** The microphone keeps running, but nothing is written until restore(). */
    public void pause() {
        if (recording) {
            paused = true;
        }
    }

    public void restore() {
        paused = false;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isPause() {
        return paused;
    }

    private void record() {
        AudioRecord audioRecord = null;
        LameEncoder encoder = null;
        OutputStream out = null;
        try {
            int minBuffer = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(minBuffer, sampleRate / 5 * 2));
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IOException("microphone not available");
            }
            encoder = encoder(sampleRate, 1);
            out = new BufferedOutputStream(new FileOutputStream(path));
            // About a tenth of a second a read, so pause and stop take effect quickly.
            byte[] pcm = new byte[Math.min(encoder.getPCMBufferSize(), Math.max(sampleRate / 10, 256) * 2)];
            byte[] encoded = new byte[encoder.getMP3BufferSize()];
            long bytesPerSecond = (long) sampleRate * 2;
            long startNanos = System.nanoTime();
            long total = 0;
            audioRecord.startRecording();
            while (recording) {
                int n = audioRecord.read(pcm, 0, pcm.length);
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
                if (paused) {
                    continue;
                }
                int m = encoder.encodeBuffer(pcm, 0, n - n % 2, encoded);
                out.write(encoded, 0, m);
            }
            out.write(encoded, 0, encoder.encodeFinish(encoded));
        } catch (Exception e) {
            Log.e(TAG, "recording to " + path + " failed", e);
            recording = false;
            Handler h = handler;
            if (h != null) {
                h.sendEmptyMessage(MSG_ERROR);
            }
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
            if (encoder != null) {
                encoder.close();
            }
            MadUtils.close(out);
        }
    }

    static LameEncoder encoder(int sampleRate, int channels) {
        javax.sound.sampled.AudioFormat format = new javax.sound.sampled.AudioFormat(sampleRate, 16, channels, true, false);
        return new LameEncoder(format, BITRATE * channels,
                channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
                LameEncoder.QUALITY_MIDDLE, false);
    }

    private static int readBlock(InputStream in, byte[] buffer) throws IOException {
        int read = 0;
        while (read < buffer.length) {
            int n = in.read(buffer, read, buffer.length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        return read;
    }
}
