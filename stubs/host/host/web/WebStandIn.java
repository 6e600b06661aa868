/*
 * Stand-in for the web the app talks to: the Giphy API (api.giphy.com) with its image host
 * (media.giphy.com), and the GIFBin site (www.gifbin.com). One small HTTP server on 127.0.0.1 that
 * the app's hard-coded URLs reach as the JVM's proxy (http.proxyHost/http.proxyPort, and
 * https.proxyHost/https.proxyPort for https:// ones, which it answers over TLS as the host they name,
 * with a certificate made here by the JDK's keytool and trusted by the JVM's https connections),
 * so every request line holds the full URL. Every answer is computed from the GIF files of a folder.
 */
package host.web;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.StringJoiner;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Serves both sites from the GIF files of one folder, read again on every request.
 * <p>Giphy: /v1/gifs/trending, /v1/gifs/search?q= (every word found in the file name) and
 * /v1/gifs/random over https only (plain http is redirected there); limit (25) and offset; no
 * api_key answers 401. Images under
 * media.giphy.com/media/ID/: giphy.gif (the file, counted), giphy-downsized.gif (the file),
 * *_s.gif (a still: the file cut after its first frame); the mp4 URLs answer 404.
 * <p>GIFBin: /thumbs/[byrating/|byviews/]PAGE and /search/WORDS/[byrating/|byviews/]PAGE, 20 per
 * page after an ad entry; images /bin/ID_FILE (the file, counted) and /bin/tn_ID_FILE (the still).
 * <p>Views: the full GIFs served per file, for both sites. Date order: newest file time first.
 * Rating: views per day of age, the age running from the file's time to the newest file's time
 * plus one day (no clock needed). Trending and Giphy search go by rating; ties keep date order.
 */
public class WebStandIn {
	private static final int GIFBIN_PAGE = 20;

	private final File folder;
	private final ServerSocket socket;
	private final Map<String, Integer> views = new ConcurrentHashMap<>();
	private final AtomicInteger served = new AtomicInteger();
	private final Random random = new Random();
	private final SSLContext tls;

	private WebStandIn(File folder) throws IOException {
		this.folder = folder;
		tls = tlsContext();
		socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket connection = socket.accept();
					Thread worker = new Thread(() -> serve(connection));
					worker.setDaemon(true);
					worker.start();
				}
			} catch (IOException closed) {
				// stop() closed the socket
			}
		}, "WebStandIn");
		accept.setDaemon(true);
		accept.start();
	}

	/** Starts serving the GIF files of gifFolder on a free port of 127.0.0.1. */
	public static WebStandIn start(File gifFolder) throws IOException {
		return new WebStandIn(gifFolder);
	}

	public int port() {
		return socket.getLocalPort();
	}

	/** Routes the JVM's http:// and https:// connections through this server, trusting its certificate. */
	public void useAsProxy() {
		for (String scheme : new String[] {"http", "https"}) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", String.valueOf(port()));
		}
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
	}

	/** Stops serving and removes the proxy settings. */
	public void stop() throws IOException {
		for (String scheme : new String[] {"http", "https"}) {
			System.clearProperty(scheme + ".proxyHost");
			System.clearProperty(scheme + ".proxyPort");
		}
		socket.close();
	}

	/** The key and certificate of the stand-in's https hosts, made once by keytool under target/. */
	private static SSLContext tlsContext() throws IOException {
		File store = new File("target/web-standin.p12");
		char[] pass = "standin".toCharArray();
		try {
			if (!store.exists()) {
				String keytool = System.getProperty("java.home") + "/bin/keytool";
				new ProcessBuilder(keytool, "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12",
						"-storepass", "standin", "-alias", "web", "-keyalg", "RSA", "-validity", "3650",
						"-dname", "CN=api.giphy.com", "-ext", "SAN=dns:api.giphy.com").inheritIO().start().waitFor();
			}
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				keys.load(in, pass);
			}
			KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			km.init(keys, pass);
			TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tm.init(keys);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(km.getKeyManagers(), tm.getTrustManagers(), null);
			return context;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/** Number of full GIFs served so far (downloads from either site). */
	public int served() {
		return served.get();
	}

	/** One GIF file, with what its bytes say. */
	private class Item {
		final File file;
		final String name, id;
		final byte[] data;
		final int width, height;
		int frames, stillEnd;

		Item(File file) throws IOException {
			this.file = file;
			name = file.getName().substring(0, file.getName().length() - 4);
			id = Integer.toString(file.getName().hashCode() & 0x7fffffff, 36);
			data = Files.readAllBytes(file.toPath());
			width = u16(6);
			height = u16(8);
			// Walks the blocks after the global colour table: images (0x2C) and extensions (0x21)
			int p = 13 + table(data[10]);
			while (p < data.length && data[p] != 0x3B) {
				if (data[p] == 0x2C) {
					p = skip(p + 10 + table(data[p + 9]) + 1);
					if (frames++ == 0) stillEnd = p;
				} else {
					p = skip(p + 2);
				}
			}
		}

		int table(byte flags) {
			return (flags & 0x80) != 0 ? 3 << ((flags & 7) + 1) : 0;
		}

		int skip(int p) {
			while (data[p] != 0) p += (data[p] & 0xFF) + 1;
			return p + 1;
		}

		int u16(int p) {
			return data[p] & 0xFF | (data[p + 1] & 0xFF) << 8;
		}

		int views() {
			return views.getOrDefault(file.getName(), 0);
		}

		/** The file cut after its first frame. */
		byte[] still() {
			byte[] still = Arrays.copyOf(data, stillEnd + 1);
			still[stillEnd] = 0x3B;
			return still;
		}

		byte[] full() {
			views.merge(file.getName(), 1, Integer::sum);
			served.incrementAndGet();
			return data;
		}

		boolean matches(List<String> query) {
			return words(name).containsAll(query);
		}
	}

	/** The folder's GIFs, newest file time first. */
	private List<Item> items() throws IOException {
		List<Item> items = new ArrayList<>();
		File[] files = folder.listFiles((dir, n) -> n.toLowerCase(Locale.ROOT).endsWith(".gif"));
		for (File file : files) items.add(new Item(file));
		items.sort(Comparator.comparingLong((Item i) -> -i.file.lastModified()).thenComparing(i -> i.name));
		return items;
	}

	/** Sorts a date-ordered list by rating (views per day of age); ties keep date order. */
	private List<Item> byRating(List<Item> items) {
		long newest = items.isEmpty() ? 0 : items.get(0).file.lastModified();
		items.sort(Comparator.comparingDouble((Item i) -> -i.views() / (1 + (newest - i.file.lastModified()) / 86400000.0)));
		return items;
	}

	private static List<String> words(String text) {
		List<String> words = new ArrayList<>();
		for (String w : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) if (!w.isEmpty()) words.add(w);
		return words;
	}

	private static List<Item> filter(List<Item> items, String query) {
		List<String> words = words(query);
		items.removeIf(i -> !i.matches(words));
		return items;
	}

	private static <T> List<T> page(List<T> list, int from, int count) {
		int n = list.size();
		return list.subList(Math.min(Math.max(from, 0), n), Math.min(Math.max(from + count, 0), n));
	}

	private void serve(Socket connection) {
		try (Socket c = connection) {
			serve(c, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Reads one request from c and answers it; a CONNECT opens the TLS tunnel and serves the request inside. */
	private void serve(Socket c, boolean secure) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
		String line = in.readLine(), host = "";
		for (String h; (h = in.readLine()) != null && !h.isEmpty(); ) {
			if (h.regionMatches(true, 0, "Host:", 0, 5)) host = h.substring(5).trim().replaceFirst(":.*", "");
		}
		if (line.startsWith("CONNECT ")) {
			c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			SSLSocket tunnel = (SSLSocket) tls.getSocketFactory().createSocket(c, host, c.getPort(), false);
			tunnel.setUseClientMode(false);
			serve(tunnel, true);
			tunnel.close();
			return;
		}
		// The target lies between the method and the version and may hold raw spaces
		String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' ')).replaceFirst("^http://[^/]*", "");
		answer(host, target, secure, c.getOutputStream());
	}

	private void answer(String host, String target, boolean secure, OutputStream out) throws IOException {
		int q = target.indexOf('?');
		String path = q < 0 ? target : target.substring(0, q);
		Map<String, String> params = new HashMap<>();
		for (String pair : (q < 0 ? "" : target.substring(q + 1)).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		List<Item> items = items();
		if (host.equals("api.giphy.com") && !secure) {
			reply(out, 301, "text/plain", new byte[0], "Location: https://api.giphy.com" + target + "\r\n");
		} else if (host.equals("api.giphy.com") && params.getOrDefault("api_key", "").isEmpty()) {
			reply(out, 401, "application/json", "{\"message\":\"No API key found in request.\"}".getBytes(StandardCharsets.UTF_8));
		} else if (host.equals("api.giphy.com") && path.matches("/v1/gifs/(trending|search)")) {
			if (path.endsWith("search")) filter(items, params.getOrDefault("q", ""));
			int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
			List<Item> page = page(byRating(items), offset, Integer.parseInt(params.getOrDefault("limit", "25")));
			StringJoiner data = new StringJoiner(",", "{\"data\":[", "]");
			for (Item it : page) data.add(giphy(it, false));
			String json = data + ",\"pagination\":{\"total_count\":" + items.size() + ",\"count\":" + page.size()
					+ ",\"offset\":" + offset + "},\"meta\":{\"status\":200,\"msg\":\"OK\"}}";
			reply(out, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
		} else if (host.equals("api.giphy.com") && path.equals("/v1/gifs/random")) {
			String data = items.isEmpty() ? "[]" : giphy(items.get(random.nextInt(items.size())), true);
			reply(out, 200, "application/json", ("{\"data\":" + data + ",\"meta\":{\"status\":200,\"msg\":\"OK\"}}").getBytes(StandardCharsets.UTF_8));
		} else if (host.equals("media.giphy.com") && path.matches("/media/[^/]+/[^/]+")) {
			String[] parts = path.split("/");
			Item it = items.stream().filter(i -> i.id.equals(parts[2])).findFirst().orElse(null);
			// Only giphy.gif, giphy-downsized.gif and the _s.gif stills are served; giphy.mp4,
			// which the real media host serves, answers 404 here, and giphy-downsized.gif is the
			// whole original file rather than a smaller rendition.
			byte[] body = it == null ? null : parts[3].equals("giphy.gif") ? it.full()
					: parts[3].equals("giphy-downsized.gif") ? it.data : parts[3].endsWith("_s.gif") ? it.still() : null;
			reply(out, body == null ? 404 : 200, "image/gif", body == null ? new byte[0] : body);
		} else if (host.equals("www.gifbin.com") && path.startsWith("/bin/")) {
			// "/bin/tn_ID_FILE" is the thumbnail of "/bin/ID_FILE"
			boolean thumb = path.startsWith("/bin/tn_");
			String name = path.substring(thumb ? 8 : 5), file = name.substring(name.indexOf('_') + 1);
			Item it = items.stream().filter(i -> i.file.getName().equals(file)).findFirst().orElse(null);
			byte[] body = it == null ? null : thumb ? it.still() : it.full();
			reply(out, body == null ? 404 : 200, "image/gif", body == null ? new byte[0] : body);
		} else if (host.equals("www.gifbin.com") && path.matches("/(thumbs|search/[^/]*)/((byrating|byviews)/)?\\d+")) {
			String[] parts = path.split("/");
			if (parts[1].equals("search")) filter(items, URLDecoder.decode(parts[2], "UTF-8"));
			if (parts[parts.length - 2].equals("byrating")) byRating(items);
			if (parts[parts.length - 2].equals("byviews")) items.sort(Comparator.comparingInt((Item i) -> -i.views()));
			StringBuilder html = new StringBuilder("<html><head><title>GIFBin</title></head><body><ul class=\"thumbs\">\n"
					+ "<li class=\"ad\"><a href=\"/ads/click\"><img src=\"/ads/banner.gif\"></a></li>\n");
			for (Item it : page(items, (Integer.parseInt(parts[parts.length - 1]) - 1) * GIFBIN_PAGE, GIFBIN_PAGE)) {
				html.append("<li><img src=\"/bin/tn_").append(it.id).append('_').append(esc(it.file.getName()))
						.append("\" width=\"").append(it.width).append("\" height=\"").append(it.height).append("\">")
						.append("<div style=\"text-align:center\">").append(esc(String.join(" ", words(it.name)))).append("</div>")
						.append("<div class=\"text\">").append(it.views()).append(" views 0 comments Tags: ")
						.append(esc(String.join(", ", words(it.name)))).append("</div></li>\n");
			}
			reply(out, 200, "text/html; charset=UTF-8", html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
		} else {
			reply(out, 404, "text/plain", new byte[0]);
		}
	}

	/** One Giphy item: the object of the search/trending data array, or the random one. */
	private String giphy(Item it, boolean random) {
		String media = "http://media.giphy.com/media/" + it.id + "/", w = String.valueOf(it.width), h = String.valueOf(it.height);
		String url = q("http://giphy.com/gifs/" + it.name + "-" + it.id), mp4 = q(media + "giphy.mp4");
		String head = "{\"type\":\"gif\",\"id\":" + q(it.id) + ",\"url\":" + url;
		if (random) {
			return head + ",\"image_url\":" + q(media + "giphy-downsized.gif") + ",\"image_original_url\":" + q(media + "giphy.gif")
					+ ",\"image_width\":" + w + ",\"image_height\":" + h + ",\"image_frames\":" + it.frames + ",\"image_mp4_url\":" + mp4 + "}";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		String date = q(format.format(new Date(it.file.lastModified()))), size = ",\"width\":" + w + ",\"height\":" + h;
		// The rating is always "g", and username, source and content_url are always empty, whereas
		// Giphy fills these per GIF.
		return head + ",\"bitly_gif_url\":" + q("http://gph.is/" + it.id) + ",\"bitly_url\":" + q("http://gph.is/" + it.id)
				+ ",\"embed_url\":" + q("http://giphy.com/embed/" + it.id) + ",\"username\":\"\",\"source\":\"\",\"rating\":\"g\""
				+ ",\"content_url\":\"\",\"import_datetime\":" + date + ",\"trending_datetime\":" + date
				+ ",\"images\":{\"downsized\":{\"url\":" + q(media + "giphy-downsized.gif") + size + ",\"size\":" + it.data.length + "}"
				+ ",\"downsized_still\":{\"url\":" + q(media + "giphy-downsized_s.gif") + size + "}"
				+ ",\"original\":{\"url\":" + q(media + "giphy.gif") + size + ",\"size\":" + it.data.length
				+ ",\"frames\":" + it.frames + ",\"mp4\":" + mp4 + "}"
				+ ",\"original_still\":{\"url\":" + q(media + "giphy_s.gif") + size + "}}}";
	}

	private static String q(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	private static void reply(OutputStream out, int status, String type, byte[] body) throws IOException {
		reply(out, status, type, body, "");
	}

	private static void reply(OutputStream out, int status, String type, byte[] body, String headers) throws IOException {
		String reason = status == 200 ? "OK" : status == 401 ? "Unauthorized" : status == 301 ? "Moved Permanently" : "Not Found";
		out.write(("HTTP/1.1 " + status + " " + reason + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\n" + headers + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}
}
