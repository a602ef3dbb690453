/*
 * Recording and playback share filePath and audioName, so both setters must be called before
 * start, play or deleteFile. start opens the microphone and starts a thread that copies each
 * buffer it reads into a raw file while the volatile recording flag is true. stop clears the flag,
 * waits for that thread and releases the microphone. It then writes the WAV by prefixing a 44-byte
 * header to the raw bytes and deleting the raw file. play and deleteFile work on that finished
 * WAV.
 */
package bramevan.bramevan.cn.aduiorecord;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Records the microphone into a WAV file (16 kHz, mono, 16-bit PCM) for the web pages' voice
 * recording: start() records into a raw file on a background thread, stop() wraps it into
 * filePath + audioName with a WAV header, play() plays that file.
 */
public class RecordAudio {

    /**
     * Used both to open the microphone and in the WAV header, so the two always agree: 16000
     * samples per second at 2 bytes each gives a byte rate of 32000.
     */
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private String filePath;
    private String audioName;

    private AudioRecord audioRecord;
    private Thread recordThread;
    /**
     * Written by the caller's thread in start and stop and read by the record thread's loop, hence
     * volatile.
     */
    private volatile boolean recording;
    private MediaPlayer mediaPlayer;

    /** Folder of the recording, ending with "/". */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Starts recording; a recording already going on is left as it is.
     */
    public void start() {
        if (recording) {
            return;
        }
        // The raw and WAV files are created directly in this folder; mkdirs returns false when it
        // already exists, which is ignored.
        new File(filePath).mkdirs();
        // getMinBufferSize returns a negative error code for unsupported settings, and Math.max
        // then falls back to 2048 bytes.
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING), 2048);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize);
        audioRecord.startRecording();
        // Set before the thread starts; otherwise its loop could see false and exit at once.
        recording = true;
        recordThread = new Thread("RecordAudio") {
            @Override
            public void run() {
                writeRawFile(bufferSize);
            }
        };
        recordThread.start();
    }

    /**
     * Stops recording and writes the WAV file.
     */
    public void stop() {
        if (!recording) {
            return;
        }
        // The record thread finishes its current read and leaves the loop; join then waits for the
        // raw file to be closed before the AudioRecord is stopped and the WAV is built from it.
        recording = false;
        try {
            recordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
        writeWavFile();
    }

    /**
     * Plays the last recording from its start.
     */
    public void play(Context context) {
        File wav = getWavFile();
        if (!wav.exists()) {
            return;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // MediaPlayer.create returns null when the file cannot be prepared, so start is only
        // called on a real player.
        mediaPlayer = MediaPlayer.create(context, Uri.fromFile(wav));
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Deletes the recording and its raw data.
     */
    public void deleteFile() {
        getWavFile().delete();
        getRawFile().delete();
    }

    private File getWavFile() {
        return new File(filePath, audioName);
    }

    private File getRawFile() {
        return new File(filePath, audioName + ".raw");
    }

    private void writeRawFile(int bufferSize) {
        byte[] buffer = new byte[bufferSize];
        OutputStream out = null;
        try {
            out = new FileOutputStream(getRawFile());
            while (recording) {
                // Error codes come back as negative counts and are skipped by the read > 0 check.
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read > 0) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void writeWavFile() {
        File raw = getRawFile();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(raw);
            out = new FileOutputStream(getWavFile());
            // The raw length is taken before copying, so the header's data size equals the bytes
            // that follow it.
            long dataLength = raw.length();
            out.write(wavHeader(dataLength));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The raw file is removed even when copying failed.
        raw.delete();
    }

    /**
     * The 44-byte RIFF/WAVE header for dataLength bytes of 16-bit mono PCM.
     */
    private static byte[] wavHeader(long dataLength) {
        int channels = 1;
        int bitsPerSample = 16;
        long byteRate = (long) SAMPLE_RATE * channels * bitsPerSample / 8;
        // 36 is the 44-byte header minus the 8 bytes of "RIFF" and this size field; 32000 data
        // bytes give 32036.
        long riffLength = dataLength + 36;
        byte[] h = new byte[44];
        h[0] = 'R'; h[1] = 'I'; h[2] = 'F'; h[3] = 'F';
        putInt(h, 4, riffLength);
        h[8] = 'W'; h[9] = 'A'; h[10] = 'V'; h[11] = 'E';
        h[12] = 'f'; h[13] = 'm'; h[14] = 't'; h[15] = ' ';
        // Size of the PCM format chunk; the format code 1 below marks plain PCM.
        putInt(h, 16, 16);
        h[20] = 1;
        h[21] = 0;
        h[22] = (byte) channels;
        h[23] = 0;
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, byteRate);
        // Block align: 1 channel × 16 bits / 8 = 2 bytes per sample frame.
        h[32] = (byte) (channels * bitsPerSample / 8);
        h[33] = 0;
        h[34] = (byte) bitsPerSample;
        h[35] = 0;
        h[36] = 'd'; h[37] = 'a'; h[38] = 't'; h[39] = 'a';
        putInt(h, 40, dataLength);
        return h;
    }

    /**
     * Writes the low 32 bits little-endian: 32000 (0x7D00) becomes 0x00, 0x7D, 0x00, 0x00.
     */
    private static void putInt(byte[] b, int offset, long value) {
        b[offset] = (byte) (value & 0xff);
        b[offset + 1] = (byte) ((value >> 8) & 0xff);
        b[offset + 2] = (byte) ((value >> 16) & 0xff);
        b[offset + 3] = (byte) ((value >> 24) & 0xff);
    }
}
