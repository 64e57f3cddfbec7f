/*
 * Stand-in for the outside servers the app talks to, which can't be had here: the call-tracking
 * platform's API (version, companies, report, report_outgoing, set_phone_code), Twilio's Calls API
 * and the geocoder. It serves the users, companies, calls and places of a data file (see
 * sample-data.txt beside it) from memory, on the JDK's own HTTP server.
 *
 * Start it with: java stubs/server/stubserver/CallTrackingServer.java [port] [data file]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class CallTrackingServer {

	static class User {
		String name, password, accountSid, authToken;
		boolean appAccess;
	}

	static class Company {
		String owner, idx, name, assignedNumber, callerId;
		List<String[]> numbers = new ArrayList<>();
		List<String[]> codesIn = new ArrayList<>();
		List<String[]> codesOut = new ArrayList<>();
	}

	static class Call {
		String companyIdx, sid, from, to, city, state, zip, campaign, seconds, status, phoneCode;
		boolean outgoing;
		long created; // Unix seconds
	}

	private static final List<String> API_METHODS =
			List.of("version", "companies", "report", "report_outgoing", "set_phone_code");

	private final List<User> users = new ArrayList<>();
	private final List<Company> companies = new ArrayList<>();
	private final List<Call> calls = new ArrayList<>();
	private final Map<String, double[]> places = new LinkedHashMap<>();
	private final List<Map<String, String>> placedCalls = new ArrayList<>();
	private HttpServer http;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/sample-data.txt");
		CallTrackingServer server = start(port, data);
		System.out.println("Stand-in server at " + server.baseUrl());
	}

	/** Starts the server on the loopback address; port 0 takes a free port. */
	public static CallTrackingServer start(int port, Path data) throws IOException {
		CallTrackingServer server = new CallTrackingServer();
		server.load(Files.readAllLines(data, StandardCharsets.UTF_8));
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.http.createContext("/", server::handle);
		server.http.start();
		return server;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The form fields of every call placed through the Twilio Calls API, oldest first. */
	public synchronized List<Map<String, String>> placedCalls() {
		return new ArrayList<>(placedCalls);
	}

	/** The phone code id stored for a call, or null for an unknown call. */
	public synchronized String phoneCodeOf(String callSid) {
		for (Call call : calls) {
			if (call.sid.equals(callSid)) {
				return call.phoneCode;
			}
		}
		return null;
	}

	private void load(List<String> lines) {
		LocalDate today = LocalDate.now(ZoneOffset.UTC);
		for (String line : lines) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\t");
			switch (f[0]) {
			case "user": {
				User u = new User();
				u.name = f[1];
				u.password = f[2];
				u.accountSid = f[3];
				u.authToken = f[4];
				u.appAccess = f[5].equals("yes");
				users.add(u);
				break;
			}
			case "company": {
				Company c = new Company();
				c.owner = f[1];
				c.idx = f[2];
				c.name = f[3];
				c.assignedNumber = f[4];
				c.callerId = f[5];
				companies.add(c);
				break;
			}
			case "number":
				company(f[1]).numbers.add(new String[] { f[2], f[3] });
				break;
			case "code":
				(f[2].equals("out") ? company(f[1]).codesOut : company(f[1]).codesIn).add(new String[] { f[3], f[4] });
				break;
			case "call": {
				Call c = new Call();
				c.companyIdx = f[1];
				c.outgoing = f[2].equals("out");
				c.sid = f[3];
				c.from = f[4];
				c.to = f[5];
				c.city = f[6];
				c.state = f[7];
				c.zip = f[8];
				c.campaign = f[9];
				c.seconds = f[10].equals("-") ? null : f[10];
				c.status = f[11];
				c.phoneCode = f[12];
				// dates are kept relative to today: days ago, at a UTC time of day
				c.created = today.minusDays(Integer.parseInt(f[13])).atTime(LocalTime.parse(f[14]))
						.toEpochSecond(ZoneOffset.UTC);
				calls.add(c);
				break;
			}
			case "place":
				places.put((f[1] + ", " + f[2]).toLowerCase(),
						new double[] { Double.parseDouble(f[3]), Double.parseDouble(f[4]) });
				break;
			default:
				throw new IllegalArgumentException("Unknown data line: " + line);
			}
		}
	}

	private Company company(String idx) {
		for (Company c : companies) {
			if (c.idx.equals(idx)) {
				return c;
			}
		}
		throw new IllegalArgumentException("Unknown company " + idx);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			if (path.startsWith("/api/")) {
				api(ex, path.substring("/api/".length()));
			} else if (path.startsWith("/2010-04-01/Accounts/")) {
				twilioCalls(ex, path);
			} else if (path.equals("/search")) {
				geocode(ex);
			} else {
				send(ex, 404, "text/plain", "Not found");
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	// ---- the call-tracking API: /api/<Base64 of user_|_md5(password)_|_android_|_5>/<method>/...

	private void api(HttpExchange ex, String rest) throws IOException {
		String[] segments = rest.split("/");
		// the Base64 part may itself hold "/", so the method is the first known name after it
		int m = 1;
		while (m < segments.length && !API_METHODS.contains(segments[m])) {
			m++;
		}
		if (m >= segments.length) {
			send(ex, 404, "application/json", "{\"error\":\"UNKNOWN_METHOD\"}");
			return;
		}
		User user = authenticate(String.join("/", List.of(segments).subList(0, m)));
		if (user == null) {
			send(ex, 200, "application/json", "{\"error\":\"LOGIN_FAILED\"}");
			return;
		}
		if (!user.appAccess) {
			send(ex, 200, "application/json", "{\"error\":\"NO_ACCESS_TO_APP\"}");
			return;
		}
		String method = segments[m];
		String[] args = List.of(segments).subList(m + 1, segments.length).toArray(new String[0]);
		switch (method) {
		case "version":
			send(ex, 200, "application/json", "{\"act\":\"3.2\",\"db\":\"27\",\"build\":\"1045\",\"AccountSid\":"
					+ q(user.accountSid) + ",\"AuthToken\":" + q(user.authToken) + "}");
			break;
		case "companies":
			send(ex, 200, "application/json", companiesJson(user, host(ex)));
			break;
		case "report":
		case "report_outgoing":
			send(ex, 200, "application/json", reportJson(user, method.equals("report_outgoing"), args, host(ex)));
			break;
		default:
			send(ex, 200, "application/json", setPhoneCode(user, form(ex)));
		}
	}

	private User authenticate(String base64) {
		String[] parts;
		try {
			parts = new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8).split("_\\|_");
		} catch (IllegalArgumentException e) {
			return null;
		}
		for (User u : users) {
			if (parts.length == 4 && u.name.equals(parts[0]) && md5(u.password).equals(parts[1])) {
				return u;
			}
		}
		return null;
	}

	private synchronized String companiesJson(User user, String host) {
		StringBuilder sb = new StringBuilder("[");
		for (Company c : companies) {
			if (!c.owner.equals(user.name)) {
				continue;
			}
			if (sb.length() > 1) {
				sb.append(',');
			}
			sb.append("{\"idx\":").append(q(c.idx)).append(",\"company_name\":").append(q(c.name))
					.append(",\"assigned_number\":").append(q(c.assignedNumber))
					.append(",\"whisper\":\"\",\"recording_notification_type\":\"MP3_URL\",\"recording_notification\":")
					.append(q(host + "/notices/" + c.idx + ".mp3"))
					.append(",\"recording_disable\":\"0\",\"international\":\"0\",\"blacklist_id\":\"0\",\"callerid\":")
					.append(q(c.callerId)).append(",\"numbers\":[");
			for (int i = 0; i < c.numbers.size(); i++) {
				sb.append(i > 0 ? "," : "").append("{\"number\":").append(q(c.numbers.get(i)[0]))
						.append(",\"international\":").append(c.numbers.get(i)[1]).append('}');
			}
			sb.append("],\"call_count\":[");
			Map<String, Integer> counts = new LinkedHashMap<>();
			for (Call call : calls) {
				if (call.companyIdx.equals(c.idx) && !call.outgoing) {
					counts.merge(call.to, 1, Integer::sum);
				}
			}
			int n = 0;
			for (Map.Entry<String, Integer> e : counts.entrySet()) {
				sb.append(n++ > 0 ? "," : "").append("{\"cnt\":").append(q(String.valueOf(e.getValue())))
						.append(",\"CallTo\":").append(q(e.getKey())).append('}');
			}
			sb.append("],\"phone_codes\":").append(codesJson(c.codesIn))
					.append(",\"phone_codes_outgoing\":").append(codesJson(c.codesOut)).append('}');
		}
		return sb.append(']').toString();
	}

	private static String codesJson(List<String[]> codes) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < codes.size(); i++) {
			sb.append(i > 0 ? "," : "").append("{\"id\":").append(q(codes.get(i)[0])).append(",\"name\":")
					.append(q(codes.get(i)[1])).append('}');
		}
		return sb.append(']').toString();
	}

	/** report/<companyId>/<from>/<to>: the company's calls of one direction created in the range. */
	private synchronized String reportJson(User user, boolean outgoing, String[] args, String host) {
		List<Call> rows = new ArrayList<>();
		if (args.length == 3) {
			long from = Long.parseLong(args[1]);
			long to = Long.parseLong(args[2]);
			for (Call call : calls) {
				if (call.companyIdx.equals(args[0]) && company(call.companyIdx).owner.equals(user.name)
						&& call.outgoing == outgoing && call.created >= from && call.created <= to) {
					rows.add(call);
				}
			}
		}
		rows.sort((a, b) -> Long.compare(a.created, b.created));
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		StringBuilder sb = new StringBuilder("[[");
		for (int i = 0; i < rows.size(); i++) {
			Call c = rows.get(i);
			String seconds = c.seconds == null ? "null" : q(c.seconds);
			String recording = c.seconds == null ? "\"\"" : q(host + "/recordings/" + c.sid + ".mp3");
			sb.append(i > 0 ? "," : "").append("{\"CallSid\":").append(q(c.sid)).append(",\"CallFrom\":").append(q(c.from))
					.append(",\"CallTo\":").append(q(c.to)).append(",\"FromCity\":").append(q(c.city))
					.append(",\"FromState\":").append(q(c.state)).append(",\"FromZip\":").append(q(c.zip))
					.append(",\"Campaign\":").append(q(c.campaign))
					// an incoming call's fields are those of its dialled leg, an outgoing call's its own
					.append(outgoing ? ",\"CallDuration\":" : ",\"DialCallDuration\":").append(seconds)
					.append(outgoing ? ",\"CallStatus\":" : ",\"DialCallStatus\":").append(q(c.status))
					.append(",\"PhoneCode\":").append(q(c.phoneCode))
					.append(",\"RecordingUrl\":").append(recording)
					.append(",\"DateCreated\":").append(q(utc.format(new Date(c.created * 1000L)))).append('}');
		}
		return sb.append("],").append(q(String.valueOf(rows.size()))).append(']').toString();
	}

	private synchronized String setPhoneCode(User user, Map<String, String> form) {
		for (Call call : calls) {
			if (call.sid.equals(form.get("callsid")) && company(call.companyIdx).owner.equals(user.name)) {
				call.phoneCode = form.get("phonecode_id");
				return "{\"status\":\"success\"}";
			}
		}
		return "false";
	}

	// ---- Twilio's Calls API: POST /2010-04-01/Accounts/<AccountSid>/Calls, Basic auth sid:token

	private void twilioCalls(HttpExchange ex, String path) throws IOException {
		String[] p = path.split("/");
		// Only a POST to the bare Calls resource is served, and the reply is always XML. A path
		// such as .../Calls.json, which Twilio answers in JSON, gets a 404 here.
		String sid = p.length == 5 && p[4].equals("Calls") ? p[3] : null;
		if (sid == null || !ex.getRequestMethod().equals("POST")) {
			send(ex, 404, "application/xml", restException(404, "The requested resource was not found"));
			return;
		}
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		User user = null;
		if (auth != null && auth.startsWith("Basic ")) {
			String[] pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8)
					.split(":", 2);
			for (User u : users) {
				if (pair.length == 2 && u.accountSid.equals(pair[0]) && u.authToken.equals(pair[1])
						&& u.accountSid.equals(sid)) {
					user = u;
				}
			}
		}
		if (user == null) {
			send(ex, 401, "application/xml", restException(401, "Authenticate"));
			return;
		}
		Map<String, String> form = form(ex);
		for (String field : List.of("To", "From", "Url")) {
			// Url is required here, so a request that gives Twilio the call's instructions through
			// Twiml or ApplicationSid instead of Url is refused with a 400, though Twilio accepts
			// either in place of Url.
			if (form.get(field) == null || form.get(field).isEmpty()) {
				send(ex, 400, "application/xml", restException(400, "No '" + field + "' is specified"));
				return;
			}
		}
		String callSid;
		synchronized (this) {
			placedCalls.add(form);
			// No call is dialled: the form is only recorded, and the reply always reports the
			// status queued. The sid is CA plus a zero-padded decimal count of the calls placed so
			// far, so the third call gets CA followed by 31 zeros and a 3. Twilio's call sids
			// carry 32 hexadecimal characters that do not follow a running count.
			callSid = String.format("CA%032d", placedCalls.size());
		}
		send(ex, 201, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<TwilioResponse><Call><Sid>" + callSid
				+ "</Sid><AccountSid>" + x(sid) + "</AccountSid><To>" + x(form.get("To")) + "</To><From>"
				+ x(form.get("From")) + "</From><Status>queued</Status><Uri>/2010-04-01/Accounts/" + x(sid) + "/Calls/"
				+ callSid + "</Uri></Call></TwilioResponse>");
	}

	private static String restException(int status, String message) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<TwilioResponse><RestException><Status>" + status
				+ "</Status><Message>" + x(message) + "</Message></RestException></TwilioResponse>";
	}

	// ---- the geocoder: GET /search?q=<city, state>&format=json

	private void geocode(HttpExchange ex) throws IOException {
		String q = query(ex.getRequestURI().getRawQuery()).getOrDefault("q", "").trim().toLowerCase();
		StringBuilder sb = new StringBuilder("[");
		for (Map.Entry<String, double[]> place : places.entrySet()) {
			String name = place.getKey();
			if (!q.isEmpty() && (name.equals(q) || name.startsWith(q + ",") || name.endsWith(", " + q))) {
				sb.append(sb.length() > 1 ? "," : "").append("{\"display_name\":").append(q(name))
						.append(",\"lat\":").append(q(String.valueOf(place.getValue()[0])))
						.append(",\"lon\":").append(q(String.valueOf(place.getValue()[1]))).append('}');
			}
		}
		send(ex, 200, "application/json", sb.append(']').toString());
	}

	// ---- helpers

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		return query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> fields = new LinkedHashMap<>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return fields;
	}

	private static String host(HttpExchange ex) {
		return "http://" + ex.getRequestHeaders().getFirst("Host");
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		// the report pages' script reads the API from a page of another origin
		ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.US_ASCII))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A JSON string literal. */
	private static String q(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') {
				sb.append('\\').append(ch);
			} else if (ch < 0x20) {
				sb.append(String.format("\\u%04x", (int) ch));
			} else {
				sb.append(ch);
			}
		}
		return sb.append('"').toString();
	}

	/** Text escaped for XML. */
	private static String x(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
