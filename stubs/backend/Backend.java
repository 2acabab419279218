/*
 * Stands in for the app's HTTPS survey service: a small working replacement used by the tests and
 * the start command. It answers the same on every host name the app calls (see the hosts file
 * beside it), under /survey/: GoHandler.ashx and Handler.ashx (form fields, "key" names the
 * action), OrderImage.ashx (multipart upload), Order_Image/NAME and C_findings/NAME (file bytes)
 * and Survey.aspx (the survey page an audit links to). Its data come from seed.json and the files
 * under files/; requests change that data in memory only (assignments, on-demand surveys, order
 * updates, uploads), and every request is recorded so that a test can read it back.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

	private static final Object LOCK = new Object();
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static JsonObject data;
	private static File filesDir;
	private static final Map<String, byte[]> uploads = new HashMap<>();
	private static final Map<String, List<Map<String, String>>> events = new HashMap<>();

	/**
	 * Starts the server once per JVM: the "backend.started" property guards it, since callers may
	 * sit in different class loaders. Reads backend.keystore (PKCS12, password changeit),
	 * backend.seed and backend.port (default 443); the server threads are daemons.
	 */
	public static synchronized void start() {
		if (System.getProperty("backend.started") != null) {
			return;
		}
		try {
			File seed = new File(System.getProperty("backend.seed", "stubs/backend/seed.json"));
			try (Reader in = new InputStreamReader(new FileInputStream(seed), StandardCharsets.UTF_8)) {
				data = JsonParser.parseReader(in).getAsJsonObject();
			}
			filesDir = new File(seed.getAbsoluteFile().getParentFile(), "files");

			char[] password = "changeit".toCharArray();
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/backend.p12"))) {
				keyStore.load(in, password);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
			kmf.init(keyStore, password);
			// the JDK's own TLS: Robolectric puts Conscrypt first among the providers of this JVM
			SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
			ssl.init(kmf.getKeyManagers(), null, null);

			int port = Integer.parseInt(System.getProperty("backend.port", "443"));
			HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(ssl));
			server.createContext("/survey/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) {
					serve(exchange);
				}
			});
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}));
			// the dispatcher thread takes its daemon flag from the thread that starts the server
			Thread starter = new Thread(server::start, "backend-start");
			starter.setDaemon(true);
			starter.start();
			starter.join();
			System.setProperty("backend.started", String.valueOf(port));
		} catch (Exception e) {
			throw new IllegalStateException("backend did not start", e);
		}
	}

	/** For manual use: starts the server and keeps the JVM alive. */
	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("backend listening on port " + System.getProperty("backend.started"));
		new CountDownLatch(1).await();
	}

	/** The requests received so far with this key (uploads under "OrderImage"), oldest first. */
	private static List<Map<String, String>> events(String key) {
		synchronized (LOCK) {
			List<Map<String, String>> list = events.get(key);
			return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
		}
	}

	private static void serve(HttpExchange exchange) {
		try {
			String name = exchange.getRequestURI().getPath().substring("/survey/".length());
			if (name.equalsIgnoreCase("GoHandler.ashx") || name.equalsIgnoreCase("Handler.ashx")) {
				Map<String, String> params = params(exchange);
				Object answer;
				synchronized (LOCK) {
					record(params.get("key"), params);
					answer = answer(params);
				}
				if (answer == null) {
					reply(exchange, 400, "text/plain", "unknown key");
				} else if (answer instanceof JsonElement) {
					reply(exchange, 200, "application/json; charset=utf-8", GSON.toJson((JsonElement) answer));
				} else {
					reply(exchange, 200, "text/plain; charset=utf-8", answer.toString());
				}
			} else if (name.equalsIgnoreCase("OrderImage.ashx")) {
				int stored = 0;
				String type = exchange.getRequestHeaders().getFirst("Content-Type");
				byte[] body = readAll(exchange.getRequestBody());
				Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
				if (boundary.find()) {
					for (Map.Entry<String, byte[]> file : multipartFiles(body, boundary.group(1)).entrySet()) {
						synchronized (LOCK) {
							uploads.put(file.getKey(), file.getValue());
							Map<String, String> event = new LinkedHashMap<>();
							event.put("file", file.getKey());
							event.put("size", String.valueOf(file.getValue().length));
							record("OrderImage", event);
						}
						stored++;
					}
				}
				reply(exchange, 200, "text/plain; charset=utf-8", stored > 0 ? "OK" : "fail");
			} else if (name.startsWith("Order_Image/") || name.startsWith("C_findings/")) {
				String folder = name.substring(0, name.indexOf('/'));
				String file = name.substring(folder.length() + 1);
				byte[] bytes = null;
				if (folder.equals("Order_Image")) {
					synchronized (LOCK) {
						bytes = uploads.get(file);
					}
				}
				File seedFile = new File(new File(filesDir, folder), file);
				if (bytes == null && !file.isEmpty() && file.indexOf('/') < 0 && file.indexOf('\\') < 0 && seedFile.isFile()) {
					bytes = Files.readAllBytes(seedFile.toPath());
				}
				if (bytes == null) {
					reply(exchange, 404, "text/plain", "not found");
				} else {
					send(exchange, 200, contentType(file), bytes);
				}
			} else if (name.equals("events")) {
				// for tests: GET events?key=KEY lists what the stand-in recorded under that key
				reply(exchange, 200, "application/json; charset=utf-8", GSON.toJson(events(params(exchange).get("key"))));
			} else if (name.equalsIgnoreCase("Survey.aspx")) {
				Map<String, String> params = params(exchange);
				String page;
				synchronized (LOCK) {
					page = surveyPage(params);
				}
				reply(exchange, page == null ? 404 : 200, "text/html; charset=utf-8", page == null ? "not found" : page);
			} else {
				reply(exchange, 404, "text/plain", "not found");
			}
		} catch (Exception e) {
			try {
				reply(exchange, 500, "text/plain", String.valueOf(e));
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	/** The answer to one handler request: a JSON array, plain text, or null for an unknown key. */
	private static Object answer(Map<String, String> p) {
		String key = p.get("key");
		if (key == null) {
			return null;
		}
		switch (key) {
		case "login":
			return login(p.get("ComKey"), p.get("UserName"), p.get("password"));
		case "getaudit":
			return audits(p.get("EmpID"), false);
		case "techpastaudit":
			return audits(p.get("EmpID"), true);
		case "getSms":
			return messages(p.get("cID"), null);
		case "getSmsnew":
			return messages(p.get("cID"), p.get("EmpID"));
		case "getemployeelist": {
			JsonArray out = new JsonArray();
			for (JsonObject e : list("employees")) {
				if (s(e, "Company_ID").equals(v(p, "companyid"))) {
					JsonObject row = new JsonObject();
					row.addProperty("EmployeeName", fullName(e));
					row.addProperty("EmployeeId", Integer.parseInt(s(e, "Employee_ID")));
					out.add(row);
				}
			}
			return out;
		}
		case "changeorderemp": {
			JsonObject audit = find("audits", "Audit_ID", v(p, "auditid"));
			JsonObject emp = find("employees", "Employee_ID", v(p, "empid"));
			JsonObject order = audit == null ? null : find("orders", "Service_Work_ID", s(audit, "Service_Work_ID"));
			boolean ok = order != null && emp != null && s(order, "Service_Work_ID").equals(v(p, "serviceworkid"));
			if (ok) {
				order.addProperty("Service_Emp_ID", s(emp, "Employee_ID"));
			}
			return result(ok ? "OK" : "fail");
		}
		case "orderdetail": {
			JsonArray out = new JsonArray();
			JsonObject audit = find("audits", "Audit_ID", v(p, "aId"));
			JsonObject order = audit == null ? null : find("orders", "Service_Work_ID", s(audit, "Service_Work_ID"));
			if (order != null) {
				JsonObject row = new JsonObject();
				row.addProperty("Work_Order_No", s(order, "Work_Order_No"));
				row.addProperty("Work_Date", s(order, "Work_Date"));
				row.addProperty("CustomerName", fullName(customerOf(order)));
				row.addProperty("Service_Status", s(order, "Service_Status"));
				row.addProperty("TechName", fullName(find("employees", "Employee_ID", s(order, "Service_Emp_ID"))));
				row.addProperty("Service_Notes", s(order, "Service_Notes"));
				row.addProperty("Service_Name", s(serviceOf(order), "Service_Name"));
				out.add(row);
			}
			return out;
		}
		case "serviceOrderMList": {
			JsonArray out = new JsonArray();
			for (JsonObject order : list("orders")) {
				if (s(order, "Customer_ID").equals(v(p, "custId"))) {
					JsonObject row = new JsonObject();
					row.addProperty("order", s(order, "Work_Order_No"));
					row.addProperty("type", s(serviceOf(order), "Service_Name"));
					row.addProperty("status", s(order, "Service_Status"));
					row.addProperty("date", s(order, "Work_Date"));
					out.add(row);
				}
			}
			return out;
		}
		case "PastMAuditList": {
			JsonArray out = new JsonArray();
			for (JsonObject audit : list("audits")) {
				JsonObject order = find("orders", "Service_Work_ID", s(audit, "Service_Work_ID"));
				JsonObject customer = customerOf(order);
				if (isPast(audit) && s(order, "Customer_ID").equals(v(p, "custId"))) {
					JsonObject row = new JsonObject();
					row.addProperty("auditId", Integer.parseInt(s(audit, "Audit_ID")));
					row.addProperty("customerId", Integer.parseInt(s(customer, "Customer_ID")));
					row.addProperty("Audit_Auditor_ID", toInt(s(audit, "Audit_Auditor_ID")));
					row.addProperty("customerName", fullName(customer));
					row.addProperty("Date", s(audit, "Audit_Date"));
					row.addProperty("phone", s(customer, "Poc_Cell_No"));
					row.addProperty("auditStatus", s(audit, "Audit_Status"));
					out.add(row);
				}
			}
			return out;
		}
		case "openIssue":
			return openIssues(v(p, "aId"), null);
		case "cusopenIssue":
			return openIssues(null, v(p, "cus"));
		case "searchcustomer": {
			JsonArray out = new JsonArray();
			String search = v(p, "searchvalue").toLowerCase(Locale.US);
			JsonObject company = find("companies", "Company_ID", v(p, "companyid"));
			for (JsonObject c : list("customers")) {
				boolean match = fullName(c).toLowerCase(Locale.US).contains(search)
						|| s(c, "Customer_Account").toLowerCase(Locale.US).contains(search);
				if (company != null && s(c, "Company_ID").equals(s(company, "Company_ID")) && match) {
					JsonObject row = new JsonObject();
					row.addProperty("Customer_ID", s(c, "Customer_ID"));
					row.addProperty("Company_Name", s(company, "Company_Name"));
					row.addProperty("Customer_Account", s(c, "Customer_Account"));
					row.addProperty("First_Name", s(c, "First_Name"));
					row.addProperty("Last_Name", s(c, "Last_Name"));
					row.addProperty("Poc_Email", s(c, "Poc_Email"));
					row.addProperty("Poc_Cell_No", s(c, "Poc_Cell_No"));
					out.add(row);
				}
			}
			return out;
		}
		case "servicelist": {
			JsonArray out = new JsonArray();
			for (JsonObject service : list("services")) {
				if (s(service, "Company_ID").equals(v(p, "companyid"))) {
					JsonObject row = new JsonObject();
					for (String field : new String[] { "Company_ID", "Temp_Id", "Service_Name", "Service_Desc", "Service_Type",
							"TemplateName", "Service_ID", "Service_Status" }) {
						row.addProperty(field, s(service, field));
					}
					out.add(row);
				}
			}
			return out;
		}
		case "ondemandsurvey":
			return onDemandSurvey(p);
		case "updateOrder": {
			JsonObject order = find("orders", "Service_Work_ID", v(p, "ServiceWorkID"));
			if (order == null) {
				return "fail";
			}
			for (String field : new String[] { "Before_Image", "After_Image", "Audio_File", "BeforeLat", "BeforeLong", "AfterLat",
					"AfterLong" }) {
				order.addProperty(field, v(p, field));
			}
			return "OK";
		}
		case "noEmail":
		case "remindersms": {
			JsonObject audit = find("audits", "Audit_ID", v(p, "aId"));
			JsonObject order = audit == null ? null : find("orders", "Service_Work_ID", s(audit, "Service_Work_ID"));
			JsonObject company = order == null ? null : find("companies", "Company_ID", s(customerOf(order), "Company_ID"));
			return company != null && s(company, "ComKey").equals(v(p, "companyKey")) ? "ok" : "fail";
		}
		case "smsclick":
			return "OK";
		default:
			return null;
		}
	}

	private static JsonArray login(String comKey, String userName, String password) {
		JsonObject company = find("companies", "ComKey", comKey == null ? "" : comKey.trim());
		JsonObject emp = null;
		if (company != null) {
			for (JsonObject e : list("employees")) {
				if (s(e, "Company_ID").equals(s(company, "Company_ID")) && s(e, "UserName").equalsIgnoreCase(userName == null ? "" : userName.trim())
						&& s(e, "Password").equals(password)) {
					emp = e;
				}
			}
		}
		JsonObject user = new JsonObject();
		user.addProperty("Employee_ID", emp == null ? 0 : Integer.parseInt(s(emp, "Employee_ID")));
		for (String field : new String[] { "Company_ID", "Employee_PestPACID", "UserName", "First_Name", "Last_Name", "Poc_Email",
				"Poc_Cell_No", "Permission_Name", "Permission", "Is_Virtual_Service" }) {
			user.addProperty(field, s(emp, field));
		}
		user.addProperty("IsIntegrateSocialSite", emp != null && emp.has("IsIntegrateSocialSite") && emp.get("IsIntegrateSocialSite").getAsBoolean());
		for (String field : new String[] { "Post_Message", "Send_Email_Button", "OnDemandSurvey", "IsAuditor", "TextMessageSurvey",
				"TextMessage" }) {
			user.addProperty(field, s(emp, field));
		}
		user.addProperty("Company_Name", emp == null ? "" : s(company, "Company_Name"));
		if (emp == null) {
			user.addProperty("loginStatus", company == null ? "Invalid company key." : "Invalid user name or password.");
		}
		JsonArray out = new JsonArray();
		out.add(user);
		return out;
	}

	/**
	 * Open audits (not Completed) whose order is the employee's or whose auditor is the employee;
	 * with past, the employee's completed ones.
	 */
	private static JsonArray audits(String empId, boolean past) {
		String emp = empId == null ? "" : empId.trim();
		JsonArray out = new JsonArray();
		for (JsonObject audit : list("audits")) {
			JsonObject order = find("orders", "Service_Work_ID", s(audit, "Service_Work_ID"));
			if (order == null || isPast(audit) != past) {
				continue;
			}
			if (s(order, "Service_Emp_ID").equals(emp) || (!past && s(audit, "Audit_Auditor_ID").equals(emp))) {
				out.add(auditRow(audit, order));
			}
		}
		return out;
	}

	private static JsonObject auditRow(JsonObject audit, JsonObject order) {
		JsonObject customer = customerOf(order);
		JsonObject service = serviceOf(order);
		String auditId = s(audit, "Audit_ID");
		String surveyUrl = "https://survey.example/survey/Survey.aspx?AuditID=" + auditId;
		JsonObject row = new JsonObject();
		row.addProperty("Audit_ID", auditId);
		row.addProperty("Audit_Status", s(audit, "Audit_Status"));
		row.addProperty("Audit_Auditor_ID", s(audit, "Audit_Auditor_ID"));
		row.addProperty("AuditorName", fullName(find("employees", "Employee_ID", s(audit, "Audit_Auditor_ID"))));
		row.addProperty("Work_Order_No", s(order, "Work_Order_No"));
		row.addProperty("Work_Date", s(order, "Work_Date"));
		row.addProperty("Service_Customer_ID", s(order, "Customer_ID"));
		row.addProperty("Service_Status", s(order, "Service_Status"));
		row.addProperty("Service_Emp_ID", s(order, "Service_Emp_ID"));
		row.addProperty("TechName", fullName(find("employees", "Employee_ID", s(order, "Service_Emp_ID"))));
		row.addProperty("CustomerName", fullName(customer));
		row.addProperty("CustomerEmail", s(customer, "Poc_Email"));
		row.addProperty("CustomerCell", s(customer, "Poc_Cell_No"));
		row.addProperty("CustomerAddress", s(customer, "Address"));
		row.addProperty("ServiceLat", s(customer, "Lat"));
		row.addProperty("ServiceLong", s(customer, "Long"));
		row.addProperty("Service_Notes", s(order, "Service_Notes"));
		row.addProperty("Temp_ID", s(service, "Temp_Id"));
		row.addProperty("Eurl", surveyUrl + "&EmpID=" + s(order, "Service_Emp_ID"));
		row.addProperty("Service_Work_ID", s(order, "Service_Work_ID"));
		row.addProperty("Before_Image", s(order, "Before_Image"));
		row.addProperty("After_Image", s(order, "After_Image"));
		row.addProperty("Audio_File", s(order, "Audio_File"));
		row.addProperty("Audit_Type", s(audit, "Audit_Type"));
		row.addProperty("Customer_Account", s(customer, "Customer_Account"));
		row.addProperty("No_SMS", s(customer, "No_SMS"));
		row.addProperty("No_Email", s(customer, "No_Email"));
		row.addProperty("Surveyurl", surveyUrl);
		row.addProperty("ServiceName", s(service, "Service_Name"));
		return row;
	}

	/** The company's message templates; with an employee, those offered to everyone or to them. */
	private static JsonArray messages(String companyId, String empId) {
		JsonArray out = new JsonArray();
		for (JsonObject m : list("messages")) {
			if (!s(m, "SMS_Company_ID").equals(companyId == null ? "" : companyId.trim())) {
				continue;
			}
			JsonArray forEmployees = m.has("For_Employees") ? m.getAsJsonArray("For_Employees") : new JsonArray();
			boolean offered = empId == null || forEmployees.size() == 0;
			for (JsonElement e : forEmployees) {
				offered |= empId != null && e.getAsString().equals(empId.trim());
			}
			if (offered) {
				JsonObject row = new JsonObject();
				row.addProperty("SMS_ID", Integer.parseInt(s(m, "SMS_ID")));
				row.addProperty("SMS_Company_ID", Integer.parseInt(s(m, "SMS_Company_ID")));
				for (String field : new String[] { "SMS_Message", "SMS_Created_By", "SMS_Created_date", "SMS_Modify_By",
						"SMS_Modify_Date" }) {
					row.addProperty(field, s(m, field));
				}
				out.add(row);
			}
		}
		return out;
	}

	/** Findings not yet closed, of one audit or of every audit of one customer. */
	private static JsonArray openIssues(String auditId, String customerId) {
		JsonArray out = new JsonArray();
		for (JsonObject f : list("findings")) {
			JsonObject audit = find("audits", "Audit_ID", s(f, "Audit_ID"));
			JsonObject order = audit == null ? null : find("orders", "Service_Work_ID", s(audit, "Service_Work_ID"));
			boolean match = auditId != null ? s(f, "Audit_ID").equals(auditId) : s(order, "Customer_ID").equals(customerId);
			if (match && order != null && !s(f, "Find_Status").equalsIgnoreCase("Closed")) {
				JsonObject row = new JsonObject();
				row.addProperty("Find_Desc", s(f, "Find_Desc"));
				row.addProperty("Find_Priority", s(f, "Find_Priority"));
				row.addProperty("Work_Order_No", s(order, "Work_Order_No"));
				row.addProperty("date", s(f, "Find_Date"));
				row.addProperty("status", s(f, "Find_Status"));
				row.addProperty("technicianName", fullName(find("employees", "Employee_ID", s(order, "Service_Emp_ID"))));
				out.add(row);
			}
		}
		return out;
	}

	/** Creates an order and a new customer-survey audit for the employee; answers its id or "fail". */
	private static JsonArray onDemandSurvey(Map<String, String> p) {
		String companyId = v(p, "companyid");
		JsonObject customer = find("customers", "Customer_ID", v(p, "customerid"));
		JsonObject service = find("services", "Service_ID", v(p, "servicecodeid"));
		JsonObject emp = find("employees", "Employee_ID", v(p, "employeeid"));
		if (customer == null || service == null || emp == null || !s(customer, "Company_ID").equals(companyId)
				|| !s(service, "Company_ID").equals(companyId) || !s(emp, "Company_ID").equals(companyId)) {
			return result("fail");
		}
		String now = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.US).format(new Date());
		int workId = nextId("orders", "Service_Work_ID");
		int auditId = nextId("audits", "Audit_ID");
		JsonObject order = new JsonObject();
		order.addProperty("Service_Work_ID", workId);
		order.addProperty("Work_Order_No", "OD-" + workId);
		order.addProperty("Work_Date", now);
		order.addProperty("Customer_ID", s(customer, "Customer_ID"));
		order.addProperty("Service_ID", s(service, "Service_ID"));
		order.addProperty("Service_Emp_ID", s(emp, "Employee_ID"));
		order.addProperty("Service_Status", "Completed");
		order.addProperty("Service_Notes", "On demand survey");
		for (String field : new String[] { "Before_Image", "After_Image", "Audio_File", "BeforeLat", "BeforeLong", "AfterLat",
				"AfterLong" }) {
			order.addProperty(field, "");
		}
		data.getAsJsonArray("orders").add(order);
		JsonObject audit = new JsonObject();
		audit.addProperty("Audit_ID", auditId);
		audit.addProperty("Service_Work_ID", workId);
		audit.addProperty("Audit_Status", "New");
		audit.addProperty("Audit_Type", "Customer Survey");
		audit.addProperty("Audit_Auditor_ID", s(emp, "Employee_ID"));
		audit.addProperty("Audit_Date", now);
		audit.addProperty("AdditionalEmail", v(p, "AdditionalEmail"));
		data.getAsJsonArray("audits").add(audit);
		return result(String.valueOf(auditId));
	}

	/** A plain page for an audit's survey link, or null when there is no such audit. */
	private static String surveyPage(Map<String, String> p) {
		JsonObject audit = find("audits", "Audit_ID", v(p, "AuditID"));
		JsonObject order = audit == null ? null : find("orders", "Service_Work_ID", s(audit, "Service_Work_ID"));
		if (order == null) {
			return null;
		}
		return "<html><body><h1>" + html(s(audit, "Audit_Type")) + "</h1><p>" + html(fullName(customerOf(order))) + "</p><p>"
				+ html(s(serviceOf(order), "Service_Name")) + " - " + html(s(order, "Work_Order_No")) + "</p><p>"
				+ html(fullName(find("employees", "Employee_ID", s(order, "Service_Emp_ID")))) + "</p></body></html>";
	}

	// ---- data helpers

	private static List<JsonObject> list(String name) {
		List<JsonObject> out = new ArrayList<>();
		if (data.has(name)) {
			for (JsonElement e : data.getAsJsonArray(name)) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	private static JsonObject find(String name, String field, String value) {
		for (JsonObject o : list(name)) {
			if (s(o, field).equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** A field as text; "" when the object or the field is missing. */
	private static String s(JsonObject o, String field) {
		return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
	}

	/** A request field, trimmed; "" when it was not sent. */
	private static String v(Map<String, String> p, String field) {
		String value = p.get(field);
		return value == null ? "" : value.trim();
	}

	private static int toInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static int nextId(String name, String field) {
		int max = 0;
		for (JsonObject o : list(name)) {
			max = Math.max(max, toInt(s(o, field)));
		}
		return max + 1;
	}

	private static boolean isPast(JsonObject audit) {
		return s(audit, "Audit_Status").equalsIgnoreCase("Completed");
	}

	private static JsonObject customerOf(JsonObject order) {
		return find("customers", "Customer_ID", s(order, "Customer_ID"));
	}

	private static JsonObject serviceOf(JsonObject order) {
		return find("services", "Service_ID", s(order, "Service_ID"));
	}

	private static String fullName(JsonObject person) {
		return person == null ? "" : (s(person, "First_Name") + " " + s(person, "Last_Name")).trim();
	}

	private static JsonArray result(String value) {
		JsonObject row = new JsonObject();
		row.addProperty("result", value);
		JsonArray out = new JsonArray();
		out.add(row);
		return out;
	}

	private static void record(String key, Map<String, String> fields) {
		String name = key == null ? "" : key;
		List<Map<String, String>> list = events.get(name);
		if (list == null) {
			list = new ArrayList<>();
			events.put(name, list);
		}
		list.add(new LinkedHashMap<>(fields));
	}

	// ---- HTTP helpers

	/** Query-string fields, then form-encoded body fields (the body wins on a repeated name). */
	private static Map<String, String> params(HttpExchange exchange) throws Exception {
		Map<String, String> params = new LinkedHashMap<>();
		decodeInto(params, exchange.getRequestURI().getRawQuery());
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (body.length > 0 && (type == null || type.toLowerCase(Locale.US).startsWith("application/x-www-form-urlencoded"))) {
			decodeInto(params, new String(body, StandardCharsets.UTF_8));
		}
		return params;
	}

	private static void decodeInto(Map<String, String> params, String encoded) throws Exception {
		if (encoded == null || encoded.isEmpty()) {
			return;
		}
		for (String pair : encoded.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			params.put(name, value);
		}
	}

	/** Every part of a multipart body that carries a filename, by its base name. */
	private static Map<String, byte[]> multipartFiles(byte[] body, String boundary) {
		Map<String, byte[]> files = new LinkedHashMap<>();
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int headersEnd = indexOf(body, headerEnd, start);
			if (headersEnd >= 0 && headersEnd < next) {
				String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
				Matcher m = Pattern.compile("filename=\"([^\"]*)\"|filename=([^;\\s]+)", Pattern.CASE_INSENSITIVE).matcher(headers);
				int contentStart = headersEnd + headerEnd.length;
				int contentEnd = next;
				if (contentEnd - 2 >= contentStart && body[contentEnd - 2] == '\r' && body[contentEnd - 1] == '\n') {
					contentEnd -= 2;
				}
				if (m.find()) {
					String name = m.group(1) != null ? m.group(1) : m.group(2);
					name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
					if (!name.isEmpty()) {
						byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
						System.arraycopy(body, contentStart, content, 0, content.length);
						files.put(name, content);
					}
				}
			}
			at = next;
		}
		return files;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static String contentType(String file) {
		String lower = file.toLowerCase(Locale.US);
		if (lower.endsWith(".png")) {
			return "image/png";
		}
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (lower.endsWith(".wav")) {
			return "audio/wav";
		}
		if (lower.endsWith(".mp4") || lower.endsWith(".m4a")) {
			return "audio/mp4";
		}
		return "application/octet-stream";
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void reply(HttpExchange exchange, int status, String type, String text) throws Exception {
		send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws Exception {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
