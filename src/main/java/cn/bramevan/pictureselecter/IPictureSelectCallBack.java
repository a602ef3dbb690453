/*
 * Callback for a picture pick: gives the chosen file or reports cancellation.
 */
package cn.bramevan.pictureselecter;

import java.io.File;

public interface IPictureSelectCallBack {
    /**
     * 图片选择回调
     */
    void onPictureSelect(File pictureFile);


    /**
     * 取消了图片选择
     */
    void onPictureSelectCancel();
}
