/*
 * The backend stand-in's start and account routes.
 */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

class Accounts {

	static void register(final Backend b) {
		final Data d = b.data;
		b.route("v1/version/getversioninfo", r -> {
			Map<String, Object> v = new LinkedHashMap<String, Object>();
			v.put("LatestVersion", d.version.LatestVersion);
			v.put("IsLatestVersion", d.version.LatestVersion.equals(r.get("version")) ? 1 : 0);
			v.put("IsForceUpdate", d.version.IsForceUpdate);
			v.put("LatestVersionDownloadUrl", d.version.DownloadFile.isEmpty() ? "" : b.fileUrl(d.version.DownloadFile));
			v.put("LatestVersionUpdateMemo", d.version.LatestVersionUpdateMemo);
			v.put("AllowPay", 0);
			return v;
		});
		b.route("v1/Commons/GetAppLodingImage", r -> {
			if (d.splash == null) return null;
			Map<String, Object> v = new LinkedHashMap<String, Object>();
			v.put("ImageUrl", b.fileUrl(d.splash.ImageFile));
			v.put("Url", d.splash.Url);
			return v;
		});
		b.route("v1/Teacher/GetTeacherAndClassLeagueApplyResult", r -> {
			User u = d.user(r.num("userinfoid"));
			Map<String, Object> v = new LinkedHashMap<String, Object>();
			v.put("TeacherApply", u.ApplyStatus);
			v.put("ClassLeagueStatus", u.TeacherApplyStatus);
			v.put("Reason", u.Reason);
			return v;
		});
	}
}
