/*
 * PlatformServer: a stand-in for the SDK's platform server (accounts, sign-in, pay),
 * for local runs and tests only. It is not the real server: it keeps accounts in memory
 * (gone when it stops), certifies nobody, never marks an order paid, and prints to its
 * console what a real server would send by SMS or mail.
 *
 * Run:   java stubs/server/PlatformServer.java [port] [key=value ...]   (port default 8921)
 * Tests: PlatformServer s = PlatformServer.start(port); ... s.stop();
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlatformServer implements HttpHandler {
	static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
	static final String JSON = "application/json; charset=utf-8";
	static final String HTML = "text/html; charset=utf-8";
	static final String TEXT = "text/plain; charset=utf-8";
	static final Set<String> SIGNED = Set.of("sdk/init", "user/login", "user/register", "user/pwd_change", "user/band_phone",
			"package/login", "pay/init", "user/upload_info", "user/push");
	static final Set<String> UNSIGNED = Set.of("user/get_pin2", "user/verify_pin", "user/phone_register", "user/pwd_getback2");

	public final Map<String, Object> settings = Collections.synchronizedMap(new LinkedHashMap<>());
	public final List<String> outbox = Collections.synchronizedList(new ArrayList<>());

	private static final class Account {
		String name;
		String pwd;
		String uid;
		String phone = "";
		String mail = "";
	}

	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final Map<String, String> tokens = new HashMap<>();       // uid -> current tokenid
	private final Map<String, String> channelUids = new HashMap<>();  // channel token -> uid
	private final Map<String, String> pins = new HashMap<>();
	private final Map<String, String> phoneTokens = new HashMap<>();
	private final Map<String, Map<String, Object>> orders = new HashMap<>();
	private final Map<String, List<String>> pushes = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private int nextUid = 10001;
	private int nextOrder = 1;
	private final HttpServer http;
	private final ExecutorService pool;

	private PlatformServer(int port) throws IOException {
		settings.put("useThirdSdk", false);
		settings.put("useThirdPay", false);
		settings.put("phoneRegister", false);
		settings.put("showCustomerService", true);
		settings.put("servicePhone", "400-800-9210");
		settings.put("serviceQQ", "800921921");
		settings.put("serviceWeChat", "sdk921kf");
		settings.put("serviceTime", "9:00-21:00");
		settings.put("findPwdByMail", true);
		settings.put("showLogo", true);
		settings.put("showUserPro", true);
		settings.put("showEmail", true);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newFixedThreadPool(4, task -> {
			Thread thread = new Thread(task, "platform-server");
			thread.setDaemon(true);
			return thread;
		});
		http.setExecutor(pool);
		http.createContext("/", this);
	}

	public static PlatformServer start(int port) throws IOException {
		PlatformServer server = new PlatformServer(port);
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public synchronized void addAccount(String name, String pwd, String phone, String mail) {
		Account account = newAccount(name, pwd);
		account.phone = phone == null ? "" : phone;
		account.mail = mail == null ? "" : mail;
	}

	public synchronized void queuePush(String uid, String msg) {
		pushes.computeIfAbsent(uid, key -> new ArrayList<>()).add(msg);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8921;
		PlatformServer server = start(port);
		for (int i = 1; i < args.length; i++) {
			int equals = args[i].indexOf('=');
			if (equals < 0) {
				continue;
			}
			String value = args[i].substring(equals + 1);
			boolean isBoolean = value.equals("true") || value.equals("false");
			server.settings.put(args[i].substring(0, equals), isBoolean ? (Object) Boolean.valueOf(value) : value);
		}
		System.out.println("PlatformServer (stand-in for the SDK platform server) on http://127.0.0.1:" + port + "/");
		System.out.println("settings: " + json(server.settings));
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try (exchange) {
			String[] response;
			try {
				String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
				String host = exchange.getRequestHeaders().getFirst("Host");
				String base = "http://" + (host == null ? "127.0.0.1:" + http.getAddress().getPort() : host) + "/";
				String requestBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				Map<String, String> form = parseForm(requestBody);
				Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
				synchronized (this) {
					response = route(path, query, form, base);
				}
			} catch (RuntimeException e) {
				response = new String[] { "500", TEXT, "error: " + e };
			}
			byte[] bytes = response[2].getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", response[1]);
			exchange.sendResponseHeaders(Integer.parseInt(response[0]), bytes.length);
			exchange.getResponseBody().write(bytes);
		}
	}

	/** Answers as { status, content type, body }. */
	private String[] route(String path, Map<String, String> query, Map<String, String> form, String base) {
		switch (path) {
			case "web/realname":
				return page("实名认证", "<p>本地替身服务器，不做实名认证。</p>");
			case "web/service":
				return page("客服中心", "<p>本地替身服务器，没有客服。</p>");
			case "pay/page": {
				Map<String, Object> order = orders.get(query.get("order"));
				if (order == null) {
					return new String[] { "404", TEXT, "no such order" };
				}
				return page("支付", "<p>订单：" + escape(query.get("order")) + "</p><p>商品：" + escape(order.get("productName"))
						+ "</p><p>金额：" + escape(order.get("amount")) + "</p><p>游戏订单号：" + escape(order.get("cpOrderId"))
						+ "</p><p>状态：未支付</p>" + "<p>本地替身服务器，不处理真实支付。</p>");
			}
			case "admin/push": {
				String uid = form.getOrDefault("uid", "");
				String msg = form.getOrDefault("msg", "");
				if (uid.isEmpty() || msg.isEmpty()) {
					return apiAnswer(paramError());
				}
				queuePush(uid, msg);
				return apiAnswer(success());
			}
			default:
				break;
		}
		boolean signed = SIGNED.contains(path);
		if (!signed && !UNSIGNED.contains(path)) {
			return new String[] { "404", TEXT, "not found" };
		}
		String[] fields;
		try {
			fields = decodeFields(form.get("param"), signed);
		} catch (IllegalArgumentException e) {
			return apiAnswer(paramError());
		}
		if (fields == null) {
			return apiAnswer(error(-3, "sign error"));
		}
		return apiAnswer(call(path, fields, base));
	}

	private Map<String, Object> call(String path, String[] fields, String base) {
		switch (path) {
			case "sdk/init": {
				if (fields[0].isEmpty()) {
					return paramError();
				}
				Map<String, Object> data;
				synchronized (settings) {
					data = new LinkedHashMap<>(settings);
				}
				data.put("urls", List.of(
						map("name", "realname", "title", "实名认证", "type", "web", "url", base + "web/realname"),
						map("name", "service", "title", "客服中心", "type", "web", "url", base + "web/service")));
				return result(0, "ok", data);
			}
			case "user/login": {
				if (fields[0].isEmpty() || fields[1].isEmpty()) {
					return paramError();
				}
				Account account = accounts.get(fields[0]);
				if (account == null || !account.pwd.equals(fields[1])) {
					return error(-1, "wrong account or password");
				}
				String token = randomHex();
				tokens.put(account.uid, token);
				return success("uid", account.uid, "tokenid", token, "uname", account.name, "realname", "0");
			}
			case "user/register": {
				if (fields[1].isEmpty()) {
					return paramError();
				}
				String name = fields[0];
				if (name.isEmpty()) {
					do {
						name = "g" + randomDigits();
					} while (accounts.containsKey(name));
				} else if (accounts.containsKey(name)) {
					return error(-4, "account already exists");
				}
				Account account = newAccount(name, fields[1]);
				return success("uid", account.uid, "uname", account.name);
			}
			case "user/get_pin2": {
				String phone = fields[2];
				if (phone.isEmpty()) {
					return paramError();
				}
				if (phoneUsed(phone, null)) {
					return error(-4, "phone already registered");
				}
				String pin = randomDigits();
				pins.put(phone, pin);
				send("SMS", phone, "您的验证码是" + pin + "，请勿泄露。");
				return success();
			}
			case "user/verify_pin": {
				String phone = fields[0];
				if (phone.isEmpty() || fields[2].isEmpty()) {
					return paramError();
				}
				if (phoneUsed(phone, null)) {
					return error(-7, "phone already registered");
				}
				if (!fields[2].equals(pins.get(phone))) {
					return error(-5, "wrong pin");
				}
				pins.remove(phone);
				String token = randomHex();
				phoneTokens.put(phone, token);
				return success("token", token);
			}
			case "user/phone_register": {
				String phone = fields[0];
				String token = fields[7];
				if (token.isEmpty() || !token.equals(phoneTokens.get(phone))) {
					return error(-6, "invalid token");
				}
				if (phoneUsed(phone, null)) {
					return error(-7, "phone already registered");
				}
				if (fields[1].isEmpty()) {
					return paramError();
				}
				phoneTokens.remove(phone);
				Account account = newAccount(phone, fields[1]);
				account.phone = phone;
				return success("uid", account.uid, "uname", account.name);
			}
			case "user/pwd_getback2": {
				String to = fields[3];
				if (fields[2].isEmpty() || to.isEmpty()) {
					return paramError();
				}
				Account account = accounts.get(fields[2]);
				if (account == null) {
					return error(-1, "account not found");
				}
				boolean byMail = fields[4].equals("mail");
				if (!byMail && !fields[4].equals("phone")) {
					return paramError();
				}
				if (byMail && !to.equals(account.mail)) {
					return error(-10, "mail does not match");
				}
				if (!byMail && !to.equals(account.phone)) {
					return error(-11, "phone does not match");
				}
				account.pwd = randomDigits();
				send(byMail ? "mail" : "SMS", to, "您的新密码是" + account.pwd + "，请登录后尽快修改。");
				return success();
			}
			case "user/pwd_change": {
				Account account = accounts.get(fields[0]);
				if (account == null) {
					return error(-1, "account not found");
				}
				if (fields[2].isEmpty()) {
					return paramError();
				}
				if (!account.pwd.equals(fields[1])) {
					return error(-9, "wrong old password");
				}
				account.pwd = fields[2];
				return success();
			}
			case "user/band_phone": {
				String phone = fields[1];
				if (fields[0].isEmpty() || phone.isEmpty()) {
					return paramError();
				}
				Account account = accounts.get(fields[0]);
				if (account == null) {
					return error(-1, "account not found");
				}
				if (phoneUsed(phone, account)) {
					return error(-7, "phone already bound");
				}
				if (!account.phone.isEmpty()) {
					return error(-8, "account already has a phone");
				}
				account.phone = phone;
				return success();
			}
			case "package/login": {
				String channelToken = fields[6];
				if (channelToken.isEmpty()) {
					return paramError();
				}
				String uid = channelUids.computeIfAbsent(channelToken, key -> String.valueOf(nextUid++));
				String token = randomHex();
				tokens.put(uid, token);
				return success("uid", uid, "tokenid", token);
			}
			case "pay/init": {
				String uid = fields[0];
				if (uid.isEmpty() || fields[1].isEmpty() || fields[5].isEmpty()) {
					return paramError();
				}
				if (!fields[1].equals(tokens.get(uid))) {
					return error(-1, "not logged in");
				}
				String orderId = "O" + nextOrder++;
				orders.put(orderId, map("uid", uid, "gameCode", fields[2], "cpOrderId", fields[3], "productName", fields[4],
						"amount", fields[5], "serverId", fields[6], "roleId", fields[7]));
				return success("order_id", orderId, "url", base + "pay/page?order=" + orderId);
			}
			case "user/upload_info": {
				if (fields[0].isEmpty()) {
					return paramError();
				}
				System.out.println("[role] uid=" + fields[0] + " mode=" + fields[1] + " tserverId=" + fields[2]
						+ " roleId=" + fields[3] + " roleName=" + fields[4] + " vip=" + fields[5] + " sex=" + fields[6]
						+ " serverId=" + fields[7] + " serverName=" + fields[8] + " balance=" + fields[9]);
				return success();
			}
			case "user/push": {
				if (fields[0].isEmpty()) {
					return paramError();
				}
				List<String> queued = pushes.remove(fields[0]);
				return success("messages", queued == null ? List.of() : queued);
			}
			default:
				throw new IllegalStateException(path);
		}
	}

	/** Decoded fields padded with "" (missing fields are empty); null when the sign is missing or wrong. */
	private static String[] decodeFields(String param, boolean signed) {
		String encoded = param == null ? "" : param.trim().replace(' ', '+');
		String text = new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
		if (signed) {
			int comma = text.lastIndexOf(',');
			if (comma < 0 || !md5(text.substring(0, comma) + SIGN_KEY).equalsIgnoreCase(text.substring(comma + 1))) {
				return null;
			}
			text = text.substring(0, comma);
		}
		String[] parts = text.split(",", -1);
		String[] fields = new String[Math.max(parts.length, 12)];
		Arrays.fill(fields, "");
		for (int i = 0; i < parts.length; i++) {
			fields[i] = URLDecoder.decode(parts[i], StandardCharsets.UTF_8);
		}
		return fields;
	}

	private Account newAccount(String name, String pwd) {
		Account account = new Account();
		account.name = name;
		account.pwd = pwd;
		account.uid = String.valueOf(nextUid++);
		accounts.put(name, account);
		return account;
	}

	private boolean phoneUsed(String phone, Account except) {
		if (phone.isEmpty()) {
			return false;
		}
		for (Account account : accounts.values()) {
			if (account != except && (account.name.equals(phone) || account.phone.equals(phone))) {
				return true;
			}
		}
		return false;
	}

	private void send(String kind, String to, String text) {
		outbox.add(text);
		System.out.println("[" + kind + " to " + to + "] " + text);
	}

	private String randomDigits() {
		return String.format("%06d", random.nextInt(1_000_000));
	}

	private String randomHex() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		return HexFormat.of().formatHex(bytes);
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return HexFormat.of().formatHex(digest);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> parseForm(String text) {
		Map<String, String> form = new HashMap<>();
		if (text == null) {
			return form;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int equals = pair.indexOf('=');
			String key = decode(equals < 0 ? pair : pair.substring(0, equals));
			form.put(key, equals < 0 ? "" : decode(pair.substring(equals + 1)));
		}
		return form;
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return text;
		}
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	private static Map<String, Object> result(int code, String msg, Map<String, Object> data) {
		Map<String, Object> result = map("code", code, "msg", msg);
		if (data != null) {
			result.put("data", data);
		}
		return result;
	}

	private static Map<String, Object> success(Object... keysAndValues) {
		return result(0, "ok", keysAndValues.length == 0 ? null : map(keysAndValues));
	}

	private static Map<String, Object> error(int code, String msg) {
		return result(code, msg, null);
	}

	private static Map<String, Object> paramError() {
		return error(-2, "param error");
	}

	private static String[] apiAnswer(Map<String, Object> result) {
		return new String[] { "200", JSON, json(result) };
	}

	private static String[] page(String title, String body) {
		return new String[] { "200", HTML, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>" };
	}

	private static String escape(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String json(Object value) {
		if (value == null) {
			return "null";
		}
		if (value instanceof Boolean || value instanceof Number) {
			return value.toString();
		}
		if (value instanceof Map) {
			Map<?, ?> map = (Map<?, ?>) value;
			StringJoiner members = new StringJoiner(",", "{", "}");
			synchronized (map) {
				for (Map.Entry<?, ?> entry : map.entrySet()) {
					members.add(quote(String.valueOf(entry.getKey())) + ":" + json(entry.getValue()));
				}
			}
			return members.toString();
		}
		if (value instanceof Collection) {
			StringJoiner items = new StringJoiner(",", "[", "]");
			for (Object item : (Collection<?>) value) {
				items.add(json(item));
			}
			return items.toString();
		}
		return quote(value.toString());
	}

	private static String quote(String text) {
		StringBuilder quoted = new StringBuilder("\"");
		for (char ch : text.toCharArray()) {
			switch (ch) {
				case '"':
					quoted.append("\\\"");
					break;
				case '\\':
					quoted.append("\\\\");
					break;
				case '\n':
					quoted.append("\\n");
					break;
				case '\r':
					quoted.append("\\r");
					break;
				case '\t':
					quoted.append("\\t");
					break;
				default:
					quoted.append(ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
					break;
			}
		}
		return quoted.append('"').toString();
	}
}
