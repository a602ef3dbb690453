/*
 * Plain mutable holder for three NewHomeTime sections, data_morning, data_noon and data_night.
 * Each section is read and replaced whole through its getter and setter, with no checks, so any of
 * them may be null.
 */
package cn.bramevan.bramevan.bean.postjsonconstant;

/**
* @Description: 首页-完全体返回实体
* @线程安全: 否
* @注意事项: 无
*/
public class NewHomeData {

    private NewHomeTime data_morning;
    private NewHomeTime data_noon;
    private NewHomeTime data_night;

    public NewHomeTime getData_morning() {
        return data_morning;
    }

    public void setData_morning(NewHomeTime data_morning) {
        this.data_morning = data_morning;
    }

    public NewHomeTime getData_noon() {
        return data_noon;
    }

    public void setData_noon(NewHomeTime data_noon) {
        this.data_noon = data_noon;
    }

    public NewHomeTime getData_night() {
        return data_night;
    }

    public void setData_night(NewHomeTime data_night) {
        this.data_night = data_night;
    }
}
