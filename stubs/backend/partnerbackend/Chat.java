/*
 * Partner backend replacement (test stand-in): the /public/chat/ services. A partner's direct
 * conversation is with their sales rep; groups are seeded with their members. Read marks are kept
 * per user. Times are epoch seconds of the server's clock.
 */
package partnerbackend;

import static partnerbackend.PartnerBackend.fail;
import static partnerbackend.PartnerBackend.ok;
import static partnerbackend.Store.s;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Chat
{
	private final Store store;

	Chat(Store store)
	{
		this.store = store;
	}

	/** One row for each direct peer (the user's rep always) and each group of the user. */
	Map<String, Object> inbox(Map<String, String> p)
	{
		Store.User u = store.user(p.get("userID"));
		if (u == null)
			return fail(404, "User not found.");
		Set<Integer> peers = new LinkedHashSet<Integer>();
		if (store.user(String.valueOf(u.salesRepId)) != null)
			peers.add(u.salesRepId);
		for (Store.Message m : direct(u))
			peers.add(m.from_id == u.userID ? m.to_id : m.from_id);
		List<Object> rows = new ArrayList<Object>();
		for (int peer : peers)
		{
			List<Store.Message> conversation = new ArrayList<Store.Message>();
			for (Store.Message m : direct(u))
				if (m.from_id == peer || m.to_id == peer)
					conversation.add(m);
			rows.add(row(u, String.valueOf(peer), store.user(String.valueOf(peer)).name(), "user", conversation));
		}
		for (Store.Group g : store.groups)
			if (g.members.contains(u.userID))
				rows.add(row(u, String.valueOf(g.groupID), g.name, "group", inGroup(g)));
		return ok(rows.size() + " conversations found.", rows);
	}

	Map<String, Object> messages(Map<String, String> p)
	{
		Store.User u = store.user(p.get("userID"));
		if (u == null)
			return fail(404, "User not found.");
		return ok("Messages found.", json(direct(u)));
	}

	Map<String, Object> groupMessages(Map<String, String> p)
	{
		Store.User u = store.user(p.get("userID"));
		Store.Group g = store.group(p.get("groupID"));
		if (u == null || g == null || !g.members.contains(u.userID))
			return fail(404, "Group not found.");
		return ok("Messages found.", json(inGroup(g)));
	}

	Map<String, Object> send(Map<String, String> p)
	{
		Store.User u = store.user(p.get("userID"));
		if (u == null)
			return fail(404, "User not found.");
		if (store.user(String.valueOf(u.salesRepId)) == null)
			return fail(404, "No sales representative to send to.");
		return add(u, u.salesRepId, "user", p.get("message"));
	}

	Map<String, Object> sendToGroup(Map<String, String> p)
	{
		Store.User u = store.user(p.get("userID"));
		Store.Group g = store.group(p.get("groupID"));
		if (u == null || g == null || !g.members.contains(u.userID))
			return fail(404, "Group not found.");
		return add(u, g.groupID, "group", p.get("message"));
	}

	Map<String, Object> markAsRead(Map<String, String> p)
	{
		Store.User u = store.user(p.get("userID"));
		if (u == null)
			return fail(404, "User not found.");
		return markRead(u, direct(u));
	}

	Map<String, Object> markGroupAsRead(Map<String, String> p)
	{
		Store.User u = store.user(p.get("userID"));
		Store.Group g = store.group(p.get("groupID"));
		if (u == null || g == null || !g.members.contains(u.userID))
			return fail(404, "Group not found.");
		return markRead(u, inGroup(g));
	}

	private Map<String, Object> add(Store.User from, int to, String type, String text)
	{
		if (s(text).trim().isEmpty())
			return fail(422, "Message is empty.");
		Store.Message m = new Store.Message();
		for (Store.Message other : store.messages)
			m.id = Math.max(m.id, other.id + 1);
		m.from_id = from.userID;
		m.to_id = to;
		m.chat_type = type;
		m.message = text;
		m.created_at = new Date().getTime() / 1000;
		m.readBy.add(from.userID);
		store.messages.add(m);
		return ok("Message sent.", Arrays.asList(store.messageJson(m)));
	}

	private Map<String, Object> markRead(Store.User u, List<Store.Message> list)
	{
		int count = 0;
		for (Store.Message m : list)
			if (m.from_id != u.userID && !m.readBy.contains(u.userID))
			{
				m.readBy.add(u.userID);
				count++;
			}
		return ok(count + " messages marked as read.", new ArrayList<Object>());
	}

	private Map<String, Object> row(Store.User u, String id, String name, String type, List<Store.Message> conversation)
	{
		int unread = 0;
		for (Store.Message m : conversation)
			if (m.from_id != u.userID && !m.readBy.contains(u.userID))
				unread++;
		Store.Message last = conversation.isEmpty() ? null : conversation.get(conversation.size() - 1);
		return Store.map("id", id, "name", name, "unread", String.valueOf(unread), "datetime", last == null ? "" : String.valueOf(last.created_at),
				"lastmsg", last == null ? "" : last.message, "type", type, "totalcount", String.valueOf(conversation.size()));
	}

	private List<Store.Message> direct(Store.User u)
	{
		List<Store.Message> list = new ArrayList<Store.Message>();
		for (Store.Message m : store.messages)
			if (m.chat_type.equals("user") && (m.from_id == u.userID || m.to_id == u.userID))
				list.add(m);
		return list;
	}

	private List<Store.Message> inGroup(Store.Group g)
	{
		List<Store.Message> list = new ArrayList<Store.Message>();
		for (Store.Message m : store.messages)
			if (m.chat_type.equals("group") && m.to_id == g.groupID)
				list.add(m);
		return list;
	}

	private List<Object> json(List<Store.Message> list)
	{
		List<Object> out = new ArrayList<Object>();
		for (Store.Message m : list)
			out.add(store.messageJson(m));
		return out;
	}
}
