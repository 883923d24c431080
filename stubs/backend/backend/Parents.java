/*
 * The backend stand-in's routes for parents and their children: the bound children, binding with
 * the child's student account and unbinding, a child's learning dynamics, last week's statistics
 * and the results in one teacher's circle. What a child does (Data.did) is told to the child's
 * parents as a chat notice (event 600). Times are in seconds.
 */
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Parents {
	static final int WEEK = 7 * 24 * 3600;
	/** Activity: 1 active, 2 ordinary, 3 not active; IdealResult: 1 unsatisfactory, 2 so-so, 3 excellent */
	static final int ACTIVE_FROM = 5, EXCELLENT_FROM = 85, SOSO_FROM = 60;
	/** the start of what Find.java's studentlookvideo records when a lesson is watched */
	static final String WATCHED = "观看了";

	/** a child's counts over the submissions, questions and watched lessons chosen */
	static class Counts {
		int ViewCoursewareCount;
		int AskQuestionCount;
		int FinishTaskCount;
		double ScoreStatistic;
		int Activity;
		int IdealResult;

		/** the score: right questions of the finished tasks in percent, one decimal */
		void score(Data d, List<Data.Submission> finished) {
			int right = 0, all = 0;
			for (Data.Submission s : finished) {
				Data.Task t = d.task(s.TaskInfoID);
				right += right(t, s);
				all += t.Questions.size();
			}
			FinishTaskCount = finished.size();
			ScoreStatistic = all == 0 ? 0 : Math.round(right * 1000.0 / all) / 10.0;
			IdealResult = all == 0 ? 0 : ScoreStatistic >= EXCELLENT_FROM ? 3 : ScoreStatistic >= SOSO_FROM ? 2 : 1;
		}
	}

	/** a question is right when the teacher marked it so or, before the teacher's mark, when its choice is right */
	static int right(Data.Task t, Data.Submission s) {
		int right = 0;
		for (Data.Question q : t.Questions) {
			Integer mark = s.Marks.get(q.QuestionInfoID);
			String answer = s.Answers.get(q.QuestionInfoID);
			if (mark != null ? mark == 1 : answer != null && answer.equalsIgnoreCase(q.ObjectiveAnswer)) right++;
		}
		return right;
	}

	static String name(User u) {
		return u.RealName == null || u.RealName.isEmpty() ? u.UserName : u.RealName;
	}

	static User parent(Data d, int id) {
		User u = d.user(id);
		if (u.RoleType != 4) throw new Backend.Refuse("只有家长账号可以绑定孩子");
		return u;
	}

	static void register(final Backend b) {
		final Data d = b.data;
		d.onDid = dynamic -> {
			for (Map.Entry<Integer, List<Integer>> e : d.children.entrySet()) {
				if (!e.getValue().contains(dynamic.StudentID)) continue;
				Map<String, Object> content = new LinkedHashMap<String, Object>();
				content.put("kid", dynamic.StudentID);
				content.put("msg", name(d.user(dynamic.StudentID)) + dynamic.Content);
				final int parent = e.getKey();
				new Thread(() -> b.xmpp.send(Xmpp.TEAM, parent, 600, "", content)).start();
			}
		};
		b.route("v1/parent/getstudents", r -> {
			int parent = d.user(r.num("userinfoid")).UserInfoID;
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			synchronized (d) {
				List<Integer> children = d.children.get(parent);
				if (children == null) return list;
				for (int id : children) {
					User c = d.user(id);
					String recent = "";
					for (Data.Dynamic dyn : d.dynamics) if (dyn.StudentID == id) recent = dyn.Content;
					int circles = 0;
					for (Data.Circle circle : d.circles) if (circle.Students.contains(id)) circles++;
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("StudentID", id);
					m.put("StudentName", name(c));
					m.put("StudentHeadImageUrl", c.Photo == null ? "" : c.Photo);
					m.put("RecentLearningDynamic", recent);
					m.put("LearningClassLeagueCount", circles);
					list.add(m);
				}
			}
			return list;
		});
		b.route("v1/parent/bindstudent", r -> {
			User parent = parent(d, r.num("userinfoid"));
			String name = r.need("username", "请输入孩子的账号和密码");
			String password = r.need("password", "请输入孩子的账号和密码");
			synchronized (d) {
				for (User u : d.users) {
					if (!name.equals(u.UserName) && !name.equals(u.Phone)) continue;
					if (!password.equals(u.Password)) break;
					if (u.RoleType != 1) throw new Backend.Refuse("该账号不是学生账号");
					if (!d.children.containsKey(parent.UserInfoID)) d.children.put(parent.UserInfoID, new ArrayList<Integer>());
					List<Integer> children = d.children.get(parent.UserInfoID);
					if (children.contains(u.UserInfoID)) throw new Backend.Refuse("已经绑定了这个孩子");
					children.add(u.UserInfoID);
					return null;
				}
			}
			throw new Backend.Refuse("孩子的账号或密码错误");
		});
		b.route("v1/parent/unbindstudent", r -> {
			User parent = parent(d, r.num("userinfoid"));
			synchronized (d) {
				List<Integer> children = d.children.get(parent.UserInfoID);
				if (children == null || !children.remove(Integer.valueOf(r.num("studentid")))) {
					throw new Backend.Refuse("没有绑定这个孩子");
				}
			}
			return null;
		});
		b.route("v1/student/getlearningdynamic", r -> {
			int child = d.user(r.num("studentid")).UserInfoID;
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			synchronized (d) {
				for (Data.Dynamic dyn : d.dynamics) {
					if (dyn.StudentID != child) continue;
					Data.Circle c = null;
					for (Data.Circle each : d.circles) if (each.ClassLeagueID == dyn.ClassLeagueID) c = each;
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("DynamicTime", dyn.Time);
					m.put("DynamicContent", dyn.Content);
					m.put("ClassLeagueTitle", c == null ? "" : c.ClassLeagueTitle);
					list.add(m);
				}
			}
			list.sort(Comparator.comparingLong((Map<String, Object> m) -> (Long) m.get("DynamicTime")).reversed());
			return list;
		});
		b.route("v1/student/getlastweekstatistics", r -> {
			int child = d.user(r.num("studentid")).UserInfoID;
			long from = System.currentTimeMillis() / 1000 - WEEK;
			Counts v = new Counts();
			synchronized (d) {
				for (Data.Dynamic dyn : d.dynamics) {
					if (dyn.StudentID == child && dyn.Time >= from && dyn.Content.startsWith(WATCHED)) v.ViewCoursewareCount++;
				}
				for (Data.Faq f : d.faqs) if (f.StudentID == child && f.AddTime >= from) v.AskQuestionCount++;
				List<Data.Submission> finished = new ArrayList<Data.Submission>();
				for (Data.Submission s : d.submissions) {
					if (s.StudentID == child && s.Submitted && s.SubmitTime >= from) finished.add(s);
				}
				v.score(d, finished);
			}
			int done = v.ViewCoursewareCount + v.AskQuestionCount + v.FinishTaskCount;
			v.Activity = done >= ACTIVE_FROM ? 1 : done > 0 ? 2 : 3;
			return v;
		});
		b.route("v1/classleague/getstudentclassleaguetaskstatistics", r -> {
			int child = d.user(r.num("studentid")).UserInfoID;
			int teacher = r.num("teacherinfoid");
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			synchronized (d) {
				for (Data.Submission s : d.submissions) {
					Data.Task t = d.task(s.TaskInfoID);
					if (s.StudentID != child || t.TeacherID != teacher || !s.Submitted) continue;
					int right = right(t, s);
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("TaskTitle", t.TaskTitle);
					m.put("QuestionCount", t.Questions.size());
					m.put("RightCount", right);
					m.put("WrongCount", t.Questions.size() - right);
					m.put("TeacherComment", s.Comment == null ? "" : s.Comment);
					m.put("AnswerTime", s.SubmitTime);
					list.add(m);
				}
			}
			list.sort(Comparator.comparingLong((Map<String, Object> m) -> (Long) m.get("AnswerTime")).reversed());
			return list;
		});
		b.route("v1/classleague/classleaguestudentbehaviorcount", r -> {
			int child = d.user(r.num("studentid")).UserInfoID;
			int teacher = r.num("teacherid");
			Counts v = new Counts();
			synchronized (d) {
				List<Integer> watched = d.watched.get(child);
				for (Data.Classroom room : d.classrooms) {
					if (room.TeacherID != teacher || watched == null) continue;
					for (Data.Lesson lesson : room.Lessons) if (watched.contains(lesson.ResourceID)) v.ViewCoursewareCount++;
				}
				for (Data.Faq f : d.faqs) if (f.StudentID == child && f.TeacherID == teacher) v.AskQuestionCount++;
				List<Data.Submission> finished = new ArrayList<Data.Submission>();
				for (Data.Submission s : d.submissions) {
					if (s.StudentID == child && s.Submitted && d.task(s.TaskInfoID).TeacherID == teacher) finished.add(s);
				}
				v.score(d, finished);
			}
			return v;
		});
	}
}
