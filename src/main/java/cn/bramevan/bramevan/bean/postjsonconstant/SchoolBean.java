/*
 * Models two responses in one class: one fills the textbook-system list and the other fills the
 * entry images, so either response may leave the other fields null. The three levels, SchoolBean,
 * DataBean and ListBean, follow the nesting of the JSON, and each nested level is static so it can
 * be created on its own.
 */
package cn.bramevan.bramevan.bean.postjsonconstant;

import java.util.List;

/**
 * get_education_system 和 get_course_index_image 的返回：data.list 是教材体系，
 * 三个 *_image 是课程首页的入口图（为空时不显示该入口）。
 */
public class SchoolBean {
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

    public static class DataBean {
        /**
         * Returned as stored, so changes to the returned list change this bean.
         */
        private List<ListBean> list;
        /**
         * Check each image for null and for empty before showing its entry, since an empty value
         * means that entry is hidden.
         */
        private String ximalaya_image;
        private String album_charge_image;
        private String kexueduizhang_image;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public String getXimalaya_image() {
            return ximalaya_image;
        }

        public void setXimalaya_image(String ximalaya_image) {
            this.ximalaya_image = ximalaya_image;
        }

        public String getAlbum_charge_image() {
            return album_charge_image;
        }

        public void setAlbum_charge_image(String album_charge_image) {
            this.album_charge_image = album_charge_image;
        }

        public String getKexueduizhang_image() {
            return kexueduizhang_image;
        }

        public void setKexueduizhang_image(String kexueduizhang_image) {
            this.kexueduizhang_image = kexueduizhang_image;
        }

        public static class ListBean {
            /**
             * An int id that defaults to 0 when never set, so 0 can't be told apart from a missing
             * id.
             */
            private int id;
            private String title;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
