/*
 * Holds one phone contact, which may match a registered user. The static helpers read the device's
 * contacts, one entry per number row. getPhones joins those numbers into one comma-separated
 * string.
 */
package com.brirara.classcirle.bean;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.database.annotate.Id;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 手机联系人
 */
public class PhoneInfo {
	@Id
	public int indexId;
	public String RealName; // 联系人姓名
	public String Phone; // 手机号
	/**
	 * Starts at -1, so a contact counts as unregistered until a user id is set.
	 */
	public int UserInfoID = -1; // 对应的用户ID,-1为未注册
	public int type; // 0未处理 1已添加 2等待验证 3已邀请
	private String sortLetters; // 拼音首字母

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	/**
	 * 所有联系人的号码,用逗号隔开
	 */
	public static String getPhones(Context context) {
		StringBuilder sb = new StringBuilder();
		for (PhoneInfo info : getPhoneContacts(context)) {
			// The comma goes only between numbers. No contacts gives "".
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(info.Phone);
		}
		return sb.toString();
	}

	/**
	 * 读取手机通讯录;号码去掉空格、横线和+86
	 */
	public static List<PhoneInfo> getPhoneContacts(Context context) {
		List<PhoneInfo> list = new ArrayList<PhoneInfo>();
		ContentResolver resolver = context.getContentResolver();
		// Column 0 is the display name and column 1 the number. Each phone row is a separate
		// result, so a contact with two numbers yields two entries.
		Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		// A null cursor yields an empty list.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String phone = cursor.getString(1);
				if (StringUtils.isEmpty(phone)) {
					continue;
				}
				// Spaces and dashes are removed before the prefix check, so "+86 123-4567" becomes
				// "+861234567" and then "1234567".
				phone = phone.replace(" ", "").replace("-", "");
				if (phone.startsWith("+86")) {
					phone = phone.substring(3);
				}
				PhoneInfo info = new PhoneInfo();
				info.RealName = cursor.getString(0);
				info.Phone = phone;
				list.add(info);
			}
			// Closed only after the loop, so the cursor stays open while rows are read.
			cursor.close();
		}
		return list;
	}
}
