package standin.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in for the app's API server: what only an operator enters (album kinds,
 * preferences, dresses, tasks, rules, stickers, backgrounds, text frames, scenes, fonts), read from
 * stubs/api/catalogue.json, and the files it points at. A picture is written there as
 * "RRGGBB W H [rect|circle|round] [gif]" and drawn the first time an answer needs its URL; the
 * store keeps each file once (table "catalogueFiles").
 */
public class Catalogue {

	/** The operator's data, from the folder the server runs in (the project's root). */
	private static final File DATA = new File("stubs/api/catalogue.json");

	private static JSONObject data;

	/** The catalogue's list of that name. */
	static JSONArray list(String name) throws Exception {
		return data().getJSONArray(name);
	}

	/** The catalogue's object of that name. */
	static JSONObject object(String name) throws Exception {
		return data().getJSONObject(name);
	}

	/** The entries of a catalogue list whose field has that value. */
	static List<JSONObject> where(String name, String field, String value) throws Exception {
		List<JSONObject> found = new ArrayList<>();
		JSONArray all = list(name);
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString(field).equals(value)) {
				found.add(all.getJSONObject(i));
			}
		}
		return found;
	}

	/** The first entry of a catalogue list whose field has that value, or null. */
	static JSONObject first(String name, String field, String value) throws Exception {
		List<JSONObject> found = where(name, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	private static synchronized JSONObject data() throws IOException, org.json.JSONException {
		if (data == null) {
			data = new JSONObject(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8));
		}
		return data;
	}

	/** The URL of the picture of that spec on this server. */
	static String picture(Store s, String spec) throws Exception {
		return file(s, "picture " + spec, () -> draw(spec));
	}

	/** The URL of the catalogue's file at that path (relative to catalogue.json) on this server. */
	static String shipped(Store s, String path) throws Exception {
		return file(s, "file " + path, () -> Files.readAllBytes(shippedFile(path).toPath()));
	}

	static File shippedFile(String path) {
		return new File(DATA.getParentFile(), path);
	}

	/** The URL of a zip of the pictures, each under its name, on this server. */
	static String zip(Store s, String key, JSONObject namedPictures) throws Exception {
		return file(s, "zip " + key, () -> {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				for (Iterator<String> names = namedPictures.keys(); names.hasNext(); ) {
					String name = names.next();
					zip.putNextEntry(new ZipEntry(name));
					zip.write(draw(namedPictures.getString(name)));
					zip.closeEntry();
				}
			}
			return bytes.toByteArray();
		});
	}

	private interface Maker {
		byte[] make() throws Exception;
	}

	/** The URL of the file made once under that key. */
	private static String file(Store s, String key, Maker maker) throws Exception {
		Store.Table files = s.table("catalogueFiles", "fileid");
		JSONObject row = files.first("key", key);
		if (row == null) {
			row = new JSONObject().put("key", key).put("url", s.putFile(maker.make()));
			files.insert(row);
		}
		return row.getString("url");
	}

	/** Width and height of a picture spec. */
	static int[] size(String spec) {
		String[] part = spec.split(" ");
		return new int[] {Integer.parseInt(part[1]), Integer.parseInt(part[2])};
	}

	/** A PNG (or GIF) of one shape in one colour on a clear ground, as mkpng.py draws them. */
	private static byte[] draw(String spec) throws IOException {
		String[] part = spec.split(" ");
		int[] size = size(spec);
		String shape = part.length > 3 ? part[3] : "rect";
		boolean gif = spec.endsWith(" gif");
		BufferedImage image = new BufferedImage(size[0], size[1],
				gif ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (gif) {
			// GIF has no alpha here: a white ground
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, size[0], size[1]);
		}
		g.setColor(new Color(Integer.parseInt(part[0], 16)));
		if (shape.equals("circle")) {
			int d = Math.min(size[0], size[1]);
			g.fillOval((size[0] - d) / 2, (size[1] - d) / 2, d, d);
		} else if (shape.equals("round")) {
			int r = Math.min(size[0], size[1]) * 2 / 5;
			g.fillRoundRect(0, 0, size[0], size[1], r, r);
		} else {
			g.fillRect(0, 0, size[0], size[1]);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, gif ? "gif" : "png", out);
		return out.toByteArray();
	}
}
