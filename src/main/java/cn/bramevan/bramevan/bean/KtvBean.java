/*
 * Holds a list of MyKtv in the public field MyKt, with a getter and setter.
 */
package cn.bramevan.bramevan.bean;

import java.util.ArrayList;

public class KtvBean {


    public ArrayList<MyKtv> MyKt;

    public ArrayList<MyKtv> getMyKt() {
        return MyKt;
    }

    public void setMyKt(ArrayList<MyKtv> MyKt) {
        this.MyKt = MyKt;
    }
}
