/*
 * Pins Android resource ids to those of a given R.java. main reads R.java into a map from
 * "type/name" to hex id, then scans each res directory given after the first two arguments for the
 * resources it defines. It then joins both into ids.xml and public.xml in the output directory,
 * which must already exist. A non-id resource gets an entry only when it appears in both sources;
 * ids come from R.java alone.
 */
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build step before aapt: reads the first commit's R.java and the res folders, and writes into
 * an overlay values folder ids.xml (every R.id name) and public.xml (each resource that res
 * defines, pinned to the id R.java gives it), so that aapt makes the same ids as R.java.
 * Usage: java build/PinIds.java R.java outValuesDir resDir...
 */
public class PinIds {
	static final Pattern CLASS = Pattern.compile("public static final class (\\w+)");
	/**
	 * Matches lines like "public static final int app_name=0x7f060000;", with no spaces around
	 * '='. The value is kept as its hex text.
	 */
	static final Pattern FIELD = Pattern.compile("public static final int (\\w+)=(0x[0-9a-fA-F]+);");
	static final Pattern VALUE = Pattern.compile(
			"<(string|color|dimen|style|attr|string-array|integer-array|array|integer|bool|drawable|plurals|item)\\b([^>]*?)\\bname=\"([^\":]+)\"([^>]*)>");
	static final Pattern TYPE = Pattern.compile("\\btype=\"(\\w+)\"");

	public static void main(String[] args) throws IOException {
		Map<String, String> ids = new LinkedHashMap<>();
		String type = null;
		for (String line : Files.readAllLines(new File(args[0]).toPath(), StandardCharsets.UTF_8)) {
			Matcher c = CLASS.matcher(line);
			if (c.find()) type = c.group(1);
			Matcher f = FIELD.matcher(line);
			// type is the last nested class seen, so the example above, under class string,
			// becomes key "string/app_name". Styleable entries are left out.
			if (f.find() && !"styleable".equals(type)) ids.put(type + "/" + f.group(1), f.group(2));
		}
		TreeSet<String> defined = new TreeSet<>();
		for (int i = 2; i < args.length; i++) {
			File[] dirs = new File(args[i]).listFiles();
			if (dirs == null) continue;
			for (File dir : dirs) {
				// Qualifiers are dropped: "drawable-hdpi" and "values-zh" give "drawable" and
				// "values". A null listing, meaning the path is not a directory, is skipped.
				String kind = dir.getName().split("-")[0];
				File[] files = dir.listFiles();
				if (files == null) continue;
				for (File file : files) {
					if (!kind.equals("values")) {
						// Everything from the first dot is cut, so "icon.9.png" gives
						// "drawable/icon". Duplicates across qualifier folders collapse in the
						// TreeSet.
						defined.add(kind + "/" + file.getName().replaceFirst("\\..*$", ""));
						continue;
					}
					Matcher m = VALUE.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
					while (m.find()) {
						String t = m.group(1);
						if (t.equals("item")) {
							Matcher tm = TYPE.matcher(m.group(2) + m.group(4));
							// An item without a type attribute is a child of a style, array or
							// plurals, not a resource of its own, so it is skipped.
							if (!tm.find()) continue;
							t = tm.group(1);
						}
						// string-array and integer-array both map to "array", the class R.java
						// puts them in.
						if (t.endsWith("array")) t = "array";
						defined.add(t + "/" + m.group(3));
					}
				}
			}
		}
		StringBuilder idXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		StringBuilder pubXml = new StringBuilder(idXml);
		for (Map.Entry<String, String> e : ids.entrySet()) {
			String[] tn = e.getKey().split("/");
			if (tn[0].equals("id")) idXml.append("  <item type=\"id\" name=\"").append(tn[1]).append("\"/>\n");
		}
		for (String d : defined) {
			String[] tn = d.split("/");
			// R.java turns dots in names into underscores. So style "Theme.Main" is looked up as
			// "style/Theme_Main" but written out with its dot.
			String id = ids.get(tn[0] + "/" + tn[1].replace('.', '_'));
			if (id != null && !tn[0].equals("id")) pubXml.append(pub(tn[0], tn[1], id));
		}
		for (Map.Entry<String, String> e : ids.entrySet()) {
			String[] tn = e.getKey().split("/");
			if (tn[0].equals("id")) pubXml.append(pub("id", tn[1], e.getValue()));
		}
		Files.write(new File(args[1], "ids.xml").toPath(), (idXml + "</resources>\n").getBytes(StandardCharsets.UTF_8));
		Files.write(new File(args[1], "public.xml").toPath(), (pubXml + "</resources>\n").getBytes(StandardCharsets.UTF_8));
	}

	static String pub(String type, String name, String id) {
		return "  <public type=\"" + type + "\" name=\"" + name + "\" id=\"" + id + "\"/>\n";
	}
}
