/*
 * Keeps favourite audio items in a singleton, keyed by id in insertion order, and splits them on
 * demand into video and mp3 lists. getAudios rebuilds both lists, so getAudiosList and
 * getVideoList show what the last getAudios call found, and remove empties them until the next
 * such call.
 */
package cn.bramevan.bramevan.network.response.dto.manger;

import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FavoriteManger {

	private List<AudioModel> audioList = new ArrayList<>();
	private List<AudioModel> videoList = new ArrayList<>();
	/**
	 * A repeated id replaces the stored item but keeps its original position, as LinkedHashMap
	 * does on re-insertion.
	 */
	private Map<Long, AudioModel> map = new LinkedHashMap<Long, AudioModel>(); 
	
	public boolean failure;
	
	/**
	 * The holder class creates the instance on first use of getInstance.
	 */
	private static class SingleClassHolder{
		private static FavoriteManger instance = new FavoriteManger();
	}
	
	public static FavoriteManger getInstance(){
		return SingleClassHolder.instance;
	}

    public void setAudios(List<AudioModel> audios) {
    	// Replaces rather than merges: a null or empty list leaves no favourites.
    	map.clear();
		if (!Utils.isListNull(audios)) {
			this.add(audios);
		}
    }

    public int count() {
        return map.size();
    }
    public boolean isContains(Long id){
    	Trace.d("gucong", "-----------------isContains-------------"+id+map.containsKey(id));
        return map.containsKey(id);
    }
    public void add(AudioModel audio) {
        map.put(audio.getId(), audio);
    }
	public void add(List<AudioModel> audios) {
		for (AudioModel audio : audios) {
			map.put(audio.getId(), audio);
			Trace.d("gucong", "-----------------add-------------"+audio.getId());
		}
	}

	public void remove(List<AudioModel> audios) {
		for (AudioModel audio : audios) {
			map.remove(audio.getId());
		}
		videoList.clear();
		audioList.clear();
	}

	public List<AudioModel> getAudios() {
		Set<Long> keySet = map.keySet();
		Iterator<Long> it = keySet.iterator();
		videoList.clear();
		audioList.clear();
		while (it.hasNext()) {
	        Long key = it.next();
	        AudioModel audio = map.get(key);
	        // Any URL not ending in mp3 counts as video, so videos come first in the combined
	        // result.
	        if(!audio.getUrl().endsWith("mp3")){
	        	videoList.add(audio);
	        }else{
	        	audioList.add(audio);
	        }
	    }
		ArrayList<AudioModel> allList = new ArrayList<>();
		allList.addAll(videoList);
		allList.addAll(audioList);
		return allList;
	}
	
	public List<AudioModel> getAudiosList() {
		return audioList;
	}
	
	public List<AudioModel> getVideoList() {
		return videoList;
	}
}
