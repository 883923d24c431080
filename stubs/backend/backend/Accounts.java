/*
 * The backend stand-in's start and account routes: version, splash, login, SMS codes,
 * registration, password reset, VIP completion, profile updates, the common data files.
 */
package backend;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

class Accounts {
	/** the app's own data files, which the server hands out as GetDistricts and the like */
	static final File ASSETS = new File("src/main/assets");
	/** SMS kinds, as the app's SendType: 0 register, 1 password, 2 VIP, 3 bind a phone */
	static final int REGISTER = 0, RETRIEVE = 1, VIP = 2, BIND = 3;

	static class Place {
		int DistrictID;
		String DistrictName;
	}

	static class Grade {
		int CommonValueID;
		String Name;
	}

	static void register(final Backend b) throws IOException {
		final Data d = b.data;
		final Map<String, String> codes = b.smsCodes;
		final Random random = new Random();
		final List<Place> places = new Gson().fromJson(asset("Districts.json"), new TypeToken<List<Place>>() {
		}.getType());
		final List<Grade> grades = new Gson().fromJson(asset("student.json"), new TypeToken<List<Grade>>() {
		}.getType());

		b.route("v1/version/getversioninfo", r -> {
			Map<String, Object> v = new LinkedHashMap<String, Object>();
			v.put("LatestVersion", d.version.LatestVersion);
			v.put("IsLatestVersion", d.version.LatestVersion.equals(r.get("version")) ? 1 : 0);
			v.put("IsForceUpdate", d.version.IsForceUpdate);
			v.put("LatestVersionDownloadUrl", d.version.DownloadFile.isEmpty() ? "" : b.fileUrl(d.version.DownloadFile));
			v.put("LatestVersionUpdateMemo", d.version.LatestVersionUpdateMemo);
			v.put("AllowPay", 0);
			return v;
		});
		b.route("v1/Commons/GetAppLodingImage", r -> {
			if (d.splash == null) return null;
			Map<String, Object> v = new LinkedHashMap<String, Object>();
			v.put("ImageUrl", b.fileUrl(d.splash.ImageFile));
			v.put("Url", d.splash.Url);
			return v;
		});
		b.route("v1/Teacher/GetTeacherAndClassLeagueApplyResult", r -> {
			User u = d.user(r.num("userinfoid"));
			Map<String, Object> v = new LinkedHashMap<String, Object>();
			v.put("TeacherApply", u.ApplyStatus);
			v.put("ClassLeagueStatus", u.TeacherApplyStatus);
			v.put("Reason", u.Reason);
			return v;
		});
		b.route("v1/user/login", r -> {
			String name = URLDecoder.decode(r.need("UserName", "用户名或密码不能为空"), "UTF-8");
			synchronized (d) {
				for (User u : d.users) {
					if ((name.equals(u.UserName) || name.equals(u.Phone)) && u.Password.equals(r.get("Password"))) return u;
				}
			}
			throw new Backend.Refuse("用户名或密码错误");
		});
		b.route("v1/Commons/SendMessage", r -> {
			String phone = r.need("Phone", "请输入手机号");
			int kind = r.num("SendType");
			User owner = d.byPhone(phone);
			if ((kind == REGISTER || kind == BIND) && owner != null) throw new Backend.Refuse("该手机号已注册");
			if (kind == RETRIEVE && owner == null) throw new Backend.Refuse("该手机号未注册");
			String code = String.format("%06d", random.nextInt(1000000));
			synchronized (codes) {
				codes.put(kind + "/" + phone, code);
			}
			System.out.println("SMS code for " + phone + " (kind " + kind + "): " + code);
			Map<String, String> v = new LinkedHashMap<String, String>();
			v.put("Code", code);
			return v;
		});
		b.route("v1/Commons/ValidatePhoneCode", r -> {
			String key = r.num("SendType") + "/" + r.get("Phone");
			synchronized (codes) {
				if (r.get("Code") == null || !r.get("Code").equals(codes.get(key))) throw new Backend.Refuse("验证码错误");
				codes.put(key, "verified");
			}
			return null;
		});
		b.route("v1/user/register", r -> {
			String phone = r.need("phone", "请输入手机号");
			verified(codes, REGISTER, phone);
			if (d.byPhone(phone) != null) throw new Backend.Refuse("该手机号已注册");
			User u = new User();
			u.UserName = phone;
			u.Phone = phone;
			u.Password = r.need("password", "请输入密码");
			u.RealName = r.need("realname", "请输入真实姓名");
			u.RoleType = r.num("roletype", 1);
			profile(u, r, places, grades);
			u.AddTime = System.currentTimeMillis() / 1000;
			d.add(u);
			b.xmpp.account(u.UserInfoID);
			return null;
		});
		b.route("v1/user/PhoneBackPassword", r -> {
			String phone = r.need("phone", "请输入手机号");
			verified(codes, RETRIEVE, phone);
			User u = d.byPhone(phone);
			if (u == null) throw new Backend.Refuse("该手机号未注册");
			u.Password = r.need("password", "请输入新密码");
			return null;
		});
		b.route("v1/user/vipuserInfoperfect", r -> {
			String phone = r.need("phone", "请输入手机号");
			verified(codes, VIP, phone);
			User u = null;
			synchronized (d) {
				for (User each : d.users) if (each.IsVip && each.VIPCardNumber.equals(r.get("vipcardnumber"))) u = each;
			}
			if (u == null) throw new Backend.Refuse("VIP卡号不存在");
			u.Phone = phone;
			u.RealName = r.need("realname", "请输入真实姓名");
			profile(u, r, places, grades);
			u.IsFristLogin = false;
			return u;
		});
		b.route("v1/User/UpdateUserInfo", r -> {
			User u = d.user(r.num("userinfoid"));
			if (r.get("realname") != null) u.RealName = r.need("realname", "请输入真实姓名");
			if (r.get("photo") != null) u.Photo = r.get("photo");
			if (r.get("birthdaytime") != null) {
				try {
					u.Birthday = new java.text.SimpleDateFormat("yyyy-M-d").parse(r.get("birthdaytime")).getTime() / 1000;
				} catch (java.text.ParseException e) {
					throw new Backend.Refuse("日期格式错误");
				}
			}
			profile(u, r, places, grades);
			return u;
		});
		b.route("v1/User/BindUserPhone", r -> {
			User u = d.user(r.num("userinfoid"));
			String phone = r.need("phone", "请输入手机号");
			synchronized (codes) {
				if (r.get("code") == null || !r.get("code").equals(codes.get(BIND + "/" + phone))) throw new Backend.Refuse("验证码错误");
				codes.remove(BIND + "/" + phone);
			}
			if (d.byPhone(phone) != null) throw new Backend.Refuse("该手机号已注册");
			u.Phone = phone;
			return u;
		});
		b.route("v1/Upload/UploadFileList", r -> {
			if (r.files.isEmpty()) throw new Backend.Refuse("没有上传文件");
			List<String> urls = new java.util.ArrayList<String>();
			for (File f : r.files.values()) urls.add(b.fileUrl(f.getName()));
			return urls;
		});
		b.route("v1/PrivacyPolicy.html", r -> new Backend.Page("<html><head><title>服务条款</title></head><body>"
				+ "<h3>班级圈服务条款</h3><p>使用班级圈即表示你同意遵守本条款, 并对你发布的内容负责。</p></body></html>"));
		b.route("v1/commons/GetDistricts", r -> json(asset("Districts.json")));
		b.route("v1/commons/GetPropertyValues", r -> json(asset("student.json")));
		b.route("v1/Commons/GetClassifications", r -> json(asset("subject.json")));
	}

	/** a code of this kind was checked for the phone, once */
	private static void verified(Map<String, String> codes, int kind, String phone) {
		synchronized (codes) {
			if (!"verified".equals(codes.remove(kind + "/" + phone))) throw new Backend.Refuse("请先验证手机号");
		}
	}

	/** the grade and region ids that a request carries, with their names */
	private static void profile(User u, Backend.Request r, List<Place> places, List<Grade> grades) {
		if (r.get("gradeid") != null) {
			u.GradeID = r.num("gradeid");
			for (Grade g : grades) if (g.CommonValueID == u.GradeID) u.Grade = g.Name;
		}
		if (r.get("provinceid") != null) {
			u.ProvinceID = r.num("provinceid");
			u.CityID = r.num("cityid");
			u.DistrictID = r.num("districtid");
			for (Place p : places) {
				if (p.DistrictID == u.ProvinceID) u.Province = p.DistrictName;
				if (p.DistrictID == u.CityID) u.City = p.DistrictName;
				if (p.DistrictID == u.DistrictID) u.District = p.DistrictName;
			}
		}
	}

	static String asset(String name) throws IOException {
		return new String(Files.readAllBytes(new File(ASSETS, name).toPath()), StandardCharsets.UTF_8);
	}

	static JsonElement json(String text) {
		return JsonParser.parseString(text);
	}
}
