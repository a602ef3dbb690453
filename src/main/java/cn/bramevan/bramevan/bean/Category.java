package cn.bramevan.bramevan.bean;

/**
 * 章节栏目中的单项栏目，model
 *
 */
public class Category extends Bean{

}
