/*
 * Describes an album's purchase state together with its list of entries. The same id, charge and
 * buy-status names appear again on each MyNewAlbumInfoData.
 */
package cn.bramevan.bramevan.bean.postjsonconstant;

import java.util.ArrayList;

public class MyAlbumInfoData {
    /**
     * The fields are public as well as having accessors, and all of them stay null until set.
     */
    public String buyStatus;
    public String isCharge;
    public String      albumId;         //String:专辑ID
    public String      albumType;       //0:系列课  1:单一课

    public String getBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(String buyStatus) {
        this.buyStatus = buyStatus;
    }

    public String getIsCharge() {
        return isCharge;
    }

    public void setIsCharge(String isCharge) {
        this.isCharge = isCharge;
    }


    public ArrayList<MyNewAlbumInfoData> list;       //播放列表

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumType() {
        return albumType;
    }

    public void setAlbumType(String albumType) {
        this.albumType = albumType;
    }



    /**
     * Returns the stored list itself, so changes made through the returned reference show up in
     * this object.
     */
    public ArrayList<MyNewAlbumInfoData> getList() {
        return list;
    }

    public void setList(ArrayList<MyNewAlbumInfoData> list) {
        this.list = list;
    }
}
