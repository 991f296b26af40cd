/*
 * A memo entry holding the baby's nickname, a date and the memo text, plus an id that has a setter
 * only. All fields are public, so they can also be used directly.
 */
package com.vellenia.thermometer.entity;

public class Memo {

	public int id;
	// 宝宝昵称
	public String username;
	// 日期
	public String date;
	// 备忘内容
	public String memo;

	public void setId(int id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

}
