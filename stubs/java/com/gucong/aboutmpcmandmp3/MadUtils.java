/*
 * A small working replacement for com.gucong.aboutmpcmandmp3.MadUtils (a libmad JNI wrapper, not
 * served on Maven Central), not the library itself. PCM here is raw 16-bit little-endian
 * samples. MP3 decoding is handed on to JLayer (com.googlecode.soundlibs:jlayer); splitting and
 * mixing are done in Java.
 *
 * The project's own cn.bramevan.bramevan.util.MadUtils (2-argument convertopcm, native, loads
 * libmad.so) is a separate class nobody calls; it stays as it is.
 */
package com.gucong.aboutmpcmandmp3;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

public class MadUtils {

    private static final String TAG = "MadUtils";

    /**
     * Decodes an MP3 file into interleaved stereo PCM at sampleRate (a mono MP3 is doubled into
     * both channels; another rate is resampled linearly). Failures are logged; the PCM file then
     * holds what was decoded so far.
     */
    public static void convertopcm(String mp3, String pcm, int sampleRate) {
        InputStream in = null;
        OutputStream out = null;
        Bitstream bitstream = null;
        try {
            in = new BufferedInputStream(new FileInputStream(mp3));
            out = new BufferedOutputStream(new FileOutputStream(pcm));
            bitstream = new Bitstream(in);
            Decoder decoder = new Decoder();
            Resampler resampler = null;
            Header header;
            while ((header = bitstream.readFrame()) != null) {
                SampleBuffer buffer = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                if (resampler == null) {
                    resampler = new Resampler(buffer.getSampleFrequency(), sampleRate, out);
                }
                short[] samples = buffer.getBuffer();
                int channels = buffer.getChannelCount();
                int frames = buffer.getBufferLength() / channels;
                for (int i = 0; i < frames; i++) {
                    short left = samples[i * channels];
                    short right = channels > 1 ? samples[i * channels + 1] : left;
                    resampler.add(left, right);
                }
                bitstream.closeFrame();
            }
            if (resampler != null) {
                resampler.finish();
            }
        } catch (IOException | JavaLayerException e) {
            Log.e(TAG, "convertopcm " + mp3 + " failed", e);
        } finally {
            if (bitstream != null) {
                try {
                    bitstream.close();
                } catch (JavaLayerException ignored) {
                }
            }
            close(in);
            close(out);
        }
    }

    /**
     * Splits interleaved stereo PCM into a left and a right mono file.
     */
    public static void separatepcm(String stereoPcm, String leftPcm, String rightPcm) {
        InputStream in = null;
        OutputStream left = null;
        OutputStream right = null;
        try {
            in = new BufferedInputStream(new FileInputStream(stereoPcm));
            left = new BufferedOutputStream(new FileOutputStream(leftPcm));
            right = new BufferedOutputStream(new FileOutputStream(rightPcm));
            byte[] frame = new byte[4];
            while (readFully(in, frame)) {
                left.write(frame, 0, 2);
                right.write(frame, 2, 2);
            }
        } catch (IOException e) {
            Log.e(TAG, "separatepcm " + stereoPcm + " failed", e);
        } finally {
            close(in);
            close(left);
            close(right);
        }
    }

    /**
     * Mixes two mono PCM files sample by sample (summed, clipped to 16 bits) into out; the
     * longer file goes on alone after the shorter one ends.
     */
    public static void syntheticpcm(String pcmA, String pcmB, String out) {
        InputStream inA = null;
        InputStream inB = null;
        OutputStream mixed = null;
        try {
            inA = new BufferedInputStream(new FileInputStream(pcmA));
            inB = new BufferedInputStream(new FileInputStream(pcmB));
            mixed = new BufferedOutputStream(new FileOutputStream(out));
            byte[] sampleA = new byte[2];
            byte[] sampleB = new byte[2];
            boolean moreA = true;
            boolean moreB = true;
            while (true) {
                moreA = moreA && readFully(inA, sampleA);
                moreB = moreB && readFully(inB, sampleB);
                if (!moreA && !moreB) {
                    break;
                }
                int sum = (moreA ? sample(sampleA) : 0) + (moreB ? sample(sampleB) : 0);
                writeSample(mixed, clip(sum));
            }
        } catch (IOException e) {
            Log.e(TAG, "syntheticpcm " + pcmA + " + " + pcmB + " failed", e);
        } finally {
            close(inA);
            close(inB);
            close(mixed);
        }
    }

    static int sample(byte[] le) {
        return (short) ((le[0] & 0xff) | (le[1] << 8));
    }

    static int clip(int value) {
        return Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
    }

    static void writeSample(OutputStream out, int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    /**
     * @return false at the end of the stream (a trailing partial sample is dropped)
     */
    static boolean readFully(InputStream in, byte[] buffer) throws IOException {
        int read = 0;
        while (read < buffer.length) {
            int n = in.read(buffer, read, buffer.length - read);
            if (n < 0) {
                return false;
            }
            read += n;
        }
        return true;
    }

    static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Linear interpolation from one rate to another, fed one stereo frame at a time. */
    private static final class Resampler {
        private final double step;
        private final OutputStream out;
        private final boolean same;
        private long index = -1;          // source index of the newest frame
        private short prevL, prevR, curL, curR;
        private double next;              // source position of the next output frame

        Resampler(int fromRate, int toRate, OutputStream out) {
            this.step = (double) fromRate / toRate;
            this.same = fromRate == toRate;
            this.out = out;
        }

        void add(short left, short right) throws IOException {
            if (same) {
                writeSample(out, left);
                writeSample(out, right);
                return;
            }
            prevL = curL;
            prevR = curR;
            curL = left;
            curR = right;
            index++;
            if (index == 0) {
                prevL = left;
                prevR = right;
            }
            // Output positions between the previous frame (index - 1) and this one.
            while (next <= index) {
                double frac = next - (index - 1);
                if (index == 0) {
                    frac = 1;
                }
                writeSample(out, (int) Math.round(prevL + (curL - prevL) * frac));
                writeSample(out, (int) Math.round(prevR + (curR - prevR) * frac));
                next += step;
            }
        }

        void finish() throws IOException {
            out.flush();
        }
    }
}
