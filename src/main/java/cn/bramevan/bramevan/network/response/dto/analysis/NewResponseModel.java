/*
 * Generic envelope whose data field is a ListData, which holds a payload of caller-chosen type T
 * and an int hasMore flag. The outer object adds an int err_code and a message, all reached
 * through plain getters and setters.
 */
package cn.bramevan.bramevan.network.response.dto.analysis;

/**
 * PHP 接口的返回包装（解密后）：{"err_code":0,"message":"…","data":{"list":…,"hasMore":0}}。
 * err_code 0 为成功，hasMore 1 表示还有下一页。
 */
public class NewResponseModel<T> {
    private int err_code;
    private String message;
    private ListData<T> data;

    public int getErr_code() {
        return err_code;
    }

    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ListData<T> getData() {
        return data;
    }

    public void setData(ListData<T> data) {
        this.data = data;
    }

    /**
     * Static nested, so it needs no outer instance; T is the same type argument the envelope
     * passes in, e.g. NewResponseModel<List<X>> makes getData().getList() a List<X>.
     */
    public static class ListData<T> {
        private T list;
        /**
         * Kept as an int rather than a boolean, so a response that never sets it reads 0.
         */
        private int hasMore;

        public T getList() {
            return list;
        }

        public void setList(T list) {
            this.list = list;
        }

        public int getHasMore() {
            return hasMore;
        }

        public void setHasMore(int hasMore) {
            this.hasMore = hasMore;
        }
    }
}
