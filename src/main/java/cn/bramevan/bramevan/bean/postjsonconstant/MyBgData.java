/*
 * Holds a list of Bdau entries. getList returns the same list object that was set, so edits
 * through it change this holder.
 */
package cn.bramevan.bramevan.bean.postjsonconstant;

import java.util.ArrayList;

public class MyBgData {
    public ArrayList<Bdau> getList() {
        return list;
    }

    public void setList(ArrayList<Bdau> list) {
        this.list = list;
    }

    public ArrayList<Bdau> list;
}
