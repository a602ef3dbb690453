/*
 * Static shortcuts that each build a UBDialogHelper, set a theme, a message and button labels,
 * attach the caller's listener and show it at once. Most dialogs put the cancel-style label in the
 * "positive" slot and the acting label in the "negative" slot, so the caller's
 * dialogNegativeListener usually does the work. The commonDialog overloads feed into the
 * six-argument version, filling in the BLUE_RED theme and the 取消/确定 labels as defaults. Messages
 * built from the current scene title need PersistentPlayListWrapper to have a current scene.
 */
package cn.bramevan.bramevan.ui.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.transaction.miniplayer.MiniPlayer;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogTheme.Theme;

import com.quavanex.utils.ActivityStack;

/**
 * Has no state; every member is static and each call builds a new dialog.
 */
public class UBDialogWarpper {

	/**
	 * 清空历史收听记录
	 */
	public static void clearHistory(Context context,UBDialogHelper.OnDialogListener onDialogListener){
		// "取消" sits in the positive slot and "立即清空" in the negative slot, so clearing belongs in
		// the caller's negative callback.
		new UBDialogHelper(context).setTheme(Theme.BLUE_RED).setMessage("确定清空所有收听历史吗？").setPositiveString("取消").setNegativeString("立即清空").setOnDiaLogListener(onDialogListener).show();
	}

	/**
	 * 播放完成后的处理
	 */
	public static void stopPlayScene(){
		// The context is whatever activity ActivityStack reports as top. The message is built by
		// appending the current scene's title.
		new UBDialogHelper(ActivityStack.getInstance().topActivity()).setTheme(Theme.BLUE_RED).setMessage(PersistentPlayListWrapper.getInstance().getCurrentScene().getTitle()+"播放完啦，宝宝要不要再听一遍呢?").setPositiveString("取消").setNegativeString("重播").setOnDiaLogListener(new UBDialogHelper.OnDialogListener() {

			// The cancel-labelled button adds no behaviour here.
			@Override
			public void dialogPositiveListener(DialogInterface dialog, int which) {
			}

			@Override
			public void dialogNegativeListener(DialogInterface dialog, int which) {
				// Replays from the start: the playlist index is set to 0, its result goes to play,
				// and then the mini player animation restarts.
				IMediaOpertion.operation.play(PersistentPlayListWrapper.getInstance().setIndex(0), false);
				MiniPlayer.getInstance().startAnimation();
			}
		}).show();
	}

	/**
	 * 结束当前播放的确认
	 */
	public static void changePlaySource(Context context,UBDialogHelper.OnDialogListener onDialogListener){
		// The newline puts the scene title on its own line under the question.
		new UBDialogHelper(context).setTheme(Theme.BLUE_RED).setMessage("是否结束播放\n"+PersistentPlayListWrapper.getInstance().getCurrentScene().getTitle()+"?").setPositiveString("再听会儿").setNegativeString("结束播放").setOnDiaLogListener(onDialogListener).show();
	}

	/**
	 * 无网状态
	 */
	public static void noNetwork(Context context,UBDialogHelper.OnDialogListener onDialogListener){
		// Only the positive label is set, so the single "刷新" action is handled in
		// dialogPositiveListener.
		new UBDialogHelper(context).setTheme(Theme.ONLE_RED).setMessage("呜~网络失联中").setPositiveString("刷新").setOnDiaLogListener(onDialogListener).show();
	}

	/**
	 * 支付结果
	 * @param message 显示的结果信息
	 */
	public static void payResult(Context context,String message,UBDialogHelper.OnDialogListener onDialogListener){
		// Uses the two-argument constructor with true, and sets only the negative "ok" label.
		new UBDialogHelper(context,true).setTheme(Theme.BLUE_RED).setMessage(message).setNegativeString("ok").setOnDiaLogListener(onDialogListener).show();
	}

	/**
	 * 订单异常提示
	 */
	public static void payOrderException(Context context,UBDialogHelper.OnDialogListener onDialogListener,android.content.DialogInterface.OnKeyListener keyListener){
		// Touching outside does not close it, and key handling is left to the caller's
		// keyListener.
		new UBDialogHelper(context).setTheme(Theme.BLUE_RED).setMessage("订单异常!").setPositiveString("联系我们").setNegativeString("关闭").setCanceledOnTouchOutside(false).setOnKeyListener(keyListener).setOnDiaLogListener(onDialogListener).show();
	}

	/**
	 * 没有购买节目支付提示框
	 */
	public static void payTips(Context context,UBDialogHelper.OnDialogListener onDialogListener){
		new UBDialogHelper(context).setTheme(Theme.BLUE_RED).setMessage("需购买完整专辑!").setPositiveString("关闭").setNegativeString("确定").setOnDiaLogListener(onDialogListener).show();
	}

	/**
	 * 同步数据
	 */
	public static void synchronousData(Context context,UBDialogHelper.OnDialogListener onDialogListener){
		new UBDialogHelper(context).setTheme(Theme.BLUE_RED).setMessage("是否合并本地数据至当前账号？").setPositiveString("是").setNegativeString("否").setOnDiaLogListener(onDialogListener).show();
	}

	/**
	 * 退出录制
	 */
	public static void luzhiover(Context context,UBDialogHelper.OnDialogListener onDialogListener){
		new UBDialogHelper(context).setTheme(Theme.BLUE_RED).setMessage("还没有录制完毕确认结束？").setPositiveString("取消").setNegativeString("确定").setOnDiaLogListener(onDialogListener).show();
	}

	/**
	 * 重新开始
	 */
	public static void refresh(Context context,UBDialogHelper.OnDialogListener onDialogListener){
		new UBDialogHelper(context).setTheme(Theme.BLUE_RED).setMessage("确定重新开始吗？").setPositiveString("取消").setNegativeString("确定").setOnDiaLogListener(onDialogListener).show();
	}

	/**
	 * 确定放弃
	 */
	public static void confirmToGiveUp(Context context,UBDialogHelper.OnDialogListener onDialogListener){
		new UBDialogHelper(context).setTheme(Theme.BLUE_RED).setMessage("确定放弃录音吗？").setPositiveString("取消").setNegativeString("确定").setOnDiaLogListener(onDialogListener).show();
	}

	/**
	 * 请求读写权限提示
	 */
	public static void prompt(Context context,UBDialogHelper.OnDialogListener onDialogListener){
		new UBDialogHelper(context).setTheme(Theme.BLUE_RED).setMessage("请开启应用的读写权限，保证应用的正常使用").setPositiveString("取消").setNegativeString("确定").setOnDiaLogListener(onDialogListener).show();
	}

	/**
	 * ktv删除录音
	 */
	public static void ktvdeleteMedia(Context context,UBDialogHelper.OnDialogListener onDialogListener){
		new UBDialogHelper(context).setTheme(Theme.BLUE_RED).setMessage("确认删除").setPositiveString("取消").setNegativeString("确定").setOnDiaLogListener(onDialogListener).show();
	}


	/**
	 * ktv用演唱替换原曲
	 */
	public static void ktvrep(Context context,UBDialogHelper.OnDialogListener onDialogListener){
		new UBDialogHelper(context).setTheme(Theme.BLUE_RED).setMessage("之后播放这首歌曲将由您的演唱替换").setPositiveString("取消").setNegativeString("确定").setOnDiaLogListener(onDialogListener).show();
	}

	/**
	 * 删除选中的节目
	 */
	public static void deleteMedia(Context context,UBDialogHelper.OnDialogListener onDialogListener){
		// The usual order is reversed here: the positive slot is "立即删除" and the negative slot is
		// "取消".
		new UBDialogHelper(context).setTheme(Theme.BLUE_RED).setMessage("是否删除已选中的节目？").setPositiveString("立即删除").setNegativeString("取消").setOnDiaLogListener(onDialogListener).show();
	}

	/**
	 * 更新app
	 * @param updateLevel 为1时强制更新
	 */
	public static void updateApp(final Context context,String markString,int updateLevel,UBDialogHelper.OnDialogListener onDialogListener){
		final boolean fourceUpdateFlag;
		// Only updateLevel 1 means forced. For example, 1 gives ONLE_RED and forced, while 0 or 2
		// gives BLUE_RED and not forced.
		Theme theme = updateLevel == 1?Theme.ONLE_RED:Theme.BLUE_RED;
		fourceUpdateFlag = updateLevel == 1?true:false;
		// setDismiss gets the inverse of the force flag, so a forced update passes false. Outside
		// touches never cancel the dialog, whatever the level.
		new UBDialogHelper(context).setTheme(theme).setMessage("请升级新版本\n版本号"+markString).setUpdateMessage("正在下载\n请稍等...").setPositiveString("取消").setNegativeString("确定").setFourceUpdate(fourceUpdateFlag).setDismiss(fourceUpdateFlag?false:true).setCanceledOnTouchOutside(false).setOnDiaLogListener(onDialogListener).setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back always dismisses the dialog. For a forced update it then finishes every
				// activity and exits the app, so the user cannot skip the update with Back.
				if (keyCode == KeyEvent.KEYCODE_BACK) {//按返回键后逻辑处理
					dialog.dismiss();
					if (fourceUpdateFlag) {
						ActivityStack.getInstance().finishAllActivity();
						ActivityStack.getInstance().AppExit(context);
					}else {
						dialog.dismiss();
					}
				}
				// Returning true for every key code consumes all key events, not only Back.
				return true;
			}}).show();
	}

	public static void record(Context context,String title,UBDialogHelper.OnRecordDialogListener recordDialogListener){
		// Uses the RECORD theme, with setDismiss(false) and neither back nor outside touches
		// cancelling. The record-specific listener is passed to the same setOnDiaLogListener.
		new UBDialogHelper(context).setTheme(Theme.RECORD).setMessage(title).setPositiveString("立即删除").setNegativeString("存储").setDismiss(false).setCancelable(false).setCanceledOnTouchOutside(false).setOnDiaLogListener(recordDialogListener).show();
	}

	public static void noWifi(Context context,UBDialogHelper.OnDialogListener onDialogListener){
		// Goes through the four-argument overload with RED_BLUE, so the buttons default to 取消/确定.
		commonDialog(context, Theme.RED_BLUE, "当前无wifi,是否允许用3/4G流量离线？", onDialogListener);
	}

	/**
	 * 
	 * @param message 显示dialog的提示信息
	 * @param onDialogListener 监听
	 * 默认样式正常关闭的dialog
	 */
	public static void commonDialog(Context context,String message,UBDialogHelper.OnDialogListener onDialogListener){
		// Example: commonDialog(ctx, "msg", l) becomes (ctx, BLUE_RED, "msg", l), then (ctx,
		// BLUE_RED, "msg", "取消", "确定", l).
		commonDialog(context, Theme.BLUE_RED, message, onDialogListener);
	}

	/**
	 * 
	 * @param theme dialog的样式
	 * @param message 显示dialog的提示信息
	 * @param onDialogListener 监听
	 * 默认dialog的按钮名称
	 */
	public static void commonDialog(Context context,Theme theme,String message,UBDialogHelper.OnDialogListener onDialogListener){
		// Fills in the default button labels and hands off to the six-argument version.
		commonDialog(context, theme, message, "取消","确定", onDialogListener);
	}

	/**
	 * 
	 * @param message 显示dialog的提示信息
	 * @param positiveMessage 取消按钮的内容
	 * @param negativeMessage 确定按钮的内容
	 * @param onDialogListener 监听
	 */
	public static void commonDialog(Context context,String message,String positiveMessage,String negativeMessage,UBDialogHelper.OnDialogListener onDialogListener){
		// Keeps the caller's labels and fills in only the BLUE_RED theme.
		commonDialog(context, Theme.BLUE_RED, message, positiveMessage, negativeMessage, onDialogListener);
	}

	/**
	 * Every commonDialog overload ends here. It sets no dismiss, cancel or key options.
	 */
	public static void commonDialog(Context context,Theme theme ,String message,String positiveMessage,String negativeMessage,UBDialogHelper.OnDialogListener onDialogListener){
		new UBDialogHelper(context).setTheme(theme).setMessage(message).setPositiveString(positiveMessage).setNegativeString(negativeMessage).setOnDiaLogListener(onDialogListener).show();
	}

	public static void payDialog(Context context,Theme theme,String albumName,double price,UBDialogHelper.OnDialogListener dialogListener){
        // The string resource's format specifiers must take the album name first and then a double
        // price, or String.format throws at runtime.
        String message = String.format(context.getString(R.string.title_buy_album_dialog_content),albumName,price);
		// The two button labels come from the title_alipay and title_wx_pay resources, so the
		// caller's positive and negative callbacks map to those two payment choices.
		new UBDialogHelper(context).setTheme(theme).setMessage(message).setPositiveString(context.getString(R.string.title_alipay)).setNegativeString(context.getString(R.string.title_wx_pay)).setOnDiaLogListener(dialogListener).show();
	}
}
