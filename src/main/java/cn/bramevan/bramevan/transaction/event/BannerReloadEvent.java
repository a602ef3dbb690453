/*
 * Fieldless event; its type alone is the signal.
 */
package cn.bramevan.bramevan.transaction.event;

/**
 * 方案页banner信息更新
 */

public class BannerReloadEvent {
    public BannerReloadEvent() {
    }
}
