/*
 * Subclass of Bean that declares no members of its own.
 */
package cn.bramevan.bramevan.bean;

public class SplashScreen extends Bean{

}
