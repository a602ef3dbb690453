/*
 * Holds a MediaApi instance created through the inherited ApiServer.create.
 */
package cn.bramevan.bramevan.network;

import cn.bramevan.bramevan.network.api.MediaApi;
import cn.bramevan.bramevan.network.base.ApiServer;

public class MediaServer extends ApiServer{
    MediaApi api = create(MediaApi.class);
}
