package cn.com.solvinex;

/**
 * Lyric display driven by playback progress. Paths given to setLrc accumulate until clearLrcPaths
 * is called.
 */
public interface ILrcView {

	void init();
	
	/**
	 * 清除添加过的歌词路径列表
	 */
	public void clearLrcPaths();

	/**
	 * 设置歌词路径，默认解析utf-8编码，且为java本地文件操作的格式
	 * @param lrcPath
	 */
	public void setLrc(String lrcPath);

	/**
	 * 设置歌词缩放系数
	 * */
	public void setLrcScalingFactor(float lrcScalingFactor);

	/**
	 * 同步进度，进度条滑动到哪，歌词就需要滚动到哪
	 * <p>
	 * 理论上需要先调用该方法，歌词才能滚动
	 *
	 * @param progress         当前播放进度
	 * @param fromSeekBar      是否是进度条触发
	 * @param fromSeekBarByUser 是否是用户触发
	 */
	public void seekTo(int progress, boolean fromSeekBar, boolean fromSeekBarByUser);

	/**
	 * 重置（比如切歌时）
	 */
	public void reset();

	/**
	 * 展示时间线
	 */
	public void showPaintForTimeLine();
}
