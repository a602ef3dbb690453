/*
 * Converts between Java objects and JSON text or fastjson trees. Serialization runs through a
 * configured JSONSerializer so nulls come out as false, 0, "" or [] instead of being dropped, and
 * the text is then parsed back into a JSONObject or JSONArray. The string helpers build on that
 * tree step. The fromJson overloads parse text into a class, a TypeReference or a reflective Type,
 * and all three return null for null or empty input.
 */
package com.quavanex.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.reflect.Type;
import java.util.List;

public class JsonKitty
{
    //使用fastjson实现json与对象间的转换
    private static final SerializerFeature[] CONFIG = new SerializerFeature[]{
            SerializerFeature.WriteNullBooleanAsFalse,
            SerializerFeature.WriteMapNullValue,
            SerializerFeature.WriteNonStringKeyAsString,
            SerializerFeature.WriteNullListAsEmpty,
            SerializerFeature.WriteNullNumberAsZero,
            SerializerFeature.WriteNullStringAsEmpty,
    };

    /**
     * Checks only that the first character is [ or { and the last is } or ], so the two need not
     * pair; since . excludes line terminators, text spanning several lines does not match.
     */
    public final static String PATTERN_VALID_JSON = "^[\\[\\{].*[\\}\\]]$";

    /**
     * 对象转JSONString
     *
     * @param javaObj 对象实例
     * @return JsonString
     */
    public static String toJson(Object javaObj)
    {
        // Goes through toJsonObject so the CONFIG features apply; javaObj must serialize to a JSON
        // object, because a list would produce array text that parseObject rejects.
        JSONObject jsonObject = toJsonObject(javaObj);
        // The null substitutions are already stored as values in the tree, so a null String field
        // comes out here as "" rather than null.
        return jsonObject.toString();
    }

    /**
     * 列表转JSONString
     *
     * @param objectList 列表实例
     * @return JsonString
     */
    public static String listToJsonString(List objectList)
    {
        JSONArray jsonArray = toJsonArray(objectList);
        return jsonArray.toString();
    }

    /**
     * JsonString转对象
     *
     * @param jsonStr JSONObject
     * @param clazz   对象类型
     * @return 对象实例
     */
    public static <T> T fromJson(String jsonStr, Class<T> clazz)
    {
        // Null or empty text yields null without calling the parser.
        T obj = null;
        if (TextUtils.isEmpty(jsonStr))
        {
            return obj;
        } else
        {
            try
            {
                obj = JSON.parseObject(jsonStr, clazz);
                return obj;
            } catch (Exception e)
            {
                // Any parse or mapping failure also yields null, so callers cannot tell bad text
                // from empty text.
                return null;
            }
        }
    }

    /**
     * JsonString转对象
     *
     * @param jsonStr JSONObject
     * @param clazz   对象类型
     */
    public static <T> T fromJson(String jsonStr, TypeReference<T> clazz)
    {
        T obj = null;
        if (TextUtils.isEmpty(jsonStr))
        {
            return obj;
        } else
        {
            try
            {
                obj = JSON.parseObject(jsonStr, clazz);
                return obj;
            } catch (Exception e)
            {
                return null;
            }
        }
    }

    /**
     * JsonString转对象
     *
     * @param jsonStr JSONObject
     * @param clazz   对象类型
     */
    public static <T> T fromJson(String jsonStr, Type clazz)
    {
        // Unlike the two overloads above, this one does not catch parser exceptions; malformed
        // text throws to the caller.
        return TextUtils.isEmpty(jsonStr) ? null : JSON.parseObject(jsonStr, clazz);
    }

    /**
     * 对象转JSONArray
     *
     * @param javaObject 对象值
     * @return JsonArray
     */
    public static JSONArray toJsonArray(Object javaObject)
    {
        // The writer is closed in finally, so it is released even when write throws.
        SerializeWriter out = new SerializeWriter();
        String jsonString;
        try
        {
            JSONSerializer serializer = new JSONSerializer(out);
            for (SerializerFeature feature : CONFIG)
            {
                serializer.config(feature, true);
            }
            // Keeps enums from being written through toString().
            serializer.config(SerializerFeature.WriteEnumUsingToString, false);
            serializer.write(javaObject);
            jsonString = out.toString();
        } finally
        {
            out.close();
        }
        // The serialized text must be a JSON array, for example from a List; anything else fails
        // to parse here.
        return JSON.parseArray(jsonString);
    }

    /**
     * 对象转JSONObject
     *
     * @param javaObject 对象值
     * @return JSONObject
     */
    public static JSONObject toJsonObject(Object javaObject)
    {
        // Same serialize-then-parse pipeline as toJsonArray, but the text must be a JSON object.
        SerializeWriter out = new SerializeWriter();
        String jsonString;
        try
        {
            JSONSerializer serializer = new JSONSerializer(out);
            for (SerializerFeature feature : CONFIG)
            {
                serializer.config(feature, true);
            }
            serializer.config(SerializerFeature.WriteEnumUsingToString, false);
            serializer.write(javaObject);
            jsonString = out.toString();
        } finally
        {
            out.close();
        }
        return JSON.parseObject(jsonString);
    }
}
