/*
 * Subclass of Bean that declares no fields or methods of its own.
 */
package cn.bramevan.bramevan.bean;

public class Push extends Bean {

}
