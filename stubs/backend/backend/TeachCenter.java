/*
 * The backend stand-in's routes for the teacher centre: corrections, replies, progress.
 * A student's answer to a homework question is named by TaskPartAnswerID "task-student-question";
 * a homework question by TaskPartQuestionRID, its QuestionInfoID (unique over all tasks). Times
 * are in seconds.
 */
package backend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

class TeachCenter {
	/** Data.Submission.Marks: the teacher's verdicts */
	static final int RIGHT = 1, WRONG = 2;

	static void register(final Backend b) throws IOException {
		final Data d = b.data;
		final Map<Integer, String> grades = new HashMap<Integer, String>();
		final Map<Integer, String> subjects = new HashMap<Integer, String>();
		for (Find.Node stage : new Gson().<List<Find.Node>>fromJson(Accounts.asset("subject.json"),
				new TypeToken<List<Find.Node>>() {
				}.getType())) {
			for (Find.Node grade : stage.SecondClassify) {
				grades.put(grade.SQLId, grade.SecondClassifyName);
				for (Find.Node subject : grade.SubjectClassify) subjects.put(subject.SQLId, subject.SubjectName);
			}
		}

		b.route("v1/classleague/GetTeachingCenterData", r -> {
			User t = d.user(r.num("teacherid"));
			synchronized (d) {
				Data.Circle c = d.circleOf(t.UserInfoID);
				if (c == null) throw new Backend.Refuse("你还没有班级圈");
				Map<String, Object> v = new LinkedHashMap<String, Object>();
				v.put("TeacherImgPath", b.media(t.Photo));
				v.put("LeagueTitle", c.ClassLeagueTitle);
				v.put("GradeName", Find.text(grades.get(c.GradeID)));
				v.put("SubjectName", Find.text(subjects.get(c.SubjectID)));
				return v;
			}
		});
		b.route("v1/teacherstudenttaskquestion/getstudenttaskquestions", r -> {
			synchronized (d) {
				Data.Task t = d.task(r.num("taskinfoid"));
				if (t.TeacherID != r.num("userinfoid")) throw new Backend.Refuse("这不是你布置的作业");
				Data.Submission s = submitted(d, t.TaskInfoID, r.num("studentid"));
				List<Map<String, Object>> questions = new ArrayList<Map<String, Object>>();
				int right = 0, wrong = 0;
				for (Data.Question q : t.Questions) {
					int mark = s.Marks.containsKey(q.QuestionInfoID) ? s.Marks.get(q.QuestionInfoID) : 0;
					if (mark == RIGHT) right++;
					if (mark == WRONG) wrong++;
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("QuestionInfoID", q.QuestionInfoID + "");
					m.put("QuestionType", "1");
					m.put("Content", q.Content);
					m.put("IsCorrected", mark);
					m.put("ObjectiveAnswer", Find.text(q.ObjectiveAnswer));
					m.put("StudentAnswer", Find.text(s.Answers.get(q.QuestionInfoID)));
					m.put("Answer", Find.text(q.Answer));
					m.put("TeacherRemark", Find.text(s.Remarks.get(q.QuestionInfoID)));
					m.put("TaskPartAnswerID", t.TaskInfoID + "-" + s.StudentID + "-" + q.QuestionInfoID);
					m.put("TaskPartQuestionRID", q.QuestionInfoID + "");
					m.put("Analys", Find.text(q.Analys));
					m.put("PointName", Find.text(q.PointName));
					m.put("Appraisement", "");
					questions.add(m);
				}
				Map<String, Object> v = new LinkedHashMap<String, Object>();
				v.put("Title", t.TaskTitle);
				v.put("StudyStatus", s.Corrected ? 1 : 0);
				v.put("RightCount", right);
				v.put("ErrorCount", wrong);
				v.put("StudentID", s.StudentID);
				v.put("Count", t.Questions.size());
				v.put("Comment", Find.text(s.Comment));
				v.put("UsedSeconds", s.UsedSeconds);
				v.put("Questions", questions);
				return v;
			}
		});
		b.route("v1/teacherstudenttaskquestion/remarkquestion", r -> {
			String[] id = r.need("taskpartanswerid", "答题记录不存在").split("-");
			int mark = r.num("mark");
			if (mark != RIGHT && mark != WRONG) throw new Backend.Refuse("请选择正确或错误");
			synchronized (d) {
				if (id.length != 3 || Integer.parseInt(id[1]) != r.num("userinfoid")) throw new Backend.Refuse("答题记录不存在");
				Data.Submission s = submitted(d, Integer.parseInt(id[0]), Integer.parseInt(id[1]));
				if (s.Corrected) throw new Backend.Refuse("作业已批改，不能再修改");
				int question = Integer.parseInt(id[2]);
				s.Marks.put(question, mark);
				s.Remarks.put(question, r.get("remark", ""));
			}
			return null;
		});
		b.route("v1/teacherremarkhomework/remarkhomework", r -> {
			String remark = r.need("remark", "请输入点评内容");
			synchronized (d) {
				Data.Submission s = submitted(d, d.task(r.num("taskinfoid")).TaskInfoID, r.num("studentid"));
				if (s.Corrected) throw new Backend.Refuse("作业已批改，不能再修改");
				s.Comment = remark;
			}
			return null;
		});
		b.route("v1/classleague/teachersubmithomework", r -> {
			synchronized (d) {
				Data.Task t = d.task(r.num("taskinfoid"));
				if (t.TeacherID != r.num("teacheruserinfoid")) throw new Backend.Refuse("这不是你布置的作业");
				Data.Submission s = submitted(d, t.TaskInfoID, r.num("studentid"));
				if (s.Corrected) throw new Backend.Refuse("作业已经批改过了");
				if (Find.text(s.Comment).trim().isEmpty()) throw new Backend.Refuse("请先填写点评");
				s.Corrected = true;
				Data.Circle c = d.circleOf(t.TeacherID);
				d.did(s.StudentID, c == null ? 0 : c.ClassLeagueID, "作业《" + t.TaskTitle + "》已由" + d.user(t.TeacherID).RealName + "批改");
			}
			return null;
		});
		b.route("v1/teacherfaq/getfaqdetail", r -> {
			int user = r.num("userinfoid");
			synchronized (d) {
				Data.Faq f = d.faq(r.num("faqinfoid"));
				if (user != f.TeacherID && user != f.StudentID) throw new Backend.Refuse("无权查看该问题");
				User t = d.user(f.TeacherID), s = d.user(f.StudentID);
				Map<String, Object> v = new LinkedHashMap<String, Object>();
				v.put("FAQInfoID", f.FAQInfoID + "");
				v.put("Title", f.Title);
				v.put("Description", Find.text(f.Description));
				v.put("AddTime", f.AddTime);
				v.put("IsReply", Find.state(f) == 2 ? 2 : 1);
				v.put("FAQStatus", f.FAQStatus);
				v.put("TeacherName", t.RealName);
				v.put("TeacherHeadImageUrl", b.media(t.Photo));
				v.put("StudentName", s.RealName);
				v.put("StudentHeadImageUrl", b.media(s.Photo));
				v.put("RelatedType", f.RelatedType);
				v.put("RelatedID", f.RelatedID);
				v.put("ImgPathList", b.media(f.ImgPathList));
				Data.Lesson lesson = f.RelatedType == 1 ? lesson(d, f.RelatedID) : null;
				v.put("VideoType", lesson == null ? 0 : lesson.VideoType);
				v.put("VideoPath", lesson == null ? "" : b.media(lesson.FilePath));
				v.put("BaoLiVideoId", lesson == null ? "" : Find.text(lesson.BaoLiVideoId));
				List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
				for (Data.Reply reply : f.Replies) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("FAQReplyID", f.FAQInfoID + "-" + (replies.size() + 1));
					m.put("UserInfoID", reply.UserInfoID);
					m.put("ReplyContent", reply.ReplyContent);
					m.put("ReplyTime", reply.ReplyTime);
					m.put("RoleType", reply.RoleType);
					m.put("ImgPathList", b.media(reply.ImgPathList));
					replies.add(m);
				}
				v.put("ReplysList", replies);
				return v;
			}
		});
		b.route("v1/teacherfaq/replyfaq", r -> {
			String content = r.need("replycontent", "回复内容不能为空");
			User u = d.user(r.num("userinfoid"));
			synchronized (d) {
				Data.Faq f = d.faq(r.num("faqinfoid"));
				if (u.UserInfoID != f.TeacherID && u.UserInfoID != f.StudentID) throw new Backend.Refuse("无权回复该问题");
				if (f.FAQStatus == 1) throw new Backend.Refuse("问题已解决，不能再回复");
				Data.Reply reply = new Data.Reply();
				reply.UserInfoID = u.UserInfoID;
				reply.RoleType = u.RoleType;
				reply.ReplyContent = content;
				for (String image : r.get("imgpath", "").split("\\|")) if (!image.trim().isEmpty()) reply.ImgPathList.add(image.trim());
				reply.ReplyTime = System.currentTimeMillis() / 1000;
				f.Replies.add(reply);
				if (u.UserInfoID == f.TeacherID) {
					Data.Circle c = d.circleOf(f.TeacherID);
					d.did(f.StudentID, c == null ? 0 : c.ClassLeagueID, "提问《" + f.Title + "》得到了" + d.user(f.TeacherID).RealName + "的回复");
				}
			}
			return null;
		});
		b.route("v1/studentfaq/getasktaskonequestion", r -> {
			String id = r.need("taskpartquestionrid", "题目不存在");
			synchronized (d) {
				for (Data.Task t : d.tasks) {
					for (Data.Question q : t.Questions) {
						if (!(q.QuestionInfoID + "").equals(id)) continue;
						Map<String, Object> v = new LinkedHashMap<String, Object>();
						v.put("Content", Find.text(q.Content));
						v.put("PointName", Find.text(q.PointName));
						return v;
					}
				}
			}
			throw new Backend.Refuse("题目不存在");
		});
		b.route("v1/Student/GetStudentLearedProgress", r -> {
			User s = d.user(r.num("studentid"));
			int teacher = r.num("teacherid");
			synchronized (d) {
				Data.Circle c = d.circleOf(teacher);
				if (c == null || !c.Students.contains(s.UserInfoID)) throw new Backend.Refuse("该学生不在你的班级圈");
				long begin = Long.MAX_VALUE;
				int lessons = 0, watched = 0, tasks = 0, asked = 0;
				List<Integer> seen = d.watched.containsKey(s.UserInfoID) ? d.watched.get(s.UserInfoID) : new ArrayList<Integer>();
				for (Data.Classroom room : d.classrooms) {
					if (room.TeacherID != teacher) continue;
					for (Data.Lesson lesson : room.Lessons) {
						lessons++;
						if (seen.contains(lesson.ResourceID)) watched++;
					}
				}
				for (Data.Submission sub : d.submissions) {
					if (sub.StudentID == s.UserInfoID && sub.Submitted && d.task(sub.TaskInfoID).TeacherID == teacher) {
						tasks++;
						begin = Math.min(begin, sub.SubmitTime);
					}
				}
				for (Data.Faq f : d.faqs) {
					if (f.StudentID == s.UserInfoID && f.TeacherID == teacher) {
						asked++;
						begin = Math.min(begin, f.AddTime);
					}
				}
				for (Data.Dynamic dyn : d.dynamics) {
					if (dyn.StudentID == s.UserInfoID && dyn.ClassLeagueID == c.ClassLeagueID) begin = Math.min(begin, dyn.Time);
				}
				Map<String, Object> v = new LinkedHashMap<String, Object>();
				v.put("StudentID", s.UserInfoID);
				v.put("BeginTime", begin == Long.MAX_VALUE ? c.AddTime : begin);
				v.put("EndTime", c.EndTime);
				v.put("LearnedProgress", (lessons == 0 ? 0 : watched * 100 / lessons) + "");
				v.put("CompleteTaskCount", tasks);
				v.put("QuestionsFaqCount", asked);
				return v;
			}
		});
	}

	/** the student's submitted work on the task */
	static Data.Submission submitted(Data d, int task, int student) {
		for (Data.Submission s : d.submissions) if (s.TaskInfoID == task && s.StudentID == student && s.Submitted) return s;
		throw new Backend.Refuse("学生还没有提交作业");
	}

	static Data.Lesson lesson(Data d, String resourceId) {
		for (Data.Classroom room : d.classrooms) {
			for (Data.Lesson lesson : room.Lessons) if ((lesson.ResourceID + "").equals(resourceId)) return lesson;
		}
		return null;
	}
}
