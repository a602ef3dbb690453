/*
 * Holds up to three category Beans shown side by side in one row.
 */
package cn.bramevan.bramevan.bean;

import java.util.List;

public class CategoryCall extends Bean {
	public List<Category> list;
	
	public Bean leftCategory=null;
	public Bean centerCategory=null;
	public Bean rightCategory=null;
}
