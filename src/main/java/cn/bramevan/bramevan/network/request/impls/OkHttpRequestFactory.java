/*
 * Builds OkHttp-backed GET and POST requests and keeps a map from each tag to the requests
 * registered under it, so that cancel(tag) can cancel every request that putRequest stored for
 * that tag.
 */
package cn.bramevan.bramevan.network.request.impls;

import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.request.interfaces.IHttpGetRequest;
import cn.bramevan.bramevan.network.request.interfaces.IHttpPostRequest;
import cn.bramevan.bramevan.network.request.interfaces.IHttpRequest;
import cn.bramevan.bramevan.network.request.interfaces.IHttpRequestFactory;
import cn.bramevan.bramevan.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class OkHttpRequestFactory implements IHttpRequestFactory {

	/**
	 * Maps a tag to the requests registered under it; cancelling a tag removes its whole entry.
	 */
	private ConcurrentHashMap<Object,List<IHttpRequest>> requestMap=new ConcurrentHashMap<>();
	@Override
	public IHttpGetRequest buildGetRequest(String baseUrl) {
		return new OkHttpGetRequest(baseUrl);
	}

	@Override
	public IHttpPostRequest buildPostRequest(String baseUrl) {
		return new OkHttpPostRequest(baseUrl);
	}

	@Override
	public void cancel(Object tag) {
		// remove takes the whole list out, so a second cancel for the same tag finds nothing to
		// cancel.
		List<IHttpRequest> list=requestMap.remove(HttpEngine.trasformTag(tag));
		if(!Utils.isListNull(list)){
			for (IHttpRequest request:list) {
				request.cancel();
			}
		}
	}

	@Override
	public void putRequest(Object tag, IHttpRequest request) {
		// A null tag is not recorded, since ConcurrentHashMap rejects null keys, so such a request
		// can't be cancelled by tag.
		if(tag!=null){
			List< IHttpRequest> data=requestMap.get(tag);
			// The first request for a tag, or one whose list is empty, gets a new list, and later
			// requests are appended to it.
			if(Utils.isListNull(data)){
				List< IHttpRequest> datas=new ArrayList<>();
				datas.add(request);
				requestMap.put(tag,datas);
			}else{
				data.add(request);
			}
		}
	}

}
