/*
 * Collects one page's messages in insertion order; smsAdd wraps a title, text and number into an
 * smsItem and appends it.
 */
package com.android.zdapp.cn.blessingSms2015;

import java.util.ArrayList;

/**
 * 当前页显示的短信
 */
public class SmsMessage {
	public ArrayList<smsItem> messageList = new ArrayList<smsItem>();

	public class smsItem {
		public String SmsTitle;
		public String SmsText;
		public int SmsNumber;
	}

	public void smsAdd(String title, String text, int number) {
		smsItem item = new smsItem();
		item.SmsTitle = title;
		item.SmsText = text;
		item.SmsNumber = number;
		messageList.add(item);
	}
}
