/*
 * Reads the whole response body into a byte array at construction, and rawData returns that array.
 */
package cn.bramevan.bramevan.network.response.data.impls;

import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseRawData;

import java.io.IOException;

import okhttp3.ResponseBody;

public class OkHttpResponseRawData extends OkHttpResponseData implements IHttpResponseRawData {

	public OkHttpResponseRawData(ResponseBody body) throws IOException {
		super(body);
		// OkHttp response bodies are one-shot, so the body can't be read again after this.
		rawData=body.bytes();
	}

	private byte[] rawData;
	
	@Override
	public byte[] rawData() {
		return rawData;
	}

}
