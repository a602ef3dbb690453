/*
 * Holds the returned albums as a public ArrayList of AlbumModel, which stays null until filled.
 */
package cn.bramevan.bramevan.bean.postjsonconstant;

import cn.bramevan.bramevan.network.response.dto.AlbumModel;

import java.util.ArrayList;

public class NewFavouriteAlbumData {
    public ArrayList<AlbumModel> list;   // 返回的信息
}
