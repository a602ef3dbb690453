package cn.bramevan.bramevan.bean.postjsonconstant;

import cn.bramevan.bramevan.bean.PostData;

/**
 * The same PHP request body as PostData, with MyUserData as its data.
 */
public class PostPhpNewData extends PostData {

    public void setData(MyUserData data) {
        this.data = data;
    }
}
