/*
 * Payload holding a list of HomeModel items.
 */
package cn.bramevan.bramevan.bean;

import cn.bramevan.bramevan.bean.postjsonconstant.HomeModel;

import java.util.ArrayList;

public class NewClassBeanData {

    public ArrayList<HomeModel> list;



}
