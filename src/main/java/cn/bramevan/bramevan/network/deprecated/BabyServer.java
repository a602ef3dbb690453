/*
 * Empty class with no fields or methods.
 */
package cn.bramevan.bramevan.network.deprecated;

public class BabyServer {
}
