/*
 * Declares no members; an instance carries nothing beyond its own type.
 */
package cn.bramevan.bramevan.transaction.event;

public class RequestXimalayaFinishEvent {
}
