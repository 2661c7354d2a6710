// Stand-in for com.danikula.videocache.HttpProxyCacheServer: a loopback proxy that serves a video while it keeps a copy, then serves the copy.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class HttpProxyCacheServer {

	private final File cacheDir;
	private final ServerSocket serverSocket;

	public HttpProxyCacheServer(Context context) {
		cacheDir = new File(context.getCacheDir(), "video-cache");
		cacheDir.mkdirs();
		try {
			serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
		} catch (IOException e) {
			throw new IllegalStateException("The video proxy could not open a port", e);
		}
		Thread thread = new Thread("video-proxy") {
			@Override
			public void run() {
				while (true) {
					try {
						final Socket socket = serverSocket.accept();
						new Thread("video-proxy-client") {
							@Override
							public void run() {
								serve(socket);
							}
						}.start();
					} catch (IOException e) {
						// that connection is lost; go on accepting
					}
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * The URL to play url through: the cached file once it is whole, else the proxy, which keeps
	 * a copy while it serves.
	 */
	public String getProxyUrl(String url) {
		File file = cacheFile(url);
		if (file.exists()) {
			return Uri.fromFile(file).toString();
		}
		try {
			return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private File cacheFile(String url) {
		return new File(cacheDir, new Md5FileNameGenerator().generate(url));
	}

	/** Answers one GET /ENCODED_URL, from the copy when it is whole, else from the origin. */
	private void serve(Socket socket) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			String url = URLDecoder.decode(in.readLine().split(" ")[1].substring(1), "UTF-8");
			long offset = 0;
			for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
				// A player that seeks asks for "Range: bytes=OFFSET-".
				if (line.toLowerCase().startsWith("range: bytes=")) {
					offset = Long.parseLong(line.substring(13, line.indexOf('-')).trim());
				}
			}
			File file = cacheFile(url);
			if (file.exists()) {
				sendFile(file, offset, socket.getOutputStream());
			} else {
				sendFromOrigin(url, offset, file, socket.getOutputStream());
			}
		} catch (IOException | RuntimeException e) {
			// the player went away or sent a request this proxy does not read
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private static void sendFile(File file, long offset, OutputStream out) throws IOException {
		long length = file.length();
		String head = offset > 0
				? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + offset + "-" + (length - 1) + "/" + length + "\r\n"
				: "HTTP/1.1 200 OK\r\n";
		out.write((head + "Accept-Ranges: bytes\r\nContent-Length: " + (length - offset)
				+ "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		try {
			in.skip(offset);
			copy(in, out, null);
		} finally {
			in.close();
		}
	}

	/**
	 * Passes the origin's answer on; a whole answer from the start is kept as the copy of url,
	 * which goes in place only once complete.
	 */
	private void sendFromOrigin(String url, long offset, File file, OutputStream out) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (offset > 0) {
			conn.setRequestProperty("Range", "bytes=" + offset + "-");
		}
		int code = conn.getResponseCode();
		StringBuilder head = new StringBuilder("HTTP/1.1 " + code + " " + conn.getResponseMessage() + "\r\n");
		for (String name : new String[] {"Content-Type", "Content-Length", "Content-Range", "Accept-Ranges"}) {
			if (conn.getHeaderField(name) != null) {
				head.append(name).append(": ").append(conn.getHeaderField(name)).append("\r\n");
			}
		}
		out.write(head.append("Connection: close\r\n\r\n").toString().getBytes("UTF-8"));
		if (code >= 300) {
			conn.disconnect();
			return;
		}
		File part = code == HttpURLConnection.HTTP_OK ? File.createTempFile("part", ".tmp", cacheDir) : null;
		InputStream in = conn.getInputStream();
		try {
			long copied = copy(in, out, part);
			long expected = conn.getContentLength();
			if (part != null && (expected < 0 || copied == expected)) {
				part.renameTo(file);
			}
		} finally {
			in.close();
			conn.disconnect();
			if (part != null) {
				part.delete();
			}
		}
	}

	/** Copies in to out, and into the file copy when it is not null; returns the bytes copied. */
	private static long copy(InputStream in, OutputStream out, File copy) throws IOException {
		OutputStream kept = copy != null ? new FileOutputStream(copy) : null;
		try {
			byte[] buffer = new byte[8192];
			long total = 0;
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				if (kept != null) {
					kept.write(buffer, 0, n);
				}
				out.write(buffer, 0, n);
				total += n;
			}
			out.flush();
			return total;
		} finally {
			if (kept != null) {
				kept.close();
			}
		}
	}
}
