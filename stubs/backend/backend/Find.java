/*
 * The backend stand-in's routes for find: circles, stores, classrooms and lessons, evaluations,
 * collections, sign-up; also a teacher's homework and questions and a student's circles, which
 * other screens list too. Grades and subjects are subject.json's SQLIds, areas Districts.json's
 * ids; only circles whose review passed are listed. A circle's area is its teacher's. Times are
 * in seconds.
 */
package backend;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

class Find {
	/** IsInClassLeague: the circle screens take 1 for a member and 3 for one who has not joined */
	static final int MEMBER = 1, NOT_JOINED = 3;
	/** Data.Circle.ApplyStatus of a circle whose review passed */
	static final int PASSED = 1;

	/** subject.json's tree: stages, their grades (SecondClassify), the grades' subjects */
	static class Node {
		int SQLId;
		String SecondClassifyName;
		String SubjectName;
		List<Node> SecondClassify;
		List<Node> SubjectClassify;
	}

	/** one page of rows, with the count and the number of pages */
	static class Paged<T> {
		final List<T> rows;
		final int count;
		final int pages;

		Paged(List<T> all, Backend.Request r, int defaultSize) {
			int size = Math.max(1, r.num("pagesize", defaultSize));
			int index = Math.max(1, r.num("pageindex", 1));
			count = all.size();
			pages = (int) ((count + (long) size - 1) / size);
			long from = (long) (index - 1) * size;
			rows = from >= count ? new ArrayList<T>() : all.subList((int) from, (int) Math.min(count, from + size));
		}
	}

	static void register(final Backend b) throws IOException {
		final Data d = b.data;
		final Map<Integer, String> grades = new HashMap<Integer, String>();
		final Map<Integer, String> subjects = new HashMap<Integer, String>();
		for (Node stage : new Gson().<List<Node>>fromJson(Accounts.asset("subject.json"),
				new TypeToken<List<Node>>() {
				}.getType())) {
			for (Node grade : stage.SecondClassify) {
				grades.put(grade.SQLId, grade.SecondClassifyName);
				for (Node subject : grade.SubjectClassify) subjects.put(subject.SQLId, subject.SubjectName);
			}
		}
		final Map<Integer, String> places = new HashMap<Integer, String>();
		for (Accounts.Place p : new Gson().<List<Accounts.Place>>fromJson(Accounts.asset("Districts.json"),
				new TypeToken<List<Accounts.Place>>() {
				}.getType())) {
			places.put(p.DistrictID, p.DistrictName);
		}

		/* rows as the app's beans read them: circles (CircleEntity.CircleData, StudingCircle), stores */
		class Rows {
			Map<String, Object> circle(Data.Circle c) {
				User t = d.user(c.TeacherID);
				Data.Store s = d.store(c.PartnerInfoID);
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("ClassLeagueID", c.ClassLeagueID + "");
				m.put("ClassLeagueTitle", c.ClassLeagueTitle);
				m.put("TeacherID", t.UserInfoID + "");
				m.put("TeacherHeadImageUrl", b.media(t.Photo));
				m.put("TeacherName", t.RealName);
				m.put("TeacherGrade", text(grades.get(c.GradeID)));
				m.put("TeacherSubject", text(subjects.get(c.SubjectID)));
				m.put("PartnerName", s == null ? "" : s.PartnerInfoName);
				m.put("PartnerID", c.PartnerInfoID + "");
				m.put("AddTime", c.AddTime + "");
				m.put("EndTime", c.EndTime + "");
				m.put("Province", text(t.Province));
				m.put("City", text(t.City));
				m.put("District", text(t.District));
				return m;
			}

			Map<String, Object> store(Data.Store s) {
				Set<Integer> students = new LinkedHashSet<Integer>();
				int circles = 0;
				for (Data.Circle c : d.circles) {
					if (c.PartnerInfoID == s.PartnerInfoID && c.ApplyStatus == PASSED) {
						circles++;
						students.addAll(c.Students);
					}
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("PartnerInfoID", s.PartnerInfoID + "");
				m.put("PartnerInfoName", s.PartnerInfoName);
				m.put("PartnerPic", b.media(s.PartnerPic));
				m.put("Province", text(places.get(s.ProvinceID)));
				m.put("City", text(places.get(s.CityID)));
				m.put("District", text(places.get(s.DistrictID)));
				m.put("ClassLeagueCount", circles);
				m.put("StudentCount", students.size());
				return m;
			}

			boolean has(String text, String keyword) {
				return text != null && text.contains(keyword);
			}

			Data.Classroom classroom(int id) {
				for (Data.Classroom room : d.classrooms) if (room.ClassroomInfoID == id) return room;
				throw new Backend.Refuse("课堂不存在");
			}
		}
		final Rows rows = new Rows();

		b.route("v1/classleague/getclassleagues", r -> {
			String keyword = URLDecoder.decode(r.get("keyword", ""), "UTF-8").trim();
			int grade = r.num("sectionid"), subject = r.num("subjectid"), partner = r.num("partnerinfoid");
			int province = r.num("provinceid"), city = r.num("cityid", r.num("city"));
			int district = r.num("districtid", r.num("district"));
			List<Data.Circle> found = new ArrayList<Data.Circle>();
			synchronized (d) {
				for (Data.Circle c : d.circles) {
					User t = d.user(c.TeacherID);
					if (c.ApplyStatus != PASSED || grade != 0 && c.GradeID != grade
							|| subject != 0 && c.SubjectID != subject || partner != 0 && c.PartnerInfoID != partner
							|| province != 0 && t.ProvinceID != province || city != 0 && t.CityID != city
							|| district != 0 && t.DistrictID != district) {
						continue;
					}
					if (keyword.isEmpty() || rows.has(c.ClassLeagueTitle, keyword) || rows.has(t.RealName, keyword)
							|| rows.has(grades.get(c.GradeID), keyword) || rows.has(subjects.get(c.SubjectID), keyword)) {
						found.add(c);
					}
				}
				Comparator<Data.Circle> byTime = Comparator.comparingLong(c -> c.AddTime);
				found.sort(byTime.thenComparingInt(c -> c.ClassLeagueID));
				if (!"asc".equalsIgnoreCase(r.get("sort", "desc"))) Collections.reverse(found);
				Paged<Data.Circle> page = new Paged<Data.Circle>(found, r, 20);
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Data.Circle c : page.rows) list.add(rows.circle(c));
				Map<String, Object> v = new LinkedHashMap<String, Object>();
				v.put("Count", page.count);
				v.put("PageIndex", r.num("pageindex", 1) + "");
				v.put("PageSize", r.num("pagesize", 20) + "");
				v.put("PageCount", page.pages + "");
				v.put("ClassLeagues", list);
				return v;
			}
		});
		b.route("v1/classleague/getclassleaguedetail", r -> {
			int user = r.num("userinfoid");
			synchronized (d) {
				Data.Circle c = d.circle(r.num("classleagueid"));
				User t = d.user(c.TeacherID);
				Map<String, Object> v = rows.circle(c);
				v.put("IsInClassLeague", c.Students.contains(user) ? MEMBER : NOT_JOINED);
				v.put("IsCollection", c.Collectors.contains(user) ? "1" : "0");
				v.put("Summary", text(c.Summary));
				v.put("TeacherDescription", text(t.Description));
				List<Data.Tag> tags = new ArrayList<Data.Tag>();
				for (Data.Tag tag : d.tags) if (t.Tags.contains(tag.TagID)) tags.add(tag);
				v.put("TeacherTags", tags);
				List<Map<String, Object>> videos = new ArrayList<Map<String, Object>>();
				for (Data.Video video : c.AuditionVedios) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("Name", video.Name);
					m.put("VideoType", video.VideoType);
					m.put("FilePath", b.media(video.FilePath));
					m.put("PolyvID", text(video.PolyvID));
					videos.add(m);
				}
				v.put("AuditionVedios", videos);
				return v;
			}
		});
		b.route("v1/order/getclassleagueevaluations", r -> {
			int type = r.num("evaluationtype");
			synchronized (d) {
				Data.Circle c = d.circle(r.num("classleagueid"));
				List<Data.Evaluation> all = new ArrayList<Data.Evaluation>(c.Evaluations);
				all.sort(Comparator.comparingLong((Data.Evaluation e) -> e.AddTime).reversed());
				int good = 0, medium = 0, bad = 0;
				List<Data.Evaluation> chosen = new ArrayList<Data.Evaluation>();
				for (Data.Evaluation e : all) {
					int kind = e.Score >= 4 ? 1 : e.Score == 3 ? 2 : 3;
					if (kind == 1) good++;
					else if (kind == 2) medium++;
					else bad++;
					if (type == 0 || type == kind) chosen.add(e);
				}
				Paged<Data.Evaluation> page = new Paged<Data.Evaluation>(chosen, r, 20);
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Data.Evaluation e : page.rows) {
					User s = d.user(e.StudentID);
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("OrderEvaluationID", c.ClassLeagueID + "-" + (c.Evaluations.indexOf(e) + 1));
					m.put("StudentID", s.UserInfoID + "");
					m.put("StudentName", s.RealName);
					m.put("StudentHeadImageUrl", b.media(s.Photo));
					m.put("Score", e.Score + "");
					m.put("Content", e.Content);
					m.put("UpdateTime", e.AddTime + "");
					list.add(m);
				}
				Map<String, Object> v = new LinkedHashMap<String, Object>();
				v.put("TotalPages", page.pages);
				v.put("AllCount", all.size());
				v.put("ActiveCount", good);
				v.put("MediumCount", medium);
				v.put("NegativeCount", bad);
				v.put("Evaluations", list);
				return v;
			}
		});
		b.route("v1/classleague/studentcollectclassleague", r -> {
			User u = d.user(r.num("userinfoid"));
			synchronized (d) {
				Data.Circle c = d.circle(r.num("classleagueid"));
				if ("1".equals(r.get("type"))) {
					if (c.Collectors.contains(u.UserInfoID)) throw new Backend.Refuse("已经收藏过该班级圈");
					c.Collectors.add(u.UserInfoID);
				} else if ("2".equals(r.get("type"))) {
					if (!c.Collectors.remove((Integer) u.UserInfoID)) throw new Backend.Refuse("没有收藏该班级圈");
				} else {
					throw new Backend.Refuse("收藏类型错误");
				}
			}
			return null;
		});
		b.route("v1/classleague/getfavoriteclassleagues", r -> {
			int user = d.user(r.num("userinfoid")).UserInfoID;
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			synchronized (d) {
				for (Data.Circle c : d.circles) {
					if (!c.Collectors.contains(user)) continue;
					Map<String, Object> m = rows.circle(c);
					m.put("ClassLeagueID", c.ClassLeagueID);
					m.put("ApplyStatus", c.ApplyStatus + "");
					list.add(m);
				}
			}
			Map<String, Object> v = new LinkedHashMap<String, Object>();
			v.put("Count", list.size());
			v.put("ClassLeagues", list);
			return v;
		});
		b.route("v1/classleague/searchstudentclassleagues", r -> {
			int user = d.user(r.num("userinfoid")).UserInfoID;
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			synchronized (d) {
				for (Data.Circle c : d.circles) if (c.Students.contains(user)) list.add(rows.circle(c));
			}
			Map<String, Object> v = new LinkedHashMap<String, Object>();
			v.put("Count", list.size() + "");
			v.put("ClassLeagueList", list);
			return v;
		});
		b.route("v1/classleague/getclassrooms", r -> {
			int teacher = r.num("teacherinfoid");
			List<Data.Classroom> found = new ArrayList<Data.Classroom>();
			synchronized (d) {
				for (Data.Classroom room : d.classrooms) if (room.TeacherID == teacher) found.add(room);
			}
			Paged<Data.Classroom> page = new Paged<Data.Classroom>(found, r, 20);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Data.Classroom room : page.rows) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("ClassroomInfoID", room.ClassroomInfoID + "");
				m.put("Title", room.Title);
				m.put("ImageUrl", b.media(room.ImageFile));
				list.add(m);
			}
			Map<String, Object> v = new LinkedHashMap<String, Object>();
			v.put("Count", page.count + "");
			v.put("PageCount", page.pages + "");
			v.put("ClassroomList", list);
			return v;
		});
		b.route("v1/classroom/GetStudentClassroomDetail", r -> {
			int user = d.user(r.num("userinfoid")).UserInfoID;
			synchronized (d) {
				Data.Classroom room = rows.classroom(r.num("classroominfoid"));
				Data.Circle c = d.circleOf(room.TeacherID);
				List<Integer> seen = d.watched.containsKey(user) ? d.watched.get(user) : new ArrayList<Integer>();
				Paged<Data.Lesson> page = new Paged<Data.Lesson>(room.Lessons, r, 20);
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Data.Lesson lesson : page.rows) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("Title", lesson.Title);
					m.put("ResourceID", lesson.ResourceID + "");
					m.put("ResourceStatus", "1");
					m.put("LookVideoType", seen.contains(lesson.ResourceID) ? 1 : 0);
					m.put("VideoType", lesson.VideoType);
					m.put("ResourceFilePath", b.media(lesson.FilePath));
					m.put("BaoLiVideoId", text(lesson.BaoLiVideoId));
					m.put("TaskInfoID", lesson.TaskInfoID == 0 ? "" : lesson.TaskInfoID + "");
					m.put("TaskInfoStatus", lesson.TaskInfoID == 0 ? "" : "1");
					// -1 to do, 0 submitted and waiting for the teacher, 1 corrected
					String status = "-1";
					for (Data.Submission s : d.submissions) {
						if (s.TaskInfoID == lesson.TaskInfoID && s.StudentID == user && s.Submitted) {
							status = s.Corrected ? "1" : "0";
						}
					}
					m.put("StudyStatus", status);
					list.add(m);
				}
				Map<String, Object> v = new LinkedHashMap<String, Object>();
				v.put("ClassroomInfoID", room.ClassroomInfoID + "");
				v.put("ClassLeagueId", c == null ? "0" : c.ClassLeagueID + "");
				v.put("IsJoinClassLeague", c != null && c.Students.contains(user) ? "1" : "0");
				v.put("PageCount", page.pages + "");
				v.put("Items", list);
				return v;
			}
		});
		b.route("v1/classroom/studentlookvideo", r -> {
			int user = d.user(r.num("userinfoid")).UserInfoID;
			int resource = r.num("sourceid");
			synchronized (d) {
				Data.Classroom room = rows.classroom(r.num("classroominfoid"));
				for (Data.Lesson lesson : room.Lessons) {
					if (lesson.ResourceID != resource) continue;
					if (!d.watched.containsKey(user)) d.watched.put(user, new ArrayList<Integer>());
					if (!d.watched.get(user).contains(resource)) {
						d.watched.get(user).add(resource);
						Data.Circle c = d.circleOf(room.TeacherID);
						d.did(user, c == null ? 0 : c.ClassLeagueID, "观看了课程《" + lesson.Title + "》");
					}
					return null;
				}
			}
			throw new Backend.Refuse("视频不存在");
		});
		b.route("v1/teachertaskquestion/getteachertaskquestions", r -> {
			int teacher = r.num("teacherid", r.num("userinfoid"));
			String corrected = r.get("iscorrected", "");
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			synchronized (d) {
				for (Data.Submission s : d.submissions) {
					Data.Task t = d.task(s.TaskInfoID);
					if (t.TeacherID != teacher || !s.Submitted
							|| !corrected.isEmpty() && !corrected.equals(s.Corrected ? "1" : "0")) {
						continue;
					}
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("TaskInfoID", t.TaskInfoID + "");
					m.put("TaskTitle", t.TaskTitle);
					m.put("ClassroomItemTitle", t.ClassroomItemTitle);
					m.put("IsCorrected", s.Corrected ? 1 : 0);
					m.put("StudentID", s.StudentID);
					m.put("StudentName", d.user(s.StudentID).RealName);
					m.put("SubmitTime", s.SubmitTime);
					found.add(m);
				}
			}
			found.sort(Comparator.comparingLong((Map<String, Object> m) -> (Long) m.get("SubmitTime")).reversed());
			Paged<Map<String, Object>> page = new Paged<Map<String, Object>>(found, r, Integer.MAX_VALUE);
			Map<String, Object> v = new LinkedHashMap<String, Object>();
			v.put("Count", page.count);
			v.put("ClassroomTasks", page.rows);
			return v;
		});
		b.route("v1/teacherfaq/getteacherfaqs", r -> {
			int teacher = r.num("teacheruserinfoid", r.num("userinfoid", r.num("userId")));
			// 1 replied, 2 waiting for a reply, 3 solved; none: all
			int filter = r.num("isreply");
			List<Data.Faq> found = new ArrayList<Data.Faq>();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			synchronized (d) {
				Data.Circle circle = d.circleOf(teacher);
				for (Data.Faq f : d.faqs) {
					if (f.TeacherID == teacher && (filter == 0 || filter == state(f))) found.add(f);
				}
				found.sort(Comparator.comparingLong((Data.Faq f) -> f.AddTime).reversed());
				Paged<Data.Faq> page = new Paged<Data.Faq>(found, r, Integer.MAX_VALUE);
				for (Data.Faq f : page.rows) {
					User s = d.user(f.StudentID);
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("FAQInfoID", f.FAQInfoID + "");
					m.put("Title", f.Title);
					m.put("Description", text(f.Description));
					m.put("AddTime", f.AddTime);
					m.put("IsReply", state(f) == 2 ? 2 : 1);
					m.put("FAQStatus", f.FAQStatus);
					m.put("StudentID", f.StudentID);
					m.put("StudentName", s.RealName);
					m.put("StudentHeadImageUrl", b.media(s.Photo));
					m.put("RelatedType", f.RelatedType);
					m.put("RelateID", f.RelatedID);
					m.put("ImgPathList", b.media(f.ImgPathList));
					m.put("ClassLeagueName", circle == null ? "" : circle.ClassLeagueTitle);
					list.add(m);
				}
			}
			Map<String, Object> v = new LinkedHashMap<String, Object>();
			v.put("Count", found.size());
			v.put("FAQs", list);
			return v;
		});
		b.route("v1/partners/getpartners", r -> {
			String keyword = URLDecoder.decode(r.get("keyword", ""), "UTF-8").trim();
			int province = r.num("provinceid"), city = r.num("cityid"), district = r.num("districtid");
			int grade = r.num("sectionid");
			List<Data.Store> found = new ArrayList<Data.Store>();
			synchronized (d) {
				for (Data.Store s : d.stores) {
					if (province != 0 && s.ProvinceID != province || city != 0 && s.CityID != city
							|| district != 0 && s.DistrictID != district || grade != 0 && !s.Grades.contains(grade)) {
						continue;
					}
					if (keyword.isEmpty() || rows.has(s.PartnerInfoName, keyword) || rows.has(places.get(s.ProvinceID), keyword)
							|| rows.has(places.get(s.CityID), keyword) || rows.has(places.get(s.DistrictID), keyword)) {
						found.add(s);
					}
				}
				found.sort(Comparator.comparingInt(s -> s.PartnerInfoID));
				Paged<Data.Store> page = new Paged<Data.Store>(found, r, 20);
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Data.Store s : page.rows) list.add(rows.store(s));
				Map<String, Object> v = new LinkedHashMap<String, Object>();
				v.put("Count", page.count);
				v.put("PageCount", page.pages);
				v.put("Partners", list);
				return v;
			}
		});
		b.route("v1/Payment/ConfirmOrder", r -> {
			String body;
			try {
				User u = d.user(r.num("userID"));
				Data.Circle c = d.circle(r.num("classLeagueID"));
				body = "<h3>" + c.ClassLeagueTitle + "</h3><p>老师：" + d.user(c.TeacherID).RealName + "</p><p>学生："
						+ u.RealName + "</p><p>报名费：￥" + c.Price + "</p><p>"
						+ (c.Students.contains(u.UserInfoID) ? "续报" : "报名") + "订单：未支付</p>"
						+ "<p>暂不能在线支付，订单未支付。</p>";
			} catch (Backend.Refuse e) {
				body = "<p>" + e.getMessage() + "</p>";
			}
			return new Backend.Page("<html><head><meta charset=\"utf-8\"><title>确认订单</title></head><body>" + body
					+ "</body></html>");
		});
	}

	/** a question's state as the filters count it: 1 replied, 2 waiting for a reply, 3 solved */
	static int state(Data.Faq f) {
		if (f.FAQStatus == 1) return 3;
		for (Data.Reply reply : f.Replies) if (reply.UserInfoID == f.TeacherID) return 1;
		return 2;
	}

	static String text(String s) {
		return s == null ? "" : s;
	}
}
