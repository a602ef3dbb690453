package cn.bramevan.bramevan.discover.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.discover.enties.P4MusicState;
import cn.bramevan.bramevan.discover.managers.StoryMachineManager;
import cn.bramevan.bramevan.util.Trace;

import com.actions.ibluz.factory.IBluzDevice;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Speaks to the P4 story machine that the Bluz connector connected, over the device's Bluetooth
 * serial port (RFCOMM, SPP):
 * <ul>
 * <li>a command is 4 bytes: FRAME_HEAD, the command code and two arguments;</li>
 * <li>the device answers with state packets of P4MusicState.MIN_VALID_DATA_LENGTH bytes starting
 * with FRAME_HEAD (folder at byte 3, track from 1 at 4, total and current seconds at 8 and 12,
 * play state at 16). Each one updates P4MusicState and is broadcast as p4_state_changed; a packet
 * with another head is broadcast as p4_invalid_data.</li>
 * </ul>
 * While connected the state is asked for once a second, at most MAX_QUERIES times after the last
 * resetCounter, which the player screen calls when it opens.
 */
public final class P4CommandSender {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final byte FRAME_HEAD = (byte) 0xAA;
    private static final int CMD_PLAY = 1;
    private static final int CMD_PAUSE = 2;
    private static final int CMD_NEXT = 3;
    private static final int CMD_PREVIOUS = 4;
    private static final int CMD_PLAY_FOLDER = 5;
    private static final int CMD_QUERY_STATE = 6;
    private static final int MAX_QUERIES = 600;
    private static final long QUERY_INTERVAL_MS = 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger counter = new AtomicInteger();

    private BluetoothDevice device;
    private BluetoothSocket socket;
    private OutputStream output;
    private ScheduledExecutorService commandExecutor;
    private volatile boolean ready;

    private P4CommandSender() {
    }

    private static final class SingleFactory {
        public static final P4CommandSender instance = new P4CommandSender();
    }

    public static P4CommandSender getInstance() {
        return SingleFactory.instance;
    }

    /**
     * Opens the serial link to device on a worker thread; the sender is ready once it is open.
     * A link left from an earlier device is closed first.
     */
    public synchronized void init(IBluzDevice connector, final BluetoothDevice device) {
        destory();
        this.device = device;
        commandExecutor = Executors.newSingleThreadScheduledExecutor();
        new Thread(new Runnable() {
            @Override
            public void run() {
                connectAndRead(device);
            }
        }, "p4-command-sender").start();
    }

    public boolean isReady() {
        return ready;
    }

    public void play() {
        send(CMD_PLAY, 0, 0);
    }

    public void pause() {
        send(CMD_PAUSE, 0, 0);
    }

    public void playNext() {
        send(CMD_NEXT, 0, 0);
    }

    public void playPre() {
        send(CMD_PREVIOUS, 0, 0);
    }

    /**
     * Plays track index (from 0) of folder group; the device counts tracks from 1.
     */
    public void playFolder(int group, int index) {
        send(CMD_PLAY_FOLDER, group, index + 1);
    }

    public void resetCounter() {
        counter.set(0);
    }

    /**
     * Closes the link and stops the state queries; commands sent afterwards are dropped.
     */
    public synchronized void destory() {
        ready = false;
        device = null;
        output = null;
        if (commandExecutor != null) {
            commandExecutor.shutdownNow();
            commandExecutor = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Trace.e("P4CommandSender", "close failed: " + e.getMessage());
            }
            socket = null;
        }
    }

    private void connectAndRead(BluetoothDevice target) {
        BluetoothSocket link = null;
        try {
            link = target.createRfcommSocketToServiceRecord(SPP_UUID);
            link.connect();
            DataInputStream input = new DataInputStream(link.getInputStream());
            synchronized (this) {
                if (device != target || socket != null) {
                    // Destroyed, replaced or already linked by another attempt while connecting.
                    link.close();
                    return;
                }
                socket = link;
                output = link.getOutputStream();
                ready = true;
                commandExecutor.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        if (counter.getAndIncrement() < MAX_QUERIES) {
                            write(CMD_QUERY_STATE, 0, 0);
                        }
                    }
                }, 0, QUERY_INTERVAL_MS, TimeUnit.MILLISECONDS);
            }
            Trace.i("P4CommandSender", "connected to " + target.getName());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    StoryMachineManager.getInstance().handleDeviceFound(target);
                }
            });
            byte[] packet = new byte[P4MusicState.MIN_VALID_DATA_LENGTH];
            while (true) {
                input.readFully(packet);
                handlePacket(packet.clone());
            }
        } catch (IOException e) {
            Trace.e("P4CommandSender", "link to the story machine ended: " + e.getMessage());
            synchronized (this) {
                if (socket == link) {
                    ready = false;
                } else if (link != null) {
                    try {
                        link.close();
                    } catch (IOException ignored) {
                        // the link never opened
                    }
                }
            }
        }
    }

    private void handlePacket(final byte[] packet) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (packet[0] == FRAME_HEAD) {
                    P4MusicState.getInstance().parseValue(packet);
                    AppApplication.getInstance().sendBroadcast(new Intent("cn.bramevan.bramevan.action.p4_state_changed"));
                } else {
                    AppApplication.getInstance().sendBroadcast(new Intent("cn.bramevan.bramevan.action.p4_invalid_data"));
                }
            }
        });
    }

    private synchronized void send(final int command, final int arg1, final int arg2) {
        if (!ready || commandExecutor == null) {
            Trace.e("P4CommandSender", "story machine not ready, command " + command + " dropped");
            return;
        }
        commandExecutor.execute(new Runnable() {
            @Override
            public void run() {
                write(command, arg1, arg2);
            }
        });
    }

    private void write(int command, int arg1, int arg2) {
        OutputStream out;
        synchronized (this) {
            out = output;
        }
        if (out == null) {
            return;
        }
        try {
            out.write(new byte[]{FRAME_HEAD, (byte) command, (byte) arg1, (byte) arg2});
            out.flush();
        } catch (IOException e) {
            Trace.e("P4CommandSender", "command " + command + " failed: " + e.getMessage());
        }
    }
}
