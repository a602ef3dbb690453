/*
 * Subclass of AudioModel that adds no members of its own.
 */
package cn.bramevan.bramevan.bean;

import cn.bramevan.bramevan.network.response.dto.AudioModel;

public class MyTest extends AudioModel{
}
