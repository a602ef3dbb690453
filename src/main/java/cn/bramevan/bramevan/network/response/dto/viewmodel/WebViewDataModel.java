/*
 * Carries what a web view page needs to show and share content, filled in by Builder's static
 * methods from an article, banner, push or launch-screen model, or from a plain title and URL. The
 * private constructors chain toward the seven-argument one: the three-argument form shares with an
 * empty image and sourcesId -1, the six-argument form reuses the page URL as the share URL, and
 * the article form always allows sharing and adds post, comment and id data. Each builder given
 * null returns an empty model from the public constructor.
 */
package cn.bramevan.bramevan.network.response.dto.viewmodel;

import cn.bramevan.bramevan.bean.enums.TargetType;
import cn.bramevan.bramevan.network.response.dto.BannerModel;
import cn.bramevan.bramevan.network.response.dto.BombScreenDataModel;
import cn.bramevan.bramevan.network.response.dto.ChildArticleModel;
import cn.bramevan.bramevan.network.response.dto.PushModel;
import cn.bramevan.bramevan.network.response.dto.Shareable;
import cn.bramevan.bramevan.util.Trace;

import java.io.Serializable;

public final class WebViewDataModel implements Serializable {
    public String title;
    public String url;
    public boolean canShare;
    public boolean hasPost;
    public int postCount;
    public int commentCount;
    public String shareUrl;
    public String shareImageUrl;
    public long id;
    /**
     * sourcesId, sourcestype and position start at -1 and stay there unless a constructor or
     * setter fills them; the public constructor leaves every other field at its Java default.
     */
    public long sourcesId = -1;
    public int sourcestype = -1;
    public int position = -1;


    public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public TargetType targetType;
    public boolean isChildArticle;
    public Shareable.ShareType shareType;//分享类型
    public WebViewDataModel() {
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getSourcestype() {
        return sourcestype;
    }

    public void setSourcestype(int sourcestype) {
        this.sourcestype = sourcestype;
    }

    private WebViewDataModel(String title, String url, boolean canShare, String shareUrl, String shareImageUrl,
                            long sourcesId, Shareable.ShareType shareType) {
        this.title = title;
        this.url = url;
        this.canShare = canShare;
        this.shareUrl = shareUrl;
        this.shareImageUrl = shareImageUrl;
        this.sourcesId = sourcesId;
        this.shareType = shareType;
        Trace.d("SharePopupWindow","" + shareType);
    }

    private WebViewDataModel(String title, String url, String shareUrl, String shareImageUrl,
                            long sourcesId, Shareable.ShareType shareType, int postCount, int commentCount, boolean hasPost, long id) {
        this(title, url, true, shareUrl, shareImageUrl, sourcesId, shareType);
        this.postCount = postCount;
        this.commentCount = commentCount;
        this.hasPost = hasPost;
        this.id = id;
    }

    private WebViewDataModel(String title, String url, boolean canShare, String shareImageUrl,
                            long sourcesId, Shareable.ShareType shareType) {
        // The page URL doubles as the share URL here, which is how banners and the three-argument
        // form get theirs.
        this(title, url, canShare, url, shareImageUrl, sourcesId, shareType);
    }

    private WebViewDataModel(String title, String url, Shareable.ShareType shareType) {
        this(title, url, true, "", -1, shareType);
    }

    public final static class Builder {
        //对于子内容webview
        public static WebViewDataModel buildForArticle(ChildArticleModel childArticleModel) {
            if (childArticleModel == null) {
                return new WebViewDataModel();
            } else {
                Trace.d("SharePopupWindow", childArticleModel.getShareType() + "====" +"1");
                WebViewDataModel webViewDataModel = new WebViewDataModel(childArticleModel.getTitle(), childArticleModel.getUrl(),
                        childArticleModel.getShareUrl(), childArticleModel.getImgUrl(), childArticleModel.getSourcesId(), childArticleModel.getShareType(),
                        childArticleModel.getPostCount(), childArticleModel.getCommentCount(), childArticleModel.isHasPost(), childArticleModel.getId());
                // Set after construction because no constructor takes this flag.
                webViewDataModel.isChildArticle = true;
                return webViewDataModel;
            }
        }

        //banner
        public static WebViewDataModel buildForBanner(BannerModel bannerModel) {
            if (bannerModel == null) {
                return new WebViewDataModel();
            } else {
                // canShare is the negation of the banner's forbidShare, the banner's raw target
                // serves as both page and share URL, and its id fills sourcesId.
                WebViewDataModel webViewDataModel = new WebViewDataModel(bannerModel.getTitle(), bannerModel.getTargetRaw(),
                        !bannerModel.getForbidShare(), bannerModel.getImgUrl(), bannerModel.getId(), Shareable.ShareType.BANNER);
                // Among the builders only this one sets targetType; an Article target also marks
                // the page as a child article.
                webViewDataModel.targetType = bannerModel.getTargetType();
                if (webViewDataModel.targetType == TargetType.Article) {
                    webViewDataModel.isChildArticle = true;
                }
                return webViewDataModel;
            }
        }

        //推送
        public static WebViewDataModel buildForPush(PushModel pushModel) {
            if (pushModel == null) {
                return new WebViewDataModel();
            } else {
                // Push pages always allow sharing, share their own target URL and carry the push
                // model's share type.
                return new WebViewDataModel(pushModel.getTitle(),pushModel.getTarget(),pushModel.getShareType());
            }
        }

        //开屏广告
        public static WebViewDataModel buildForBombScreen(BombScreenDataModel bombScreenDataModel) {
            if (bombScreenDataModel == null) {
                return new WebViewDataModel();
            } else {
                // A null share type is passed, so launch-screen pages keep shareType null while
                // canShare is still true.
                return new WebViewDataModel(bombScreenDataModel.title,bombScreenDataModel.linkedUrl,null);
            }
        }

        //通用
        public static WebViewDataModel build(String title, String url, Shareable.ShareType shareType) {
            // Same chain as push: sharing on, share URL equal to url, empty image, sourcesId -1.
            return new WebViewDataModel(title, url,shareType);
        }


    }
}
