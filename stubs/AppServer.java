// Stand-in for the app's two web servers (app.server.example/mobile and
// www.appserver.example/clients/msgapp), which can't be had here. Run: java stubs/AppServer.java
// [data folder, default stubs] [port, default 80]. Answers come from members.txt and
// announcements.txt in the data folder, tab-separated:
//   members.txt:       sabeelno, password, record (~~-separated, the 14th field the member's name)
//   announcements.txt: id, date, head, text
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
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppServer {
	static Path members, announcements;

	public static void main(String[] args) throws IOException {
		Path data = Paths.get(args.length > 0 ? args[0] : "stubs");
		members = data.resolve("members.txt");
		announcements = data.resolve("announcements.txt");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", AppServer::handle);
		server.start();
		System.out.println("App server stand-in on port " + port);
	}

	static void handle(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> q = params(ex.getRequestURI().getRawQuery());
		String path = ex.getRequestURI().getPath(), reply;
		int status = 200;
		switch (path) {
		case "/mobile/getdata.aspx":
			reply = login(q);
			break;
		case "/mobile/register.aspx":
			reply = "POST".equals(ex.getRequestMethod()) ? register(params(body)) : registerForm(q);
			break;
		case "/mobile/":
			reply = "<html><body><h3>Community Meal Service</h3><p>Menus, schedules and news for members.</p></body></html>";
			break;
		case "/clients/msgapp/MessageList.php":
			reply = messageList();
			break;
		case "/clients/msgapp/Message.php":
			reply = message(q.get("msgid"));
			break;
		default:
			status = 404;
			reply = "not found";
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", (path.endsWith(".php") ? "text/plain" : "text/html") + "; charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	static Map<String, String> params(String query) {
		Map<String, String> map = new HashMap<>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	static List<String[]> rows(Path file) throws IOException {
		List<String[]> rows = new ArrayList<>();
		if (Files.exists(file)) {
			for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
				if (!line.isBlank()) {
					rows.add(line.split("\t", -1));
				}
			}
		}
		return rows;
	}

	static String login(Map<String, String> q) throws IOException {
		for (String[] m : rows(members)) {
			if (m[0].equals(q.get("sabeelno"))) {
				if (!m[1].equals(q.get("password"))) {
					return "error : wrong password";
				}
				return "1||" + m[0] + "||" + m[2];
			}
		}
		return "error : unknown Sabeel No.";
	}

	static String registerForm(Map<String, String> q) {
		return "<html><body><h3>Register</h3><form method=\"post\" action=\"register.aspx?companyid="
				+ q.getOrDefault("companyid", "") + "\">Sabeel No. <input name=\"sabeelno\"><br>"
				+ "Password <input name=\"password\" type=\"password\"><br>Name <input name=\"name\"><br>"
				+ "<input type=\"submit\" value=\"Register\"></form></body></html>";
	}

	static synchronized String register(Map<String, String> form) throws IOException {
		String sabeelNo = form.getOrDefault("sabeelno", "").trim();
		String password = form.getOrDefault("password", "");
		String name = form.getOrDefault("name", "").trim();
		if (sabeelNo.isEmpty() || password.isEmpty() || name.isEmpty()) {
			return "<html><body>Sabeel No., password and name are all needed.</body></html>";
		}
		for (String[] m : rows(members)) {
			if (m[0].equals(sabeelNo)) {
				return "<html><body>Sabeel No. " + sabeelNo + " is registered already.</body></html>";
			}
		}
		// a record of 14 fields: the Sabeel No. first, the name last
		String record = sabeelNo + "~~".repeat(13) + name;
		Files.writeString(members, sabeelNo + "\t" + password + "\t" + record + "\n", StandardCharsets.UTF_8,
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		return "<html><body>Registered " + name + ". You can log in now.</body></html>";
	}

	static List<String[]> announcementsById() throws IOException {
		List<String[]> list = rows(announcements);
		list.sort(Comparator.comparingInt(a -> Integer.parseInt(a[0])));
		return list;
	}

	static String messageList() throws IOException {
		List<String> ids = new ArrayList<>(), dates = new ArrayList<>(), heads = new ArrayList<>();
		for (String[] a : announcementsById()) {
			ids.add(a[0]);
			dates.add(a[1]);
			heads.add(a[2]);
		}
		return ids.isEmpty() ? "0" : String.join("~~", ids) + "::" + String.join("~~", dates) + "::" + String.join("~~", heads);
	}

	static String message(String msgId) throws IOException {
		for (String[] a : announcementsById()) {
			if (a[0].equals(msgId)) {
				return String.join("~~", a);
			}
		}
		return "0";
	}
}
