/*
 * A user of the backend stand-in, with the fields the app reads as UserInfo.
 */
package backend;

public class User {
	public int UserInfoID;
	public String UserName;
	public String Phone;
	@Backend.Secret
	public String Password;
	/** 1 student, 2 teacher, 4 parent */
	public int RoleType;
	public String RealName;
	public String Photo;
	public int Sex;
	public long Birthday;
	public String Grade;
	public int GradeID;
	public String Subject;
	public String Province;
	public String City;
	public String District;
	public int ProvinceID;
	public int CityID;
	public int DistrictID;
	public boolean IsVip;
	public boolean IsFristLogin;
	public String VIPCardNumber;
	/** teacher certification: 0 waiting, 1 passed, 2 refused, 4 not applied */
	public int ApplyStatus = 4;
	/** the teacher's circle: 0 waiting, 1 passed, 2 refused, 4 none */
	public int TeacherApplyStatus = 4;
	public String Reason = "";
	public String Profile;
	public String Description;
	public String IDCard;
	/** a teacher's: 1 full time, 2 part time, 3 */
	public int TeacherType;
	/** the store a teacher works with, 0 for none */
	public int PartnerInfoID;
	public double Account;
	public double ValidAccount;
	/** a teacher's chosen strength tags (TagID) */
	public java.util.List<Integer> Tags = new java.util.ArrayList<Integer>();
	public long AddTime;
	/** where the user last reported to be */
	public double Latitude;
	public double Longitude;
	/** the teacher's certification application as last submitted (Certify.java), null before one */
	@Backend.Secret
	public Application Certification;

	/** a teacher's certification application */
	public static class Application {
		public String RealName;
		/** 1 male, 0 female */
		public int Sex;
		public String IDCard;
		/** SQLIds of subject.json: grade (second level) and subject (third level), with their names */
		public int GradeID;
		public int SubjectID;
		public String Grade;
		public String Subject;
		public String IDCardImageUrl = "";
		/** a teacher's qualification photo (Role 1) */
		public String QualificationsImageUrl = "";
		/** a student assistant's education photo (Role 2) */
		public String EducationImageUrl = "";
		/** 1 teacher, 2 student assistant */
		public int Role;
		/** 1 a store recommended them, 2 none */
		public int FromType;
		/** 1 full time, 2 part time, 0 not given */
		public int TeacherType;
		public int PartnerInfoID;
	}
}
