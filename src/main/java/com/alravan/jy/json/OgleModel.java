/*
 * Holds the numeric and text fields of one item: count, id, cost, popularity, award, image, type,
 * daily popularity, name, note and days. clone makes a shallow field copy through Object.clone,
 * and getImg turns a relative image path into a full address.
 */
package com.alravan.jy.json;

import java.io.Serializable;

/**
 * 礼物实体类
 * 
 */
public class OgleModel implements Serializable, Cloneable {

	private static final long serialVersionUID = 250928340144188126L;
	public int count;
	public int id;
	public int cost;
	public int popularity;
	public int award;
	public String img;
	public int type;
	public int popularityPerDay;
	public String name;
	public String note;
	public int days;

	@Override
	public OgleModel clone() {
		OgleModel retModel = null;
		try {
			retModel = (OgleModel) super.clone();
		} catch (Exception e) {
		}
		return retModel;
	}

	public String getImg() {
		System.out.println(img);
		System.out.println("look");
		System.out.println("look");
		// 已经是全路径就直接返回
		if (img.startsWith("http")) {
			return img;
		}
		return "http://file.ishuangshuang.com" + img;
	}
}
