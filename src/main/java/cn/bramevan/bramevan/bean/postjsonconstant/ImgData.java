/*
 * Wraps a list of image entries in a package-private field that stays null until setList is
 * called.
 */
package cn.bramevan.bramevan.bean.postjsonconstant;

import java.util.List;

public class ImgData {
    List<ImgDataList> list;

    public List<ImgDataList> getList() {
        return list;
    }

    public void setList(List<ImgDataList> list) {
        this.list = list;
    }
}
