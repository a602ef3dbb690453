/*
 * Holds paging defaults and error text for Ximalaya requests, plus two converters that map SDK
 * Album and Track objects into the app's AlbumModel and AudioModel types. XimalayaManager passes
 * these converters to ListUtil.transform on each successful album or track response, so every item
 * the app receives has been built here.
 */
package cn.bramevan.bramevan.network.ximalaya;

import android.text.TextUtils;

import cn.bramevan.bramevan.network.response.dto.AlbumModel;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.ximalaya.entities.XimalayaAlbum;
import cn.bramevan.bramevan.util.ListUtil;

import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;

public class XimalayaConstants {

    /**
     * Sent as the play_type parameter of the play record posted by
     * XimalayaManager.postAudioPlayEvent.
     */
    public static final int XIMALAYA_AUDIO_PLAY_TYPE_ONLINE = 1;

    public static final int DEFAULT_XIMALAYA_ALBUM_CATEGORY_ID = 1;

    /**
     * Page size for the home-screen album fetch in XimalayaManager.getAlbumForHomeFragment.
     */
    public static final int DEFAULT_XIMALAYA_PAGE_SIZE = 9;

    public static final int DEFAULT_XIMALAYA_PAGE_INDEX = 1;

    /**
     * Page size XimalayaAlbumActivity uses when it builds its Page for pull-to-refresh loading.
     */
    public static final int DEFAULT_XIMALAYA_LOAD_PAGE_SIZE = 20;

    /**
     * Sent with error code 0 when getAlbumByPage gets no page or no album ids, or
     * getTracksByAlbumId gets no page.
     */
    public static final String ERR_PAGE_NOT_INIT = "Page not init before quering";

    public static ListUtil.Converter<Album, AlbumModel> albumConverter = new ListUtil.Converter<Album, AlbumModel>() {
        @Override
        public AlbumModel transform(Album source) {
            XimalayaAlbum album = new XimalayaAlbum();
            // The SDK's long id and track count are cast to int, which truncates values outside
            // the int range.
            album.setId((int) source.getId());
            // The album title fills both the name and the title fields.
            album.setAlbumsName(source.getAlbumTitle());
            album.setTitle(source.getAlbumTitle());
            album.setImgUrl(source.getCoverUrlLarge());
            album.setAudioCount((int) source.getIncludeTrackCount());
            return album;
        }
    };

    public static ListUtil.Converter<Track, AudioModel> songConverter = new ListUtil.Converter<Track, AudioModel>() {
        @Override
        public AudioModel transform(Track source) {
            AudioModel song = new AudioModel();
            song.setAudioType(11);
            song.setCanComment(false);
            song.setCanShare(false);
            song.setId(source.getDataId());
            song.setImgUrl(source.getCoverUrlLarge());
            song.setTitle(source.getTrackTitle());
            song.setDesc(source.getTrackIntro());
            // Marked downloadable only when the track reports a non-empty download URL.
            song.setDown(TextUtils.isEmpty(source.getDownloadUrl()) ? false : true);
            song.setUrl(source.getPlayUrl64());
            return song;
        }
    };
}
