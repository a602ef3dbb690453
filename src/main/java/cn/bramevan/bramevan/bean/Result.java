/*
 * Serializable generic page of results: status code, message, a more-available flag, limit, offset
 * and the item list.
 */
package cn.bramevan.bramevan.bean;

import java.io.Serializable;
import java.util.List;

public class Result<T> implements Serializable{
    
	private static final long serialVersionUID = 7650153770827609427L;
	
	public int code;
	public boolean hasmore;
	public String msg;
	public int limit = 0;
	public String offset;
	public List<T> list = null;

}
