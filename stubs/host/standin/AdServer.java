// Stands in for the ad server of the bundled ad SDK (com.bridenia.sdk.ad, host adserver.example): bid requests
// (POST /pyfixed), creative images, tracking and click pings, conversion reports; a local HTTP proxy like Backend.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Ad units (id, kind, width x height): "banner-home" an HTML banner, "image-home" an image ad, "splash" an
 * HTML ad for the boot screen. Any other unit gets 204. Routes every plain-HTTP URL of this JVM to itself.
 */
public class AdServer {
	static final String HOST = "http://adserver.example";
	private static final String[][] UNITS = {
			{ "banner-home", "html", "320", "50" },
			{ "image-home", "image", "320", "50" },
			{ "splash", "html", "320", "480" } };

	private final HttpServer server;
	/** Bid requests as posted. */
	public final List<JsonObject> bids = Collections.synchronizedList(new ArrayList<JsonObject>());
	/** Tracking and click pings, as path + query. */
	public final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
	/** Conversion reports as posted. */
	public final List<JsonObject> conversions = Collections.synchronizedList(new ArrayList<JsonObject>());
	/** When set, the image ad's click link and the creative's address in HTML ads, in place of the stand-in's own. */
	public volatile String click, creative;

	private AdServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
	}

	public static AdServer start() {
		try {
			AdServer s = new AdServer();
			s.server.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(s.server.getAddress().getPort()));
			return s;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void handle(HttpExchange ex) {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getRawPath(), query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
			byte[] body = readAll(ex.getRequestBody());
			if (path.equals("/pyfixed")) {
				JsonObject bid = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
				bids.add(bid);
				String unit = bid.has("adunit") && bid.getAsJsonObject("adunit").has("id") ? bid.getAsJsonObject("adunit").get("id").getAsString() : null;
				JsonObject ad = ad(unit, bid.get("id").getAsString());
				if (ad == null)
					send(ex, 204, null, null);
				else
					send(ex, 200, "application/json; charset=utf-8", ad.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/img/")) {
				String[] size = path.substring(5, path.length() - 4).split("x");
				send(ex, 200, "image/png", png(Integer.parseInt(size[0]), Integer.parseInt(size[1])));
			} else if (path.equals("/conversion")) {
				conversions.add(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
				send(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.US_ASCII));
			} else {
				hits.add(path + query);
				send(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.US_ASCII));
			}
		} catch (Throwable t) {
			t.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		}
	}

	/** The ad for a unit, or null for an unknown one. */
	private JsonObject ad(String unit, String bidId) {
		for (String[] u : UNITS) {
			if (!u[0].equals(unit))
				continue;
			String w = u[2], h = u[3], ids = "unit=" + unit + "&bid=" + bidId, img = HOST + "/img/" + w + "x" + h + ".png";
			JsonObject ad = new JsonObject();
			ad.addProperty("width", w);
			ad.addProperty("height", h);
			JsonArray tracking = new JsonArray();
			tracking.add(HOST + "/imp?" + ids);
			ad.add("tracking_urls", tracking);
			if (u[1].equals("image")) {
				ad.addProperty("image_url", img);
				ad.addProperty("click_url", click != null ? click : HOST + "/click?" + ids);
			} else {
				ad.addProperty("html_snippet", "<a href=\"%%CLICK_URL_UNESC%%" + HOST + "/click?" + ids + "\"><img src=\"" + (creative != null ? creative : img)
						+ "\" style=\"width:" + w + "px;height:" + h + "px\"></a>");
			}
			return ad;
		}
		return null;
	}

	/** A placeholder creative: a blue field with a white frame. */
	private static byte[] png(int w, int h) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(0x2a6fdb));
		g.fillRect(3, 3, w - 6, h - 6);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) {
		try {
			if (type != null)
				ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, bytes == null || bytes.length == 0 ? -1 : bytes.length);
			if (bytes != null && bytes.length > 0)
				ex.getResponseBody().write(bytes);
		} catch (Exception e) {
		}
		ex.close();
	}
}
