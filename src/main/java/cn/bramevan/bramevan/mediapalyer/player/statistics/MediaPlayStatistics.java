package cn.bramevan.bramevan.mediapalyer.player.statistics;

/**
 * Description：这是一个关于统计的类，暂时没用
 */
public class MediaPlayStatistics {

}
