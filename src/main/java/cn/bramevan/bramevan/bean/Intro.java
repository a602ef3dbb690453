/*
 * Bean that adds one integer field, intro, with a getter and setter.
 */
package cn.bramevan.bramevan.bean;

public class Intro extends Bean{
	
	private int intro;

	public int getIntro() {
		return intro;
	}

	public void setIntro(int intro) {
		this.intro = intro;
	}

}
