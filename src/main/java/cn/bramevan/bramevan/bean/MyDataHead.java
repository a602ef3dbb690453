/*
 * Empty class with no fields or methods.
 */
package cn.bramevan.bramevan.bean;

public class MyDataHead {
}
