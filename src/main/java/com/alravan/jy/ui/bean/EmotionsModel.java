/*
 * Serializable bean describing one emotion entry: its label and image file name, an open state,
 * delete and downloading flags, animation resources and directory, and optional pet, voice, size
 * and download data. Only the file name, label and open state are set by the constructor; the
 * other fields stay at null, false or 0 until their setters are called.
 */
package com.alravan.jy.ui.bean;

import com.alravan.util.AppUtils;

import java.io.Serializable;
import java.util.List;

public class EmotionsModel implements Serializable {

	/**
	 * Fixed so serialized instances stay compatible when the class changes.
	 */
	private static final long serialVersionUID = 1L;
	
	private String label;//表情描述
	
	private boolean isOpen = false;
	
	private String fileName;//表情图片名称
	
	private boolean isDelete = false;
	
	/**
	 * Has no initializer, so it starts false like the other flags.
	 */
	private boolean isDowning;
	
	/**
	 * Held and returned by reference, so changes made by the caller show here.
	 */
	private List<Integer> animResList;
	private String animationdir;
	
	private String id;
	private String petId; //宠物id
	private String voicePath;//语音播放路径
	private int size;
	
	private AppUtils downLoadInfo;

	public EmotionsModel(String fileName,String label,boolean isOpen){
		this.fileName = fileName;
		this.label = label;
		this.isOpen = isOpen;
	}

    public List<Integer> getAnimResList() {
        return animResList;
    }

    public String getAnimationdir() {
        return this.animationdir;
    }

    public AppUtils getDownLoadInfo() {
        return this.downLoadInfo;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getId() {
        return this.id;
    }

    public String getLabel() {
        return this.label;
    }

    public String getPetId() {
        return this.petId;
    }

    public int getSize() {
        return this.size;
    }

    public String getVoicePath() {
        return this.voicePath;
    }

    public boolean isDelete() {
        return this.isDelete;
    }

    public boolean isDowning() {
        return this.isDowning;
    }

    public boolean isOpen() {
        return this.isOpen;
    }

    public void setAnimResList(List<Integer> animResList) {
        this.animResList = animResList;
    }

    public void setAnimationdir(String animationdir) {
        this.animationdir = animationdir;
    }

    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public void setDownLoadInfo(AppUtils downLoadInfo) {
        this.downLoadInfo = downLoadInfo;
    }

    public void setDowning(boolean isDowning) {
        this.isDowning = isDowning;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public void setPetId(String petId) {
        this.petId = petId;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }
}
