/*
 * Persists the player's play-list configuration as JSON in TCache under one key and reloads it
 * once, when the singleton is built. savePlayerData reads the live configuration from
 * PersistentPlayListWrapper, stamps its current index and play mode, and writes it; it does not
 * refresh the config field, so getConfig keeps the loaded value until remove clears both.
 */
package cn.bramevan.bramevan.transaction.miniplayer;

import android.text.TextUtils;

import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.mediapalyer.playlist.PlayListDataConfiguration;
import cn.bramevan.bramevan.util.cache.TCache;

import com.quavanex.utils.JsonKitty;

public class MiniPlayerDataHelper {

    private static final String TCACHE_MINIPLAYER_DATA = "tcache_miniplayer_data";
    private PersistentPlayListWrapper listWrapper;
    private static MiniPlayerDataHelper instance = null;
    private PlayListDataConfiguration config;
    public static synchronized MiniPlayerDataHelper getInstance()
    {
        if (instance == null)
        {
            instance = new MiniPlayerDataHelper();
        }
        return instance;
    }

    private MiniPlayerDataHelper(){
        listWrapper=PersistentPlayListWrapper.getInstance();
        String jsonStr = TCache.getInstance().get(TCACHE_MINIPLAYER_DATA);
        if (!TextUtils.isEmpty(jsonStr))
        {
            config = JsonKitty.fromJson(jsonStr,PlayListDataConfiguration.class);
        }
    }


    public void savePlayerData() {
        PlayListDataConfiguration config = listWrapper.getPlayListDataConfiguration();
        // An empty list or no configuration leaves any earlier saved entry in place.
        if (listWrapper.getAudios().isEmpty() || config == null) {
            return;
        }
        config.setIndex(listWrapper.getCurrentIndex());
        config.setPlayMode(listWrapper.getPlayMode());
        TCache.getInstance().put(TCACHE_MINIPLAYER_DATA, JsonKitty.toJson(config));
    }

    public void remove() {
        config=null;
        TCache.getInstance().remove(TCACHE_MINIPLAYER_DATA);
    }

    public PlayListDataConfiguration getConfig() {
        return config;
    }

    /**
     * True only when a config is held and its audio list is non-empty.
     */
    public boolean hasData() {
        return  config==null||config.getAudios().isEmpty()?false:true;
    }



}
