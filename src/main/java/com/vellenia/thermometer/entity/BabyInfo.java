/*
 * Serializable record of one baby's profile: id, name, sex code, birthday text and photo path. The
 * fields are public and also have getters and setters, except _id, which has none.
 */
package com.vellenia.thermometer.entity;

import java.io.Serializable;

public class BabyInfo implements Serializable {

	public int _id;
	// 宝宝昵称
	public String babyName;
	// 宝宝性别
	public int babySex;
	// 生日
	public String birthday;
	// 头像路径
	public String photoPath;

	public String getBabyName() {
		return babyName;
	}

	public void setBabyName(String babyName) {
		this.babyName = babyName;
	}

	public int getBabySex() {
		return babySex;
	}

	public void setBabySex(int babySex) {
		this.babySex = babySex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	@Override
	public String toString() {
		// Lists every field, _id included, in one bracketed line. Null strings print as "null"
		// instead of failing.
		return "BabyInfo [_id=" + _id + ", babyName=" + babyName + ", babySex=" + babySex + ", birthday=" + birthday + ", photoPath=" + photoPath + "]";
	}

}
