/*
 * Turns a JSON response string into a Result by reading the top-level object with fastjson and
 * mapping one array field to a list of the given class. parseResult also copies the paging and
 * status fields and takes its list from the first key present among albums, audios, items and
 * entity. The other methods read only the list, from a fixed key or, in homeResult, from a key the
 * caller gives. A missing key or a non-array value leaves result.list unset.
 */
package cn.bramevan.bramevan.util;

import cn.bramevan.bramevan.bean.Result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Analytical {

    /**
     * 分析和解数据
     */
    public static <T> Result<T> parseResult(String t, Class<T> c){
        Result<T> result = new Result<>();
        // fastjson yields null here for null or empty text. An empty Result is returned in that
        // case.
        JSONObject json = JSON.parseObject(t);
        if (json == null) {
            return result;
        }
        // Each field is copied only when present, so absent fields keep whatever defaults Result
        // gives them.
        if (json.containsKey("limit")) {
            result.limit = json.getIntValue("limit");
        }
        if (json.containsKey("offset")) {
            result.offset = json.getString("offset");
        }
        if (json.containsKey("hasmore")) {
            result.hasmore = json.getBoolean("hasmore");
        }
        if (json.containsKey("code")) {
            result.code = json.getIntValue("code");
        }
        if(json.containsKey("msg")){
            result.msg = json.getString("msg");
        }
        // Keys are tried in this order and only the first one present is used; for example, a body
        // with both albums and items yields the albums list.
        Object data = null;
        if (json.containsKey("albums")) {
            data = json.get("albums");
        } else if (json.containsKey("audios")) {
            data = json.get("audios");
        } else if (json.containsKey("items")) {
            data = json.get("items");
        } else if (json.containsKey("entity")) {
            data = json.get("entity");
        }
        if (data instanceof JSONArray) {
            JSONArray dataJson = (JSONArray) data;
            // The array is serialised again and reparsed so that each element is bound to class c.
            result.list = JSON.parseArray(dataJson.toJSONString(), c);
        }

        return result;
    }

    /**
     * 分析和解数据 song
     */
    public static <T> Result<T> songResult(String t, Class<T> c){
        Result<T> result = new Result<>();
        JSONObject json = JSON.parseObject(t);

        if (json == null) {
            return result;
        }
        Object data = null;
        if (json.containsKey("audios")) {
            data = json.get("audios");
        }
        if (data instanceof JSONArray) {
            JSONArray dataJson = (JSONArray) data;
            result.list = JSON.parseArray(dataJson.toJSONString(), c);
        }

        return result;
    }

    /**
     * 分析和解数据 albums
     */
    public static <T> Result<T> albumsResult(String t, Class<T> c){
        Result<T> result = new Result<>();
        JSONObject json = JSON.parseObject(t);

        if (json == null) {
            return result;
        }
        Object data = null;
        if (json.containsKey("albums")) {
            data = json.get("albums");
        }
        if (data instanceof JSONArray) {
            JSONArray dataJson = (JSONArray) data;
            result.list = JSON.parseArray(dataJson.toJSONString(), c);
        }

        return result;
    }

    /**
     * 解析主页数据
     * @param jsonKey 数据所在的key
     */
    public static <T> Result<T> homeResult(String t, String jsonKey, Class<T> c){
        Result<T> result = new Result<>();
        JSONObject json = JSON.parseObject(t);

        // Unlike the other methods, this returns null rather than an empty Result when the text
        // gives no object, so callers must check for null.
        if(json == null){
            result = null;
        }else{
            Object data = null;
            if (json.containsKey(jsonKey)) {
                data = json.get(jsonKey);
            }
            if (data instanceof JSONArray) {
                JSONArray dataJson = (JSONArray) data;
                result.list = JSON.parseArray(dataJson.toJSONString(), c);
            }
        }


        return result;
    }
}
