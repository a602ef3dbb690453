/*
 * One titled section of home data, holding its HomeModel items in list_each.
 */
package cn.bramevan.bramevan.bean;

import cn.bramevan.bramevan.bean.postjsonconstant.HomeModel;

import java.util.ArrayList;

public class DateItem {

        public String title;
        public String desc;
        public int show_bigimg;

        public ArrayList<HomeModel> list_each;

}
