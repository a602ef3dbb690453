/*
 * Payload holding a list of AudioModel items.
 */
package cn.bramevan.bramevan.bean;

import cn.bramevan.bramevan.network.response.dto.AudioModel;

import java.util.ArrayList;

public class TimeBeanData {

    public ArrayList<AudioModel> list;

}
