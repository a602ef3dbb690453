/*
 * Holds no data; an instance signals only through its type.
 */
package cn.bramevan.bramevan.transaction.event;

public class HomeDataRequestSuccessEvent {

    public HomeDataRequestSuccessEvent() {
    }

}
