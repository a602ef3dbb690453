/*
 * Keeps all items in medias and the playable subset in audios, both rebuilt together by setMedias.
 */
package cn.bramevan.bramevan.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版接口的场景：一组歌曲。medias 是全部条目，audios 是其中可以播放的歌曲。
 */
public class Scene extends Bean {

	public List<Song> medias = null;

	public List<Song> audios = new ArrayList<Song>();

	private String sceneImage;

	public String getSceneImage() {
		return sceneImage;
	}

	public void setSceneImage(String sceneImage) {
		this.sceneImage = sceneImage;
	}

	/**
	 * Copies the given list and refills audios with the items whose isNormalSong is true, so
	 * getIndexForSong counts only those. Assigning the public medias field directly skips this
	 * refill; a null argument fails in the ArrayList copy.
	 */
	public void setMedias(List<Song> medias) {
		this.medias = new ArrayList<Song>(medias);
		audios.clear();
		for (Song media : this.medias) {
			if (media.isNormalSong()) {
				audios.add(media);
			}
		}
	}

	/**
	 * 获取歌曲的序列，找不到返回-1
	 */
	public int getIndexForSong(Song media) {
		return audios.indexOf(media);
	}
}
