/*
 * Plain holder for a path string and an integer length, with no behavior.
 */
package com.alravan.jy.json;

public class SetPath {
	public String path;// 音频文件路径
	public int len; // 音频播放时长
}
