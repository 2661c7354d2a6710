// Stand-in for the QQ SDK's com.tencent.connect.UserInfo: answers the signed-in user's QQ profile, its head picture served on this device's loopback.
package com.tencent.connect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class UserInfo {

	/** Serves the head pictures: http://127.0.0.1:port/OPENID/SIZE answers a PNG. */
	private static ServerSocket headServer;

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	/**
	 * listener gets nickname, gender and the head picture URLs figureurl_qq_1 (40 px) and
	 * figureurl_qq_2 (100 px), or an error when nobody is signed in.
	 */
	public void getUserInfo(IUiListener listener) {
		if (!token.isSessionValid()) {
			listener.onError(new UiError(100030, "not signed in"));
			return;
		}
		String openId = token.getOpenId();
		try {
			String head = "http://127.0.0.1:" + headPort() + "/" + openId + "/";
			// listener answers before getUserInfo returns, with a fixed gender and a nickname
			// built from the openid's first four characters; the SDK fetches the user's own
			// profile from QQ's server later.
			listener.onComplete(new JSONObject()
					.put("ret", 0)
					.put("nickname", "QQ用户" + openId.substring(0, 4))
					.put("gender", "男")
					.put("figureurl_qq_1", head + "40")
					.put("figureurl_qq_2", head + "100"));
		} catch (IOException | JSONException e) {
			listener.onError(new UiError(-1, e.getMessage()));
		}
	}

	/** The loopback port of the head pictures; the WeChat web API's stand-in serves its user's here too. */
	public static synchronized int headPort() throws IOException {
		if (headServer == null) {
			headServer = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
			Thread thread = new Thread("qq-head") {
				@Override
				public void run() {
					while (true) {
						try (Socket socket = headServer.accept()) {
							sendHead(socket);
						} catch (IOException | RuntimeException e) {
							// that request is lost; go on serving
						}
					}
				}
			};
			thread.setDaemon(true);
			thread.start();
		}
		return headServer.getLocalPort();
	}

	/** Answers GET /OPENID/SIZE with a square of SIZE pixels, its colour taken from the openid. */
	private static void sendHead(Socket socket) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		String[] path = in.readLine().split(" ")[1].split("/");
		while (!in.readLine().isEmpty()) {
			// the request headers are not needed
		}
		int size = Integer.parseInt(path[2]);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(path[1].charAt(0) * 2, path[1].charAt(1) * 2, path[1].charAt(2) * 2));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		bitmap.recycle();
		OutputStream out = socket.getOutputStream();
		out.write(("HTTP/1.0 200 OK\r\nContent-Type: image/png\r\nContent-Length: " + png.size()
				+ "\r\n\r\n").getBytes("UTF-8"));
		png.writeTo(out);
		out.flush();
	}
}
