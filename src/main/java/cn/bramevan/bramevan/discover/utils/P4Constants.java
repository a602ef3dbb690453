package cn.bramevan.bramevan.discover.utils;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.discover.enties.InternalAudioFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The folders built into the P4 story machine. Folder numbers are the group ids of the P4
 * protocol: INTERNAL_AUDIO_FOLDER_NAMES names every folder of the device, the last one being the
 * recordings copied onto it, whose tracks the app does not know. INTERNAL_AUDIO_FOLDER_NAME holds
 * the folders with built-in audio, one tab each in InternalAudioFragment, and RES_INTERNAL_AUDIO
 * their track lists (string arrays of "name@_@tag").
 */
public class P4Constants {

    public static final String[] INTERNAL_AUDIO_FOLDER_NAMES = {"儿歌", "故事", "国学", "英语", "我的录音"};

    public static final String[] INTERNAL_AUDIO_FOLDER_NAME = {"儿歌", "故事", "国学", "英语"};

    public static final int[] RES_INTERNAL_AUDIO = {
            R.array.p4_internal_audio_songs,
            R.array.p4_internal_audio_stories,
            R.array.p4_internal_audio_classics,
            R.array.p4_internal_audio_english};

    /**
     * One folder per entry of INTERNAL_AUDIO_FOLDER_NAMES, indexed by group id. Built on first use
     * from the application's resources.
     */
    public static final List<InternalAudioFolder> INTERNAL_AUDIOS = new ArrayList<InternalAudioFolder>();

    static {
        for (int i = 0; i < INTERNAL_AUDIO_FOLDER_NAMES.length; i++) {
            INTERNAL_AUDIOS.add(new InternalAudioFolder(i));
        }
    }

    private P4Constants() {
    }
}
