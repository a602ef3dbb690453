package cn.bramevan.bramevan.ktv;

/**
 * 音频参数
 */
public class AudioParam {
    /**
     * All three go straight to AudioTrack.getMinBufferSize and the AudioTrack constructor.
     */
    public int mFrequency;          //采样率
    public int mChannel;            //声道
    public int mSampBit;            //采样精度
}
