/*
 * The backend stand-in's routes behind the main screen: friends, system notices, the state of
 * the common data files, user locations, and the push service's registrations.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MainScreen {
	/** the app's parameter for each common data module */
	static final String[][] MODULES = { { "Area", "arealastmodifytime" },
			{ "PropertyValue", "propertyvaluelastmodifytime" }, { "Tag", "taglastmodifytime" },
			{ "Classfiy", "classfiytime" } };

	static void register(final Backend b) {
		final Data d = b.data;
		b.route("v1/User/GetExtensionUserInfo", r -> Profile.extended(d, d.user(r.num("userinfoid"))));
		b.route("v1/Friend/GetUserFriends", r -> d.friendsOf(d.user(r.num("userinfoid")).UserInfoID));
		b.route("v1/SystemNotice/GetSystemNotices", r -> {
			int id = r.num("userinfoid");
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			synchronized (d) {
				for (Data.Notice n : d.notices) {
					if ((n.UserInfoID == 0 || n.UserInfoID == id) && !n.deliveredTo.contains(id)) {
						n.deliveredTo.add(id);
						Map<String, String> item = new LinkedHashMap<String, String>();
						item.put("Content", n.Content);
						list.add(item);
					}
				}
			}
			return list;
		});
		b.route("v1/commons/checkcommondatastate", r -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (String[] m : MODULES) {
				long changed = d.commonData.get(m[0]);
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("ModuleName", m[0]);
				item.put("UpdateStatus", r.num(m[1]) < changed ? 1 : 0);
				item.put("LastUpdateTime", changed);
				list.add(item);
			}
			return list;
		});
		b.route("v1/User/UpdateUserLocation", r -> {
			User u = d.user(r.num("userinfoid"));
			u.Latitude = Double.parseDouble(r.need("latitude", "没有位置"));
			u.Longitude = Double.parseDouble(r.need("longitude", "没有位置"));
			return null;
		});
		b.route("plugins/pushNotificationService/apply", r -> {
			synchronized (d) {
				d.pushTokens.put(r.num("user_id"), r.need("token", "没有token"));
			}
			return null;
		});
		b.route("plugins/pushNotificationService/unapply", r -> {
			synchronized (d) {
				d.pushTokens.remove(r.num("user_id"));
			}
			return null;
		});
	}
}
