/*
 * Stands in for the company's web service (chitcareservices.svc and the company logo), which
 * no machine here has. It answers the app's five POST calls and the logo GET of
 * shared/JOBS.md on port 80 of this machine, each answer computed from the request and
 * stubs/data.json; stubs/hosts maps the stand-in's domain, m.example.com, to it.
 */
package chitcare;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChitCareService {

	private static final Path DIR = Paths.get("stubs");
	private static final String SERVICE = "/chitcareservices.svc/";
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);
	/** A collection's amounts and charges, under the names that the service answers with. */
	private static final String[] MODES = { "cash", "CashCharges", "ChequeDD", "ChequeDDCharges", "RTGSNEFT",
			"RTGSNEFTcharges", "Adj", "Adjcharges" };

	private final JSONObject data;

	ChitCareService(JSONObject data) {
		this.data = data;
	}

	/**
	 * Starts the stand-in once in this JVM; later calls find it up. The flag is a system
	 * property, as test runners may load this class more than once.
	 */
	public static synchronized void start() throws IOException, JSONException {
		if (System.getProperty("chitcare.port") != null) {
			return;
		}
		final ChitCareService service = new ChitCareService(
				new JSONObject(new String(Files.readAllBytes(DIR.resolve("data.json")), StandardCharsets.UTF_8)));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/", exchange -> {
			try {
				service.handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		System.setProperty("chitcare.port", "80");
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Stand-in of the company's web service on http://m.example.com (port 80)");
	}

	private void handle(HttpExchange exchange) throws IOException, JSONException {
		String path = exchange.getRequestURI().getPath();
		if ("GET".equals(exchange.getRequestMethod()) && path.equals("/CMPLogo/CompanyLogo.PNG")) {
			send(exchange, 200, "image/png", Files.readAllBytes(DIR.resolve("CompanyLogo.PNG")));
			return;
		}
		JSONObject answer = null;
		if ("POST".equals(exchange.getRequestMethod()) && path.startsWith(SERVICE)) {
			byte[] body = readAll(exchange);
			answer = answer(path.substring(SERVICE.length()),
					new JSONObject(new String(body, StandardCharsets.UTF_8)));
		}
		if (answer == null) {
			send(exchange, 404, "text/plain", ("No such call: " + path).getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The answer to one call of the service, or null when there is no such call. */
	JSONObject answer(String call, JSONObject request) throws JSONException {
		JSONObject answer = new JSONObject();
		switch (call) {
		case "CompanyPersonalDetails":
			return answer.put(call + "Result", new JSONObject().put("CompnayName", data.getString("company")));
		case "AgentLogin":
			return answer.put(call + "Result", login(request.getJSONObject("AgentLoginRequest")));
		case "IndividualBussAgntPerformance": {
			JSONObject req = request.getJSONObject("IndividualBussAgntPerformanceRequest");
			List<JSONObject> found = within("business", req, "FromDate");
			double amount = 0;
			for (JSONObject business : found) {
				amount += business.getDouble("amount");
			}
			return found.isEmpty() ? answer : answer.put(call + "Result", new JSONObject()
					.put("BranchName", agent(req.getInt("AgentId")).getString("branch")).put("BusinessAmt", amount));
		}
		case "BusinessAgentCollectionInformation": {
			Map<String, JSONObject> branches = new LinkedHashMap<String, JSONObject>();
			for (JSONObject collection : within("collections", request.getJSONObject("BusinessAgentCollectionsummeryRequest"),
					"FrmDate")) {
				String name = collection.getString("branch");
				JSONObject branch = branches.get(name);
				if (branch == null) {
					branch = new JSONObject().put("BranchName", name).put("Total", 0);
					for (String mode : MODES) {
						branch.put(mode, 0);
					}
					branches.put(name, branch);
				}
				for (String mode : MODES) {
					int value = collection.getInt(mode);
					branch.put(mode, branch.getInt(mode) + value);
					branch.put("Total", branch.getInt("Total") + value);
				}
			}
			return answer.put(call + "Result", new JSONArray(branches.values()));
		}
		case "AgentOutstandingInformation": {
			JSONArray dues = new JSONArray();
			for (JSONObject due : within("dues", request.getJSONObject("AgentWiseOutstandingDetailsRequest"), null)) {
				dues.put(new JSONObject().put("ChitRef", due.getString("ChitRef")).put("EnlPos", due.getString("EnlPos"))
						.put("NetDue", due.getInt("NetDue")).put("SubName", due.getString("SubName")));
			}
			return answer.put(call + "Result", dues);
		}
		default:
			return null;
		}
	}

	private JSONObject login(JSONObject req) throws JSONException {
		JSONArray agents = data.getJSONArray("agents");
		for (int i = 0; i < agents.length(); i++) {
			JSONObject agent = agents.getJSONObject(i);
			if (agent.getString("user").equals(req.optString("UserName"))
					&& agent.getString("password").equals(req.optString("UserPwd"))) {
				return new JSONObject().put("Result", "Success").put("AgentId", agent.getInt("id"))
						.put("Agenttype", agent.getInt("type")).put("AgntName", agent.getString("name"));
			}
		}
		return new JSONObject().put("Result", "Failed");
	}

	private JSONObject agent(int id) throws JSONException {
		JSONArray agents = data.getJSONArray("agents");
		for (int i = 0; i < agents.length(); i++) {
			if (agents.getJSONObject(i).getInt("id") == id) {
				return agents.getJSONObject(i);
			}
		}
		throw new JSONException("No agent " + id);
	}

	/**
	 * The entries of the data's list that belong to the request's agent and are dated from the
	 * request's first date (none: from any date) up to its ToDate, both days included.
	 */
	private List<JSONObject> within(String list, JSONObject req, String fromKey) throws JSONException {
		LocalDate from = fromKey == null ? LocalDate.MIN : LocalDate.parse(req.getString(fromKey), DATE);
		LocalDate to = LocalDate.parse(req.getString("ToDate"), DATE);
		int agent = req.getInt("AgentId");
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray entries = data.getJSONArray(list);
		for (int i = 0; i < entries.length(); i++) {
			JSONObject entry = entries.getJSONObject(i);
			LocalDate month = LocalDate.now().minusMonths(entry.getInt("monthsBack"));
			LocalDate date = month.withDayOfMonth(Math.min(entry.getInt("day"), month.lengthOfMonth()));
			if (entry.getInt("agent") == agent && !date.isBefore(from) && !date.isAfter(to)) {
				found.add(entry);
			}
		}
		return found;
	}

	private static byte[] readAll(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = exchange.getRequestBody().read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
