/*
 * Order-status record: an int status plus the id, name and URL of the bought resource, each with
 * plain accessors. resourceId is a long, so ids beyond the int range fit, and numeric fields never
 * set read 0.
 */
package cn.bramevan.bramevan.pay.bean;

/**
 * 订单状态（orderStatus 2 为已支付）及购买的资源。
 */
public class CheckPayModel {
    private int orderStatus;
    private long resourceId;
    private String resourceName;
    private String resourceUrl;

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }
}
