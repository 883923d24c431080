/*
 * The backend stand-in's data, loaded from stubs/backend/seed.json and kept in memory.
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Data {
	public List<User> users = new ArrayList<User>();
	public Version version;
	public Splash splash;
	/** pairs of user ids that are friends */
	public List<int[]> friends = new ArrayList<int[]>();
	/** friend requests not yet answered */
	public List<FriendRequest> requests = new ArrayList<FriendRequest>();
	/** system notices; UserInfoID 0 goes to everyone */
	public List<Notice> notices = new ArrayList<Notice>();
	/** seconds at which each common data module (Area, PropertyValue, Tag, Classfiy) last changed */
	public Map<String, Long> commonData = new LinkedHashMap<String, Long>();
	/** push client ids by user, as the push service's apply path registers them */
	public Map<Integer, String> pushTokens = new HashMap<Integer, String>();
	/** partner stores */
	public List<Store> stores = new ArrayList<Store>();
	/** class circles (class leagues), each a teacher's */
	public List<Circle> circles = new ArrayList<Circle>();
	/** teachers' classrooms with their lessons */
	public List<Classroom> classrooms = new ArrayList<Classroom>();
	/** homework tasks with their questions */
	public List<Task> tasks = new ArrayList<Task>();
	/** students' work on tasks */
	public List<Submission> submissions = new ArrayList<Submission>();
	/** students' questions to teachers, with the replies */
	public List<Faq> faqs = new ArrayList<Faq>();
	/** strength tags teachers can choose from */
	public List<Tag> tags = new ArrayList<Tag>();
	/** the lessons (ResourceID) each student watched */
	public Map<Integer, List<Integer>> watched = new HashMap<Integer, List<Integer>>();
	/** each parent's bound children */
	public Map<Integer, List<Integer>> children = new HashMap<Integer, List<Integer>>();
	/** what students did, newest last: their learning dynamics */
	public List<Dynamic> dynamics = new ArrayList<Dynamic>();
	/** told of each new dynamic: Parents.java sends the child's parents a notice */
	public transient java.util.function.Consumer<Dynamic> onDid;

	public static class Version {
		public String LatestVersion;
		public int IsForceUpdate;
		/** a file under /files/, or "" */
		public String DownloadFile;
		public String LatestVersionUpdateMemo;
	}

	public static class Splash {
		/** a file under /files/ */
		public String ImageFile;
		public String Url;
	}

	public static class Notice {
		public int UserInfoID;
		public String Content;
		/** the users who have had it */
		public List<Integer> deliveredTo = new ArrayList<Integer>();
	}

	public static class FriendRequest {
		public int From;
		public int To;
		public String Desc;
	}

	public static class Store {
		public int PartnerInfoID;
		public String PartnerInfoName;
		/** a file under /files/ */
		public String PartnerPic;
		public int ProvinceID;
		public int CityID;
		public int DistrictID;
		/** the grades (SQLId of subject.json's second level) it teaches */
		public List<Integer> Grades = new ArrayList<Integer>();
	}

	public static class Circle {
		public int ClassLeagueID;
		public String ClassLeagueTitle;
		public int TeacherID;
		public String Price;
		/** SQLIds of subject.json: grade (second level) and subject (third level) */
		public int GradeID;
		public int SubjectID;
		public int PartnerInfoID;
		public String Summary;
		public long AddTime;
		public long EndTime;
		/** review of the circle: 0 waiting, 1 passed, 2 refused */
		public int ApplyStatus;
		public String Reason = "";
		public List<Video> AuditionVedios = new ArrayList<Video>();
		public List<Integer> Students = new ArrayList<Integer>();
		public List<Integer> Collectors = new ArrayList<Integer>();
		public List<Evaluation> Evaluations = new ArrayList<Evaluation>();
	}

	public static class Video {
		public String Name;
		/** 0 played from FilePath, otherwise by the Polyv id */
		public int VideoType;
		/** a file under /files/ */
		public String FilePath;
		public String PolyvID;
	}

	public static class Evaluation {
		public int StudentID;
		public String Content;
		/** 1 to 5: 4 and 5 good, 3 medium, less bad */
		public int Score;
		public long AddTime;
	}

	public static class Classroom {
		public int ClassroomInfoID;
		public int TeacherID;
		public String Title;
		/** a file under /files/ */
		public String ImageFile;
		public List<Lesson> Lessons = new ArrayList<Lesson>();
	}

	public static class Lesson {
		public int ResourceID;
		public String Title;
		/** 0 played from FilePath, otherwise by the Polyv id (BaoLiVideoId) */
		public int VideoType;
		/** a file under /files/ */
		public String FilePath;
		public String BaoLiVideoId;
		/** the lesson's homework, 0 for none */
		public int TaskInfoID;
	}

	public static class Task {
		public int TaskInfoID;
		public int TeacherID;
		public String TaskTitle;
		public String ClassroomItemTitle;
		public long AddTime;
		public List<Question> Questions = new ArrayList<Question>();
	}

	public static class Question {
		public int QuestionInfoID;
		/** the question with its choices A to D, as HTML */
		public String Content;
		/** the right choice */
		public String ObjectiveAnswer;
		public String Answer;
		public String Analys;
		public String PointName;
	}

	public static class Submission {
		public int TaskInfoID;
		public int StudentID;
		/** the student's choice by QuestionInfoID */
		public Map<Integer, String> Answers = new HashMap<Integer, String>();
		public int UsedSeconds;
		public boolean Submitted;
		public long SubmitTime;
		/** the teacher's mark by QuestionInfoID: 1 right, 2 wrong */
		public Map<Integer, Integer> Marks = new HashMap<Integer, Integer>();
		public Map<Integer, String> Remarks = new HashMap<Integer, String>();
		public String Comment = "";
		public boolean Corrected;
	}

	public static class Faq {
		public int FAQInfoID;
		public int StudentID;
		public int TeacherID;
		public String Title;
		public String Description;
		public List<String> ImgPathList = new ArrayList<String>();
		/** 0 asked directly, 1 from a lesson, 2 from a homework question */
		public int RelatedType;
		public String RelatedID = "0";
		public long AddTime;
		/** 0 open, 1 solved */
		public int FAQStatus;
		public List<Reply> Replies = new ArrayList<Reply>();
	}

	public static class Reply {
		public int UserInfoID;
		public int RoleType;
		public String ReplyContent;
		public List<String> ImgPathList = new ArrayList<String>();
		public long ReplyTime;
	}

	public static class Tag {
		public int TagID;
		public String TagName;
		public String StyleName;
	}

	public static class Dynamic {
		public int StudentID;
		public int ClassLeagueID;
		public long Time;
		public String Content;
	}

	public synchronized boolean areFriends(int a, int b) {
		for (int[] f : friends) if (f[0] == a && f[1] == b || f[0] == b && f[1] == a) return true;
		return false;
	}

	public synchronized List<User> friendsOf(int id) {
		List<User> list = new ArrayList<User>();
		for (User u : users) if (u.UserInfoID != id && areFriends(id, u.UserInfoID)) list.add(u);
		return list;
	}

	public synchronized User byPhone(String phone) {
		for (User u : users) if (phone.equals(u.Phone)) return u;
		return null;
	}

	/** adds a new user under the next free id */
	public synchronized User add(User u) {
		for (User each : users) u.UserInfoID = Math.max(u.UserInfoID, each.UserInfoID + 1);
		users.add(u);
		return u;
	}

	public synchronized User user(int id) {
		for (User u : users) if (u.UserInfoID == id) return u;
		throw new Backend.Refuse("用户不存在");
	}

	public synchronized Circle circle(int id) {
		for (Circle c : circles) if (c.ClassLeagueID == id) return c;
		throw new Backend.Refuse("班级圈不存在");
	}

	/** the teacher's circle, or null */
	public synchronized Circle circleOf(int teacherId) {
		for (Circle c : circles) if (c.TeacherID == teacherId) return c;
		return null;
	}

	public synchronized Store store(int id) {
		for (Store s : stores) if (s.PartnerInfoID == id) return s;
		return null;
	}

	public synchronized Task task(int id) {
		for (Task t : tasks) if (t.TaskInfoID == id) return t;
		throw new Backend.Refuse("作业不存在");
	}

	/** the student's work on the task, made on first use */
	public synchronized Submission submission(int taskId, int studentId) {
		for (Submission s : submissions) if (s.TaskInfoID == taskId && s.StudentID == studentId) return s;
		Submission s = new Submission();
		s.TaskInfoID = taskId;
		s.StudentID = studentId;
		submissions.add(s);
		return s;
	}

	public synchronized Faq faq(int id) {
		for (Faq f : faqs) if (f.FAQInfoID == id) return f;
		throw new Backend.Refuse("问题不存在");
	}

	/** records what a student did, for the parents' learning dynamics */
	public synchronized void did(int studentId, int circleId, String content) {
		Dynamic d = new Dynamic();
		d.StudentID = studentId;
		d.ClassLeagueID = circleId;
		d.Time = System.currentTimeMillis() / 1000;
		d.Content = content;
		dynamics.add(d);
		if (onDid != null) onDid.accept(d);
	}
}
