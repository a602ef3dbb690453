package cn.bramevan.bramevan.ktv;

//播放结束事件
public class mediaPlayerOver {
}
