/*
 * Scene subclass with three public Scene slots, left, centre and right, each null until assigned.
 */
package cn.bramevan.bramevan.bean;

/**
 * 栏目中的一行
 *
 */
public class SceneCell extends Scene{

	public Scene leftScene = null;
	public Scene centerScene = null;
	public Scene rightScene = null;

}
