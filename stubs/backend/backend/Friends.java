/*
 * The backend stand-in's routes for friends: search, nearby, phone matching, requests, profiles, circle members.
 */
package backend;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class Friends {
	/** friend request states, as the app reads ApplyFriend's ApplyStatus */
	static final int AWAITING = 2, ADDED = 3;
	/** how far "nearby" reaches, in metres */
	static final double NEARBY = 10000;

	static void register(final Backend b) {
		final Data d = b.data;

		b.route("v1/User/SearchUsers", r -> {
			int me = r.num("userinfoid");
			// the app encodes the keyword once itself, before the form encoding
			String key = URLDecoder.decode(r.get("keyword", ""), "UTF-8").trim();
			if (key.isEmpty()) throw new Backend.Refuse("请输入要查找的姓名或手机号");
			int size = r.num("pagesize", 20), page = r.num("pageindex", 1);
			List<JsonObject> found = new ArrayList<JsonObject>();
			synchronized (d) {
				for (User u : d.users) {
					if (u.UserInfoID == me) continue;
					if (u.RealName != null && u.RealName.contains(key) || key.equals(u.UserName) || key.equals(u.Phone))
						found.add(card(b, u));
				}
			}
			return found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size));
		});

		b.route("v1/User/GetNearbyUsers", r -> {
			User me = d.user(r.num("userinfoid"));
			double lat = Double.parseDouble(r.need("latitude", "没有位置"));
			double lon = Double.parseDouble(r.need("longitude", "没有位置"));
			List<JsonObject> near = new ArrayList<JsonObject>();
			synchronized (d) {
				me.Latitude = lat;
				me.Longitude = lon;
				for (User u : d.users) {
					if (u == me || u.Latitude == 0 && u.Longitude == 0) continue;
					double m = metres(lat, lon, u.Latitude, u.Longitude);
					if (m > NEARBY) continue;
					JsonObject o = card(b, u);
					o.addProperty("Distance", m);
					near.add(o);
				}
			}
			near.sort((x, y) -> Double.compare(x.get("Distance").getAsDouble(), y.get("Distance").getAsDouble()));
			return near;
		});

		b.route("v1/User/ValidPhoneisRegister", r -> {
			Set<String> phones = new LinkedHashSet<String>();
			for (String p : r.need("phones", "没有手机号码").split(",")) phones.add(p.trim());
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (String p : phones) {
				User u = p.isEmpty() ? null : d.byPhone(p);
				if (u == null) continue;
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("Phone", u.Phone);
				m.put("RealName", u.RealName);
				m.put("UserInfoID", u.UserInfoID);
				list.add(m);
			}
			return list;
		});

		b.route("v1/Friend/ApplyFriend", r -> {
			User me = d.user(r.num("userinfoid")), other = d.user(r.num("frienduserinfoid"));
			if (me == other) throw new Backend.Refuse("不能添加自己为好友");
			String desc = r.get("authenticationinformation", "");
			int status;
			synchronized (d) {
				if (d.areFriends(me.UserInfoID, other.UserInfoID)) {
					return status(ADDED);
				} else if (drop(d, other.UserInfoID, me.UserInfoID)) {
					// the other had asked first: both are friends now
					d.friends.add(new int[] { me.UserInfoID, other.UserInfoID });
					status = ADDED;
				} else {
					drop(d, me.UserInfoID, other.UserInfoID);
					Data.FriendRequest q = new Data.FriendRequest();
					q.From = me.UserInfoID;
					q.To = other.UserInfoID;
					q.Desc = desc;
					d.requests.add(q);
					status = AWAITING;
				}
			}
			if (status == AWAITING) event(b, me, other, 801, desc);
			else event(b, me, other, 802, "");
			return status(status);
		});

		b.route("v1/Friend/ProcessFriendApply", r -> {
			User me = d.user(r.num("userinfoid")), asker = d.user(r.num("frienduserinfoid"));
			boolean accept = r.num("processstatus") == 2;
			synchronized (d) {
				if (!drop(d, asker.UserInfoID, me.UserInfoID)) {
					if (d.areFriends(me.UserInfoID, asker.UserInfoID)) return null;
					throw new Backend.Refuse("好友申请不存在");
				}
				if (accept) d.friends.add(new int[] { me.UserInfoID, asker.UserInfoID });
			}
			if (accept) event(b, me, asker, 802, "");
			return null;
		});

		b.route("v1/Friend/UnFriend", r -> {
			User me = d.user(r.num("userinfoid")), other = d.user(r.num("frienduserinfoid"));
			synchronized (d) {
				if (!d.areFriends(me.UserInfoID, other.UserInfoID)) throw new Backend.Refuse("对方不是你的好友");
				for (Iterator<int[]> it = d.friends.iterator(); it.hasNext();) {
					int[] f = it.next();
					if (f[0] == me.UserInfoID && f[1] == other.UserInfoID || f[1] == me.UserInfoID && f[0] == other.UserInfoID)
						it.remove();
				}
				drop(d, me.UserInfoID, other.UserInfoID);
				drop(d, other.UserInfoID, me.UserInfoID);
			}
			event(b, me, other, 804, "");
			return null;
		});

		b.route("v1/User/GetUserInfoExt", r -> {
			User u = d.user(r.num("userinfoid"));
			int viewer = r.num("currentuserinfoid");
			JsonObject o = card(b, u);
			synchronized (d) {
				Data.Store store = d.store(u.PartnerInfoID);
				o.addProperty("PartnerName", store == null ? "" : store.PartnerInfoName);
				JsonArray tags = new JsonArray();
				for (Data.Tag t : d.tags) if (u.Tags.contains(t.TagID)) tags.add(Backend.GSON.toJsonTree(t));
				o.add("Tags", tags);
				Data.Circle own = u.RoleType == 2 ? d.circleOf(u.UserInfoID) : null;
				o.addProperty("ClassLeagueID", own == null ? 0 : own.ClassLeagueID);
				o.addProperty("TeacherApplyStatus", own == null ? 4 : own.ApplyStatus);
				o.addProperty("validDate", own == null ? 0 : own.EndTime);
				Data.Circle mine = d.circleOf(viewer);
				o.addProperty("IsJoinMyClass", mine != null && mine.Students.contains(u.UserInfoID) ? 1 : 0);
				String parent = "";
				JsonArray kids = new JsonArray();
				for (Map.Entry<Integer, List<Integer>> e : d.children.entrySet()) {
					if (e.getValue().contains(u.UserInfoID)) parent = d.user(e.getKey()).RealName;
					if (e.getKey() != u.UserInfoID) continue;
					for (int kid : e.getValue()) {
						JsonObject k = new JsonObject();
						k.addProperty("ChildUserInfoid", kid);
						k.addProperty("ChildName", d.user(kid).RealName);
						kids.add(k);
					}
				}
				o.addProperty("myParentName", parent);
				o.addProperty("IsBindParent", parent.isEmpty() ? 0 : 1);
				o.add("MyChildList", kids);
			}
			return o;
		});

		b.route("v1/User/GetUserClassLeagueMembers", r -> {
			int me = d.user(r.num("userinfoid")).UserInfoID;
			Set<Integer> ids = new LinkedHashSet<Integer>();
			List<JsonObject> list = new ArrayList<JsonObject>();
			synchronized (d) {
				for (Data.Circle c : d.circles) {
					if (c.TeacherID != me && !c.Students.contains(me)) continue;
					ids.add(c.TeacherID);
					ids.addAll(c.Students);
				}
				ids.remove(me);
				for (int id : ids) list.add(card(b, d.user(id)));
			}
			return list;
		});
	}

	static Map<String, Object> status(int status) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("ApplyStatus", status);
		return m;
	}

	/** a user as the app's FriendInfo, NewFriend and Nearby read one, with the store's name */
	static JsonObject card(Backend b, User u) {
		JsonObject o = Backend.GSON.toJsonTree(u).getAsJsonObject();
		o.remove("Tags");
		o.remove("Latitude");
		o.remove("Longitude");
		Data.Store store = b.data.store(u.PartnerInfoID);
		o.addProperty("PartnerInfoName", store == null ? "" : store.PartnerInfoName);
		return o;
	}

	/** removes the request from one user to another, telling whether there was one */
	static boolean drop(Data d, int from, int to) {
		boolean found = false;
		for (Iterator<Data.FriendRequest> it = d.requests.iterator(); it.hasNext();) {
			Data.FriendRequest q = it.next();
			if (q.From == from && q.To == to) {
				it.remove();
				found = true;
			}
		}
		return found;
	}

	/** a friend event from one user's account to the other's, about the sender */
	static void event(Backend b, User from, User to, int type, String desc) {
		String name = from.RealName == null || from.RealName.isEmpty() ? from.UserName : from.RealName;
		Map<String, Object> content = new LinkedHashMap<String, Object>();
		content.put("name", name);
		content.put("avater", from.Photo);
		content.put("msg", name);
		b.xmpp.send(from.UserInfoID, to.UserInfoID, type, desc, content);
	}

	/** the distance between two positions on the earth, in metres */
	static double metres(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
