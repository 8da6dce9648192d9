/*
 * Download states of a face image: default, downloading and downloaded.
 */
package com.alravan.jy.ui.bean;

/**
 * 表情下载状态
 */
public enum FaceDownloadStatus {
	DEFAULT,DOWNING,DOWNSUCCESS

}
