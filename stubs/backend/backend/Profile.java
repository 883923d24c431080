/*
 * The backend stand-in's routes for my profile, tags, password, account, income.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

class Profile {
	/** the most strength tags a teacher may have */
	static final int MAX_TAGS = 8;

	static void register(final Backend b) {
		final Data d = b.data;
		b.route("v1/user/updatesex", r -> {
			User u = d.user(r.num("userinfoid"));
			int sex = r.num("sex", -1);
			if (sex != 0 && sex != 1) throw new Backend.Refuse("请选择性别");
			u.Sex = sex;
			return null;
		});
		b.route("v1/user/updateprofile", r -> {
			d.user(r.num("userinfoid")).Profile = r.need("profile", "内容不能为空");
			return null;
		});
		b.route("v1/user/updatedescription", r -> {
			d.user(r.num("userinfoid")).Description = r.need("description", "内容不能为空");
			return null;
		});
		b.route("v1/user/updatepassword", r -> {
			User u = d.user(r.num("userinfoid"));
			String old = r.need("oldpassword", "请输入旧密码");
			String fresh = r.need("newpassword", "请输入新密码");
			synchronized (d) {
				if (!old.equals(u.Password)) throw new Backend.Refuse("旧密码错误");
				u.Password = fresh;
			}
			return null;
		});
		b.route("v1/commons/gettags", r -> d.tags);
		b.route("v1/teacher/getteachertags", r -> {
			User u = d.user(r.num("teacherinfoid"));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			synchronized (d) {
				for (int id : u.Tags) {
					Data.Tag t = tag(d, id);
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("TagInfoID", t.TagID);
					item.put("TagName", t.TagName);
					item.put("StyleName", t.StyleName);
					item.put("Sort", list.size() + 1);
					item.put("Image", "");
					list.add(item);
				}
			}
			return list;
		});
		b.route("v1/teacher/teacherupdatetags", r -> {
			User u = d.user(r.num("userinfoid"));
			if (u.RoleType != 2) throw new Backend.Refuse("只有老师可以设置优势标签");
			List<Integer> ids = new ArrayList<Integer>();
			for (String each : r.need("tags", "请选择标签").split(",")) {
				int id = Integer.parseInt(each.trim());
				tag(d, id);
				if (!ids.contains(id)) ids.add(id);
			}
			if (ids.size() > MAX_TAGS) throw new Backend.Refuse("最多选择" + MAX_TAGS + "个标签");
			synchronized (d) {
				u.Tags = ids;
			}
			return null;
		});
		b.route("v1/user/getuserinfoaccount", r -> {
			User u = d.user(r.num("userinfoid"));
			Map<String, Object> v = new LinkedHashMap<String, Object>();
			v.put("Account", u.Account);
			v.put("ValidAccount", u.ValidAccount);
			return v;
		});
		// billing: the pages show the account and the ways to pay, and no payment is ever made
		b.route("v1/Account/Index", r -> {
			User u = d.user(r.num("userID"));
			return page("我的账户", "<p>账户余额: " + u.Account + "元</p><p>可提现: " + u.ValidAccount + "元</p>"
					+ "<p><a href=\"" + b.url() + "v1/Recharge/Payment?userID=" + u.UserInfoID + "\">充值</a></p>"
					+ "<h4>充值明细</h4><p>暂无记录</p>");
		});
		b.route("v1/Recharge/Payment", r -> {
			User u = d.user(r.num("userID"));
			return page("充值方式", "<p>充值账户: " + u.UserInfoID + "</p><ul><li>支付宝充值</li><li>学习卡充值</li></ul>"
					+ "<p>在线支付未开通: 订单未支付, 账户余额不变。</p>");
		});
	}

	/** the user as the profile (bean.MyInfo) reads it: with the name of the teacher's store */
	static JsonObject extended(Data d, User u) {
		JsonObject o = Backend.GSON.toJsonTree(u).getAsJsonObject();
		Data.Store s = d.store(u.PartnerInfoID);
		o.addProperty("PartnerName", s == null ? "" : s.PartnerInfoName);
		return o;
	}

	private static Data.Tag tag(Data d, int id) {
		for (Data.Tag t : d.tags) if (t.TagID == id) return t;
		throw new Backend.Refuse("标签不存在");
	}

	private static Backend.Page page(String title, String body) {
		return new Backend.Page("<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body
				+ "</body></html>");
	}
}
