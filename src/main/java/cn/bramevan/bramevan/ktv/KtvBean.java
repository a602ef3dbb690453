/*
 * Holds a list of AudioModel entries in a public field with a getter and setter; the list stays
 * null until it is set.
 */
package cn.bramevan.bramevan.ktv;

import cn.bramevan.bramevan.network.response.dto.AudioModel;

import java.util.ArrayList;

public class KtvBean {
    public ArrayList<AudioModel> MyKt;

    public ArrayList<AudioModel> getMyKt() {
        return MyKt;
    }

    public void setMyKt(ArrayList<AudioModel> myKt) {
        MyKt = myKt;
    }
}
