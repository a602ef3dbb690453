/*
 * Base for response data; both constructors do nothing, so each subclass reads the ResponseBody
 * itself.
 */
package cn.bramevan.bramevan.network.response.data.impls;

import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseData;

import okhttp3.ResponseBody;

public class OkHttpResponseData implements IHttpResponseData {

	public OkHttpResponseData(ResponseBody body) {
		
	}
	
	protected OkHttpResponseData(){
		
	}
	
}
