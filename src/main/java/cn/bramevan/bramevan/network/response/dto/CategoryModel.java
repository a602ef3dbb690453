/*
 * Serializable category record with an icon, a title and a long id, read and written only through
 * plain getters and setters; the id is wider than ChildArticleCategoryTagModel's int id.
 */
package cn.bramevan.bramevan.network.response.dto;

import java.io.Serializable;

public class CategoryModel implements Serializable
{

    private String ctgIcon;
    private String ctgTitle;
    private long id;


    public String getCtgIcon()
    {
        return ctgIcon;
    }

    public void setCtgIcon(String ctgIcon)
    {
        this.ctgIcon = ctgIcon;
    }

    public String getCtgTitle()
    {
        return ctgTitle;
    }

    public void setCtgTitle(String ctgTitle)
    {
        this.ctgTitle = ctgTitle;
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }


}
