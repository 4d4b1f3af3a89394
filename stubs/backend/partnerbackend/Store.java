/*
 * Partner backend replacement (test stand-in for the partner's HTTPS server): the in-memory state -
 * franchisees, products, accounts, sessions, leads, chat groups, messages and notifications -
 * loaded from stubs/backend/seed.json, and the JSON shapes the app reads them in.
 */
package partnerbackend;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

class Store
{
	static class Franchisee
	{
		int franchiseeID, companyCode;
		String franchiseeName, nameInApp, appCode, MLM, phoneNumber, email, address, affiliatetermsAndConditions;
		String bonusMessage, bonusAmount, shareLink;
		Map<String, Integer> switches = new HashMap<String, Integer>();
		List<Map<String, String>> Monlink_data = new ArrayList<Map<String, String>>();
		List<Map<String, String>> Ratlink_data = new ArrayList<Map<String, String>>();
	}

	static class Product
	{
		long productID;
		int companyCode;
		String productName, description;
	}

	/** A partner (roleId 3) or a sales rep (roleId 2). */
	static class User
	{
		int userID, roleId, franchiseeID, salesRepId, referredBy;
		String email, password, provider_id, provider, firstName, lastName, phoneNumber, street1, street2, city, state, zip;
		String refcode, deviceType, deviceToken, passwordResetToken;

		String name()
		{
			return s(firstName) + " " + s(lastName);
		}
	}

	static class Lead
	{
		int leadID, affiliateID;
		long productID;
		double amount;
		String firstName, lastName, email, phoneNumber, preferredContactTime, averageElectricityBill;
		String street1, street2, city, state, zip, noteDesc, status, addedOn, convertedOn;
	}

	static class Group
	{
		int groupID;
		String name;
		List<Integer> members = new ArrayList<Integer>();
	}

	static class Message
	{
		int id, from_id, to_id;
		String chat_type, message;
		long created_at;
		List<Integer> readBy = new ArrayList<Integer>();
	}

	static class Notification
	{
		int notification_log_id, user_id;
		String message, added_on, response;
	}

	List<Franchisee> franchisees = new ArrayList<Franchisee>();
	List<Product> products = new ArrayList<Product>();
	List<User> users = new ArrayList<User>();
	List<Lead> leads = new ArrayList<Lead>();
	List<Group> groups = new ArrayList<Group>();
	List<Message> messages = new ArrayList<Message>();
	List<Notification> notifications = new ArrayList<Notification>();
	/** sessionToken -> userID; only import-referral checks a token. */
	Map<String, Integer> sessions = new HashMap<String, Integer>();

	static Store load(String seedPath) throws Exception
	{
		try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(seedPath)), StandardCharsets.UTF_8))
		{
			Store store = new Gson().fromJson(reader, Store.class);
			store.sessions = new HashMap<String, Integer>();
			return store;
		}
	}

	// Look-ups

	User user(String userID)
	{
		int id = toInt(userID);
		for (User u : users)
			if (u.userID == id)
				return u;
		return null;
	}

	User userWhere(String field, String value)
	{
		if (value == null || value.trim().isEmpty())
			return null;
		for (User u : users)
		{
			String v = field.equals("email") ? u.email : field.equals("refcode") ? u.refcode : u.provider_id;
			if (value.trim().equalsIgnoreCase(v))
				return u;
		}
		return null;
	}

	Franchisee franchisee(int id)
	{
		for (Franchisee f : franchisees)
			if (f.franchiseeID == id)
				return f;
		return null;
	}

	/** The company's franchisee for this app code, else the company's first. */
	Franchisee franchiseeFor(int companyCode, String appCode)
	{
		Franchisee first = null;
		for (Franchisee f : franchisees)
			if (f.companyCode == companyCode)
			{
				if (f.appCode.equalsIgnoreCase(s(appCode)))
					return f;
				if (first == null)
					first = f;
			}
		return first;
	}

	List<User> salesReps(int franchiseeID)
	{
		List<User> reps = new ArrayList<User>();
		for (User u : users)
			if (u.roleId == 2 && u.franchiseeID == franchiseeID)
				reps.add(u);
		return reps;
	}

	Product product(long productID)
	{
		for (Product p : products)
			if (p.productID == productID)
				return p;
		return null;
	}

	Lead lead(String leadID)
	{
		int id = toInt(leadID);
		for (Lead l : leads)
			if (l.leadID == id)
				return l;
		return null;
	}

	List<Lead> leadsOf(int userID)
	{
		List<Lead> result = new ArrayList<Lead>();
		for (Lead l : leads)
			if (l.affiliateID == userID)
				result.add(l);
		return result;
	}

	Group group(String groupID)
	{
		int id = toInt(groupID);
		for (Group g : groups)
			if (g.groupID == id)
				return g;
		return null;
	}

	String newSession(User u)
	{
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, u.userID);
		return token;
	}

	void notify(int userID, String message)
	{
		Notification n = new Notification();
		int id = 0;
		for (Notification other : notifications)
			id = Math.max(id, other.notification_log_id);
		n.notification_log_id = id + 1;
		n.user_id = userID;
		n.message = message;
		n.added_on = now();
		n.response = "sent";
		notifications.add(n);
	}

	// JSON shapes

	/** A JSON object from key, value, key, value... in that order. */
	static Map<String, Object> map(Object... keysAndValues)
	{
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return m;
	}

	static Map<String, Object> loginJson(User u, String sessionToken)
	{
		return map("userID", u.userID, "sessionToken", sessionToken, "firstName", s(u.firstName), "lastName", s(u.lastName),
				"email", s(u.email), "phoneNumber", s(u.phoneNumber), "street1", s(u.street1), "street2", s(u.street2),
				"city", s(u.city), "state", s(u.state), "zip", s(u.zip), "refcode", s(u.refcode), "roleId", u.roleId);
	}

	/** The sales-rep reply reads franchiseeID as a string, the login and list replies as a number. */
	static Map<String, Object> companyJson(Franchisee f, boolean idAsString)
	{
		return map("franchiseeID", idAsString ? (Object) String.valueOf(f.franchiseeID) : (Object) f.franchiseeID,
				"franchiseeName", f.franchiseeName, "nameInApp", f.nameInApp, "companyCode", f.companyCode, "phoneNumber", f.phoneNumber,
				"email", f.email, "address", f.address, "affiliatetermsAndConditions", f.affiliatetermsAndConditions, "MLM", f.MLM);
	}

	Map<String, Object> leadJson(Lead l)
	{
		Product p = product(l.productID);
		return map("leadID", l.leadID, "affiliateID", l.affiliateID, "firstName", s(l.firstName), "lastName", s(l.lastName),
				"email", s(l.email), "phoneNumber", s(l.phoneNumber), "preferredContactTime", s(l.preferredContactTime),
				"averageElectricityBill", s(l.averageElectricityBill), "street1", s(l.street1), "street2", s(l.street2),
				"city", s(l.city), "state", s(l.state), "zip", s(l.zip), "noteDesc", s(l.noteDesc), "status", l.status,
				"amount", money(l.amount), "addedOn", l.addedOn, "convertedOn", l.convertedOn,
				"productID", String.valueOf(l.productID), "productName", p == null ? "" : p.productName);
	}

	Map<String, Object> messageJson(Message msg)
	{
		User from = user(String.valueOf(msg.from_id));
		return map("id", String.valueOf(msg.id), "fromName", from == null ? "" : from.name(), "from_id", String.valueOf(msg.from_id),
				"to_id", String.valueOf(msg.to_id), "message", msg.message, "created_at", String.valueOf(msg.created_at),
				"updated_at", String.valueOf(msg.created_at), "chat_type", msg.chat_type);
	}

	// Small helpers

	static String s(String value)
	{
		return value == null ? "" : value;
	}

	static int toInt(String value)
	{
		try
		{
			return Integer.parseInt(value.trim());
		} catch (Exception e)
		{
			return -1;
		}
	}

	static String money(double amount)
	{
		return String.format(Locale.US, "%.2f", amount);
	}

	/** The server's own clock (new Date(), not a test's simulated one). */
	static String now()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
