/*
 * Serializable album record holding display fields such as title, image URLs, age range and
 * purchase state, plus requestAudios, which fetches this album's audio list. requestAudios sends a
 * GET built from this album's id with a limit parameter of 100000, tagged with the given Context.
 * On success it copies the returned album's image (banner first) and title into this same
 * instance, then hands the audio list to the callback. On failure it forwards the status code and
 * message unchanged. The getters and setters only read and write fields.
 */
package cn.bramevan.bramevan.network.response.dto;

import android.content.Context;
import android.text.TextUtils;

import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.ServiceUrls;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessDataCallback;
import cn.bramevan.bramevan.network.interfaces.IFetchAudiosCallback;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.dto.analysis.ResponseModel;
import cn.bramevan.bramevan.network.ximalaya.entities.Page;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class AlbumModel implements Serializable
{
    private boolean hasExactMatch;
    private List<EducationSystem> educationSystem;
    private String albumsName;
    /**
     * Replaced by requestAudios with the fetched album title, even when that title is null.
     */
    private String title;
    /**
     * Read by requestAudios to build the request URL, so it must be set before that call.
     */
    private long id;
    private long playTimes;
    /**
     * Replaced by requestAudios with the fetched banner URL, or the fetched image URL when the
     * banner is empty.
     */
    private String imgUrl;
    private String imgBannerUrl;
    private String desc;
    private int ageStart;
    private int ageEnd;
    private int audioCount;
    private int albumType;
    private String buy_date;
    private String displayName;
    private String buyStatus;
    private String ctgId;
    private String ctgTitle;
    private String type;

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getBuy_date()
    {
        return buy_date;
    }

    public void setBuy_date(String buy_date)
    {
        this.buy_date = buy_date;
    }

    public String getBuyStatus()
    {
        return buyStatus;
    }

    public void setBuyStatus(String buyStatus)
    {
        this.buyStatus = buyStatus;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public String getImgBannerUrl()
    {
        return imgBannerUrl;
    }

    public void setImgBannerUrl(String imgBannerUrl)
    {
        this.imgBannerUrl = imgBannerUrl;
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }


    public int getAlbumType()
    {
        return albumType;
    }

    public void setAlbumType(int albumType)
    {
        this.albumType = albumType;
    }

    public int getAudioCount()
    {
        return audioCount;
    }

    public void setAudioCount(int audioCount)
    {
        this.audioCount = audioCount;
    }

    public String getCtgId()
    {
        return ctgId;
    }

    public void setCtgId(String ctgId)
    {
        this.ctgId = ctgId;
    }

    public String getCtgTitle()
    {
        return ctgTitle;
    }

    public void setCtgTitle(String ctgTitle)
    {
        this.ctgTitle = ctgTitle;
    }

    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public int getAgeStart()
    {
        return ageStart;
    }

    public void setAgeStart(int ageStart)
    {
        this.ageStart = ageStart;
    }

    public int getAgeEnd()
    {
        return ageEnd;
    }

    public void setAgeEnd(int ageEnd)
    {
        this.ageEnd = ageEnd;
    }

    public String getImgUrl()
    {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl)
    {
        this.imgUrl = imgUrl;
    }

    public long getPlayTimes()
    {
        return playTimes;
    }

    public void setPlayTimes(long playTimes)
    {
        this.playTimes = playTimes;
    }


    public String getAlbumsName()
    {
        return albumsName;
    }

    public void setAlbumsName(String albumsName)
    {
        this.albumsName = albumsName;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public boolean isHasExactMatch()
    {
        return hasExactMatch;
    }

    public void setHasExactMatch(boolean hasExactMatch)
    {
        this.hasExactMatch = hasExactMatch;
    }

    public List<EducationSystem> getEducationSystem()
    {
        return educationSystem;
    }

    public void setEducationSystem(List<EducationSystem> educationSystem)
    {
        this.educationSystem = educationSystem;
    }

    /**
     * Results reach the caller only through callback: onFetchData on success, onFailed on failure.
     * Both paths call it directly, so callback must not be null.
     */
    public void requestAudios(Context context, Page page, final IFetchAudiosCallback callback)
    {
        HashMap<String, String> params =
                new HashMap<>();
        params.put("limit", String.valueOf(100000));
        // The URL comes from getId() at call time, so the request targets whatever id this
        // instance holds when requestAudios is called.
        HttpEngine.get(ServiceUrls.Audio.getAudioByAlbumId(this.getId()))
                .addParam("limit", 100000)
                .setTag(context)
                .execute(new IHttpBusinessDataCallback<ResponseModel<AudioInAlbumModel>>()
                {
                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<ResponseModel<AudioInAlbumModel>> responseData)
                    {
                        // A successful response must carry the business data, its entity and the
                        // entity's ext album, since all are dereferenced without checks; a missing
                        // one throws here instead of reaching onFailed.
                        ResponseModel<AudioInAlbumModel> responseModel = responseData.businessData();
                        AudioInAlbumModel model = responseModel.getEntity();
                        // 更新专辑名和头图
                        AlbumModel albumModel = model.getExt().getAlbum();
                        // TextUtils.isEmpty treats both null and "" as empty: a banner of "b.jpg"
                        // becomes imgUrl, while a null or "" banner falls back to the returned
                        // imgUrl, which may itself be null.
                        if(!TextUtils.isEmpty(albumModel.getImgBannerUrl()))
                        {
                            AlbumModel.this.setImgUrl(albumModel.getImgBannerUrl());
                        }
                        else
                            AlbumModel.this.setImgUrl(albumModel.getImgUrl());

                        AlbumModel.this.setTitle(albumModel.getTitle());

                        // This instance is updated before the callback runs, so the callback can
                        // read the new title and image from it.
                        callback.onFetchData(model.getAudios());
                    }

                    @Override
                    public void onFailure(int httpStatusCode, String errorMsg)
                    {
                        // The status code and message are passed through as received, with no
                        // retry and no change to this instance.
                        callback.onFailed(httpStatusCode,errorMsg);
                    }
                });
    }
}
