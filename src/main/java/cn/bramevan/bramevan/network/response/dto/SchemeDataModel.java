/*
 * Turns the parts of a scheme link into a JumpAble. The path picks a TargetType, and that type
 * decides whether the target value comes from url or id. The share queries return the link's url
 * or fixed values.
 */
package cn.bramevan.bramevan.network.response.dto;

import cn.bramevan.bramevan.bean.enums.TargetType;
import cn.bramevan.bramevan.bean.interfaces.JumpAble;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;

/**
 * 外部 scheme 链接（bramevan://…/{album|audio|article|web|scene|parents}?id=…&url=…&title=…）的数据。
 * The path names the target type; a web target opens url, the others use id.
 */
public class SchemeDataModel implements JumpAble {
    private String id;
    private String path;
    private String title;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public TargetType getTargetVal() {
        // Slashes are removed and case is ignored, so a path of "/web" or "WEB/" matches Web.
        String name = path == null ? "" : path.replace("/", "");
        for (TargetType type : TargetType.values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        // Any path that matches no constant name falls back to Undefine.
        return TargetType.Undefine;
    }

    @Override
    public String getTargetRaw() {
        // getTargetVal is recomputed on every call. For Web the url is returned even if an id is
        // set; for every other type it is the id string.
        return getTargetVal() == TargetType.Web ? url : id;
    }

    @Override
    public long getParentId() {
        // Always 0, because the link carries no parent.
        return 0;
    }

    @Override
    public String shareImageUrl() {
        return null;
    }

    @Override
    public String shareUrl() {
        return url;
    }

    @Override
    public Shareable.ShareType getShareType() {
        return Shareable.ShareType.SCHEME;
    }

    @Override
    public AbstractPlayList.UBPlaySource ubPlaySource() {
        // Tagged as PUSH for playback, the same as PushModel.
        return AbstractPlayList.UBPlaySource.PUSH;
    }
}
