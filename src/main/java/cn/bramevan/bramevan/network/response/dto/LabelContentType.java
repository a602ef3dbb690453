package cn.bramevan.bramevan.network.response.dto;

import java.io.Serializable;

/**
 * 分类页的标签：id 是位置，typeID 是对应的分类 id（或年龄时间戳）字符串。
 */
public class LabelContentType implements Serializable {
    private Integer id;
    private String name;
    public String typeID;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeID() {
        return typeID;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }
}
