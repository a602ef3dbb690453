/*
 * Same shape as UserAlbumData, but its list holds AudioModel items; the reference is stored and
 * returned as given and may be null.
 */
package cn.bramevan.bramevan.bean.postjsonconstant;

import cn.bramevan.bramevan.network.response.dto.AudioModel;

import java.util.List;

/**
* @Description: 听听 专辑-详情实体
* @线程安全: 否
* @注意事项: 无
*/
public class VideoAlbumInfoData {

    List<AudioModel> list;

    public List<AudioModel> getList() {
        return list;
    }

    public void setList(List<AudioModel> list) {
        this.list = list;
    }
}
