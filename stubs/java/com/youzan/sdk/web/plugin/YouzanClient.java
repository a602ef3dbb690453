/*
 * A plain stand-in for the Youzan shop SDK's YouzanClient (com.youzan.sdk, not served on Maven
 * Central), not the SDK: the events a shop view takes and the share request.
 */
package com.youzan.sdk.web.plugin;

import com.youzan.sdk.event.AbsAuthEvent;
import com.youzan.sdk.event.AbsShareEvent;

public interface YouzanClient {

    void subscribe(AbsAuthEvent event);

    void subscribe(AbsShareEvent event);

    void sharePage();
}
