/*
 * Generic envelope that pairs an int code and msg with a payload entity of type T. It adds the
 * paging fields hasMore, offset and limit, plus an int switchState. Every field has a plain getter
 * and setter with no validation.
 */
package cn.bramevan.bramevan.network.response.dto.analysis;

/**
 * Java 接口的返回包装：{"code":200,"msg":"…","hasMore":…,"offset":…,"limit":…,"entity":…}。
 * offset is the offset of the next page.
 */
public class ResponseModel<T> {
    private int code;
    private String msg;
    private T entity;
    /**
     * Unlike NewResponseModel, whose hasMore is an int, this paging flag is a boolean.
     */
    private boolean hasMore;
    private int offset;
    private int limit;
    /**
     * 1 shows the Ximalaya entry, 0 hides it.
     */
    private int switchState;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getEntity() {
        return entity;
    }

    public void setEntity(T entity) {
        this.entity = entity;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Despite the is prefix, this returns the stored int unchanged, so it is read as a number, not
     * as true or false.
     */
    public int isSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }
}
