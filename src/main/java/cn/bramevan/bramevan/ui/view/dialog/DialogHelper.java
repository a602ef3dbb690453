/*
 * Builds and shows the app's confirmation and tip dialogs. Most methods use one static AppDialog:
 * they set its colors, text and button handlers, then show it on the given Activity. Most methods
 * leave the real action to a listener from the caller. The playback-stop dialog instead rewrites
 * the shared Playlist singleton and opens MusicPlayerActivity itself, and when a scene is chosen
 * it first stops PlayService. Because the instance is reused, any setting a method does not write
 * (colors, tag, cancelability, update level) stays as the last dialog left it.
 */
package cn.bramevan.bramevan.ui.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.SceneModel;
import cn.bramevan.bramevan.transaction.PlayService;
import cn.bramevan.bramevan.transaction.Playlist;
import cn.bramevan.bramevan.ui.activities.common.MusicPlayerActivity;

import git.dzc.downloadmanagerlib.download.DownloadManager;

import java.util.List;

/**
 * Static-only helper that every screen calls directly; nothing is instantiated, and all state
 * lives in the shared dialog field.
 */
public class DialogHelper {

    /**
     * Created lazily the first time a method finds it null, then reused. showDeleteCommentDialog
     * always swaps in a fresh instance. The dismiss listeners read this field when clicked, not
     * when built, so they act on whatever instance it holds at that moment.
     */
    private static AppDialog dialog;

    /**
     * List-playback overload: it passes a null scene, so a confirm click takes the branch that
     * loads these songs into the playlist.
     */
    public static void showStopPalying(final Activity activity,
                                       final Playlist.PlayerType playerType,
                                       final List<AudioModel> songs,
                                       final int index,
                                       final Playlist.Mode playMode,
                                       final Bundle bundle) {
        showStopPalying(activity, playerType, null, songs, index, playMode, bundle);
    }

    /**
     * Scene overload: a non-null scene sends the confirm click to the scene branch, so the null
     * songs, zero index and null mode passed here are never read.
     */
    public static void showStopPalying(final Activity activity,
                                       Playlist.PlayerType playerType,
                                       final SceneModel scene,
                                       final Bundle bundle) {
        showStopPalying(activity, playerType, scene, null, 0, null, bundle);
    }

    /**
     * Asks the user whether to end what is playing, then on confirm either loads a song list or
     * switches to a new scene. The choice between them is made when the button is clicked, not
     * when the dialog is shown. When scene is null, songs must be non-null, because its size is
     * read.
     */
    public static void showStopPalying(final Activity activity,
                                       final Playlist.PlayerType playerType,
                                       final SceneModel scene,
                                       final List<AudioModel> songs,
                                       final int index,
                                       final Playlist.Mode playMode,
                                       final Bundle bundle) {
        // Captured once and shared by the click handler; it is the same singleton that the later
        // getInstance calls return.
        final Playlist playlist = Playlist.getInstance();
        if (dialog == null)
            dialog = new AppDialog();
        // Colors are set on every call because the shared instance may still hold the swapped
        // colors of the network dialogs.
        dialog.setNegativeBtnColor(R.drawable.selector_bg_gray_to_deep);
        dialog.setPositiveBtnColor(R.drawable.selector_bg_red_to_deep);
        dialog.setLeftTextCheckedColor(R.color.white, R.color.white);
        dialog.setRightTextCheckedColor(R.color.color_ffe400, R.color.color_df9f07);
        // The title is read from the currently playing scene when the dialog is built, so
        // Playlist.currentScene must already be set before this method is called.
        dialog.setContent("是否结束播放\n" + Playlist.getInstance().currentScene.getTitle() + "?");
        dialog.setPositiveButton("结束播放", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scene == null) {
                    // Clearing the scene first means the playlist is driven only by the song list
                    // set below.
                    playlist.currentScene = null;
                    playlist.setData(songs);
                    playlist.setIndex(index);
                    // A one-song list allows only index 0. For example, songs of size 1 with index
                    // 3 would be set to 3 and then reset to 0; with two or more songs the given
                    // index is kept.
                    if (songs.size() == 1 && index > 0) {
                        playlist.setIndex(0);
                    }
                    playlist.setMode(playMode);
                    Playlist.getInstance().playerType = playerType;
                    // The bundle, when present, becomes the intent's extras; otherwise the player
                    // opens with no extras.
                    if (bundle != null) {
                        showActivity(activity, MusicPlayerActivity.class, bundle);
                    } else {
                        showActivity(activity, MusicPlayerActivity.class);
                    }
                } else {
                    // The stop action goes to PlayService through startService before the playlist
                    // is changed. The mode is then forced to LIST, the new scene and player type
                    // are stored, and the player opens without extras.
                    Intent intent = new Intent(activity, PlayService.class);
                    intent.setAction("bramevan_action_stop");
                    activity.startService(intent);
                    playlist.setMode(Playlist.Mode.LIST);
                    playlist.currentScene = scene;
                    playlist.playerType = playerType;
                    showActivity(activity, MusicPlayerActivity.class);
                }
            }
        });
        dialog.setNegativeButton("再听会儿", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Shown only after both handlers are attached, unlike several methods below that show
        // first and set content afterwards.
        dialog.show(activity);
    }

    /**
     * Sets no colors, so the buttons keep whatever the previous dialog used. Only the positive
     * button is assigned here, and it goes to the caller's refresh listener.
     */
    public static void showNetworkDialog(Activity activity, View.OnClickListener onClickListener) {
        if (dialog == null)
            dialog = new AppDialog();
        dialog.show(activity);
        dialog.setContent("呜~网络失联中");
        dialog.setPositiveButton("刷新", onClickListener);
    }

    /**
     * Offered when a scene finishes: confirm goes to the caller's replay listener, and cancel
     * resets the playlist.
     */
    public static void showSceneStopDialog(Activity activity, String title, View.OnClickListener onClickListener) {
        if (dialog == null)
            dialog = new AppDialog();
        dialog.setNegativeBtnColor(R.drawable.selector_bg_gray_to_deep);
        dialog.setPositiveBtnColor(R.drawable.selector_bg_red_to_deep);
        dialog.setLeftTextCheckedColor(R.color.white, R.color.white);
        dialog.setRightTextCheckedColor(R.color.color_ffe400, R.color.color_df9f07);
        dialog.show(activity);
        // Tag 1 stays on the shared instance afterwards, because no other method here sets the tag
        // again.
        dialog.setTag(1);
        dialog.setContent(title + "播放完啦，宝宝要不要再听一遍呢?");
        dialog.setPositiveButton("重播", onClickListener);
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reloads the playlist's own song list into itself, rewinds to index 0,
                // switches to LIST mode and then dismisses.
                Playlist playlist = Playlist.getInstance();
                playlist.setData(playlist.getSongs());
                playlist.setIndex(0);
                playlist.setMode(Playlist.Mode.LIST);
                dialog.dismiss();
            }
        });
    }

    /**
     * Positive goes to the caller's listener; negative only dismisses.
     */
    public static void showDeleteCollectionsDialog(Activity activity, View.OnClickListener onClickListener) {
        if (dialog == null)
            dialog = new AppDialog();
        dialog.setNegativeBtnColor(R.drawable.selector_bg_gray_to_deep);
        dialog.setPositiveBtnColor(R.drawable.selector_bg_red_to_deep);
        dialog.setLeftTextCheckedColor(R.color.white, R.color.white);
        dialog.setRightTextCheckedColor(R.color.color_ffe400, R.color.color_df9f07);
        dialog.show(activity);
        dialog.setContent("是否取消收藏该节目？");
        dialog.setPositiveButton("是", onClickListener);
        dialog.setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same layout as the collection dialog, with the confirm button going to the caller's
     * clear-history listener.
     */
    public static void showClearHistoryMusicDialog(Activity activity, View.OnClickListener onClickListener) {
        if (dialog == null)
            dialog = new AppDialog();
        dialog.setNegativeBtnColor(R.drawable.selector_bg_gray_to_deep);
        dialog.setPositiveBtnColor(R.drawable.selector_bg_red_to_deep);
        dialog.setLeftTextCheckedColor(R.color.white, R.color.white);
        dialog.setRightTextCheckedColor(R.color.color_ffe400, R.color.color_df9f07);
        dialog.show(activity);
        dialog.setContent("确定清空所有收听历史吗？");
        dialog.setPositiveButton("立即清空", onClickListener);
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Content and buttons are set before show here; the caller's listener does the actual update.
     */
    public static void showUpdateUserInfoDialog(Activity activity, View.OnClickListener onClickListener) {
        if (dialog == null)
            dialog = new AppDialog();
        dialog.setNegativeBtnColor(R.drawable.selector_bg_gray_to_deep);
        dialog.setPositiveBtnColor(R.drawable.selector_bg_red_to_deep);
        dialog.setLeftTextCheckedColor(R.color.white, R.color.white);
        dialog.setRightTextCheckedColor(R.color.color_ffe400, R.color.color_df9f07);
        dialog.setContent("更改宝宝生日生效后，当前播放会立刻结束哦！");
        dialog.setPositiveButton("确定", onClickListener);
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show(activity);
    }

    /**
     * Both buttons go to the caller's listeners, so closing the dialog after either choice is up
     * to the caller.
     */
    public static void showSynchronousDataDialog(final Activity activity,
                                                 View.OnClickListener positiveClick,
                                                 View.OnClickListener negativeClick) {
        if (dialog == null)
            dialog = new AppDialog();
        dialog.setNegativeBtnColor(R.drawable.selector_bg_gray_to_deep);
        dialog.setPositiveBtnColor(R.drawable.selector_bg_red_to_deep);
        dialog.setLeftTextCheckedColor(R.color.white, R.color.white);
        dialog.setRightTextCheckedColor(R.color.color_ffe400, R.color.color_df9f07);
        dialog.show(activity);
        dialog.setContent("是否合并本地数据至当前账号？");
        dialog.setPositiveButton("是", positiveClick);
        dialog.setNegativeButton("否", negativeClick);
    }

    /**
     * The version string is appended to the content; the content parameter is not read.
     */
    public static void showUpdateAppDialog(Activity activity, String version, String content, int level, View.OnClickListener onClickListener) {
        if (dialog == null)
            dialog = new AppDialog();
        dialog.setNegativeBtnColor(R.drawable.selector_bg_gray_to_deep);
        dialog.setPositiveBtnColor(R.drawable.selector_bg_red_to_deep);
        dialog.setLeftTextCheckedColor(R.color.white, R.color.white);
        dialog.setRightTextCheckedColor(R.color.color_ffe400, R.color.color_df9f07);
        dialog.show(activity);
        dialog.setContent("请升级新版本\n版本号" + version);
        dialog.setPositiveButton("确定", onClickListener);
        // The level is passed to the dialog, and the dialog is made non-cancelable. Only level 0
        // gets a cancel button below; any other value, say 1, leaves just the confirm button.
        // Cancelability and level then stay on the shared instance for later dialogs.
        dialog.setUpdateLevel(level);
        dialog.setCancelable(false);
        if (level == 0) {
            dialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Here show runs before the colors and content are set, so they are applied to a dialog that
     * is already showing.
     */
    public static void showExitAppDialog(Activity activity, View.OnClickListener onClickListener) {
        if (dialog == null)
            dialog = new AppDialog();
        dialog.show(activity);
        dialog.setNegativeBtnColor(R.drawable.selector_bg_gray_to_deep);
        dialog.setPositiveBtnColor(R.drawable.selector_bg_red_to_deep);
        dialog.setLeftTextCheckedColor(R.color.white, R.color.white);
        dialog.setRightTextCheckedColor(R.color.color_ffe400, R.color.color_df9f07);
        dialog.setContent("是否退出登录？");
        dialog.setPositiveButton("确定", onClickListener);
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Offered when a download fails on the network; confirm goes to the caller's retry listener.
     */
    public static void showRefreshDownloadDialog(Activity activity, View.OnClickListener onClickListener) {
        if (dialog == null)
            dialog = new AppDialog();
        dialog.setNegativeBtnColor(R.drawable.selector_bg_gray_to_deep);
        dialog.setPositiveBtnColor(R.drawable.selector_bg_red_to_deep);
        dialog.setLeftTextCheckedColor(R.color.white, R.color.white);
        dialog.setRightTextCheckedColor(R.color.color_ffe400, R.color.color_df9f07);
        dialog.show(activity);
        dialog.setContent("呜~网络失联中，是否尝试重新下载应用？");
        dialog.setPositiveButton("确定", onClickListener);
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirm dialog with caller-supplied text; the caller's listener handles confirm and cancel
     * only dismisses.
     */
    public static void showBabyInfoDialog(Activity activity, String content, View.OnClickListener onClickListener) {
        if (dialog == null)
            dialog = new AppDialog();
        dialog.setNegativeBtnColor(R.drawable.selector_bg_gray_to_deep);
        dialog.setPositiveBtnColor(R.drawable.selector_bg_red_to_deep);
        dialog.setLeftTextCheckedColor(R.color.white, R.color.white);
        dialog.setRightTextCheckedColor(R.color.color_ffe400, R.color.color_df9f07);
        dialog.show(activity);
        dialog.show(activity);
        dialog.setContent(content);
        dialog.setPositiveButton("确定", onClickListener);
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Fixed-text variant that delegates to the single-button tip dialog.
     */
    public static void showBabyInfoDialog(Activity activity) {
        showTipDialog(activity, "宝宝信息填写不够完整哦~");
    }

    /**
     * Unlike the other dialogs, the drawables and text colors are swapped here, so the negative
     * side gets the red style and the positive side the gray one.
     */
    public static void showIsNotWifiDialog(Activity activity, View.OnClickListener onClickListener) {
        if (dialog == null)
            dialog = new AppDialog();
        dialog.setNegativeBtnColor(R.drawable.selector_bg_red_to_deep);
        dialog.setPositiveBtnColor(R.drawable.selector_bg_gray_to_deep);
        dialog.setLeftTextCheckedColor(R.color.color_ffe400, R.color.color_df9f07);
        dialog.setRightTextCheckedColor(R.color.white, R.color.white);
        dialog.show(activity);
        dialog.setContent("当前无wifi,是否允许用3/4G流量离线？");
        dialog.setPositiveButton("确定", onClickListener);
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Uses the same swapped styling as the no-wifi dialog, but the confirm action is built in
     * rather than passed in.
     */
    public static void showNetChangeDialog(Activity activity) {
        if (dialog == null)
            dialog = new AppDialog();
        dialog.setNegativeBtnColor(R.drawable.selector_bg_red_to_deep);
        dialog.setPositiveBtnColor(R.drawable.selector_bg_gray_to_deep);
        dialog.setLeftTextCheckedColor(R.color.color_ffe400, R.color.color_df9f07);
        dialog.setRightTextCheckedColor(R.color.white, R.color.white);
        dialog.show(activity);
        dialog.setContent("当前wifi中断，是否切换3/4G使用流量继续离线？");
        // Confirm resumes every task held by the DownloadManager singleton.
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadManager.getInstance().resumeAllTask();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Generic confirm dialog: caller text, caller confirm listener and a cancel that only
     * dismisses; it is shown after setup.
     */
    public static void showCustomeDialog(Activity activity, String content, View.OnClickListener onClickListener) {
        if (dialog == null)
            dialog = new AppDialog();
        dialog.setPositiveBtnColor(R.drawable.selector_bg_red_to_deep);
        dialog.setNegativeBtnColor(R.drawable.selector_bg_gray_to_deep);
        dialog.setRightTextCheckedColor(R.color.color_ffe400, R.color.color_df9f07);
        dialog.setLeftTextCheckedColor(R.color.white, R.color.white);
        dialog.setContent(content);
        dialog.setPositiveButton("确定", onClickListener);
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show(activity);
    }

    /**
     * Single-button notice whose button only dismisses. It sets no colors, so those left by the
     * previous dialog remain.
     */
    public static void showTipDialog(final Activity activity, String content) {
        if (dialog == null)
            dialog = new AppDialog();
        dialog.setContent(content);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show(activity);
    }

    /**
     * Works on the dialog passed by the caller, which shadows the static field. It neither creates
     * nor shows a dialog; it only replaces the content and the positive handler.
     */
    public static void showTipClickedDialog(AppDialog dialog, String content, View.OnClickListener onClickListener) {
        dialog.setContent(content);
        dialog.setPositiveButton("确定", onClickListener);
    }

    /**
     * Confirm goes to the caller's delete listener; the dialog is shown after setup.
     */
    public static void showDeleteDialog(Activity activity, View.OnClickListener onClickListener) {
        if (dialog == null)
            dialog = new AppDialog();
        dialog.setNegativeBtnColor(R.drawable.selector_bg_gray_to_deep);
        dialog.setPositiveBtnColor(R.drawable.selector_bg_red_to_deep);
        dialog.setLeftTextCheckedColor(R.color.white, R.color.white);
        dialog.setRightTextCheckedColor(R.color.color_ffe400, R.color.color_df9f07);
        dialog.setContent("是否删除已选中的节目?");
        dialog.setPositiveButton("立即删除", onClickListener);
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show(activity);
    }

    /**
     * Always builds a new AppDialog and stores it in the shared field, so state left by earlier
     * dialogs (tag, cancelability, update level) does not reach this one.
     */
    public static void showDeleteCommentDialog(Activity activity, View.OnClickListener onClickListener) {
        dialog = new AppDialog();
        dialog.setNegativeBtnColor(R.drawable.selector_bg_gray_to_deep);
        dialog.setPositiveBtnColor(R.drawable.selector_bg_red_to_deep);
        dialog.setLeftTextCheckedColor(R.color.white, R.color.white);
        dialog.setRightTextCheckedColor(R.color.color_ffe400, R.color.color_df9f07);
        dialog.setContent("是否删除评论！");
        dialog.setPositiveButton("确定", onClickListener);
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show(activity);
    }

    /**
     * Confirm goes to the caller's listener; cancel only dismisses.
     */
    public static void showUpdateSettingDialog(Activity activity, View.OnClickListener onClickListener) {
        if (dialog == null)
            dialog = new AppDialog();
        dialog.setNegativeBtnColor(R.drawable.selector_bg_gray_to_deep);
        dialog.setPositiveBtnColor(R.drawable.selector_bg_red_to_deep);
        dialog.setLeftTextCheckedColor(R.color.white, R.color.white);
        dialog.setRightTextCheckedColor(R.color.color_ffe400, R.color.color_df9f07);
        dialog.setContent("是否修改了手机网络？");
        dialog.setPositiveButton("确定", onClickListener);
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show(activity);
    }

    /**
     * Starts the target activity with FLAG_ACTIVITY_NO_USER_ACTION, so the calling activity is not
     * sent the onUserLeaveHint callback for this switch.
     */
    private static void showActivity(Context context, Class cls) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }

    private static void showActivity(Context context, Class cls, Bundle bundle) {
        Intent intent = new Intent();
        // Extras are copied from the bundle before the target class is set; the order of these two
        // calls does not affect the resulting intent.
        intent.putExtras(bundle);
        intent.setClass(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }
}
