// Stand-in servers (the real ones can't be had here), one in-memory HTTP server on 127.0.0.1: the
// app's JSON web API (UrlHelper.HOST), the medix SOAP service (ServiceConfig.pubUrl), the scale's
// activation (licence) server, which always refuses, and HttpUtil2's public-address lookups.
package stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StubServer implements HttpHandler {
	public static final String SOAP_PATH = "WebService.asmx";
	static final int OK = 200000, DENIED = 100000, NOT_FOUND = 300000, NO_DATA = 400000, BAD_PARAM = 500000;

	/** The last code texted to each phone number by yes/yesGetTelephoneCode. */
	public static final Map<String, String> SMS_CODES = new ConcurrentHashMap<String, String>();

	public static String lastSmsCode(String phone) {
		return SMS_CODES.get(phone);
	}

	/** The feedback received by yes/subQuestion. */
	public final List<JSONObject> feedback = new ArrayList<JSONObject>();
	/** The activations asked for, as the licence server read them. */
	public final List<JSONObject> activations = new ArrayList<JSONObject>();

	static class Account {
		String name, pwd, email, clientKey, loginIp;
		int uid, familyId;
		final Map<String, JSONObject> bodies = new LinkedHashMap<String, JSONObject>();
		final Map<String, Integer> bodyRevisions = new HashMap<String, Integer>();
	}

	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<Integer, JSONObject> members = new LinkedHashMap<Integer, JSONObject>();
	private final Map<Integer, JSONObject> records = new LinkedHashMap<Integer, JSONObject>();
	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	private final Random random = new Random();
	private int nextUid = 1000, nextFamily = 1, nextRecord = 1, nextPicture = 1, revision = 0;
	private HttpServer server;

	/** Starts a server, points the settings at it and returns it. */
	public static StubServer launch() throws IOException {
		StubServer s = new StubServer();
		s.start();
		s.setSystemProperties();
		return s;
	}

	/** Listens on a free port of 127.0.0.1 and returns that port. */
	public int start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", this);
		server.start();
		return getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	/** Sets bigcare.host, medix.pubUrl, medix.activateUrl, medix.ipUrl1 and medix.ipUrl2 to this server. */
	public void setSystemProperties() {
		String base = getBaseUrl();
		System.setProperty("bigcare.host", base);
		System.setProperty("medix.pubUrl", base + SOAP_PATH);
		System.setProperty("medix.activateUrl", base + "activate");
		System.setProperty("medix.ipUrl1", base + "ip");
		System.setProperty("medix.ipUrl2", base + "cityjson");
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		String type = "application/json; charset=utf-8";
		int status = 200;
		byte[] out;
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String addr = ex.getRemoteAddress().getAddress().getHostAddress();
			if (path.equals(SOAP_PATH)) {
				SoapSerializationEnvelope in = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				XmlPullParser p = new KXmlParser();
				p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
				p.setInput(new ByteArrayInputStream(body), null);
				in.parse(p);
				boolean v12 = SoapEnvelope.ENV2003.equals(in.env);
				type = (v12 ? "application/soap+xml" : "text/xml") + "; charset=utf-8";
				SoapObject call = (SoapObject) in.bodyIn;
				String result = call == null || !hasCredential(in.headerIn) ? null : soap(call, addr);
				if (result == null) {
					status = 500;
					out = fault(in.env, v12, call == null ? "no call" : "no credential or unknown method");
				} else {
					SoapSerializationEnvelope reply = new SoapSerializationEnvelope(v12 ? SoapEnvelope.VER12
							: SoapEnvelope.VER11);
					reply.dotNet = true;
					reply.setOutputSoapObject(new SoapObject(call.getNamespace(), call.getName() + "Response")
							.addProperty(call.getName() + "Result", result));
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					KXmlSerializer xw = new KXmlSerializer();
					xw.setOutput(bos, "UTF-8");
					xw.startDocument("UTF-8", null);
					reply.write(xw);
					xw.endDocument();
					out = bos.toByteArray();
				}
			} else if (path.equals("ip")) {
				type = "text/plain; charset=utf-8";
				out = ("var ILData = new Array(\"" + addr + "\",\"\",\"\");").getBytes("UTF-8");
			} else if (path.equals("cityjson")) {
				type = "text/plain; charset=utf-8";
				out = ("var returnCitySN = {\"cip\":\"" + addr + "\",\"cname\":\"\"};").getBytes("UTF-8");
			} else if (pictures.containsKey(path)) {
				type = "image/jpeg";
				out = pictures.get(path);
			} else {
				Map<String, Object> q = params(ex, body);
				String r = path.equals("activate") ? activate(q) : api(path, q);
				if (r == null) {
					status = 404;
					r = "not found";
				}
				out = r.getBytes("UTF-8");
			}
		} catch (Exception e) {
			status = 500;
			out = String.valueOf(e).getBytes("UTF-8");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		if (out.length > 0) {
			ex.getResponseBody().write(out);
		}
		ex.close();
	}

	/** The licence server refuses every activation. */
	private String activate(Map<String, Object> q) throws JSONException {
		activations.add(new JSONObject(q));
		boolean complete = !str(q, "memberId").isEmpty() && !str(q, "cardNumber").isEmpty()
				&& !str(q, "pinNumber").isEmpty();
		return new JSONObject().put("ret", 1).put("msg", complete ? "激活码无效" : "参数不全")
				.put("err_code", complete ? 3 : 2).put("data", new JSONObject().put("check_code", "")).toString();
	}

	// ---- the app's JSON web API: {"r_e": code, "r_c": content} ----

	private String api(String path, Map<String, Object> q) throws JSONException {
		if (path.equals("yes/yesGetTelephoneCode")) {
			String phone = str(q, "telephone");
			if (!phone.matches("1\\d{10}")) {
				return reply(BAD_PARAM, "手机号码格式不正确");
			}
			if (accounts.containsKey(phone)) {
				return reply(DENIED, "该手机号已注册");
			}
			SMS_CODES.put(phone, String.format("%06d", random.nextInt(1000000)));
			return reply(0, "验证码已发送");
		} else if (path.equals("NewsApp/newFatReg")) {
			String phone = str(q, "telephone");
			if (accounts.containsKey(phone)) {
				return reply(DENIED, "该手机号已注册");
			}
			if (SMS_CODES.get(phone) == null || !SMS_CODES.get(phone).equals(str(q, "verification"))) {
				return reply(DENIED, "验证码错误");
			}
			if (str(q, "pwd").length() < 6) {
				return reply(BAD_PARAM, "密码不能少于6个字符");
			}
			return reply(0, userInfo(newAccount(phone, str(q, "pwd"), "", str(q, "gender"))));
		} else if (path.equals("yes/yesLogin")) {
			Account a = accounts.get(str(q, "username"));
			if (a == null) {
				return reply(NOT_FOUND, "用户不存在");
			}
			return a.pwd.equals(str(q, "pwd")) ? reply(OK, userInfo(a)) : reply(DENIED, "密码错误");
		} else if (path.equals("yes/subQuestion")) {
			if (str(q, "question").isEmpty()) {
				return reply(BAD_PARAM, "反馈内容不能为空");
			}
			feedback.add(new JSONObject(q));
			return reply(OK, "提交成功");
		} else if (path.equals("body/delbodyrecord")) {
			return records.remove(id(q, "recordid")) == null ? reply(NOT_FOUND, "记录不存在") : reply(OK, "删除成功");
		}
		Account account = path.equals("body/getFamilyList") || path.equals("body/getFamilyInfo")
				|| path.equals("body/addFamilyMember") ? byUid(id(q, "uid")) : null;
		JSONObject member = members.get(id(q, "uid"));
		if (path.equals("body/getFamilyList")) {
			return account == null ? reply(NOT_FOUND, "用户不存在") : reply(OK, new JSONArray(family(account.familyId)));
		} else if (path.equals("body/getFamilyInfo")) {
			if (account == null) {
				return reply(NOT_FOUND, "用户不存在");
			}
			JSONArray list = new JSONArray();
			for (JSONObject r : records.values()) {
				JSONObject m = members.get(r.getInt("user_id"));
				if (m != null && m.getInt("familyid") == account.familyId) {
					list.put(r);
				}
			}
			return list.length() == 0 ? reply(NO_DATA, "暂无数据") : reply(OK, list);
		} else if (path.equals("body/addFamilyMember")) {
			if (account == null) {
				return reply(NOT_FOUND, "用户不存在");
			}
			if (str(q, "uname").isEmpty()) {
				return reply(BAD_PARAM, "成员名不能为空");
			}
			JSONObject m = newMember(account.familyId, q);
			return reply(OK, new JSONArray().put(m.getString("uid")).put(m.getString("familyid")));
		} else if (member == null) {
			return path.startsWith("body/") || path.equals("yes/yesUploadUserImg") ? reply(NOT_FOUND, "成员不存在")
					: null;
		} else if (path.equals("body/editFamilyInfo")) {
			fill(member, q);
			return reply(OK, "修改成功");
		} else if (path.equals("body/delfamilymember")) {
			int uid = member.getInt("uid");
			if (byUid(uid) != null || !member.getString("familyid").equals(str(q, "familyid"))) {
				return reply(NOT_FOUND, "成员不存在");
			}
			removeMember(uid);
			return reply(OK, "删除成功");
		} else if (path.equals("body/setBodyRecord")) {
			JSONObject content = new JSONObject();
			for (Map.Entry<String, Object> e : q.entrySet()) {
				if (!e.getKey().equals("uid") && !e.getKey().equals("sign")) {
					content.put(e.getKey(), e.getValue());
				}
			}
			content.put("preipheralStatus", id(q, "preipheralStatus"));
			int recordId = nextRecord++;
			records.put(recordId, new JSONObject().put("record_id", String.valueOf(recordId))
					.put("user_id", member.getString("uid")).put("content", content));
			return reply(OK, recordId);
		} else if (path.equals("yes/yesUploadUserImg")) {
			if (!(q.get("pic_file") instanceof byte[])) {
				return reply(BAD_PARAM, "没有图片");
			}
			String name = "upload/" + member.getString("uid") + "_" + (nextPicture++) + ".jpg";
			pictures.put(name, (byte[]) q.get("pic_file"));
			member.put("head_pic", getBaseUrl() + name);
			return reply(OK, getBaseUrl() + name);
		}
		return null;
	}

	private static String reply(int code, Object content) throws JSONException {
		return new JSONObject().put("r_e", code).put("r_c", content).toString();
	}

	private JSONObject userInfo(Account a) throws JSONException {
		JSONObject m = members.get(a.uid);
		return new JSONObject().put("uid", String.valueOf(a.uid)).put("nickname", m.getString("uname"))
				.put("head_pic", m.getString("head_pic")).put("declaration", "");
	}

	private Account newAccount(String name, String pwd, String email, String gender) throws JSONException {
		Account a = new Account();
		a.name = name;
		a.pwd = pwd;
		a.email = email;
		a.familyId = nextFamily++;
		Map<String, Object> q = new HashMap<String, Object>();
		q.put("uname", name);
		q.put("gender", gender);
		a.uid = newMember(a.familyId, q).getInt("uid");
		accounts.put(name, a);
		return a;
	}

	private JSONObject newMember(int familyId, Map<String, Object> q) throws JSONException {
		int uid = nextUid++;
		JSONObject m = new JSONObject().put("uid", String.valueOf(uid)).put("familyid", String.valueOf(familyId))
				.put("uname", "").put("gender", "0").put("birth", "").put("height", "0").put("weight", "0")
				.put("waist", "0").put("hips", "0").put("head_pic", "");
		fill(m, q);
		members.put(uid, m);
		return m;
	}

	private static void fill(JSONObject m, Map<String, Object> q) throws JSONException {
		String[] keys = { "uname", "uname", "gender", "gender", "birthday", "birth", "height", "height", "weight",
				"weight", "waist", "waist", "hips", "hips" };
		for (int i = 0; i < keys.length; i += 2) {
			if (q.get(keys[i]) instanceof String) {
				m.put(keys[i + 1], q.get(keys[i]));
			}
		}
	}

	private List<JSONObject> family(int familyId) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject m : members.values()) {
			if (m.getInt("familyid") == familyId) {
				list.add(m);
			}
		}
		return list;
	}

	private void removeMember(int uid) throws JSONException {
		members.remove(uid);
		for (Integer key : new ArrayList<Integer>(records.keySet())) {
			if (records.get(key).getInt("user_id") == uid) {
				records.remove(key);
			}
		}
	}

	private Account byUid(int uid) {
		for (Account a : accounts.values()) {
			if (a.uid == uid) {
				return a;
			}
		}
		return null;
	}

	// ---- the SOAP service: each method returns {"ret":..,"msg":..,"err_code":..,"data":{..}} as text ----

	private String soap(SoapObject call, String addr) throws Exception {
		String method = call.getName();
		if (method.equals("Register")) {
			String name = arg(call, "username"), email = arg(call, "email");
			if (name.isEmpty() || arg(call, "password").isEmpty()) {
				return result(1, "用户名和密码不能为空", null);
			}
			if (accounts.containsKey(name)) {
				return result(2, "账户已经被注册", null);
			}
			for (Account a : accounts.values()) {
				if (!email.isEmpty() && email.equals(a.email)) {
					return result(8, "邮箱已经被注册", null);
				}
			}
			newAccount(name, arg(call, "password"), email, "0");
			return result(0, "ok", null);
		} else if (method.equals("Login")) {
			Account a = accounts.get(arg(call, "username"));
			if (a == null) {
				return result(4, "账户不存在", null);
			}
			if (!md5(a.pwd).equalsIgnoreCase(arg(call, "password"))) {
				return result(5, "用户名或密码错误", null);
			}
			a.clientKey = UUID.randomUUID().toString().replace("-", "");
			a.loginIp = arg(call, "loginIP");
			return result(0, "ok", new JSONObject().put("clientKey", a.clientKey).put("id", a.uid));
		}
		Account a = byUid((int) num(arg(call, "memberId")));
		if (method.equals("Logout") || method.equals("DeleteFamily") || method.equals("GetFamiliesByFamilyIds")
				|| method.equals("GetFamiliesByMemberId") || method.equals("Sync")) {
			if (a == null || a.clientKey == null || !a.clientKey.equals(arg(call, "clientKey"))) {
				return result(6, "没有权限", null);
			}
		}
		if (method.equals("Logout")) {
			a.clientKey = null;
			return result(0, "ok", null);
		} else if (method.equals("DeleteFamily")) {
			JSONObject m = members.get((int) num(arg(call, "familyId")));
			if (m == null || m.getInt("familyid") != a.familyId || m.getInt("uid") == a.uid) {
				return result(4, "成员不存在", null);
			}
			removeMember(m.getInt("uid"));
			return result(0, "ok", null);
		} else if (method.equals("GetFamiliesByFamilyIds") || method.equals("GetFamiliesByMemberId")) {
			List<String> ids = Arrays.asList(arg(call, "familyIds").split(","));
			JSONArray list = new JSONArray();
			for (JSONObject m : family(a.familyId)) {
				if (m.getInt("uid") != a.uid
						&& (method.equals("GetFamiliesByMemberId") || ids.contains(m.getString("uid")))) {
					list.put(new JSONObject().put("avatar", m.getString("head_pic"))
							.put("gender", (int) num(m.getString("gender"))).put("birthday", m.getString("birth"))
							.put("weight", num(m.getString("weight"))).put("height", (int) num(m.getString("height")))
							.put("waistline", (int) num(m.getString("waist")))
							.put("hipline", (int) num(m.getString("hips"))));
				}
			}
			return result(0, "ok", new JSONObject().put("families", list));
		} else if (method.equals("Sync")) {
			JSONObject data = new JSONObject(arg(call, "data"));
			long since = (long) num(data.optString("timestamp"));
			JSONArray changed = new JSONArray();
			for (Map.Entry<String, JSONObject> e : a.bodies.entrySet()) {
				if (a.bodyRevisions.get(e.getKey()) > since) {
					changed.put(e.getValue());
				}
			}
			JSONArray sent = data.optJSONArray("body");
			for (int i = 0; sent != null && i < sent.length(); i++) {
				JSONObject b = sent.getJSONObject(i);
				a.bodies.put(b.getString("body_id"), b);
				a.bodyRevisions.put(b.getString("body_id"), ++revision);
			}
			return result(0, "ok", new JSONObject().put("timestamp", String.valueOf(revision)).put("body", changed));
		}
		return null;
	}

	private static String result(int errCode, String msg, JSONObject data) throws JSONException {
		JSONObject o = new JSONObject().put("ret", errCode == 0 ? 0 : 1).put("msg", msg).put("err_code", errCode);
		return (data == null ? o : o.put("data", data)).toString();
	}

	private static boolean hasCredential(Element[] header) {
		for (int h = 0; header != null && h < header.length; h++) {
			int found = 0;
			for (int i = 0; i < header[h].getChildCount(); i++) {
				if (header[h].getType(i) == Node.ELEMENT) {
					Element e = header[h].getElement(i);
					boolean filled = e.getChildCount() > 0 && e.isText(0) && !e.getText(0).trim().isEmpty();
					if (filled && (e.getName().equals("Username") || e.getName().equals("Password"))) {
						found++;
					}
				}
			}
			if (found == 2) {
				return true;
			}
		}
		return false;
	}

	private static byte[] fault(String env, boolean v12, String reason) throws IOException {
		String text = v12 ? "<s:Code><s:Value>s:Sender</s:Value></s:Code><s:Reason><s:Text xml:lang=\"en\">" + reason
				+ "</s:Text></s:Reason>" : "<faultcode>s:Client</faultcode><faultstring>" + reason + "</faultstring>";
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"" + env + "\"><s:Body><s:Fault>"
				+ text + "</s:Fault></s:Body></s:Envelope>").getBytes("UTF-8");
	}

	private static String arg(SoapObject call, String name) {
		Object v = call.getProperty(name);
		return v == null ? "" : v.toString();
	}

	// ---- helpers ----

	private static String str(Map<String, Object> q, String key) {
		return q.get(key) instanceof String ? ((String) q.get(key)).trim() : "";
	}

	private static int id(Map<String, Object> q, String key) {
		return (int) num(str(q, key));
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	private static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}

	/** Query and form fields as Strings, multipart file parts as byte[]. */
	private static Map<String, Object> params(HttpExchange ex, byte[] body) throws IOException {
		Map<String, Object> q = new LinkedHashMap<String, Object>();
		decodeForm(ex.getRequestURI().getRawQuery(), q);
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("application/x-www-form-urlencoded")) {
			decodeForm(new String(body, "UTF-8"), q);
		} else if (type.startsWith("multipart/form-data")) {
			String raw = new String(body, "ISO-8859-1");
			String delim = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
			Pattern name = Pattern.compile("name=\"([^\"]*)\"");
			for (int pos = raw.indexOf(delim); pos >= 0 && !raw.startsWith("--", pos + delim.length());) {
				int next = raw.indexOf("\r\n" + delim, pos + delim.length());
				if (next < 0) {
					break;
				}
				String part = raw.substring(pos + delim.length() + 2, next);
				int split = part.indexOf("\r\n\r\n");
				String headers = part.substring(0, split);
				byte[] content = part.substring(split + 4).getBytes("ISO-8859-1");
				Matcher m = name.matcher(headers);
				if (m.find()) {
					q.put(m.group(1), headers.contains("filename=") ? content : new String(content, "UTF-8"));
				}
				pos = next + 2;
			}
		}
		return q;
	}

	private static void decodeForm(String form, Map<String, Object> q) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}
}
