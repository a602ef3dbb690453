/*
 * Fieldless event; subscribers react to its type alone.
 */
package cn.bramevan.bramevan.transaction.event;

/**
 * 刷新首页请求数据
 */

public class ProgramReloadEvent {
    public ProgramReloadEvent() {
    }
}
