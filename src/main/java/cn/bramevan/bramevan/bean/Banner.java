package cn.bramevan.bramevan.bean;

/**
 * 
 * (广告)滚动，首页焦点图片
 *
 */
public class Banner extends Bean{

}
