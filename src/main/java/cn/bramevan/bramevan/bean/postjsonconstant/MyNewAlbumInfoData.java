/*
 * Represents one entry of an album list: an id and play status plus charge, album id and buy
 * status. All five are public strings with accessors.
 */
package cn.bramevan.bramevan.bean.postjsonconstant;

public class MyNewAlbumInfoData {
 public String id,play_status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlay_status() {
        return play_status;
    }

    public void setPlay_status(String play_status) {
        this.play_status = play_status;
    }

    public String getIsCharge() {
        return isCharge;
    }

    public void setIsCharge(String isCharge) {
        this.isCharge = isCharge;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(String buyStatus) {
        this.buyStatus = buyStatus;
    }
    /**
     * Declared after its accessors, which Java allows. These three repeat same-named fields of
     * MyAlbumInfoData but belong to each entry.
     */
    public String isCharge,albumId,buyStatus;


}
