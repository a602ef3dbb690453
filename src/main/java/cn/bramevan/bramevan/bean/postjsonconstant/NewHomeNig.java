package cn.bramevan.bramevan.bean.postjsonconstant;

/**
* @Description: 首页-完全体返回实体
* @线程安全: 否
* @注意事项: 无
*/
public class NewHomeNig extends NewHomeMor {
}
