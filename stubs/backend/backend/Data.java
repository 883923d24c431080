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
	/** system notices; UserInfoID 0 goes to everyone */
	public List<Notice> notices = new ArrayList<Notice>();
	/** seconds at which each common data module (Area, PropertyValue, Tag, Classfiy) last changed */
	public Map<String, Long> commonData = new LinkedHashMap<String, Long>();
	/** push client ids by user, as the push service's apply path registers them */
	public Map<Integer, String> pushTokens = new HashMap<Integer, String>();

	public static class Notice {
		public int UserInfoID;
		public String Content;
		/** the users who have had it */
		public List<Integer> deliveredTo = new ArrayList<Integer>();
	}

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
}
