/*
 * Holds the returned items as a public ArrayList of AudioModel, which stays null until filled.
 */
package cn.bramevan.bramevan.bean.postjsonconstant;

import cn.bramevan.bramevan.network.response.dto.AudioModel;

import java.util.ArrayList;

public class NewFavouriteData  {
    public ArrayList<AudioModel> list;   // 返回的信息
}
