package standin.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's API server: private messages between users, for
 * GetMessageListPage, GetMessageDetailPage, SendMessagePage and DeleteMessagePage. The user is the
 * one of the session. A message row ("messages") keeps messageid, userid (the sender), otherid (the
 * receiver), body, time (ms), read ("1" once the receiver opened the conversation) and
 * senderDeleted / receiverDeleted (a side that deleted the conversation no longer sees it).
 */
public class MsgActions {

	/** A message more than this (ms) after the one before it shows its time. */
	private static final long TIME_GAP = 5 * 60 * 1000;

	static void register(ApiServer server) {
		server.on("msgController/msgList", MsgActions::msgList);
		server.on("msgController/msgDetail", MsgActions::msgDetail);
		server.on("msgController/sendMsg", MsgActions::sendMsg);
		server.on("msgController/delMsg", MsgActions::delMsg);
	}

	static Store.Table messages(Store s) {
		return s.table("messages", "messageid");
	}

	/** GetMessageListPage: one entry per conversation, the latest first, with its unread count. */
	static JSONObject msgList(Request req) throws Exception {
		Store s = req.store;
		String me = CardActions.me(req).getString(Store.USER_ID);
		Map<String, JSONObject> latest = new LinkedHashMap<>();
		Map<String, Integer> unread = new LinkedHashMap<>();
		for (JSONObject msg : CardActions.newestFirst(messages(s).all())) {
			if (!visible(msg, me)) {
				continue;
			}
			String other = otherSide(msg, me);
			latest.putIfAbsent(other, msg);
			boolean isUnread = msg.optString("otherid").equals(me) && !msg.optString("read").equals("1");
			unread.merge(other, isUnread ? 1 : 0, Integer::sum);
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<String, JSONObject> entry : latest.entrySet()) {
			JSONObject other = s.users().get(entry.getKey());
			list.put(new JSONObject()
					.put("otherid", entry.getKey())
					.put("othername", other.optString("nickname"))
					.put("othericon", other.optString("usericon"))
					.put("lastmessage", entry.getValue().optString("body"))
					.put("lasttime", CardActions.time(entry.getValue()))
					.put("messagenumber", String.valueOf(unread.get(entry.getKey()))));
		}
		return new JSONObject().put("mymessages", list);
	}

	/**
	 * GetMessageDetailPage: the pagesize messages with otherid before beginmessageid (the latest ones
	 * without it), the latest first. Opening the conversation reads what otherid sent.
	 */
	static JSONObject msgDetail(Request req) throws Exception {
		Store s = req.store;
		String me = CardActions.me(req).getString(Store.USER_ID);
		String other = UserActions.findUser(s, req.param("otherid")).getString(Store.USER_ID);
		int begin = req.intParam("beginmessageid", Integer.MAX_VALUE);
		List<JSONObject> talk = new ArrayList<>();
		for (JSONObject msg : messages(s).all()) {
			if (visible(msg, me) && otherSide(msg, me).equals(other)) {
				talk.add(msg);
				if (msg.optString("otherid").equals(me)) {
					msg.put("read", "1");
				}
			}
		}
		JSONArray list = new JSONArray();
		int size = req.intParam("pagesize", 20);
		for (int i = talk.size() - 1; i >= 0 && list.length() < size; i--) {
			JSONObject msg = talk.get(i);
			if (Long.parseLong(msg.getString("messageid")) >= begin) {
				continue;
			}
			JSONObject sender = s.users().get(msg.optString("userid"));
			JSONObject before = i > 0 ? talk.get(i - 1) : null;
			boolean showTime = before == null || msg.optLong("time") - before.optLong("time") > TIME_GAP;
			list.put(new JSONObject()
					.put("messageid", msg.getString("messageid"))
					.put("messagetime", CardActions.time(msg))
					.put("iconurl", sender.optString("usericon"))
					.put("username", sender.optString("nickname"))
					.put("ismine", msg.optString("userid").equals(me) ? "1" : "0")
					.put("body", msg.optString("body"))
					.put("displaytime", showTime ? "1" : "0"));
		}
		return new JSONObject().put("messages", list);
	}

	/** SendMessagePage: the session user sends messagebody to otherid. */
	static JSONObject sendMsg(Request req) throws Exception {
		Store s = req.store;
		String me = CardActions.me(req).getString(Store.USER_ID);
		String other = UserActions.findUser(s, req.param("otherid")).getString(Store.USER_ID);
		if (other.equals(me)) {
			throw new Refusal("不能给自己发消息");
		}
		if (req.param("messagebody").trim().isEmpty()) {
			throw new Refusal("消息不能为空");
		}
		messages(s).insert(new JSONObject()
				.put("userid", me)
				.put("otherid", other)
				.put("body", req.param("messagebody"))
				.put("time", System.currentTimeMillis())
				.put("read", "0")
				.put("senderDeleted", false)
				.put("receiverDeleted", false));
		return ApiServer.message("发送成功");
	}

	/** DeleteMessagePage: the conversation with otherid leaves the session user's side. */
	static JSONObject delMsg(Request req) throws Exception {
		Store s = req.store;
		String me = CardActions.me(req).getString(Store.USER_ID);
		String other = req.param("otherid");
		for (JSONObject msg : messages(s).all()) {
			if (visible(msg, me) && otherSide(msg, me).equals(other)) {
				msg.put(msg.optString("userid").equals(me) ? "senderDeleted" : "receiverDeleted", true);
			}
		}
		return ApiServer.message("删除成功");
	}

	/** Whether the user is a side of the message and has not deleted it. */
	private static boolean visible(JSONObject msg, String userid) {
		if (msg.optString("userid").equals(userid)) {
			return !msg.optBoolean("senderDeleted");
		}
		return msg.optString("otherid").equals(userid) && !msg.optBoolean("receiverDeleted");
	}

	private static String otherSide(JSONObject msg, String userid) {
		return msg.optString("userid").equals(userid) ? msg.optString("otherid") : msg.optString("userid");
	}
}
