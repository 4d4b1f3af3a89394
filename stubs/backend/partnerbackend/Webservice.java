/*
 * Partner backend replacement (test stand-in): the /public/webservice/ services - accounts and
 * sessions, sales reps, franchisees, refer codes, products, leads, bonus figures, CSV import,
 * notifications, share link and the referral network - each computed from the request and the
 * in-memory Store.
 */
package partnerbackend;

import static partnerbackend.PartnerBackend.fail;
import static partnerbackend.PartnerBackend.nested;
import static partnerbackend.PartnerBackend.ok;
import static partnerbackend.Store.map;
import static partnerbackend.Store.money;
import static partnerbackend.Store.s;
import static partnerbackend.Store.toInt;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Webservice
{
	private static final String[] USER_FIELDS = {"firstName", "lastName", "email", "phoneNumber", "street1", "street2", "city", "state", "zip"};
	private static final String[] LEAD_FIELDS = {"firstName", "lastName", "email", "phoneNumber", "preferredContactTime",
			"averageElectricityBill", "street1", "street2", "city", "state", "zip", "noteDesc"};

	/** Lead statuses as the app reads them (AppUtility.getLeadStatus(String)). */
	static final String UNVERIFIED_LEAD = "Unverified Lead", CONVERTED_OPPORTUNITY = "Converted Opportunity",
			CONVERTED_CUSTOMER = "Converted Customer", CLOSED_OPPORTUNITY = "Closed Opportunity";

	private final Store store;

	Webservice(Store store)
	{
		this.store = store;
	}

	// Accounts

	Map<String, Object> login(Map<String, String> p)
	{
		Store.User u;
		if (!s(p.get("provider_id")).isEmpty())
		{
			u = store.userWhere("provider_id", p.get("provider_id"));
			if (u == null || (!s(p.get("provider")).isEmpty() && !p.get("provider").equalsIgnoreCase(u.provider)))
				return fail(404, "You are not Registered yet!");
		} else
		{
			if (s(p.get("email")).isEmpty() || s(p.get("password")).isEmpty())
				return fail(422, "Email and password are required.");
			u = store.userWhere("email", p.get("email"));
			if (u == null || u.password == null || !u.password.equals(p.get("password")))
				return fail(401, "Invalid email or password.");
		}
		if (p.containsKey("deviceToken"))
			u.deviceToken = p.get("deviceToken");
		if (p.containsKey("deviceType"))
			u.deviceType = p.get("deviceType");
		return ok("Login successful.", Arrays.asList(accountJson(u, store.newSession(u))));
	}

	Map<String, Object> signUp(Map<String, String> p)
	{
		boolean provider = !s(p.get("provider_id")).isEmpty() && !s(p.get("provider")).isEmpty();
		String email = s(p.get("email")).trim();
		if (provider && store.userWhere("provider_id", p.get("provider_id")) != null)
			return fail(409, "This account is already registered.");
		if (email.isEmpty() && !provider)
			return fail(422, "Email address is required.");
		if (store.userWhere("email", email) != null)
			return fail(409, "Email address already registered.");
		if (s(p.get("password")).isEmpty() && !provider)
			return fail(422, "Password is required.");

		Store.User referrer = null;
		String refcode = s(p.get("refcode")).trim();
		if (!refcode.isEmpty() && !refcode.equals("0"))
		{
			referrer = store.userWhere("refcode", refcode);
			if (referrer == null)
				return fail(404, "Invalid refer code.");
		}
		Store.Franchisee franchisee = store.franchisee(toInt(p.get("franchiseeID")));
		if (franchisee == null && referrer != null)
			franchisee = store.franchisee(referrer.franchiseeID);
		if (franchisee == null)
			return fail(422, "Please choose a sales representative.");
		Store.User rep = store.user(p.get("salesRepId"));
		if ((rep == null || rep.roleId != 2) && referrer != null)
			rep = store.user(String.valueOf(referrer.salesRepId));
		if (rep == null || rep.roleId != 2)
			rep = store.salesReps(franchisee.franchiseeID).isEmpty() ? null : store.salesReps(franchisee.franchiseeID).get(0);

		Store.User u = new Store.User();
		for (Store.User other : store.users)
			u.userID = Math.max(u.userID, other.userID + 1);
		u.roleId = 3;
		copyUserFields(p, u);
		u.email = email;
		u.password = provider && s(p.get("password")).isEmpty() ? null : p.get("password");
		u.provider_id = provider ? p.get("provider_id") : null;
		u.provider = provider ? p.get("provider") : null;
		u.deviceType = p.get("deviceType");
		u.deviceToken = p.get("deviceToken");
		u.franchiseeID = franchisee.franchiseeID;
		u.salesRepId = rep == null ? 0 : rep.userID;
		String prefix = s(u.firstName).replaceAll("[^A-Za-z]", "").toUpperCase();
		u.refcode = (prefix.length() >= 3 ? prefix.substring(0, 3) : "PTR") + u.userID;
		if (referrer != null)
		{
			u.referredBy = referrer.userID;
			store.notify(referrer.userID, u.name() + " joined with your refer code.");
		}
		store.users.add(u);

		String token = store.newSession(u);
		Map<String, Object> data = map("userID", String.valueOf(u.userID), "sessionToken", token, "refcode", u.refcode);
		data.putAll(accountJson(u, token));
		return ok("Your account has been created successfully.", Arrays.asList(data));
	}

	Map<String, Object> logout(Map<String, String> p)
	{
		Store.User u = store.user(p.get("userID"));
		if (u == null)
			return noUser();
		store.sessions.values().removeAll(Collections.singleton(u.userID));
		return ok("You have been logged out successfully.", new ArrayList<Object>());
	}

	Map<String, Object> forgetPassword(Map<String, String> p)
	{
		String email = s(p.get("email")).trim();
		if (email.isEmpty())
			return fail(422, "Email address is required.");
		Store.User u = store.userWhere("email", email);
		if (u == null)
			return fail(404, "No account found for this email address.");
		u.passwordResetToken = java.util.UUID.randomUUID().toString();
		return ok("Password reset instructions have been sent to " + u.email + ".", new ArrayList<Object>());
	}

	Map<String, Object> changePassword(Map<String, String> p)
	{
		Store.User u = store.user(p.get("userID"));
		if (u == null)
			u = store.userWhere("email", p.get("email"));
		if (u == null)
			return noUser();
		if (s(p.get("newPassword")).isEmpty())
			return fail(422, "New password is required.");
		if (u.password != null && !u.password.equals(p.get("oldPassword")))
			return fail(401, "Current password is incorrect.");
		u.password = p.get("newPassword");
		return ok("Your password has been changed successfully.", new ArrayList<Object>());
	}

	Map<String, Object> updateUserInfo(Map<String, String> p)
	{
		Store.User u = store.user(p.get("userID"));
		if (u == null)
			return noUser();
		Store.User sameEmail = store.userWhere("email", p.get("email"));
		if (sameEmail != null && sameEmail != u)
			return fail(409, "Email address already registered.");
		copyUserFields(p, u);
		return ok("Your profile has been updated successfully.", Arrays.asList(map("login", Store.loginJson(u, s(p.get("sessionToken"))))));
	}

	// Company: franchisees, sales reps, refer codes, products, share link

	Map<String, Object> salesReps(Map<String, String> p)
	{
		Store.Franchisee f = store.franchiseeFor(toInt(companyCode(p)), p.get("appCode"));
		if (f == null)
			return fail(404, "Invalid company code.");
		List<Object> reps = new ArrayList<Object>();
		for (Store.User rep : store.salesReps(f.franchiseeID))
			reps.add(map("userID", String.valueOf(rep.userID), "firstName", rep.firstName, "lastName", rep.lastName,
					"phoneNumber", s(rep.phoneNumber), "email", s(rep.email)));
		return ok(reps.size() + " sales representatives found.",
				Arrays.asList(map("salesRepList", reps, "companyDetail", Store.companyJson(f, true))));
	}

	Map<String, Object> franchisees(Map<String, String> p)
	{
		int code = toInt(companyCode(p));
		List<Object> list = new ArrayList<Object>();
		for (Store.Franchisee f : store.franchisees)
			if (code < 0 || f.companyCode == code)
				list.add(Store.companyJson(f, false));
		return ok(list.size() + " franchisees found.", nested(list));
	}

	Map<String, Object> checkRefcode(Map<String, String> p)
	{
		Store.User owner = store.userWhere("refcode", p.get("refcode"));
		int franchiseeID = toInt(p.get("companyId"));
		if (owner == null || owner.roleId != 3 || (franchiseeID > 0 && owner.franchiseeID != franchiseeID))
			return fail(404, "Invalid refer code.");
		return ok("Refer code applied.", map("Salesrepid", String.valueOf(owner.salesRepId), "Refcode", owner.refcode, "referrerName", owner.name()));
	}

	Map<String, Object> products(Map<String, String> p)
	{
		int code = toInt(companyCode(p));
		Store.User u = store.user(p.get("userID"));
		if (code < 0 && u != null && store.franchisee(u.franchiseeID) != null)
			code = store.franchisee(u.franchiseeID).companyCode;
		List<Object> list = new ArrayList<Object>();
		for (Store.Product product : store.products)
			if (product.companyCode == code)
				list.add(map("productID", String.valueOf(product.productID), "productName", product.productName, "description", s(product.description)));
		if (list.isEmpty())
			return fail(404, "No products found for this company.");
		return ok(list.size() + " products found.", nested(list));
	}

	Map<String, Object> share(Map<String, String> p)
	{
		Store.Franchisee f = store.franchiseeFor(toInt(companyCode(p)), p.get("app_code"));
		if (f == null)
			return fail(404, "Invalid company code.");
		return ok("Share link found.", Arrays.asList(map("link", f.shareLink, "message", "Join me as a partner of " + f.nameInApp + ": " + f.shareLink)));
	}

	Map<String, Object> notifications(Map<String, String> p)
	{
		Store.User u = store.user(p.containsKey("user_id") ? p.get("user_id") : p.get("userID"));
		if (u == null)
			return noUser();
		List<Object> list = new ArrayList<Object>();
		for (Store.Notification n : store.notifications)
			if (n.user_id == u.userID)
				list.add(0, map("notification_log_id", String.valueOf(n.notification_log_id), "message", n.message,
						"user_id", String.valueOf(n.user_id), "added_on", n.added_on, "response", s(n.response)));
		return ok(list.size() + " notifications found.", list);
	}

	// Leads and bonus

	Map<String, Object> bonus(Map<String, String> p)
	{
		Store.User u = store.user(p.get("userID"));
		if (u == null)
			return noUser();
		Store.Franchisee f = store.franchisee(u.franchiseeID);
		double paid = 0, toBePaid = 0;
		for (Store.Lead l : store.leadsOf(u.userID))
		{
			if (l.status.equals(CONVERTED_OPPORTUNITY))
				toBePaid += l.amount;
			else if (l.status.equals(CONVERTED_CUSTOMER) || l.status.equals(CLOSED_OPPORTUNITY))
				paid += l.amount;
		}
		Map<String, Object> reply = ok("Bonus details found.", Arrays.asList(map("paid", paid, "toBePaid", toBePaid,
				"bonusAmount", f == null ? "" : f.bonusAmount, "bonusMessage", f == null ? "" : f.bonusMessage)));
		for (String key : new String[] {"IsChatOn", "IsNotificationOn", "IsShareOn", "IsMonitoring", "IsRatNRev"})
			reply.put(key, f == null || f.switches.get(key) == null ? 0 : f.switches.get(key));
		reply.put("MLM", f != null && "1".equals(f.MLM) ? 1 : 0);
		reply.put("Refcode", s(u.refcode));
		reply.put("Monlink_data", f == null ? new ArrayList<Object>() : f.Monlink_data);
		reply.put("Ratlink_data", f == null ? new ArrayList<Object>() : f.Ratlink_data);
		return reply;
	}

	Map<String, Object> addLead(Map<String, String> p)
	{
		Store.User u = store.user(p.get("userID"));
		if (u == null)
			return noUser();
		if (s(p.get("firstName")).trim().isEmpty() || s(p.get("lastName")).trim().isEmpty() || s(p.get("phoneNumber")).trim().isEmpty())
			return fail(422, "First name, last name and phone number are required.");
		Store.Lead l = newLead(u, p);
		return ok("Referral " + l.firstName + " " + l.lastName + " has been added successfully.", Arrays.asList(store.leadJson(l)));
	}

	Map<String, Object> leadsHistory(Map<String, String> p)
	{
		Store.User u = store.user(p.get("userID"));
		if (u == null)
			return noUser();
		List<Object> list = new ArrayList<Object>();
		for (Store.Lead l : store.leadsOf(u.userID))
			list.add(0, store.leadJson(l));
		return ok(list.size() + " referrals found.", nested(list));
	}

	Map<String, Object> updateLead(Map<String, String> p)
	{
		Store.Lead l = store.lead(p.containsKey("leadID") ? p.get("leadID") : p.get("userID"));
		if (l == null || (p.containsKey("leadID") && p.containsKey("userID") && toInt(p.get("userID")) != l.affiliateID))
			return fail(404, "Referral not found.");
		// checked before any field is set, so a refused update leaves the lead as it was
		String firstName = p.containsKey("firstName") ? p.get("firstName") : l.firstName;
		String phoneNumber = p.containsKey("phoneNumber") ? p.get("phoneNumber") : l.phoneNumber;
		if (s(firstName).trim().isEmpty() || s(phoneNumber).trim().isEmpty())
			return fail(422, "First name and phone number are required.");
		for (String key : LEAD_FIELDS)
			if (p.containsKey(key))
				setLeadField(l, key, p.get(key));
		if (p.containsKey("productID") && store.product(toInt(p.get("productID"))) != null)
			l.productID = toInt(p.get("productID"));
		return ok("Referral details have been updated successfully.", Arrays.asList(store.leadJson(l)));
	}

	/** Multipart upload: "csvfile" holds one referral per row (header row optional). */
	Map<String, Object> importReferrals(Map<String, String> p)
	{
		Store.User u = store.user(p.get("userID"));
		if (u == null)
			return noUser();
		if (!Integer.valueOf(u.userID).equals(store.sessions.get(p.get("sessionToken"))))
			return fail(401, "Your session has expired. Please sign in again.");
		String csv = s(p.get("csvfile")).replace("\uFEFF", "").trim();
		if (csv.isEmpty())
			return fail(422, "Please upload a CSV file.");
		String[] lines = csv.split("\r?\n");
		String[] columns = {"firstName", "lastName", "phoneNumber", "email"};
		int first = 0;
		List<String> header = splitCsv(lines[0]);
		if (columnName(header.get(0)) != null && header.toString().toLowerCase().contains("name"))
		{
			columns = new String[header.size()];
			for (int i = 0; i < columns.length; i++)
				columns[i] = columnName(header.get(i));
			first = 1;
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int line = first; line < lines.length; line++)
		{
			if (lines[line].trim().isEmpty())
				continue;
			List<String> cells = splitCsv(lines[line]);
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < columns.length && i < cells.size(); i++)
				if (columns[i] != null)
					row.put(columns[i], cells.get(i).trim());
			if (s(row.get("firstName")).isEmpty() || s(row.get("lastName")).isEmpty() || s(row.get("phoneNumber")).isEmpty())
				return fail(422, "Row " + (line + 1) + ": first name, last name and phone number are required.");
			row.put("productID", p.get("productID"));
			rows.add(row);
		}
		if (rows.isEmpty())
			return fail(422, "The CSV file has no referrals.");
		List<Object> added = new ArrayList<Object>();
		for (Map<String, String> row : rows)
			added.add(store.leadJson(newLead(u, row)));
		return ok(added.size() + " referrals imported successfully.", added);
	}

	/** "leads" is a JSON array of contacts {firstName, lastName, email, phoneNumber}. */
	Map<String, Object> addLeadArray(Map<String, String> p)
	{
		Store.User u = store.user(p.get("userID"));
		if (u == null)
			return noUser();
		List<Map<String, Object>> contacts;
		try
		{
			contacts = new Gson().fromJson(s(p.get("leads")), new TypeToken<List<Map<String, Object>>>() {}.getType());
		} catch (Exception e)
		{
			contacts = null;
		}
		if (contacts == null || contacts.isEmpty())
			return fail(422, "Please select at least one contact.");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, Object> contact : contacts)
		{
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (String key : LEAD_FIELDS)
				if (contact.get(key) != null)
					row.put(key, contact.get(key).toString().trim());
			if (s(row.get("firstName")).isEmpty() || s(row.get("phoneNumber")).isEmpty())
				return fail(422, "Each contact needs a name and a phone number.");
			row.put("productID", p.get("productID"));
			rows.add(row);
		}
		for (Map<String, String> row : rows)
			newLead(u, row);
		return ok(rows.size() + " referrals added successfully.", new ArrayList<Object>());
	}

	// Referral network: tier 1 signed up with the refer code, tier 2 with theirs, and so on

	Map<String, Object> networkTiers(Map<String, String> p)
	{
		Store.User root = networkRoot(p);
		if (root == null)
			return fail(404, "Invalid refer code.");
		List<Object> tiers = new ArrayList<Object>();
		List<Store.User> level = tier(root, 1);
		for (int depth = 1; !level.isEmpty() && depth <= 10; depth++)
		{
			double revenue = 0;
			for (Store.User member : level)
				revenue += revenue(member);
			tiers.add(map("tier", String.valueOf(depth), "members", String.valueOf(level.size()), "revenue", money(revenue)));
			level = tier(root, depth + 1);
		}
		return ok(tiers.isEmpty() ? "No members in this network yet." : tiers.size() + " tiers found.", tiers);
	}

	Map<String, Object> networkMembers(Map<String, String> p)
	{
		Store.User root = networkRoot(p);
		if (root == null)
			return fail(404, "Invalid refer code.");
		int depth = toInt(p.get("tier"));
		if (depth < 1)
			return fail(422, "Tier is required.");
		List<Object> members = new ArrayList<Object>();
		for (Store.User member : tier(root, depth))
			members.add(map("name", member.name(), "refcode", s(member.refcode), "revenue", money(revenue(member)),
					"userID", String.valueOf(member.userID), "tier", String.valueOf(depth)));
		return ok(members.size() + " members found.", members);
	}

	// Helpers

	private Map<String, Object> accountJson(Store.User u, String token)
	{
		Store.Franchisee f = store.franchisee(u.franchiseeID);
		return map("login", Store.loginJson(u, token), "companyDetail", f == null ? map() : Store.companyJson(f, false));
	}

	private static Map<String, Object> noUser()
	{
		return fail(404, "User not found.");
	}

	private static String companyCode(Map<String, String> p)
	{
		for (String key : new String[] {"companyCode", "companycode", "cmp_code"})
			if (!s(p.get(key)).isEmpty())
				return p.get(key);
		return null;
	}

	private static void copyUserFields(Map<String, String> p, Store.User u)
	{
		for (String key : USER_FIELDS)
		{
			String v = p.get(key);
			if (v == null)
				continue;
			switch (key)
			{
				case "firstName": u.firstName = v; break;
				case "lastName": u.lastName = v; break;
				case "email": if (!v.trim().isEmpty()) u.email = v.trim(); break;
				case "phoneNumber": u.phoneNumber = v; break;
				case "street1": u.street1 = v; break;
				case "street2": u.street2 = v; break;
				case "city": u.city = v; break;
				case "state": u.state = v; break;
				default: u.zip = v; break;
			}
		}
	}

	private Store.Lead newLead(Store.User u, Map<String, String> p)
	{
		Store.Lead l = new Store.Lead();
		for (Store.Lead other : store.leads)
			l.leadID = Math.max(l.leadID, other.leadID + 1);
		l.affiliateID = u.userID;
		for (String key : LEAD_FIELDS)
			setLeadField(l, key, s(p.get(key)).trim());
		Store.Product product = store.product(toInt(p.get("productID")));
		l.productID = product == null ? 0 : product.productID;
		l.status = UNVERIFIED_LEAD;
		l.addedOn = Store.now();
		store.leads.add(l);
		return l;
	}

	private static void setLeadField(Store.Lead l, String key, String v)
	{
		switch (key)
		{
			case "firstName": l.firstName = v; break;
			case "lastName": l.lastName = v; break;
			case "email": l.email = v; break;
			case "phoneNumber": l.phoneNumber = v; break;
			case "preferredContactTime": l.preferredContactTime = v; break;
			case "averageElectricityBill": l.averageElectricityBill = v; break;
			case "street1": l.street1 = v; break;
			case "street2": l.street2 = v; break;
			case "city": l.city = v; break;
			case "state": l.state = v; break;
			case "zip": l.zip = v; break;
			default: l.noteDesc = v; break;
		}
	}

	/** A CSV header cell's lead field, e.g. "First Name" -> firstName, "Mobile" -> phoneNumber. */
	private static String columnName(String header)
	{
		String h = header.toLowerCase().replaceAll("[^a-z0-9]", "");
		if (h.startsWith("first"))
			return "firstName";
		if (h.startsWith("last"))
			return "lastName";
		if (h.startsWith("phone") || h.startsWith("mobile"))
			return "phoneNumber";
		if (h.startsWith("email"))
			return "email";
		if (h.startsWith("note"))
			return "noteDesc";
		for (String key : LEAD_FIELDS)
			if (key.equalsIgnoreCase(h))
				return key;
		return null;
	}

	private static List<String> splitCsv(String line)
	{
		List<String> cells = new ArrayList<String>();
		StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++)
		{
			char c = line.charAt(i);
			if (c == '"' && quoted && i + 1 < line.length() && line.charAt(i + 1) == '"')
				cell.append(line.charAt(++i));
			else if (c == '"')
				quoted = !quoted;
			else if (c == ',' && !quoted)
			{
				cells.add(cell.toString());
				cell.setLength(0);
			} else
				cell.append(c);
		}
		cells.add(cell.toString());
		return cells;
	}

	private Store.User networkRoot(Map<String, String> p)
	{
		String refcode = s(p.get("refcode"));
		return refcode.isEmpty() ? store.user(p.get("userID")) : store.userWhere("refcode", refcode);
	}

	private List<Store.User> tier(Store.User root, int depth)
	{
		List<Store.User> level = Arrays.asList(root);
		for (int d = 0; d < depth && !level.isEmpty(); d++)
		{
			List<Store.User> next = new ArrayList<Store.User>();
			for (Store.User u : store.users)
				for (Store.User parent : level)
					if (u.referredBy == parent.userID && u.userID != root.userID)
						next.add(u);
			level = next;
		}
		return level;
	}

	private double revenue(Store.User member)
	{
		double sum = 0;
		for (Store.Lead l : store.leadsOf(member.userID))
			sum += l.amount;
		return sum;
	}
}
