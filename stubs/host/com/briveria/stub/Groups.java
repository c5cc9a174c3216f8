/*
 * Part of the stub server (see StubServer): the group endpoints of the app's backend: create and rename a
 * group, invite a member (and send the invitation on), leave, remove a member as the group's creator, and
 * post to the group's chat. State is the store's groups and invitations.
 */
package com.briveria.stub;

import org.json.JSONException;

import java.util.LinkedHashMap;
import java.util.Map;

public class Groups {

	private final Store store;

	Groups(StubServer server, Store store) {
		this.store = store;
		server.api("CreateGroup", (p, r) -> create(p));
		server.api("EditGroupName", (p, r) -> rename(p));
		server.api("SendGroupInvitation", (p, r) -> invite(p));
		server.api("SendGroupInvitationByMessage", (p, r) -> inviteByMessage(p));
		server.api("LeftFromGroup", (p, r) -> leave(p));
		server.api("RemoveGroupMember", (p, r) -> remove(p));
		server.api("sendGroupMessage", (p, r) -> message(p));
	}

	/** uMobile, group_id, group_name, t: 200, or 102 when the user is unknown or the id is taken. */
	private Object create(Map<String, String> p) throws JSONException {
		synchronized (store) {
			if (store.user(p.get("uMobile")) == null || store.groups.containsKey(p.get("group_id"))) {
				return Accounts.reply(102);
			}
			store.newGroup(p.get("group_id"), p.get("group_name"), p.get("uMobile"), p.get("t"));
			return Accounts.reply(200);
		}
	}

	/** uMobile, uName, group_id, group_name, t: a member renames the group; 102 otherwise. */
	private Object rename(Map<String, String> p) throws JSONException {
		synchronized (store) {
			Store.Group group = store.groups.get(p.get("group_id"));
			if (group == null || !group.members.containsKey(p.get("uMobile"))) {
				return Accounts.reply(102);
			}
			group.name = p.get("group_name");
			return Accounts.reply(200);
		}
	}

	/**
	 * uMobile, group_id, fMobile, t: 200 (the invitation is pending), 102 already a member, 103 not a user of
	 * the app, 104 already invited, 105 oneself, 101 no such group or the inviter is not in it.
	 */
	private Object invite(Map<String, String> p) throws JSONException {
		String from = p.get("uMobile"), to = p.get("fMobile"), groupId = p.get("group_id");
		synchronized (store) {
			Store.Group group = store.groups.get(groupId);
			if (group == null || !group.members.containsKey(from)) {
				return Accounts.reply(101);
			}
			if (to.equals(from)) {
				return Accounts.reply(105);
			}
			if (group.members.containsKey(to)) {
				return Accounts.reply(102);
			}
			Store.User user = store.user(to);
			if (user == null || !user.hasProfile()) {
				return Accounts.reply(103);
			}
			if (pending(groupId, to) != null) {
				return Accounts.reply(104);
			}
			store.invitations.add(new Store.Invitation(groupId, from, to, p.get("t")));
			return Accounts.reply(200);
		}
	}

	/** uMobile, group_id, fMobile, fName, t: the pending invitation goes on to the invitee; 102 when there is none. */
	private Object inviteByMessage(Map<String, String> p) throws JSONException {
		synchronized (store) {
			Store.Invitation invitation = pending(p.get("group_id"), p.get("fMobile"));
			return Accounts.reply(invitation != null && invitation.from.equals(p.get("uMobile")) ? 200 : 102);
		}
	}

	/** uMobile, group_id, t: 200, 102 not a member, 103 no such group. The others read a chat line. */
	private Object leave(Map<String, String> p) throws JSONException {
		String mobile = p.get("uMobile");
		synchronized (store) {
			Store.Group group = store.groups.get(p.get("group_id"));
			if (group == null) {
				return Accounts.reply(103);
			}
			if (group.members.remove(mobile) == null) {
				return Accounts.reply(102);
			}
			group.messages.add(chatLine(mobile, store.userOrNew(mobile).name() + " left the group", p.get("t")));
			return Accounts.reply(200);
		}
	}

	/** uMobile, uName, fMobile, group_id, t: the creator removes a member; 102 not the creator, 103 no group, 104 not a member. */
	private Object remove(Map<String, String> p) throws JSONException {
		String mobile = p.get("uMobile"), member = p.get("fMobile");
		synchronized (store) {
			Store.Group group = store.groups.get(p.get("group_id"));
			if (group == null) {
				return Accounts.reply(103);
			}
			if (!group.createdBy.equals(mobile) || member.equals(mobile)) {
				return Accounts.reply(102);
			}
			if (group.members.remove(member) == null) {
				return Accounts.reply(104);
			}
			group.messages.add(chatLine(mobile, p.get("uName") + " removed " + store.userOrNew(member).name() + " from this group", p.get("t")));
			return Accounts.reply(200);
		}
	}

	/** mobile, group_id, message, t: a member's message joins the group's chat; 102 otherwise. */
	private Object message(Map<String, String> p) throws JSONException {
		synchronized (store) {
			Store.Group group = store.groups.get(p.get("group_id"));
			if (group == null || !group.members.containsKey(p.get("mobile"))) {
				return Accounts.reply(102);
			}
			group.messages.add(chatLine(p.get("mobile"), p.get("message"), p.get("t")));
			return Accounts.reply(200);
		}
	}

	private Store.Invitation pending(String groupId, String to) {
		for (Store.Invitation invitation : store.invitations) {
			if (invitation.groupId.equals(groupId) && invitation.to.equals(to)) {
				return invitation;
			}
		}
		return null;
	}

	private static Map<String, String> chatLine(String mobile, String message, String date) {
		Map<String, String> line = new LinkedHashMap<String, String>();
		line.put("mobile", mobile);
		line.put("message", message);
		line.put("date", date);
		return line;
	}
}
