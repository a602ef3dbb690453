/*
 * Bean for one display row: a category list plus left, centre and right slots.
 */
package cn.bramevan.bramevan.bean;

import java.util.List;

public class CategoryLine extends Bean {
	
	public List<Category> list;

	public Bean leftCategory = null;
	public Bean centerCategory = null;
	public Bean rightCategory = null;

}
