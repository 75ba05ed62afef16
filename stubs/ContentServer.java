/*
 * Stand-in for the beacon content server, which cannot be had here (README, "Stand-ins").
 * Compiled with the tests only. It listens on 127.0.0.1 at the port that surefire names as
 * http.proxyPort, serves the four paths BeaconContent calls from stubs/content.json and keeps
 * the battery powers that beacon_update_power sends, so that later beacon lists show them.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import iii.org.json.get_beacon_list.ListBeacons;
import iii.org.json.get_beacons_withkey.KeyBeacons;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ContentServer {
	public static final int PORT = Integer.getInteger("http.proxyPort", 18765);

	private final Gson gson = new Gson();
	private final JsonObject data;
	private final HttpServer server;

	public ContentServer() throws IOException {
		try (FileReader in = new FileReader("stubs/content.json", StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(in).getAsJsonObject();
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/api/rest/", this::api);
		server.createContext("/wifi/beacon_update_power", this::updatePower);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	//目前存放的電量 ("major-minor")
	public synchronized Number power(String beaconId) {
		return data.getAsJsonObject("beacons").getAsJsonObject(beaconId).get("power").getAsNumber();
	}

	private synchronized void api(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		JsonObject args = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8))
				.getAsJsonObject().getAsJsonObject("args");
		JsonObject content = new JsonObject();
		String error = null;
		if (path.endsWith("/beacons/get_beacon_list")) {
			JsonObject account = data.getAsJsonObject("account");
			if (account.get("email").equals(args.get("email")) && account.get("password").equals(args.get("password")))
				content.add("beacons", beacons(data.getAsJsonObject("beacons").keySet(), ListBeacons.class));
			else
				error = "Wrong email or password";
		} else if (path.endsWith("/beacons/get_beacons_withkey")) {
			JsonArray ids = data.getAsJsonObject("keys").getAsJsonArray(args.get("key").getAsString());
			if (ids != null)
				content.add("beacons", beacons(Arrays.asList(gson.fromJson(ids, String[].class)), KeyBeacons.class));
			else
				error = "Unknown key";
		} else if (path.endsWith("/notifications/push_message")) {
			JsonObject keyContents = data.getAsJsonObject("contents").getAsJsonObject(args.get("key").getAsString());
			JsonObject beaconContents = keyContents == null ? null : keyContents.getAsJsonObject(args.get("beacon_uuid").getAsString());
			if (beaconContents == null) {
				error = keyContents == null ? "Unknown key" : "Unknown beacon";
			} else {
				JsonArray products = beaconContents.getAsJsonArray("products");
				JsonArray coupons = beaconContents.getAsJsonArray("coupons");
				String type = (products.size() > 0 ? "products," : "") + (coupons.size() > 0 ? "coupons," : "");
				content.addProperty("contentType", type.isEmpty() ? "none" : type.substring(0, type.length() - 1));
				content.add("products", products);
				content.add("coupons", coupons);
			}
		} else {
			send(ex, 404, "{}");
			return;
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("result", error == null ? "success" : "fail");
		answer.addProperty("error_msg", error == null ? "" : error);
		answer.addProperty("method", ex.getRequestMethod());
		answer.addProperty("resource", path);
		if (error == null)
			answer.add("result_content", content);
		send(ex, 200, answer.toString());
	}

	//GET /wifi/beacon_update_power?major=&minor=&battery=
	private synchronized void updatePower(HttpExchange ex) throws IOException {
		JsonObject query = new JsonObject();
		for (String pair : ex.getRequestURI().getQuery().split("&")) {
			String[] kv = pair.split("=", 2);
			query.addProperty(kv[0], kv.length > 1 ? kv[1] : "");
		}
		String id = query.get("major").getAsString() + "-" + query.get("minor").getAsString();
		JsonObject beacon = data.getAsJsonObject("beacons").getAsJsonObject(id);
		if (beacon == null) {
			send(ex, 404, "{\"result\":\"fail\",\"error_msg\":\"Unknown beacon\"}");
			return;
		}
		beacon.addProperty("power", Integer.parseInt(query.get("battery").getAsString()));
		send(ex, 200, "{\"result\":\"success\"}");
	}

	//以 SDK 的類別輸出，欄位與客戶端一致
	private JsonArray beacons(Iterable<String> ids, Class<?> shape) {
		JsonArray list = new JsonArray();
		for (String id : ids) {
			JsonElement beacon = data.getAsJsonObject("beacons").get(id);
			list.add(gson.toJsonTree(gson.fromJson(beacon, shape)));
		}
		return list;
	}

	private static void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
