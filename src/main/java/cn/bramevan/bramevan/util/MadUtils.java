/*
 * Loads the native library "mad" once, when the class initializes, and declares three static
 * native methods that take file path strings.
 */
package cn.bramevan.bramevan.util;

public class MadUtils {

    static {
        System.loadLibrary("mad");//外部引入so库
    }

    public native static void convertopcm(String mp3, String pcm);//与C代码对应

    public native static void separatepcm(String pcm1, String pcm2, String mp3Path);

    public native static void syntheticpcm(String voicePcm, String logoPcm, String newMp3);

}
