/*
 * Holds a list of AudioModel items, a list of HomeModel items and a description string, each
 * behind a getter and setter that store the caller's reference as is. NewHomeNig and NewHomeNoo
 * extend it without adding members, so all three share this shape.
 */
package cn.bramevan.bramevan.bean.postjsonconstant;

import cn.bramevan.bramevan.network.response.dto.AudioModel;

import java.util.List;

/**
* @Description: 首页-完全体返回实体
* @线程安全: 否
* @注意事项: 无
*/
public class NewHomeMor {

    private List<AudioModel> list_player;//听听区播放音频信息
    private List<HomeModel> list_merge;//首页信息
    private String player_desc;//提示标题

    public List<AudioModel> getList_player() {
        return list_player;
    }

    public void setList_player(List<AudioModel> list_player) {
        this.list_player = list_player;
    }

    public List<HomeModel> getList_merge() {
        return list_merge;
    }

    public void setList_merge(List<HomeModel> list_merge) {
        this.list_merge = list_merge;
    }

    public String getPlayer_desc() {
        return player_desc;
    }

    public void setPlayer_desc(String player_desc) {
        this.player_desc = player_desc;
    }
}
