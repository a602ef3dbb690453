/*
 * Wraps the file a response was downloaded to, and file returns the same File it was constructed
 * with, null included.
 */
package cn.bramevan.bramevan.network.response.data.impls;

import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseFileData;

import java.io.File;

public class OkHttpResponseFileData implements IHttpResponseFileData {

	private File downloadFile;
	
	public OkHttpResponseFileData(File downloadFile){
		this.downloadFile=downloadFile;
	}
	
	@Override
	public File file() {
		return downloadFile;
	}
}
