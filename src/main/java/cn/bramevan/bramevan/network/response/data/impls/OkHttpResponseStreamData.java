/*
 * Exposes the response body as an InputStream taken at construction without reading it, so the
 * caller reads the data and is left to close the stream.
 */
package cn.bramevan.bramevan.network.response.data.impls;

import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseStreamData;

import java.io.InputStream;

import okhttp3.ResponseBody;

public class OkHttpResponseStreamData extends OkHttpResponseData implements IHttpResponseStreamData {

	public OkHttpResponseStreamData(ResponseBody body) {
		super(body);
		stream=body.byteStream();
	}
	
	private InputStream stream;
	@Override
	public InputStream stream() {
		return stream;
	}

}
