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
	static final String JSON = "application/json; charset=utf-8", HTML = "text/html; charset=utf-8", TEXT = "text/plain; charset=utf-8";
	static final Set<String> SIGNED = Set.of("sdk/init", "user/login", "user/register", "user/pwd_change", "user/band_phone",
			"package/login", "pay/init", "user/upload_info", "user/push");
	static final Set<String> UNSIGNED = Set.of("user/get_pin2", "user/verify_pin", "user/phone_register", "user/pwd_getback2");

	public final Map<String, Object> settings = Collections.synchronizedMap(new LinkedHashMap<>());
	public final List<String> outbox = Collections.synchronizedList(new ArrayList<>());

	private static final class Account { String name, pwd, uid, phone = "", mail = ""; }
	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final Map<String, String> tokens = new HashMap<>();       // uid -> current tokenid
	private final Map<String, String> channelUids = new HashMap<>();  // channel token -> uid
	private final Map<String, String> pins = new HashMap<>(), phoneTokens = new HashMap<>();
	private final Map<String, Map<String, Object>> orders = new HashMap<>();
	private final Map<String, List<String>> pushes = new HashMap<>();
	private final SecureRandom rnd = new SecureRandom();
	private int nextUid = 10001, nextOrder = 1;
	private final HttpServer http;
	private final ExecutorService pool;

	private PlatformServer(int port) throws IOException {
		Object[] d = { "useThirdSdk", false, "useThirdPay", false, "phoneRegister", false, "showCustomerService", true,
				"servicePhone", "400-800-9210", "serviceQQ", "800921921", "serviceWeChat", "sdk921kf", "serviceTime", "9:00-21:00",
				"findPwdByMail", true, "showLogo", true, "showUserPro", true, "showEmail", true };
		for (int i = 0; i < d.length; i += 2) settings.put((String) d[i], d[i + 1]);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "platform-server"); t.setDaemon(true); return t; });
		http.setExecutor(pool);
		http.createContext("/", this);
	}

	public static PlatformServer start(int port) throws IOException {
		PlatformServer s = new PlatformServer(port);
		s.http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public synchronized void addAccount(String name, String pwd, String phone, String mail) {
		Account c = newAccount(name, pwd);
		c.phone = phone == null ? "" : phone;
		c.mail = mail == null ? "" : mail;
	}

	public synchronized void queuePush(String uid, String msg) {
		pushes.computeIfAbsent(uid, k -> new ArrayList<>()).add(msg);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8921;
		PlatformServer s = start(port);
		for (int i = 1; i < args.length; i++) {
			int e = args[i].indexOf('=');
			if (e < 0) continue;
			String v = args[i].substring(e + 1);
			s.settings.put(args[i].substring(0, e), v.equals("true") || v.equals("false") ? (Object) Boolean.valueOf(v) : v);
		}
		System.out.println("PlatformServer (stand-in for the SDK platform server) on http://127.0.0.1:" + port + "/");
		System.out.println("settings: " + json(s.settings));
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try (ex) {
			String[] r;
			try {
				String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
				String host = ex.getRequestHeaders().getFirst("Host");
				String base = "http://" + (host == null ? "127.0.0.1:" + http.getAddress().getPort() : host) + "/";
				Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				synchronized (this) { r = route(path, form(ex.getRequestURI().getRawQuery()), form, base); }
			} catch (RuntimeException e) {
				r = new String[] { "500", TEXT, "error: " + e };
			}
			byte[] b = r[2].getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", r[1]);
			ex.sendResponseHeaders(Integer.parseInt(r[0]), b.length);
			ex.getResponseBody().write(b);
		}
	}

	private String[] route(String path, Map<String, String> query, Map<String, String> form, String base) {
		switch (path) {
			case "web/realname": return page("实名认证", "<p>本地替身服务器，不做实名认证。</p>");
			case "web/service": return page("客服中心", "<p>本地替身服务器，没有客服。</p>");
			case "pay/page": {
				Map<String, Object> o = orders.get(query.get("order"));
				if (o == null) return new String[] { "404", TEXT, "no such order" };
				return page("支付", "<p>订单：" + esc(query.get("order")) + "</p><p>商品：" + esc(o.get("productName")) + "</p><p>金额："
						+ esc(o.get("amount")) + "</p><p>游戏订单号：" + esc(o.get("cpOrderId")) + "</p><p>状态：未支付</p>"
						+ "<p>本地替身服务器，不处理真实支付。</p>");
			}
			case "admin/push": {
				String uid = form.getOrDefault("uid", ""), msg = form.getOrDefault("msg", "");
				if (uid.isEmpty() || msg.isEmpty()) return api(err(-2, "param error"));
				queuePush(uid, msg);
				return api(ok());
			}
			default:
		}
		boolean signed = SIGNED.contains(path);
		if (!signed && !UNSIGNED.contains(path)) return new String[] { "404", TEXT, "not found" };
		String[] a;
		try {
			a = fields(form.get("param"), signed);
		} catch (IllegalArgumentException e) {
			return api(err(-2, "param error"));
		}
		return api(a == null ? err(-3, "sign error") : call(path, a, base));
	}

	private Map<String, Object> call(String path, String[] a, String base) {
		switch (path) {
			case "sdk/init": {
				if (a[0].isEmpty()) return perr();
				Map<String, Object> d;
				synchronized (settings) { d = new LinkedHashMap<>(settings); }
				d.put("urls", List.of(m("name", "realname", "title", "实名认证", "type", "web", "url", base + "web/realname"),
						m("name", "service", "title", "客服中心", "type", "web", "url", base + "web/service")));
				return r(0, "ok", d);
			}
			case "user/login": {
				if (a[0].isEmpty() || a[1].isEmpty()) return perr();
				Account c = accounts.get(a[0]);
				if (c == null || !c.pwd.equals(a[1])) return err(-1, "wrong account or password");
				String t = hex();
				tokens.put(c.uid, t);
				return ok("uid", c.uid, "tokenid", t, "uname", c.name, "realname", "0");
			}
			case "user/register": {
				if (a[1].isEmpty()) return perr();
				String n = a[0];
				if (n.isEmpty()) {
					do n = "g" + digits(); while (accounts.containsKey(n));
				} else if (accounts.containsKey(n)) return err(-4, "account already exists");
				Account c = newAccount(n, a[1]);
				return ok("uid", c.uid, "uname", c.name);
			}
			case "user/get_pin2": {
				if (a[2].isEmpty()) return perr();
				if (phoneUsed(a[2], null)) return err(-4, "phone already registered");
				String pin = digits();
				pins.put(a[2], pin);
				send("SMS", a[2], "您的验证码是" + pin + "，请勿泄露。");
				return ok();
			}
			case "user/verify_pin": {
				if (a[0].isEmpty() || a[2].isEmpty()) return perr();
				if (phoneUsed(a[0], null)) return err(-7, "phone already registered");
				if (!a[2].equals(pins.get(a[0]))) return err(-5, "wrong pin");
				pins.remove(a[0]);
				String t = hex();
				phoneTokens.put(a[0], t);
				return ok("token", t);
			}
			case "user/phone_register": {
				if (a[7].isEmpty() || !a[7].equals(phoneTokens.get(a[0]))) return err(-6, "invalid token");
				if (phoneUsed(a[0], null)) return err(-7, "phone already registered");
				if (a[1].isEmpty()) return perr();
				phoneTokens.remove(a[0]);
				Account c = newAccount(a[0], a[1]);
				c.phone = a[0];
				return ok("uid", c.uid, "uname", c.name);
			}
			case "user/pwd_getback2": {
				String to = a[3];
				if (a[2].isEmpty() || to.isEmpty()) return perr();
				Account c = accounts.get(a[2]);
				if (c == null) return err(-1, "account not found");
				boolean mail = a[4].equals("mail");
				if (!mail && !a[4].equals("phone")) return perr();
				if (mail && !to.equals(c.mail)) return err(-10, "mail does not match");
				if (!mail && !to.equals(c.phone)) return err(-11, "phone does not match");
				c.pwd = digits();
				send(mail ? "mail" : "SMS", to, "您的新密码是" + c.pwd + "，请登录后尽快修改。");
				return ok();
			}
			case "user/pwd_change": {
				Account c = accounts.get(a[0]);
				if (c == null) return err(-1, "account not found");
				if (a[2].isEmpty()) return perr();
				if (!c.pwd.equals(a[1])) return err(-9, "wrong old password");
				c.pwd = a[2];
				return ok();
			}
			case "user/band_phone": {
				if (a[0].isEmpty() || a[1].isEmpty()) return perr();
				Account c = accounts.get(a[0]);
				if (c == null) return err(-1, "account not found");
				if (phoneUsed(a[1], c)) return err(-7, "phone already bound");
				if (!c.phone.isEmpty()) return err(-8, "account already has a phone");
				c.phone = a[1];
				return ok();
			}
			case "package/login": {
				if (a[6].isEmpty()) return perr();
				String uid = channelUids.computeIfAbsent(a[6], k -> String.valueOf(nextUid++)), t = hex();
				tokens.put(uid, t);
				return ok("uid", uid, "tokenid", t);
			}
			case "pay/init": {
				if (a[0].isEmpty() || a[1].isEmpty() || a[5].isEmpty()) return perr();
				if (!a[1].equals(tokens.get(a[0]))) return err(-1, "not logged in");
				String id = "O" + nextOrder++;
				orders.put(id, m("uid", a[0], "gameCode", a[2], "cpOrderId", a[3], "productName", a[4], "amount", a[5],
						"serverId", a[6], "roleId", a[7]));
				return ok("order_id", id, "url", base + "pay/page?order=" + id);
			}
			case "user/upload_info": {
				if (a[0].isEmpty()) return perr();
				System.out.println("[role] uid=" + a[0] + " mode=" + a[1] + " tserverId=" + a[2] + " roleId=" + a[3] + " roleName=" + a[4]
						+ " vip=" + a[5] + " sex=" + a[6] + " serverId=" + a[7] + " serverName=" + a[8] + " balance=" + a[9]);
				return ok();
			}
			case "user/push": {
				if (a[0].isEmpty()) return perr();
				List<String> q = pushes.remove(a[0]);
				return ok("messages", q == null ? List.of() : q);
			}
			default: throw new IllegalStateException(path);
		}
	}

	/** Decoded fields padded with "" (missing fields are empty); null when the sign is missing or wrong. */
	private static String[] fields(String param, boolean signed) {
		String text = new String(Base64.getDecoder().decode(param == null ? "" : param.trim().replace(' ', '+')), StandardCharsets.UTF_8);
		if (signed) {
			int i = text.lastIndexOf(',');
			if (i < 0 || !md5(text.substring(0, i) + SIGN_KEY).equalsIgnoreCase(text.substring(i + 1))) return null;
			text = text.substring(0, i);
		}
		String[] p = text.split(",", -1), a = new String[Math.max(p.length, 12)];
		Arrays.fill(a, "");
		for (int k = 0; k < p.length; k++) a[k] = URLDecoder.decode(p[k], StandardCharsets.UTF_8);
		return a;
	}

	private Account newAccount(String name, String pwd) {
		Account c = new Account();
		c.name = name;
		c.pwd = pwd;
		c.uid = String.valueOf(nextUid++);
		accounts.put(name, c);
		return c;
	}

	private boolean phoneUsed(String phone, Account except) {
		if (phone.isEmpty()) return false;
		for (Account c : accounts.values())
			if (c != except && (c.name.equals(phone) || c.phone.equals(phone))) return true;
		return false;
	}

	private void send(String kind, String to, String text) {
		outbox.add(text);
		System.out.println("[" + kind + " to " + to + "] " + text);
	}

	private String digits() { return String.format("%06d", rnd.nextInt(1_000_000)); }

	private String hex() {
		byte[] b = new byte[16];
		rnd.nextBytes(b);
		return HexFormat.of().formatHex(b);
	}

	private static String md5(String s) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null) for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
		}
		return m;
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static Map<String, Object> r(int code, String msg, Map<String, Object> data) {
		Map<String, Object> m = m("code", code, "msg", msg);
		if (data != null) m.put("data", data);
		return m;
	}

	private static Map<String, Object> ok(Object... kv) { return r(0, "ok", kv.length == 0 ? null : m(kv)); }

	private static Map<String, Object> err(int code, String msg) { return r(code, msg, null); }

	private static Map<String, Object> perr() { return err(-2, "param error"); }

	private static String[] api(Map<String, Object> res) { return new String[] { "200", JSON, json(res) }; }

	private static String[] page(String title, String body) {
		return new String[] { "200", HTML, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1>" + body + "</body></html>" };
	}

	private static String esc(Object o) {
		return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String json(Object o) {
		if (o == null) return "null";
		if (o instanceof Boolean || o instanceof Number) return o.toString();
		StringJoiner j;
		if (o instanceof Map<?, ?> mp) {
			j = new StringJoiner(",", "{", "}");
			synchronized (mp) { for (Map.Entry<?, ?> e : mp.entrySet()) j.add(quote(String.valueOf(e.getKey())) + ":" + json(e.getValue())); }
			return j.toString();
		}
		if (o instanceof Collection<?> c) {
			j = new StringJoiner(",", "[", "]");
			for (Object x : c) j.add(json(x));
			return j.toString();
		}
		return quote(o.toString());
	}

	private static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			switch (ch) {
				case '"' -> b.append("\\\"");
				case '\\' -> b.append("\\\\");
				case '\n' -> b.append("\\n");
				case '\r' -> b.append("\\r");
				case '\t' -> b.append("\\t");
				default -> b.append(ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
			}
		}
		return b.append('"').toString();
	}
}
