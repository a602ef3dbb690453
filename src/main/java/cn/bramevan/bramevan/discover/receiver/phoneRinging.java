package cn.bramevan.bramevan.discover.receiver;

/**
 * EventBus event: the phone is ringing for an incoming call. MyKtvActivity pauses a take in
 * progress.
 */
public class phoneRinging {
}
