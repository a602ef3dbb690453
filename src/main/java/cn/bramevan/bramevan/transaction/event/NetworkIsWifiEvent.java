/*
 * Fieldless event; its type alone is the signal.
 */
package cn.bramevan.bramevan.transaction.event;

public class NetworkIsWifiEvent {
}
