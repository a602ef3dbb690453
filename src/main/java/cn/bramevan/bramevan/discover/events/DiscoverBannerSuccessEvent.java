/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package cn.bramevan.bramevan.discover.events;

public class DiscoverBannerSuccessEvent {

}
