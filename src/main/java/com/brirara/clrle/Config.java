/*
 * Holds app-wide constants: server base addresses, numeric codes for message, friend, login and
 * role states, key strings, broadcast action names and relative REST endpoint paths. Fields that
 * are static but not final can be reassigned at runtime, while final primitive and String fields
 * are compile-time constants that javac copies into the classes that read them.
 */
package com.brirara.clrle;

public class Config {
	/**
	 * Not final, so it can be changed at runtime. It ends with a slash, and the v1 endpoint paths
	 * below have no leading slash, so joining the two by plain concatenation yields a single
	 * separator.
	 */
	public static String HttpUrl= "http://api.studyapp.example/";
	 /**
	  * Has no trailing slash, unlike HttpUrl; the plugin paths PushRegistUrl and UnPushRegistUrl
	  * start with a slash, which matches this form.
	  */
	 public static final String HttpUrl1="http://192.168.2.186:8080";
	public static String downloadChannel = "2";// 下载渠道
	/**
	 * Being a final boolean constant, it is inlined where it is read, so changing it takes effect
	 * only after the reading classes are recompiled.
	 */
	public static final boolean isDebug = true;
	public static String appType = "9";
	public static String version = "V1.0";
	/**
	 * Chat content type codes: text 0, image 1, voice 2, system 3, plus 210 and 220. The values
	 * within this group must stay distinct so that one code maps to one kind.
	 */
	public static final int CHAT_MESSAGE_TYPE_TEXT = 0;
	public static final int CHAT_MESSAGE_TYPE_IMAGE = 1;
	public static final int CHAT_MESSAGE_TYPE_MIC = 2;
	public static final int CHAT_MESSAGE_TYPE_ZUOYE = 210;
	public static final int CHAT_MESSAGE_TYPE_DAYI = 220;
	public static final int CHAT_MESSAGE_TYPE_SYSTEM = 3;
	/**
	 * A separate pair of codes for the message category, chat 0 and friend 1, independent of the
	 * content type codes above even though both groups use 0.
	 */
	public static final int CHAT_MESSAGE = 0;
	public static final int FRIEND_MESSAGE = 1;
	/**
	 * Friend event codes are consecutive from 801 to 804, so they cannot collide with the chat
	 * content codes.
	 */
	public static final int FRIEND_INVITATION = 801;//好友邀请
	public static final int FRIEND_CONFIRM = 802;//好友确定
	public static final int FRIEND_REFUSE = 803;//好友拒绝
	public static final int FRIEND_DELETE = 804;//好友删除
	/**
	 * Login and authentication states take the values 0, 1, 2 and 4 to 8, and a second group uses
	 * the multiples of ten from 10 to 40.
	 */
	public static final int LOGIN_TYPE_AUTHENTICATIONING = 0;// 认证中
	public static final int LOGIN_TYPE_AUTHENTICATION_THROUGH = 1;// 认证通过
	public static final int LOGIN_TYPE_AUTHENTICATION_UNTHROUGH = 2;// 认证未通过
	public static final int LOGIN_TYPE_CREAT_CLASS_AUTHENTICATIONING = 5;// 建班认证中
	public static final int LOGIN_TYPE_CREAT_CLASS_THROUGH = 6;// 建班认证通过
	public static final int LOGIN_TYPE_CREAT_CLASS_UNTHROUGH = 7;// 建班认证未通过
	public static final int LOGIN_TYPE_CREAT_CLASS_AUTHENTICATION = 8;// 新班没认证
	public static final int LOGIN_TYPE_AUTHENTICATION = 4;// 用户没认证
	/**
	 * Carries the same comment as LOGIN_TYPE_AUTHENTICATION but has the value 40 instead of 4, so
	 * the two are not interchangeable in comparisons.
	 */
	public static final int LOGIN_AUTHENTICATION = 40;// 用户没认证
	public static final int LOGIN_TYPE_VIP = 30;// 用户vip
	public static final int LOGIN_TYPE_UNLOGIN = 20;// 没有登录
	public static final int LOGIN_TYPE_ENTRY = 10;// 用户进入直播受邀请
	
	/**
	 * Lookup keys: what matters is the string value, not the field name, so changing a value
	 * breaks any lookup made with the old one.
	 */
	public static final String LOGIN_KEY = "login_type";
	public static final String USER_KEY = "user";
	public static final String Authentication = "Authentication";
	public static final String LOGIN_USERNAME_KEY = "login_username";
	public static final String LOGIN_PWD_KEY = "login_pwd";
	public static final String LOGIN_Image = "login_Image";
	public static final String LOGIN_ImageClick = "login_ImageClick";
	/**
	 * Used by XmppConnectionManager both as the XMPP service name and as the host it connects to.
	 */
	public static final String KXMPP_SERVER_HOST = "openfire.studyapp.example";
	/**
	 * Starts with a colon so it can be appended directly to a host name; it is a different port
	 * from the 5222 client port used for the XMPP connection.
	 */
	public static final String KXMPP_SERVER_PROT = ":9090";
	public static final String FIRSTINSTALL_FILE = "first";
	public static final String FIRSTINSTALL_KEY = "firstinstall";
	/**
	 * Two separate version numbers, an int and a double, alongside the non-final version string
	 * "V1.0".
	 */
	public static final int DBVEWSION = 1; 
	public static final double VEWSION=1.0;
	/**
	 * Role and entry codes for authentication: 0, 1, 2, 4, 5 and 6.
	 */
	public static final int Authentication_entry = 0; // 无广告进入
	public static final int Authentication_Studen = 1; // 学生
	public static final int Authentication_Teach = 2; // 建班教师
	public static final int Authentication_Parent = 4; // 家长
	public static final int Authentication_bind = 5; // 绑定
	public static final int Authentication_PerfectInfo = 6; // 完善信息
	/**
	 * Its value is a literal string held as a compile-time constant.
	 */
	public static final String MD5KEY = "YOUR_MD5_KEY";
	/**
	 * A String.format template with two %d slots, filled with role and then uid; for example,
	 * format(Qcode, 2, 15) sets role=2 and uid=15. A non-integer argument throws
	 * IllegalFormatConversionException.
	 */
	public static final String Qcode = "http://bjq3.studyapp.example?role=%d&uid=%d";
	public static final String AppDownLoad = "http://app.studyapp.example/";
	/**
	 * A complete HTML link element with single-quoted attributes, ready to be concatenated in
	 * front of HTML markup.
	 */
	public static final String HtmlCss = "<link rel='stylesheet' href='http://betastatic.studyapp.example/html(newNoSea)/css/modules/teachCenter/course/questionstyle.css' />";
	public static final String ACTION_ReceiveMessage = "com.brirara.classcirle.service.ReceiveMessageService";
	/**
	 * XmppConnectionManager broadcasts this action with roomId -1 when the connection closes with
	 * a conflict error; receivers must register the same string.
	 */
	public static final String ACTION_XMPP_ReceiveMessage = "com.brirara.classcirle.service.XmppReceiverMessage";
	/**
	 * These change actions are static but not final, so they are read at runtime rather than
	 * inlined, and reassigning one changes it for every later reader.
	 */
	public static String TEACHECOMMENT_CHANGE = "com.brirara.classcirle.activity.teachercomment.change";
	public static String UNDEALANSWERQUESTION_CHANGE = "com.brirara.classcirle.activity.answerquestions.change";
	public static String COLLECTIONLIST_CHANGE = "com.brirara.classcirle.activity.collectioncontent.change";
	public static String PERSONALINTRODUCE_CHANGE="com.brirara.classcirle.activity.personlaintroduce.change";
	public static String TEACHERINTRODUCE_CHANGE="com.brirara.classcirle.activity.teacherintroduce.change";	
	public static String EDITTAGLIST_CHANGE="com.brirara.classcirle.activity.teachersuperioritylist.change";	
	public static String CORRECTSTATUES_CHANGE="com.brirara.classcirle.activity.tasklist.change";		
	/**
	 * A user-facing network error message shown in Chinese.
	 */
	public static final String NETERROR="网络不给力,请检查网络";

 
	/**
	 * Plugin paths that begin with a slash, unlike the v1 paths.
	 */
	public static final String PushRegistUrl="/plugins/pushNotificationService/apply";
	public static final String UnPushRegistUrl="/plugins/pushNotificationService/unapply";

	//主页面
	public static final String HomeMultiAPi="v1/Home/MultiApi";
	/**
	 * The v1 paths are relative and their letter case varies; CheakCommonDataState and
	 * checkcommondatastate are separate constants with different spellings.
	 */
	public static final String GetNotices="v1/SystemNotice/GetSystemNotices";
	public static final String GetTeacherAuthenticationState="v1/Teacher/GetTeacherAuthenticationState";
	public static final String GetTeacherAndClassLeagueApplayResult="v1/Teacher/GetTeacherAndClassLeagueApplyResult";
	public static final String CheakCommonDataState="v1/Commons/CheakCommonDataState";
	public static final String checkcommondatastate="v1/commons/checkcommondatastate";
	public static final String TeachingCenterData="v1/classleague/GetTeachingCenterData";
	public static final String GetClassifications="v1/Commons/GetClassifications";
	public static final String UpdateDoHomeWorkTime="v1/studenttask/UpdateDoHomeWorkTime";
	
	public static final String GetStudentLearedProgress="v1/Student/GetStudentLearedProgress";
	
	//登录注册
	public static final String Login="v1/user/login";
	public static final String RegisteruserInfo="v1/user/register";
	public static final String validPhonelsRegister="v1/User/ValidPhoneisRegister";
	public static final String ValidatePhoneCode="v1/Commons/ValidatePhoneCode";
	public static final String sendmessage="v1/Commons/SendMessage";
	public static final String SearchUsers="v1/User/SearchUsers";
	
	
    //首页
	public static final String getstudenttaskquestioninfo="v1/studenttask/getstudenttaskquestioninfo";
	public static final String updateuserinfoverificationtype="v1/user/updateuserinfoverificationtype";
	public static final String vipuserInfo="v1/user/vipuserInfoperfect";
	public static final String getstudents="v1/parent/getstudents";
	//首页 
	public static final String studenttaskgetstudenttasklist="v1/studenttask/getstudenttasklist";
	public static final String getteachertaskquestions="v1/teachertaskquestion/getteachertaskquestions";

	//作业
	public static final String getstudentclassleaguetaskstatistics="v1/classleague/getstudentclassleaguetaskstatistics";
	public static final String getstudenttaskquestions="v1/teacherstudenttaskquestion/getstudenttaskquestions";
	//更多科目
	public static final String MORESUBJECTS="v1/commons/getclassifications";
	
	public static final String getStudentClassroomDetail="v1/classroom/GetStudentClassroomDetail";
	public static final String classleaguestudentbehaviorcount = "v1/classleague/classleaguestudentbehaviorcount";
	/*********************************************他人主页*********************************************/
	/**
	 * 他人主页
	 */
	public static final String getuserinfoext = "v1/User/GetUserInfoExt";
	
	public static final  String getnearbyusers="v1/User/GetNearbyUsers";
	// 更新用户位置
	public static final String UpdateUserLocation = "v1/User/UpdateUserLocation";

	// 删除朋友
	public static final String deletefriend = "v1/classLeague/deletefriend";
	//获取朋友信息
	public static final String getfriendparentinfo = "v1/classLeague/getfriendparentinfo";
	public static final String getteacherinfo = "v1/user/getteacherinfo";
	// 作业批改
	public static final String teacherremarkhomework = "v1/teacherremarkhomework/remarkhomework";
	public static final String submithomework = "v1/classleague/teachersubmithomework";
	public static final String studentsubmittask = "v1/studenttask/studentsubmittask";
	// 教师主页问答列表
	public static final String getteachertaskquestionlist = "v1/classLeague/getteachertaskquestionlist";
	public static final String studentsavequestion = "v1/studenttask/studentsavequestion";
	public static final String getteacherfaqs = "v1/teacherfaq/getteacherfaqs";
	public static final String teacherfaqreply = "v1/classLeague/teacherfaqreply";

	public static final String getasktaskonequestion = "v1/studentfaq/getasktaskonequestion";
	// 连带老师信息一起的
	public static final String getteachercolleagueinfo = "v1/classLeague/getteachercolleagueinfo";
	
	public static final String studentlookvideo = "v1/classroom/studentlookvideo";
	// 老师校正作业
	public static final String teacherremarkquestion = "v1/teacherstudenttaskquestion/remarkquestion";
	public static final String teachercorrecthomework = "v1/classLeague/teachercorrecthomework";
	public static final String studentcollectclassleague = "v1/classleague/studentcollectclassleague";
	//版本升级
	public static final String updatesoftware="v1/version/getversioninfo";
	
	//启动页图片
	public static final String GetAppLodingImage="v1/Commons/GetAppLodingImage";
    public static final String AppStartImagePath="/plugins/pushNotificationService/apply";
    
    //服务条款
    public static final String ServiceTerms="v1/PrivacyPolicy.html";
    
    //上传文件
    public static final String Upload="v1/Upload/UploadFileList";
    
    // 地区
  	public static final String  getdistricts="v1/commons/GetDistricts";
  	// my account网络请求地址
  	public static final String myAccount = "v1/Account/Index";
  	// my account网络请求地址
  	public static final String getteacheraccount = "v1/account/getteacheraccount";
  		//收益明细网络请求地址
  	public static final String InComeRecord = "v1/user/getuserinfoaccount";
  		
  	// 我的个人信息页面
  	public static final String myinfo= "v1/user/getextensionuserinfo";
  	/**
  	 * Differs from myinfo only in letter case.
  	 */
  	public static final String ExtensionUserInfo= "v1/User/GetExtensionUserInfo";
  	//更新用户信息
  	public static final String updatauserinfo= "v1/User/UpdateUserInfo";
  	//单次更新描述
  	public static final String updatedescription = "v1/user/updatedescription";
  	//修改头像
  	public static final String updateprofile = "v1/user/updateprofile";
  	//修改性别
  	public static final String updatesex = "v1/user/updatesex";
  	//修改密码
  	public static final String updatepassword = "v1/user/updatepassword";
  	/**
  	 * 常用功能
  	 */
  	//作业
  	public static final String getlearningdynamic = "v1/student/getlearningdynamic";
  	//答疑
  	public static final String searchstudentFAQs = "v1/studentfaq/SearchStudentFAQs";
  	//学生提问
  	public static final String askQuestion = "v1/studentfaq/AskQuestion";

  		/**
  		 * 教师答疑
  		 */
  	public static final String getfaqdetail = "v1/teacherfaq/getfaqdetail";//根据问题Id获取问题详情
  	/**
  	 * The teacher FAQ constants form a sequence: getfaqdetail fetches a question by its id, and
  	 * replyfaq submits the answer to it.
  	 */
  	public static final String replyfaq = "v1/teacherfaq/replyfaq";//回答学生提问
  	/**
  		 * 建班认证
  		 */
  	public static final String  teacherauthenticationapply = "v1/teacher/teacherauthenticationapply";
  	public static final String  checkidcard = "v1/commons/checkidcard";//检测身份证号码合法性
  	public static final String PhoneBackPassword="v1/user/PhoneBackPassword";//找回密码方式选择
  	public static final String FindPasswordSendMessage="v1/Commons/FindPasswordSendMessage";
  	//绑定已存在用户
  	public static final String BindUserPhone="v1/User/BindUserPhone";

  	public static final String     getTeacherauthenticationstate= "v1/teacher/getTeacherauthenticationstate";//我的页面建班认证状态
  	public static final String     getteachertags= "v1/teacher/getteachertags";//要编辑的标签
  	public static final String     teacherupdatetags= "v1/teacher/teacherupdatetags";//更新教师标签
  	public static final String     gettags= "v1/commons/gettags";//教师擅长所有标签
  	/**
  	 * Holds exactly the same path as gettags, so either constant reaches the same endpoint.
  	 */
  	public static final String     getAllTags= "v1/commons/gettags";



  	// 我与教师的
  	public static final String classleaguegetclassleagues = "v1/classleague/getclassleagues";

  	public static final String classleaguegetclassrooms = "v1/classleague/getclassrooms";

  	/**
  		 * 学习换重要的联系人就是朋友列表
  		 */
  	public static final String getfriends = "v1/Friend/GetUserFriends";
	/**
	 * Friend endpoints under v1/Friend, separate from deletefriend and getfriendparentinfo, which
	 * sit under v1/classLeague.
	 */
	public static final String UnFriend = "v1/Friend/UnFriend";
  	public static final String ApplyFriend = "v1/Friend/ApplyFriend";
  	public static final String ProcessFriend = "v1/Friend/ProcessFriendApply";
  	public static final String GetUserClassLeagueMembers = "v1/User/GetUserClassLeagueMembers";

  	/**
  		 *头条 《 首页》
  		 */
  	public static final String  partnersgetpartners= "v1/partners/getpartners";
  	/**
  		 * 单体消息已读
  		 */
  	public static final String  readsystemnotice= "v1/notice/readsystemnotice";
  	/**
  		 * 全部消息已读
  		 */
  	public static final String  readnoticeinfo= "v1/notice/readnoticeinfo";
  	/**
  	 * Fetches one notice, whereas readsystemnotice and readnoticeinfo mark one notice or all
  	 * notices as read.
  	 */
  	public static final String  getnoticeinfo= "v1/notice/getnoticeinfo";//获取单条消息通知
  	/**
  		 *头条 《 推广 》
  		 */
  	public static final String  getpartners= "v1/partners/getpartners";

  	/**
  		 * 对老师的点评列表
  		 */
  	public static final String getclassleagueevaluations = "v1/order/getclassleagueevaluations";

  	/**
  		 *  班级直播
  		 */
  	public static final String getclassleaguecoursedetail = "v1/classleague/getclassleaguecoursedetail";
  	// 收藏后的直播
  	public static final String getfavoriteclassleague = "v1/classleague/getfavoriteclassleagues";

  	// 绑定关系
  	public static final String bindstudent = "v1/parent/bindstudent";
  	// 解除绑定
  	public static final String unbindstudent = "v1/parent/unbindstudent";


  	/**
  		 * 顶部图标
  		 */
  	public static final String searchstudentclassleagues = "v1/classleague/searchstudentclassleagues";
  	// 报价页面
  	public static final String getclassleaguedetail = "v1/classleague/getclassleaguedetail";
  	// 上周课程作业概况
  	public static final String getlastweekstatistics = "v1/student/getlastweekstatistics";

  	// 获取班级列表
  	public static final String  getclassleaguelist = "v1/partner/getclassleaguelist";
  	// 获取合作伙伴列表
  	public static final String getpartnerlist = "v1/partner/getpartnerlist";
  	//创建班级
  	public static final String  createclassleague = "v1/classLeague/createclassleague";
  	// 获取申请加入班级结果
  	public static final String getclassleagueapplystate = "v1/classLeague/getclassleagueapplystate";
	//获取教师标签
  	public static final String getpropertyvalues = "v1/commons/GetPropertyValues";
}
