/*
 * A plain stand-in for Umeng Push's UMessage (not the SDK): a push message, with only the field
 * the app reads, its custom payload.
 */
package com.umeng.message.entity;

public class UMessage {

    /** The app's own payload, as the sender wrote it. */
    public String custom;
}
