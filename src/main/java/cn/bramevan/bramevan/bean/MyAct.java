/*
 * Holds a list of UserAct in a public field with a getter and setter.
 */
package cn.bramevan.bramevan.bean;

import java.util.List;

public class MyAct {

    public List<UserAct> userAct;

    public List<UserAct> getUserAct() {
        return userAct;
    }

    public void setUserAct(List<UserAct> userAct) {
        this.userAct = userAct;
    }
}
