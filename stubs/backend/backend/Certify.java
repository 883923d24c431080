/*
 * The backend stand-in's routes for teacher certification and circle review: the ID number check,
 * the application with its photos' URLs, its refill, a circle's creation and revision, and the
 * reviewer's decisions (review/teacher, review/circle: staff work the app never does).
 * Statuses are the codes LoginManage.getApply reads: User.ApplyStatus and User.TeacherApplyStatus.
 */
package backend;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

class Certify {
	static final int WAITING = 0, PASSED = 1, REFUSED = 2, NONE = 4;
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	/** subject.json's tree: stages, their grades (SecondClassify), the grades' subjects */
	static class Node {
		int SQLId;
		String SecondClassifyName;
		String SubjectName;
		List<Node> SecondClassify;
		List<Node> SubjectClassify;
	}

	static void register(final Backend b) throws IOException {
		final Data d = b.data;
		final List<Node> stages = new Gson().fromJson(Accounts.asset("subject.json"), new TypeToken<List<Node>>() {
		}.getType());

		b.route("v1/commons/checkidcard", r -> {
			checkIdCard(d, d.user(r.num("userinfoid")), r.get("idcard"));
			return null;
		});
		b.route("v1/teacher/teacherauthenticationapply", r -> {
			User u = d.user(r.num("userinfoid"));
			if (u.RoleType != 2) throw new Backend.Refuse("只有老师可以申请认证");
			if (u.ApplyStatus == WAITING) throw new Backend.Refuse("认证审核中，请耐心等待");
			if (u.ApplyStatus == PASSED) throw new Backend.Refuse("您已通过认证");
			User.Application a = new User.Application();
			a.RealName = r.need("realname", "真实姓名不能为空");
			a.Sex = r.num("sex") == 1 ? 1 : 0;
			a.IDCard = checkIdCard(d, u, r.get("idcard"));
			a.GradeID = r.num("gradeid");
			a.SubjectID = r.num("subjectid");
			for (Node stage : stages) for (Node grade : stage.SecondClassify) {
				if (grade.SQLId != a.GradeID) continue;
				for (Node subject : grade.SubjectClassify) {
					if (subject.SQLId != a.SubjectID) continue;
					a.Grade = grade.SecondClassifyName;
					a.Subject = subject.SubjectName;
				}
			}
			if (a.Subject == null) throw new Backend.Refuse("请选择学段学科");
			a.IDCardImageUrl = r.need("idcardimageurl", "请上传身份证照片");
			a.Role = r.num("role", 1);
			if (a.Role == 1) a.QualificationsImageUrl = r.need("qualificationsimageurl", "请上传职称证书照或者教师资格证照");
			else a.EducationImageUrl = r.need("educationimageurl", "请上传学历证明照或学生证照");
			a.FromType = r.num("fromtype", 2);
			if (a.FromType == 1) {
				a.PartnerInfoID = r.num("partnerinfoid");
				if (d.store(a.PartnerInfoID) == null) throw new Backend.Refuse("请选择推荐门店");
				a.TeacherType = r.num("teachertype");
				if (a.TeacherType != 1 && a.TeacherType != 2) throw new Backend.Refuse("请选择老师类型");
			}
			synchronized (d) {
				u.Certification = a;
				u.ApplyStatus = WAITING;
				u.Reason = "";
			}
			return null;
		});
		b.route("v1/teacher/getTeacherauthenticationstate", r -> {
			User u = d.user(r.num("UserInfoID"));
			User.Application a = u.Certification;
			if (a == null) throw new Backend.Refuse("尚未提交认证信息");
			Map<String, Object> v = new LinkedHashMap<String, Object>();
			v.put("RealName", a.RealName);
			v.put("IDCard", a.IDCard);
			v.put("GradeId", a.GradeID);
			v.put("SubjectId", a.SubjectID);
			v.put("Grade", a.Grade);
			v.put("Subject", a.Subject);
			v.put("Sex", a.Sex);
			v.put("IDCardImageUrl", a.IDCardImageUrl);
			v.put("EducationImageUrl", a.EducationImageUrl);
			v.put("QualificationsImageUrl", a.QualificationsImageUrl);
			v.put("ApplyStatus", u.ApplyStatus);
			v.put("FromType", a.FromType);
			return v;
		});
		b.route("v1/classLeague/createclassleague", r -> {
			User u = d.user(r.num("userinfoid"));
			if (u.ApplyStatus != PASSED) throw new Backend.Refuse("请先通过教师认证");
			String name = r.need("classleaguename", "请填写班级圈名称");
			int price;
			try {
				price = Integer.parseInt(r.need("price", "请填写班级圈价格"));
			} catch (NumberFormatException e) {
				throw new Backend.Refuse("班级圈价格格式不正确");
			}
			if (price < 100) throw new Backend.Refuse("班级圈价格不能低于100");
			synchronized (d) {
				if (u.TeacherApplyStatus == WAITING) throw new Backend.Refuse("班级圈审核中，请耐心等待");
				if (u.TeacherApplyStatus == PASSED) throw new Backend.Refuse("您已创建班级圈");
				Data.Circle c = d.circleOf(u.UserInfoID);
				if (c == null) {
					c = new Data.Circle();
					for (Data.Circle each : d.circles) c.ClassLeagueID = Math.max(c.ClassLeagueID, each.ClassLeagueID);
					c.ClassLeagueID++;
					c.TeacherID = u.UserInfoID;
					if (u.Certification != null) {
						c.GradeID = u.Certification.GradeID;
						c.SubjectID = u.Certification.SubjectID;
					}
					c.PartnerInfoID = u.PartnerInfoID;
					c.Summary = "";
					c.AddTime = System.currentTimeMillis() / 1000;
					c.EndTime = c.AddTime + 365L * 24 * 3600;
					d.circles.add(c);
				}
				c.ClassLeagueTitle = name;
				c.Price = String.valueOf(price);
				c.ApplyStatus = WAITING;
				c.Reason = "";
				u.TeacherApplyStatus = WAITING;
				u.Reason = "";
			}
			return null;
		});
		b.route("v1/classLeague/getclassleagueapplystate", r -> {
			Data.Circle c = d.circleOf(d.user(r.num("userinfoid")).UserInfoID);
			if (c == null) throw new Backend.Refuse("尚未提交班级圈");
			Map<String, Object> v = new LinkedHashMap<String, Object>();
			v.put("Name", c.ClassLeagueTitle);
			v.put("Price", c.Price);
			v.put("ApplyStatus", c.ApplyStatus);
			v.put("Reason", c.Reason);
			return v;
		});

		// the reviewer's decisions: userinfoid, pass 1 or 0, reason (needed to refuse)
		b.route("review/teacher", r -> {
			User u = d.user(r.num("userinfoid"));
			synchronized (d) {
				if (u.ApplyStatus != WAITING || u.Certification == null) throw new Backend.Refuse("没有待审核的认证申请");
				if (r.num("pass") == 1) {
					User.Application a = u.Certification;
					u.ApplyStatus = PASSED;
					u.Reason = "";
					u.RealName = a.RealName;
					u.Sex = a.Sex;
					u.IDCard = a.IDCard;
					u.Grade = a.Grade;
					u.Subject = a.Subject;
					u.TeacherType = a.TeacherType;
					u.PartnerInfoID = a.PartnerInfoID;
				} else {
					u.Reason = r.need("reason", "请填写未通过的原因");
					u.ApplyStatus = REFUSED;
				}
			}
			return status(u);
		});
		b.route("review/circle", r -> {
			User u = d.user(r.num("userinfoid"));
			synchronized (d) {
				Data.Circle c = d.circleOf(u.UserInfoID);
				if (u.TeacherApplyStatus != WAITING || c == null) throw new Backend.Refuse("没有待审核的班级圈");
				if (r.num("pass") == 1) {
					c.ApplyStatus = u.TeacherApplyStatus = PASSED;
					c.Reason = u.Reason = "";
				} else {
					c.Reason = u.Reason = r.need("reason", "请填写未通过的原因");
					c.ApplyStatus = u.TeacherApplyStatus = REFUSED;
				}
			}
			return status(u);
		});
	}

	private static Map<String, Object> status(User u) {
		Map<String, Object> v = new LinkedHashMap<String, Object>();
		v.put("ApplyStatus", u.ApplyStatus);
		v.put("TeacherApplyStatus", u.TeacherApplyStatus);
		v.put("Reason", u.Reason);
		return v;
	}

	/** a well-formed ID number (15 digits, or 17 and a check digit) that no other user has given */
	private static String checkIdCard(Data d, User self, String idCard) {
		String id = idCard == null ? "" : idCard.trim().toUpperCase();
		if (id.isEmpty()) throw new Backend.Refuse("身份证号不能为空");
		boolean ok = id.matches("\\d{15}");
		if (id.matches("\\d{17}[\\dX]")) {
			int sum = 0;
			for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * WEIGHTS[i];
			ok = "10X98765432".charAt(sum % 11) == id.charAt(17);
		}
		if (!ok) throw new Backend.Refuse("身份证号不合法，请输入正确的身份证号");
		synchronized (d) {
			for (User u : d.users) {
				if (u == self) continue;
				if (id.equalsIgnoreCase(u.IDCard) || u.Certification != null && id.equalsIgnoreCase(u.Certification.IDCard))
					throw new Backend.Refuse("该身份证号已被其他用户使用");
			}
		}
		return id;
	}
}
