/*
 * Home payload: a hasMore int and a list of DateItem sections, as in the sample.
 */
package cn.bramevan.bramevan.bean;

import java.util.ArrayList;

public class HomenBeanData {
    /**
     * hasMore : 0
     * list : [{"title":"new","desc":"2016-07-04","show_bigimg":1,"list_each":[{"name":"..."}]}]
     */

    public int hasMore;
    public ArrayList<DateItem> list;

}
