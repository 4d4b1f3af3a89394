/*
 * Partner backend replacement (test stand-in for the partner's HTTPS server, which can't be had):
 * a small HTTPS server on port 443 that answers every URL the app calls under /public/webservice/
 * and /public/chat/ from in-memory state seeded from stubs/backend/seed.json. This file holds the
 * server, its start, the request parsing (form, query and multipart) and the dispatcher.
 * Settings: -Dbackend.keystore (PKCS12, password "changeit"; default target/backend.p12) and
 * -Dbackend.seed (default stubs/backend/seed.json). The app reaches it through -Djdk.net.hosts.file=stubs/hosts.
 */
package partnerbackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PartnerBackend implements HttpHandler
{
	public static final int PORT = 443;
	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private static HttpsServer server;
	private static boolean runningElsewhere;

	private final Store store;
	private final Webservice webservice;
	private final Chat chat;

	private PartnerBackend(Store store)
	{
		this.store = store;
		this.webservice = new Webservice(store);
		this.chat = new Chat(store);
	}

	/** Starts the server once; a port already bound by another copy in this JVM counts as running. */
	public static synchronized void start()
	{
		if (server != null || runningElsewhere)
			return;
		try
		{
			char[] password = "changeit".toCharArray();
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/backend.p12")))
			{
				keyStore.load(in, password);
			}
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
			keyManagers.init(keyStore, password);
			// The first TLS provider: under Robolectric that is Conscrypt, which breaks the JDK's own
			// server-side TLS set-up for the whole JVM, so the server must use it as well.
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(keyManagers.getKeyManagers(), null, null);

			Store store = Store.load(System.getProperty("backend.seed", "stubs/backend/seed.json"));
			HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", new PartnerBackend(store));
			https.setExecutor(Executors.newCachedThreadPool(new ThreadFactory()
			{
				@Override
				public Thread newThread(Runnable runnable)
				{
					Thread thread = new Thread(runnable, "partner-backend");
					thread.setDaemon(true);
					return thread;
				}
			}));
			https.start();
			server = https;
		} catch (BindException e)
		{
			runningElsewhere = true;
		} catch (Exception e)
		{
			throw new IllegalStateException("partner backend replacement could not start: " + e, e);
		}
	}

	public static void main(String[] args)
	{
		start();
		System.out.println((runningElsewhere ? "Port already in use; another copy is listening" : "Partner backend replacement listening")
				+ " on https://127.0.0.1:" + PORT + " (partnerlogin.leadportal.example, api.partnerportal.example,"
				+ " portal.example, partners.leadportal.example via stubs/hosts)");
	}

	@Override
	public void handle(HttpExchange exchange)
	{
		int status = 200;
		Map<String, Object> reply;
		try
		{
			byte[] body = exchange.getRequestBody().readAllBytes();
			Map<String, String> params = new HashMap<String, String>();
			parseForm(exchange.getRequestURI().getRawQuery(), params);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase().startsWith("multipart/form-data"))
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), params);
			else
				parseForm(new String(body, StandardCharsets.UTF_8), params);

			String path = exchange.getRequestURI().getPath();
			synchronized (store)
			{
				reply = dispatch(path, params);
			}
			if (reply == null)
			{
				status = 404;
				reply = fail(404, "Unknown service " + path);
			}
		} catch (Exception e)
		{
			status = 500;
			reply = fail(500, "Server error: " + e);
		}
		try
		{
			byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(status, out.length);
			try (OutputStream os = exchange.getResponseBody())
			{
				os.write(out);
			}
		} catch (Exception ignored)
		{
			// the client went away
		}
		exchange.close();
	}

	/** The last path segment names the service; the "?ver=5.0" query only adds a parameter. */
	private Map<String, Object> dispatch(String path, Map<String, String> p)
	{
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (path.startsWith("/public/chat/"))
		{
			switch (name)
			{
				case "get-messages-list": return chat.inbox(p);
				case "get-messages": return chat.messages(p);
				case "get-group-messages": return chat.groupMessages(p);
				case "send-messages": return chat.send(p);
				case "send-group-messages": return chat.sendToGroup(p);
				case "markAsReadUrl": return chat.markAsRead(p);
				case "markGroupAsReadUrl": return chat.markGroupAsRead(p);
				default: return null;
			}
		}
		if (!path.startsWith("/public/webservice/"))
			return null;
		switch (name)
		{
			case "sign-up": return webservice.signUp(p);
			case "login": return webservice.login(p);
			case "logout": return webservice.logout(p);
			case "forget-password": return webservice.forgetPassword(p);
			case "change-password": return webservice.changePassword(p);
			case "update-user-info": return webservice.updateUserInfo(p);
			case "get-sales-rep-for-company": return webservice.salesReps(p);
			case "get-franchisee-list": return webservice.franchisees(p);
			case "check-refcode": return webservice.checkRefcode(p);
			case "get-products-for-company": return webservice.products(p);
			case "get-bonus": return webservice.bonus(p);
			case "add-lead": return webservice.addLead(p);
			case "get-leads-history": return webservice.leadsHistory(p);
			case "update-lead-details": return webservice.updateLead(p);
			case "import-referral": return webservice.importReferrals(p);
			case "add-lead-array": return webservice.addLeadArray(p);
			case "notification": return webservice.notifications(p);
			case "share": return webservice.share(p);
			case "my-networking": return webservice.networkTiers(p);
			case "networking-details": return webservice.networkMembers(p);
			default: return null;
		}
	}

	// Replies

	static Map<String, Object> ok(String message, Object responseData)
	{
		return Store.map("success", 1, "message", message, "responseData", responseData, "error", new ArrayList<Object>());
	}

	static Map<String, Object> fail(int errorCode, String message)
	{
		Map<String, Object> error = Store.map("errorCode", errorCode, "errorMsg", Arrays.asList(message));
		return Store.map("success", 0, "message", message, "responseData", new ArrayList<Object>(), "error", Arrays.asList(error));
	}

	/** responseData as an array whose first element is the list (the shape getResponseDataJSONArray reads). */
	static List<Object> nested(List<?> list)
	{
		List<Object> outer = new ArrayList<Object>();
		outer.add(list);
		return outer;
	}

	// Request parsing

	private static void parseForm(String text, Map<String, String> params) throws Exception
	{
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	/** Each part's text goes under its name; a file part also gives "<name>.filename". */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> params)
	{
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary)))
		{
			int split = part.indexOf("\r\n\r\n");
			if (split < 0)
				continue;
			String headers = part.substring(0, split);
			String content = part.substring(split + 4);
			if (content.endsWith("\r\n"))
				content = content.substring(0, content.length() - 2);
			String name = headerValue(headers, "name");
			if (name == null)
				continue;
			params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			String fileName = headerValue(headers, "filename");
			if (fileName != null)
				params.put(name + ".filename", fileName);
		}
	}

	private static String headerValue(String headers, String key)
	{
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}
}
