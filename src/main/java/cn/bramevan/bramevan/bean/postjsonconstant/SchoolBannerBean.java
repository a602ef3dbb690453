/*
 * Mirrors the course-suggestion response, with an extra DataBean level because the list sits under
 * data.list rather than directly in data.
 */
package cn.bramevan.bramevan.bean.postjsonconstant;

import java.util.List;

/**
 * get_course_suggest 的返回：{"err_code":…,"message":"…","data":{"list":[HomeModel…]}}。
 */
public class SchoolBannerBean {
    private String err_code;
    private String message;
    private DataBean data;

    public String getErr_code() {
        return err_code;
    }

    public void setErr_code(String err_code) {
        this.err_code = err_code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be instantiated without an enclosing SchoolBannerBean; its list
     * stays null when never set, so check it before iterating.
     */
    public static class DataBean {
        private List<HomeModel> list;

        public List<HomeModel> getList() {
            return list;
        }

        public void setList(List<HomeModel> list) {
            this.list = list;
        }
    }
}
