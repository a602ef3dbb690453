/*
 * Bean that adds one integer field, lrcId, with a getter and setter.
 */
package cn.bramevan.bramevan.bean;

public class Lyric extends Bean{
	
	private int lrcId;

	public int getLrcId() {
		return lrcId;
	}

	public void setLrcId(int lrcId) {
		this.lrcId = lrcId;
	}

}
