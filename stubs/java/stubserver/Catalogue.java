/*
 * Stand-in for the store's server, which can't be had: the catalogue that every answer of
 * StoreServer is computed from (stubs/catalogue.json), and the reply bodies in the shapes
 * that the app's parsers read (bean/ and response/).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Catalogue {

	/** Reply of one act: the error code of the packet header and the JSON body (or null). */
	public static class Answer {
		public final int code;
		public final String body;

		Answer(int code, String body) {
			this.code = code;
			this.body = body;
		}
	}

	static final int NO_SUCH_ITEM = 3;
	static final int UNKNOWN_ACT = 4;

	final JsonObject root;
	final Map<Integer, JsonObject> apps = new LinkedHashMap<Integer, JsonObject>();
	final Map<Integer, JsonObject> categories = new LinkedHashMap<Integer, JsonObject>();
	final int pageLimit;

	public Catalogue(Path file) throws IOException {
		try (Reader in = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
			root = JsonParser.parseReader(in).getAsJsonObject();
		}
		for (JsonElement e : root.getAsJsonArray("apps")) {
			apps.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
		}
		for (JsonElement e : root.getAsJsonArray("categories")) {
			categories.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
		}
		pageLimit = root.get("appListPageLimit").getAsInt();
	}

	/** Acts of SimpleServiceRequest (http://service.example/sapi/dj_v3/index.php). */
	public Answer simple(int act, JsonObject req) {
		switch (act) {
		case 201: // RecommendAlbumRequest
			JsonObject album = root.getAsJsonObject("albums").getAsJsonObject(str(req, "albumId"));
			if (album == null) {
				return new Answer(NO_SUCH_ITEM, null);
			}
			List<JsonObject> members = new ArrayList<JsonObject>();
			for (JsonElement id : album.getAsJsonArray("apps")) {
				members.add(apps.get(id.getAsInt()));
			}
			JsonObject bean = appPage(sorted(members, num(req, "sortBy", -1)), req);
			bean.addProperty("albumName", album.get("name").getAsString());
			bean.addProperty("albumDescription", album.get("description").getAsString());
			return ok(bean);
		case 202: { // SearchRequest: suggestions
			String kw = lower(str(req, "appName"));
			JsonArray names = new JsonArray();
			for (JsonObject app : apps.values()) {
				if (lower(app.get("name").getAsString()).contains(kw)) {
					names.add(nameEntry(app.get("name").getAsString()));
				}
			}
			for (JsonElement word : root.getAsJsonArray("hotWords")) {
				if (word.getAsString().contains(kw)) {
					names.add(nameEntry(word.getAsString()));
				}
			}
			JsonObject out = new JsonObject();
			out.addProperty("count", names.size());
			out.add("list", page(names, num(req, "startIndex", 0), num(req, "pageSize", names.size())));
			return ok(out);
		}
		case 203: { // SearchRequest (act set in ApiRequests): results
			String kw = lower(str(req, "appName"));
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject app : apps.values()) {
				String category = categories.get(app.get("category").getAsInt()).get("name").getAsString();
				if (lower(app.get("name").getAsString()).contains(kw) || lower(category).contains(kw)) {
					found.add(app);
				}
			}
			return ok(appPage(sorted(found, 1), req));
		}
		case 205: { // AppsLatestVersionRequest
			JsonArray updates = new JsonArray();
			JsonArray installed = req.getAsJsonArray("appList");
			for (int i = 0; installed != null && i < installed.size(); i++) {
				JsonObject have = installed.get(i).getAsJsonObject();
				for (JsonObject app : apps.values()) {
					if (app.get("package").getAsString().equals(str(have, "appIdentifier"))
							&& app.get("versionCode").getAsInt() > num(have, "appVersionCode", 0)) {
						updates.add(appInfo(app));
					}
				}
			}
			JsonObject out = new JsonObject();
			out.addProperty("count", updates.size());
			out.add("list", updates);
			return ok(out);
		}
		case 206: { // AppAvailableVersionRequest
			JsonObject app = apps.get(num(req, "appAvId", -1));
			if (app == null) {
				return new Answer(NO_SUCH_ITEM, null);
			}
			JsonObject out = new JsonObject();
			out.add("appInfo", appInfo(app));
			return ok(out);
		}
		case 207: { // PagedListRequest: the categories of one parent
			JsonArray list = new JsonArray();
			for (JsonObject c : categories.values()) {
				if (c.get("parent").getAsInt() == num(req, "appType", c.get("parent").getAsInt())) {
					list.add(categoryBean(c));
				}
			}
			JsonObject out = new JsonObject();
			out.addProperty("count", list.size());
			out.add("list", page(list, num(req, "startIndex", 0), num(req, "pageSize", list.size())));
			return ok(out);
		}
		case 208: { // CategoryAppListRequest
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject app : apps.values()) {
				// the category id alone selects (the side menu's categories come without their parent)
				if (app.get("category").getAsInt() == num(req, "categoryId", -1)) {
					found.add(app);
				}
			}
			return ok(appPage(sorted(found, num(req, "sortBy", 1)), req));
		}
		case 213: { // BannerListRequest: the Hot page's banners
			JsonArray list = new JsonArray();
			for (JsonElement e : root.getAsJsonArray("banners")) {
				JsonObject b = e.getAsJsonObject();
				JsonObject banner = new JsonObject();
				banner.addProperty("id", b.get("app").getAsInt());
				banner.addProperty("imageUrl", b.get("image").getAsString());
				banner.addProperty("type", b.get("type").getAsInt());
				list.add(banner);
			}
			JsonObject out = new JsonObject();
			out.add("list", list);
			return ok(out);
		}
		default:
			return new Answer(UNKNOWN_ACT, null);
		}
	}

	/** Acts of SecureServiceRequest (http://api.example/index.php/server2), after the session check. */
	public Answer secure(int act, JsonObject req) {
		switch (act) {
		case 2003: // ReportInstallCompleteRequest: install report
		case 2004: // AppActionRequest
			return apps.containsKey(num(req, "app_id", -1)) ? ok(new JsonObject()) : new Answer(NO_SUCH_ITEM, null);
		case 2008: { // AppDetailRequest
			JsonObject app = apps.get(num(req, "app_id", -1));
			if (app == null) {
				return new Answer(NO_SUCH_ITEM, null);
			}
			JsonObject out = brief(app);
			out.addProperty("app_introduce", app.get("description").getAsString());
			out.addProperty("app_time", app.get("updated").getAsString());
			out.add("app_screenshot", app.getAsJsonArray("screenshots"));
			return ok(out);
		}
		case 2010: { // EssentialAppsRequest: the Essential page's sections
			JsonArray cates = new JsonArray();
			JsonArray list = new JsonArray();
			for (JsonElement e : root.getAsJsonArray("essential")) {
				JsonObject section = e.getAsJsonObject();
				JsonObject cate = new JsonObject();
				cate.addProperty("sc_id", section.get("id").getAsInt());
				cate.addProperty("sort_num", section.get("sort").getAsInt());
				cate.addProperty("sc_name", section.get("name").getAsString());
				cates.add(cate);
				for (JsonElement id : section.getAsJsonArray("apps")) {
					JsonObject item = brief(apps.get(id.getAsInt()));
					item.addProperty("adv_cate", section.get("id").getAsInt());
					list.add(item);
				}
			}
			JsonObject out = new JsonObject();
			out.addProperty("count", list.size());
			out.add("cates", cates);
			out.add("list", page(list, num(req, "start", 0), num(req, "len", list.size())));
			return ok(out);
		}
		case 2011: { // AppVersionInfoRequest: this app's own entry
			JsonObject self = null;
			for (JsonObject app : apps.values()) {
				if (app.get("package").getAsString().equals(root.get("selfPackage").getAsString())) {
					self = app;
				}
			}
			JsonObject out = new JsonObject();
			out.addProperty("version", self.get("versionName").getAsString());
			out.addProperty("discription", self.get("changes").getAsString());
			out.addProperty("url", self.get("apk").getAsString());
			out.addProperty("force", self.get("force").getAsInt());
			return ok(out);
		}
		case 2012: { // EssentialAppListRequest: the one-click list, every essential app once
			JsonArray list = new JsonArray();
			List<Integer> seen = new ArrayList<Integer>();
			for (JsonElement e : root.getAsJsonArray("essential")) {
				for (JsonElement id : e.getAsJsonObject().getAsJsonArray("apps")) {
					if (!seen.contains(id.getAsInt())) {
						seen.add(id.getAsInt());
						list.add(brief(apps.get(id.getAsInt())));
					}
				}
			}
			return new Answer(0, list.toString());
		}
		case 2013: // FeedbackRequest
			return ok(new JsonObject());
		default:
			return new Answer(UNKNOWN_ACT, null);
		}
	}

	/** An AppInfo in the keys of its @SerializedName fields (bean/AppInfo). */
	JsonObject appInfo(JsonObject app) {
		JsonObject o = new JsonObject();
		o.addProperty("appAvId", app.get("id").getAsInt());
		o.addProperty("appName", app.get("name").getAsString());
		o.addProperty("appIdentifier", app.get("package").getAsString());
		o.addProperty("appVersion", app.get("versionName").getAsString());
		o.addProperty("appIconUrl", app.get("icon").getAsString());
		o.addProperty("appDownloadUrl", app.get("apk").getAsString());
		// the list parsers multiply this by 1000
		o.addProperty("appInstallPackageSize", app.get("size").getAsLong() / 1000.0);
		o.addProperty("appDescription", app.get("description").getAsString());
		o.addProperty("appLastestUpdateDate", app.get("updated").getAsString());
		o.addProperty("appScreenshotImageUrl", join(app.getAsJsonArray("screenshots"), ","));
		o.addProperty("appDownloadCount", app.get("downloads").getAsInt());
		o.addProperty("appWeekDownloadCount", app.get("weekDownloads").getAsInt());
		o.addProperty("appCommentCount", app.get("comments").getAsInt());
		o.addProperty("appGrade", app.get("rating").getAsString());
		return o;
	}

	private JsonObject brief(JsonObject app) {
		JsonObject o = new JsonObject();
		o.addProperty("app_id", app.get("id").getAsInt());
		o.addProperty("app_key", app.get("package").getAsString());
		o.addProperty("app_name", app.get("name").getAsString());
		o.addProperty("app_version", app.get("versionName").getAsString());
		o.addProperty("app_icon", app.get("icon").getAsString());
		o.addProperty("app_size", app.get("size").getAsLong());
		o.addProperty("app_package", app.get("apk").getAsString());
		o.addProperty("adv_essential_award", app.get("award").getAsInt());
		return o;
	}

	private JsonObject categoryBean(JsonObject c) {
		List<JsonObject> members = new ArrayList<JsonObject>();
		for (JsonObject app : apps.values()) {
			if (app.get("category").getAsInt() == c.get("id").getAsInt()) {
				members.add(app);
			}
		}
		JsonArray hot = new JsonArray();
		for (JsonObject app : sorted(members, 1)) {
			if (hot.size() < 3) {
				hot.add(app.get("name"));
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("categoryId", c.get("id").getAsInt());
		o.addProperty("categoryName", c.get("name").getAsString());
		o.addProperty("categoryIconPath", c.get("icon").getAsString());
		o.addProperty("hotAppNames", join(hot, ", "));
		return o;
	}

	/** An AlbumBean page: count of all matches, the page's apps (at most appListPageLimit). */
	private JsonObject appPage(List<JsonObject> all, JsonObject req) {
		JsonArray list = new JsonArray();
		for (JsonObject app : all) {
			list.add(appInfo(app));
		}
		JsonObject out = new JsonObject();
		out.addProperty("count", all.size());
		out.add("list", page(list, num(req, "startIndex", 0), Math.min(pageLimit, num(req, "pageSize", pageLimit))));
		return out;
	}

	/** 1 total downloads, 2 newest, 3 comments, 4 rating, 5 weekly downloads (CategoryListAdapter's modes); else catalogue order. */
	static List<JsonObject> sorted(List<JsonObject> list, int sortBy) {
		List<JsonObject> out = new ArrayList<JsonObject>(list);
		String key = sortBy == 1 ? "downloads" : sortBy == 2 ? "updated" : sortBy == 3 ? "comments"
				: sortBy == 4 ? "rating" : sortBy == 5 ? "weekDownloads" : null;
		if (key != null) {
			Comparator<JsonObject> order = sortBy == 2
					? Comparator.comparing((JsonObject a) -> a.get(key).getAsString())
					: Comparator.comparingDouble((JsonObject a) -> a.get(key).getAsDouble());
			out.sort(order.reversed());
		}
		return out;
	}

	static JsonArray page(JsonArray all, int start, int size) {
		JsonArray out = new JsonArray();
		for (int i = Math.max(0, start); i < all.size() && out.size() < size; i++) {
			out.add(all.get(i));
		}
		return out;
	}

	private static JsonObject nameEntry(String name) {
		JsonObject o = new JsonObject();
		o.addProperty("appName", name);
		return o;
	}

	private static String join(JsonArray items, String sep) {
		StringBuilder sb = new StringBuilder();
		for (JsonElement e : items) {
			sb.append(sb.length() == 0 ? "" : sep).append(e.getAsString());
		}
		return sb.toString();
	}

	private static Answer ok(JsonObject body) {
		return new Answer(0, body.toString());
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static int num(JsonObject o, String key, int fallback) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? fallback : e.getAsInt();
	}

	private static String lower(String s) {
		return s.toLowerCase(Locale.ROOT);
	}
}
