/*
 * The backend stand-in's routes for the student's study centre: homework, questions.
 * A student's homework list holds the tasks they submitted (0 waiting for the teacher, 1
 * corrected); a task is done from its lesson. Answers and analyses are shown once the work is
 * submitted. A question goes to the teacher of a circle the student is in. Times are in seconds.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Study {
	/** rows of a page when the app sends no page size */
	static final int PAGE = 10;

	static void register(final Backend b) {
		final Data d = b.data;

		b.route("v1/studenttask/getstudenttasklist", r -> {
			int student = d.user(r.num("studentinfoid")).UserInfoID;
			int teacher = r.num("teacheruserinfoid");
			String corrected = r.get("iscorrected", "");
			List<Data.Submission> found = new ArrayList<Data.Submission>();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			synchronized (d) {
				for (Data.Submission s : d.submissions) {
					if (s.StudentID != student || !s.Submitted || teacher != 0 && d.task(s.TaskInfoID).TeacherID != teacher
							|| !corrected.isEmpty() && !corrected.equals(s.Corrected ? "1" : "0")) {
						continue;
					}
					found.add(s);
				}
				found.sort(Comparator.comparingLong((Data.Submission s) -> s.SubmitTime).reversed());
				Find.Paged<Data.Submission> page = new Find.Paged<Data.Submission>(found, r, PAGE);
				for (Data.Submission s : page.rows) {
					Data.Task t = d.task(s.TaskInfoID);
					Data.Circle c = d.circleOf(t.TeacherID);
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("teacherInfoID", t.TeacherID + "");
					m.put("TaskInfoID", t.TaskInfoID + "");
					m.put("AddTime", s.SubmitTime + "");
					m.put("ClassLeagueName", c == null ? "" : c.ClassLeagueTitle);
					m.put("CorrectedStatus", s.Corrected ? "1" : "0");
					m.put("TaskTitle", t.TaskTitle);
					m.put("UserTaskStudyID", d.submissions.indexOf(s) + 1 + "");
					m.put("PlanItemTitle", Find.text(t.ClassroomItemTitle));
					list.add(m);
				}
				Map<String, Object> v = new LinkedHashMap<String, Object>();
				v.put("Count", page.count + "");
				v.put("PageCount", page.pages + "");
				v.put("PageSize", PAGE + "");
				v.put("PageIndex", r.num("pageindex", 1) + "");
				v.put("TaskInfo", list);
				return v;
			}
		});
		b.route("v1/studenttask/getstudenttaskquestioninfo", r -> {
			int student = d.user(r.num("userinfoid")).UserInfoID;
			synchronized (d) {
				Data.Task t = task(d, r.num("taskinfoid"), student);
				Data.Submission s = new Data.Submission();
				for (Data.Submission each : d.submissions) if (each.TaskInfoID == t.TaskInfoID && each.StudentID == student) s = each;
				List<Map<String, Object>> questions = new ArrayList<Map<String, Object>>();
				for (Data.Question q : t.Questions) {
					Integer mark = s.Marks.get(q.QuestionInfoID);
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("QuestionInfoID", q.QuestionInfoID + "");
					m.put("QuestionType", "1");
					m.put("Content", q.Content);
					m.put("Answer", s.Submitted ? Find.text(q.Answer) : "");
					m.put("Analys", s.Submitted ? Find.text(q.Analys) : "");
					m.put("Appraisement", "");
					m.put("ObjectiveAnswer", s.Submitted ? Find.text(q.ObjectiveAnswer) : "");
					m.put("StudentAnswer", Find.text(s.Answers.get(q.QuestionInfoID)));
					m.put("IsCorrected", s.Corrected && mark != null ? mark + "" : "0");
					m.put("TeacherRemark", s.Corrected ? Find.text(s.Remarks.get(q.QuestionInfoID)) : "");
					m.put("TaskPartAnswerID", t.TaskInfoID + "-" + student + "-" + q.QuestionInfoID);
					m.put("TaskPartQuestionRID", q.QuestionInfoID + "");
					m.put("PointName", Find.text(q.PointName));
					questions.add(m);
				}
				Map<String, Object> v = new LinkedHashMap<String, Object>();
				v.put("TaskInfoID", t.TaskInfoID + "");
				v.put("TaskTitle", t.TaskTitle);
				v.put("StudyStatus", !s.Submitted ? "-1" : s.Corrected ? "1" : "0");
				v.put("UsedSeconds", s.UsedSeconds + "");
				v.put("Count", questions.size() + "");
				v.put("Comment", s.Corrected ? Find.text(s.Comment) : "");
				v.put("Questions", questions);
				return v;
			}
		});
		b.route("v1/studenttask/studentsavequestion", r -> {
			int student = d.user(r.num("studentid")).UserInfoID;
			String answer = r.get("studentanswer", "").trim().toUpperCase();
			if (!Arrays.asList("A", "B", "C", "D").contains(answer)) throw new Backend.Refuse("请选择A、B、C、D中的一项");
			synchronized (d) {
				Data.Task t = task(d, r.num("taskinfoid"), student);
				Data.Submission s = open(d, t, student);
				int question = r.num("questioninfoid");
				for (Data.Question q : t.Questions) {
					if (q.QuestionInfoID == question) {
						s.Answers.put(question, answer);
						return null;
					}
				}
			}
			throw new Backend.Refuse("题目不存在");
		});
		b.route("v1/studenttask/studentsubmittask", r -> {
			int student = d.user(r.num("studentid")).UserInfoID;
			synchronized (d) {
				Data.Task t = task(d, r.num("taskinfoid"), student);
				Data.Submission s = open(d, t, student);
				for (Data.Question q : t.Questions) {
					if (Find.text(s.Answers.get(q.QuestionInfoID)).isEmpty()) throw new Backend.Refuse("您的作业未完成，不可以提交");
				}
				s.UsedSeconds = r.num("usedseconds", s.UsedSeconds);
				s.Submitted = true;
				s.SubmitTime = System.currentTimeMillis() / 1000;
				d.did(student, d.circleOf(t.TeacherID).ClassLeagueID, "提交了作业《" + t.TaskTitle + "》");
			}
			return null;
		});
		b.route("v1/studenttask/UpdateDoHomeWorkTime", r -> {
			int student = d.user(r.num("studentid")).UserInfoID;
			synchronized (d) {
				Data.Task t = task(d, r.num("taskinfoid"), student);
				open(d, t, student).UsedSeconds = r.num("usedseconds");
			}
			return null;
		});
		b.route("v1/studentfaq/SearchStudentFAQs", r -> {
			User student = d.user(r.num("studentid", r.num("userinfoid")));
			int circle = r.num("classleagueid");
			// 1 replied, 2 waiting for a reply, 3 solved; none: all
			int filter = r.num("isreply");
			List<Data.Faq> found = new ArrayList<Data.Faq>();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			synchronized (d) {
				int teacher = circle == 0 ? 0 : d.circle(circle).TeacherID;
				boolean inClass = false;
				for (Data.Circle c : d.circles) inClass |= c.Students.contains(student.UserInfoID);
				for (Data.Faq f : d.faqs) {
					if (f.StudentID == student.UserInfoID && (teacher == 0 || f.TeacherID == teacher)
							&& (filter == 0 || filter == Find.state(f))) {
						found.add(f);
					}
				}
				found.sort(Comparator.comparingLong((Data.Faq f) -> f.AddTime).reversed());
				Find.Paged<Data.Faq> page = new Find.Paged<Data.Faq>(found, r, PAGE);
				for (Data.Faq f : page.rows) {
					Data.Circle c = d.circleOf(f.TeacherID);
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("FAQInfoID", f.FAQInfoID + "");
					m.put("Title", f.Title);
					m.put("Description", Find.text(f.Description));
					m.put("AddTime", f.AddTime);
					m.put("IsReply", Find.state(f) == 2 ? 2 : 1);
					m.put("FAQStatus", f.FAQStatus);
					m.put("StudentID", f.StudentID);
					m.put("StudentName", student.RealName);
					m.put("StudentHeadImageUrl", b.media(student.Photo));
					m.put("ClassLeagueName", c == null ? "" : c.ClassLeagueTitle);
					m.put("RelatedType", f.RelatedType);
					m.put("RelatedID", f.RelatedID);
					m.put("ImgPathList", b.media(f.ImgPathList));
					list.add(m);
				}
				Map<String, Object> v = new LinkedHashMap<String, Object>();
				v.put("Count", page.count);
				v.put("PageCount", page.pages);
				v.put("IsInClass", inClass ? "1" : "0");
				v.put("FAQs", list);
				return v;
			}
		});
		b.route("v1/studentfaq/AskQuestion", r -> {
			int student = d.user(r.num("studentid")).UserInfoID;
			String description = r.need("description", "问题内容不能为空");
			int type = r.num("relatedtype");
			if (type < 0 || type > 2) throw new Backend.Refuse("提问来源错误");
			synchronized (d) {
				Data.Circle c = d.circleOf(r.num("teacherid"));
				if (c == null || !c.Students.contains(student)) throw new Backend.Refuse("你还没有加入该老师的班级圈");
				Data.Faq f = new Data.Faq();
				for (Data.Faq each : d.faqs) f.FAQInfoID = Math.max(f.FAQInfoID, each.FAQInfoID);
				f.FAQInfoID++;
				f.StudentID = student;
				f.TeacherID = c.TeacherID;
				f.Title = r.get("title", c.ClassLeagueTitle);
				f.Description = description;
				for (String image : r.get("imgpath", "").split("\\|")) if (!image.trim().isEmpty()) f.ImgPathList.add(image.trim());
				f.RelatedType = type;
				f.RelatedID = type == 0 ? "0" : r.need("relatedid", "提问来源错误");
				f.AddTime = System.currentTimeMillis() / 1000;
				d.faqs.add(f);
				d.did(student, c.ClassLeagueID, "向" + d.user(c.TeacherID).RealName + "提了一个问题");
			}
			return null;
		});
	}

	/** the task, which the student sees only as a member of its teacher's circle */
	static Data.Task task(Data d, int id, int student) {
		Data.Task t = d.task(id);
		Data.Circle c = d.circleOf(t.TeacherID);
		if (c == null || !c.Students.contains(student)) throw new Backend.Refuse("你还没有加入该老师的班级圈");
		return t;
	}

	/** the student's work on the task, which can change until it is submitted */
	static Data.Submission open(Data d, Data.Task t, int student) {
		Data.Submission s = d.submission(t.TaskInfoID, student);
		if (s.Submitted) throw new Backend.Refuse("作业已提交");
		return s;
	}

}
