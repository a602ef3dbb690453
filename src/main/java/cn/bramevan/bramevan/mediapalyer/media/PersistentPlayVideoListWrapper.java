package cn.bramevan.bramevan.mediapalyer.media;

import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.util.Trace;

import java.util.List;

/**
 * Process-wide holder of the current audio list and position. getInstance is synchronized so that
 * concurrent first calls share one instance.
 */
public class PersistentPlayVideoListWrapper {

    private static PersistentPlayVideoListWrapper instance = null;
    private List<AudioModel> list;
    private int index;

    public static synchronized PersistentPlayVideoListWrapper getInstance() {
        if (instance == null) {
            instance = new PersistentPlayVideoListWrapper();
        }
        return instance;
    }

    public List<AudioModel> getList() {
        return list;
    }

    public void setList(List<AudioModel> list) {
        this.list = list;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns null when no list is set or the list is empty. Otherwise an out-of-range index is stored back as 0,
     * so index 5 on a 5-item list returns item 0.
     */
    public AudioModel getAudioModel() {
        if (list == null || list.isEmpty()) {
            return null;
        } else {
            // Clamp the index into the list's range, wrapping to the start when past the end
            if (index >= getSize()) {
                index = 0;

            }
            if (index <= 0) {
                index = 0;
            }
            Trace.d("------------", "-----------------index--------------index" + index);


            return list.get(index);
        }

    }
   public AudioModel getOverAudioModel(){
       return  list.get(0);
    }

    public int getSize() {
        return list.size();
    }
}
