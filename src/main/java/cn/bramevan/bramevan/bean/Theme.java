/*
 * Theme keeps a copy of the full medias list and an audios list holding only the normal songs from
 * it. parseAudio fills audios each time setMedias runs.
 */
package cn.bramevan.bramevan.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题类， 包含一系列的歌曲
 * 
 */
public class Theme extends Bean {

	private List<Song> medias = null;

	public List<Song> audios = new ArrayList<Song>();

	public void setMedias(List<Song> medias) {
		this.medias = new ArrayList<Song>(medias);
		parseAudio();
	}

	public List<Song> getMedias() {
		return medias;
	}

	public void parseAudio() {
		// Appends to audios without clearing it, so each call adds the matching songs again.
		for (Song media : medias) {
			if (media.isNormalSong()) {
				audios.add(media);
			}
		}
	}

	/**
	 * 获取歌曲的序列
	 * 
	 * @param media
	 * @return 如果找到，则返回索引，否则返回-1
	 */
	public int getIndexForSong(Song media) {
		return audios.indexOf(media);
	}

}
