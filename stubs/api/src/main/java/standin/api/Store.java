package standin.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the stand-in for the app's API server: what it holds while it runs. Tables of JSON rows
 * (made on first use, each with its own id sequence), the sessions, and the uploaded files, kept in a
 * temp folder and served back under /files/. The server answers one request at a time, so nothing
 * here is locked.
 */
public class Store {

	/** The id field of the users table, as UserData reads it. */
	public static final String USER_ID = "userid";

	private final Map<String, Table> tables = new HashMap<>();
	private final Map<String, String> sessions = new HashMap<>();
	private final String filesUrl;
	private final File folder;
	private int fileCount;

	Store(String filesUrl) throws IOException {
		this.filesUrl = filesUrl;
		folder = Files.createTempDirectory("api-standin").toFile();
	}

	/** The table of that name, made empty on first use; idField names the field that holds a row's id. */
	public Table table(String name, String idField) {
		Table table = tables.get(name);
		if (table == null) {
			table = new Table(idField);
			tables.put(name, table);
		} else if (!table.idField.equals(idField)) {
			throw new IllegalStateException("Table " + name + " has the id field " + table.idField);
		}
		return table;
	}

	/** The users, one row each, under "userid" (see UserActions for their fields). */
	public Table users() {
		return table("users", USER_ID);
	}

	// The tables whose rows the user profiles count. Each row holds at least the fields named here.

	/** Follows of users: "userid" follows "attentionUserid". */
	public Table follows() {
		return table("follows", "followid");
	}

	/** Cards (notes) under "noteid", written by "userid". */
	public Table cards() {
		return table("cards", "noteid");
	}

	/** Praises of cards: "userid" praised "noteid". */
	public Table praises() {
		return table("praises", "praiseid");
	}

	/** Albums (series) under "albumid", made by "userid". */
	public Table albums() {
		return table("albums", "albumid");
	}

	/** Circles under "circleid", each row in the fields CircleData reads. */
	public Table circles() {
		return table("circles", "circleid");
	}

	/** Follows of circles: "userid" follows "circleid". */
	public Table circleFollows() {
		return table("circleFollows", "followid");
	}

	String newSession(String userid) {
		String id = UUID.randomUUID().toString();
		sessions.put(id, userid);
		return id;
	}

	String sessionUser(String sessionId) {
		return sessionId == null ? null : sessions.get(sessionId);
	}

	/** Keeps the bytes as a file and gives its URL on this server. */
	public String putFile(byte[] data) throws IOException {
		String name = (++fileCount) + extension(data);
		Files.write(new File(folder, name).toPath(), data);
		return filesUrl + name;
	}

	/** Keeps a file the app sent as Base64 text and gives its URL on this server. */
	public String putBase64(String base64) throws IOException {
		return putFile(Base64.getMimeDecoder().decode(base64));
	}

	/** The kept file of that name, or null. */
	public File file(String name) {
		return name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") ? null
				: new File(folder, name);
	}

	void deleteFiles() {
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		folder.delete();
	}

	/** The file name extension of the data's format, so that the URL tells what it is. */
	private static String extension(byte[] d) {
		String head = new String(d, 0, Math.min(d.length, 12), StandardCharsets.ISO_8859_1);
		if (head.startsWith("\u0089PNG")) {
			return ".png";
		} else if (head.startsWith("\u00ff\u00d8\u00ff")) {
			return ".jpg";
		} else if (head.startsWith("GIF8")) {
			return ".gif";
		} else if (head.startsWith("PK\u0003\u0004")) {
			return ".zip";
		} else if (head.length() >= 8 && head.substring(4, 8).equals("ftyp")) {
			return ".mp4";
		} else if (head.startsWith("\u0000\u0001\u0000\u0000") || head.startsWith("OTTO")) {
			return ".ttf";
		}
		return ".bin";
	}

	/** Rows of one kind, in the order they were added. A row's fields are compared as strings. */
	public static class Table {

		private final String idField;
		private final Map<String, JSONObject> rows = new LinkedHashMap<>();
		private int lastId;

		private Table(String idField) {
			this.idField = idField;
		}

		/** Gives the row the next id (1, 2, ...) under the id field, keeps it and returns the id. */
		public String insert(JSONObject row) throws JSONException {
			String id = String.valueOf(++lastId);
			row.put(idField, id);
			rows.put(id, row);
			return id;
		}

		/** The row of that id, or null. */
		public JSONObject get(String id) {
			return rows.get(id);
		}

		public boolean remove(String id) {
			return rows.remove(id) != null;
		}

		public List<JSONObject> all() {
			return new ArrayList<>(rows.values());
		}

		/** The rows whose fields have those values: where("userid", "1", "noteid", "4"). */
		public List<JSONObject> where(String... fieldsAndValues) {
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject row : rows.values()) {
				boolean match = true;
				for (int i = 0; i < fieldsAndValues.length; i += 2) {
					match &= row.optString(fieldsAndValues[i]).equals(fieldsAndValues[i + 1]);
				}
				if (match) {
					found.add(row);
				}
			}
			return found;
		}

		/** The first row whose fields have those values, or null. */
		public JSONObject first(String... fieldsAndValues) {
			List<JSONObject> found = where(fieldsAndValues);
			return found.isEmpty() ? null : found.get(0);
		}

		public int count(String... fieldsAndValues) {
			return where(fieldsAndValues).size();
		}
	}
}
