package cn.bramevan.bramevan.discover.receiver;

/**
 * EventBus event: a call was picked up (the phone went off-hook). MyKtvActivity goes on with the
 * take that phoneRinging paused.
 */
public class phoneOffhook {
}
