/*
 * Empty event; posting it makes NewHomeFragment redisplay the mini player.
 */
package cn.bramevan.bramevan.ui.fragment.common;

public class PostMiniPlayerMsg {
}
