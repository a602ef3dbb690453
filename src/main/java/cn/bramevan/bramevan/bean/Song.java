/*
 * Model for one playable item: metadata, size and duration fields, plus helpers that format them
 * for display. Two pairs of fields back each other up: audio_type is used unless it is -1, in
 * which case audioType is used, and doration is used unless it is 0, in which case duration is
 * used. isNormalSong applies the type rule to exclude types 3 and 4. Public flags and
 * downloadFilePath carry favourite and download state. properties holds a JSON array whose first
 * object supplies a name/value pair.
 */
package cn.bramevan.bramevan.bean;

import cn.bramevan.bramevan.util.FileUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 资源中的基本元素单位，如一首歌，一个故事等。model（实体）
 * 
 */
public class Song extends Bean {

	private String anchor;
	private String arrangement;
	private String categorytitle; // 类型，显示在下方
	private int ctgId;
	private int duration; // 时长
	/**
	 * Kept apart from duration; getDoration falls back to duration while this is 0.
	 */
	private int doration;

	private long length; // 大小
	public boolean isfavorite; // 是否收藏
	public boolean isdown; // 歌曲是否已下载
	/**
	 * 排除音频类型 3-直播 4-合辑
	 */
	private int audioType;
	/**
	 * -1 marks it as unset; getAudio_type and isNormalSong then use audioType instead.
	 */
	private int audio_type = -1;
	private String properties;
	private String score;
	public String downloadFilePath;// 下载存储本地路径
	public String downloadStatus; // 当前下载状态
	public boolean isSelector;  //用于修改列表删除勾选状态判断
	public int fav_status = -1;

	public Album album = null;
	public Category category = null;
	public Banner banner = null;

	/**
	 * 获取歌曲栏目分类id
	 * 
	 * @return
	 */
	public int getCtgId() {
		return ctgId;
	}

	/**
	 * 设置歌曲所属栏目分类id
	 * 
	 * @param ctgId
	 */
	public void setCtgId(int ctgId) {
		this.ctgId = ctgId;
	}

	/**
	 * 获取歌曲时长
	 * 
	 * @return 单位（S）
	 */
	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getDurationDesc() {
		
		// Minutes are not wrapped into hours: 125 s gives "02:05" and 3700 s gives "61:40".
		int min = duration / 60;
		int second = duration % 60;
		return String.format("%02d:%02d", min, second);
	}

	public String getCategorytitle() {
		return categorytitle;
	}

	public void setCategorytitle(String categorytitle) {
		this.categorytitle = categorytitle;
	}

	/**
	 * 歌曲大小 
	 * @return
	 */
	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public boolean isfavorite() {
		return isfavorite;
	}

	public void setIsfavorite(boolean isfavorite) {
		this.isfavorite = isfavorite;
	}

	public boolean isdown() {
		return isdown;
	}

	public void setIsdown(boolean isdown) {
		this.isdown = isdown;
	}

	/**
	 * Picks the largest power-of-1024 unit that length reaches. A value above 100 in that unit is
	 * rounded to a whole number; otherwise one decimal is kept. For example, 5,242,880 bytes gives
	 * "5.0 MB", 157,286,400 gives "150 MB", and 500 gives "500 B".
	 */
	public String fileLengthDesc() {
		String sizeDesc;
		long Kb = 1 * 1024;
		long Mb = Kb * 1024;
		long Gb = Mb * 1024;
		if (length >= Gb) {
			sizeDesc = String.format("%.1f GB", (float) length / Gb);
		} else if (length >= Mb) {
			float f = (float) length / Mb;
			sizeDesc = String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
		} else if (length >= Kb) {
			float f = (float) length / Kb;
			sizeDesc = String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
		} else {
			sizeDesc = String.format("%d B", length);
		}

		return sizeDesc;
	}

	/**
	 * Uses the same thresholds and rounding as fileLengthDesc; only the megabyte suffix is written
	 * "Mb" instead of "MB".
	 */
	public String fileLength() {
		String sizeDesc;
		long Kb = 1 * 1024;
		long Mb = Kb * 1024;
		long Gb = Mb * 1024;
		if (length >= Gb) {
			sizeDesc = String.format("%.1f GB", (float) length / Gb);
		} else if (length >= Mb) {
			float f = (float) length / Mb;
			sizeDesc = String.format(f > 100 ? "%.0f Mb" : "%.1f Mb", f);
		} else if (length >= Kb) {
			float f = (float) length / Kb;
			sizeDesc = String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
		} else {
			sizeDesc = String.format("%d B", length);
		}

		return sizeDesc;
	}

	/**
	 * 获取歌曲类型
	 * 
	 * @return
	 */
	public int getAudioType() {
		return audioType;
	}

	/**
	 * 设置歌曲类型
	 * 
	 * @param audioType
	 */
	public void setAudioType(int audioType) {
		this.audioType = audioType;
	}

	public int getAudio_type() {
		// A value of -1 means audio_type was never set, so the audioType value is reported
		// instead.
		return -1 == audio_type ? audioType : audio_type;
	}

	public void setAudio_type(int audio_type) {
		this.audio_type = audio_type;
	}

	/**
	 * 判断是否是普通歌曲（类型不是3-直播或4-合辑）
	 */
	public boolean isNormalSong() {
		// The first call copies audioType into audio_type when it is unset, so afterwards a later
		// setAudioType no longer changes this result, unless audioType was itself -1.
		if(-1 == audio_type){
			audio_type = audioType;
		}
		
		return audio_type != 3 && audio_type != 4;
	}

	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

	public int getDoration() {
		// A doration of 0 counts as absent, so duration is returned instead.
		return doration != 0 ? doration : duration;
	}

	public void setDoration(int doration) {
		this.doration = doration;
	}

	public String getDorationDesc() {
		
		// Reads the raw doration field, not getDoration, so it shows "00:00" when only duration is
		// set.
		int min = doration / 60;
		int second = doration % 60;
		return String.format("%02d:%02d", min, second);
	}

	public String getArrangement() {
		return arrangement;
	}

	public void setArrangement(String arrangement) {
		this.arrangement = arrangement;
	}

	public String getAnchor() {
		return anchor;
	}

	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}

	/**
	 * 返回专辑属性的名字（作者/解读）
	 * @return 专辑属性的名字
	 */
	public String getFirstPropertyName() {
		// Reparses the properties JSON on every call. Returns the "name" key of the first array
		// element, or null when the parsed array is null or empty.
		String name = null;
		JSONArray jsonArr = JSON.parseArray(properties);
		if (null == jsonArr || "".equals(jsonArr) || jsonArr.size() <= 0) {
			return name;
		}
		JSONObject json = JSON.parseObject(jsonArr.get(0).toString());
		name = json.getString("name");
		return name;
	}

	/**
	 * 返回专辑属性的值（作者名/解读人名字）
	 * @return 专辑属性的值
	 */
	public String getFirstPropertyValue() {
		// Same parsing as getFirstPropertyName, but returns the "value" key of the first element.
		String value = null;
		JSONArray jsonArr = JSON.parseArray(properties);
		if (null == jsonArr || "".equals(jsonArr) || jsonArr.size() <= 0) {
			return value;
		}
		JSONObject json = JSON.parseObject(jsonArr.get(0).toString());
		value = json.getString("value");
		return value;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public boolean canPlayOffline(){
		// Depends only on downloadFilePath as checked by FileUtils.isNoFile; the isdown flag is
		// not consulted.
		return !FileUtils.isNoFile(downloadFilePath);
	}

}
