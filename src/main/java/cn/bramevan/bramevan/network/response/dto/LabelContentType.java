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

    /**
     * Same position, name and type id: the category screen keeps one tab per label when the
     * program list is answered twice (built-in defaults, then the server's).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LabelContentType)) {
            return false;
        }
        LabelContentType other = (LabelContentType) o;
        return same(id, other.id) && same(name, other.name) && same(typeID, other.typeID);
    }

    @Override
    public int hashCode() {
        return (id == null ? 0 : id.hashCode()) * 31 + (typeID == null ? 0 : typeID.hashCode());
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
