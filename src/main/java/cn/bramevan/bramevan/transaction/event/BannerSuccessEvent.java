/*
 * Fieldless event; subscribers react to its type alone.
 */
package cn.bramevan.bramevan.transaction.event;

/**
 * banner请求成功
 */

public class BannerSuccessEvent {
    public BannerSuccessEvent() {
    }
}
