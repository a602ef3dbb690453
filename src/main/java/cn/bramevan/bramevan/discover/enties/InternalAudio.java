/*
 * Parses one audio entry string of the form name@_@tag into a display name and a tag.
 */
package cn.bramevan.bramevan.discover.enties;

import android.text.TextUtils;

public class InternalAudio {
    public String audioName = "";
    public String audioTag = "";
    public static final String SPLITOR = "@_@";
    public InternalAudio(String source){
        if(!TextUtils.isEmpty(source)){
            // For "Story@_@t1", the name is "Story" and the tag is "t1"; parts after the second
            // are ignored. A string without the separator fills both fields, and a null or empty
            // source leaves both as "".
            String[] dataArray = source.split(SPLITOR);
            if(dataArray.length>1){
                audioName = dataArray[0];
                audioTag = dataArray[1];
            }else if(dataArray.length==1){
                audioName = audioTag = dataArray[0];
            }
        }
    }
}
