/*
 * Wrapper whose only content is a list of AlbumModel items in the field list, stored and returned
 * as the same reference with no checks.
 */
package cn.bramevan.bramevan.bean.postjsonconstant;

import cn.bramevan.bramevan.network.response.dto.AlbumModel;

import java.util.List;

/**
* @Description: 听听 专辑信息实体
* @线程安全: 否
* @注意事项: 无
*/
public class UserAlbumData {

    List<AlbumModel> list;

    public List<AlbumModel> getList() {
        return list;
    }

    public void setList(List<AlbumModel> list) {
        this.list = list;
    }
}
