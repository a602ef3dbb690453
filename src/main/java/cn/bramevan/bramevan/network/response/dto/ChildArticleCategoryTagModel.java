/*
 * Serializable article category tag with the same icon and title fields as CategoryModel but an
 * int id, so ids above Integer.MAX_VALUE do not fit.
 */
package cn.bramevan.bramevan.network.response.dto;

import java.io.Serializable;

public class ChildArticleCategoryTagModel implements Serializable
{
    private int id;
    private String ctgIcon;
    private String ctgTitle;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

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
}
