/*
 * Bean that adds one integer font size to the shared Bean fields.
 */
package cn.bramevan.bramevan.bean;

public class HotWord extends Bean{

	private int font_size;

	public int getFont_size() {
		return font_size;
	}

	public void setFont_size(int font_size) {
		this.font_size = font_size;
	}

}
