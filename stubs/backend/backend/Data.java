/*
 * The backend stand-in's data, loaded from stubs/backend/seed.json and kept in memory.
 */
package backend;

import java.util.ArrayList;
import java.util.List;

public class Data {
	public List<User> users = new ArrayList<User>();
	public Version version;
	public Splash splash;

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
