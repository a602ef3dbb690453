/*
 * Holds one shared set of dialog button backgrounds (drawable resource ids) and button text
 * colours, chosen by a Theme value. The first call to getInstance picks the theme, and the
 * constructor fills the fields through init. After that, only the getters read the fields, and
 * nothing shown changes them.
 */
package cn.bramevan.bramevan.ui.view.dialog;

import android.content.res.ColorStateList;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.util.Utils;

public class UBDialogTheme {
	/**
	 * Created lazily on the first getInstance call and kept for the life of the process.
	 */
	private static UBDialogTheme instance = null;
	private int positiveBackground;
	private int negativeBackground;
	private ColorStateList positiveTextColor;
	private ColorStateList negativeTextColor;
	private Theme theme;

	/**
	 * Synchronized so that two threads racing on the first call still create one instance. The
	 * theme argument is used only on that first call; later calls return the cached instance
	 * whatever theme they pass.
	 */
	public static synchronized UBDialogTheme getInstance(Theme theme) {
		if (instance == null) {
			instance = new UBDialogTheme(theme);
		} 

		return instance;
	}

	private UBDialogTheme(Theme theme) {
		this.theme = theme;
		init();
	}

	/**
	 * Every one of the four Theme constants currently gets the same two drawables and
	 * white-on-white colour states. A null theme makes the switch throw a NullPointerException.
	 * The colour lookups need AppApplication.getInstance() to be ready when this runs.
	 */
	private void init(){
		switch (theme) {
		case BLUE_RED:
		case RECORD:
			positiveBackground = R.drawable.selector_btn_login_xiao;
			negativeBackground = R.drawable.selector_btn_login;
			positiveTextColor = Utils.ColorState(AppApplication.getInstance(),R.color.white, R.color.white);
			negativeTextColor = Utils.ColorState(AppApplication.getInstance(),R.color.white, R.color.white);
			break;

		case RED_BLUE:
			positiveBackground = R.drawable.selector_btn_login_xiao;
			negativeBackground = R.drawable.selector_btn_login;
			positiveTextColor = Utils.ColorState(AppApplication.getInstance(),R.color.white, R.color.white);
			negativeTextColor = Utils.ColorState(AppApplication.getInstance(),R.color.white, R.color.white);
			break;
			case ONLE_RED:
			positiveBackground = R.drawable.selector_btn_login_xiao;
			negativeBackground = R.drawable.selector_btn_login;
			positiveTextColor = Utils.ColorState(AppApplication.getInstance(),R.color.white, R.color.white);
			negativeTextColor = Utils.ColorState(AppApplication.getInstance(),R.color.white, R.color.white);
			break;
		default:
			break;
		}
	}

	/**
	 * Selects which branch of init fills the fields; constant names are used as they stand.
	 */
	public static enum Theme {
		BLUE_RED, RED_BLUE,ONLE_RED,RECORD;
	}

	/**
	 * Returns a drawable resource id, or 0 if init assigned nothing.
	 */
	public int getPositiveBackground() {
		return positiveBackground;
	}

	public int getNegativeBackground() {
		return negativeBackground;
	}

	public ColorStateList getPositiveTextColor() {
		return positiveTextColor;
	}

	public ColorStateList getNegativeTextColor() {
		return negativeTextColor;
	}

}
