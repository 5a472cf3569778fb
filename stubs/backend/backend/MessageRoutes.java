// Part of the backend stand-in (see Backend): notices (message/v1: the received and sent lists, read, delete,
// send, who has read), the classes a member may send to, and the articles pushed to classes (appPushMsg/v1).
// A notice is a "messages" row; each receiver has a "messageReceivers" row {id, messageId, memberId, read,
// deleted}, whose id is the id of the notice in the receiver's list.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class MessageRoutes {

	static void register(final Backend b) {
		b.on("POST", "/rest/message/v1/list", c -> {
			JsonObject body = c.body();
			String memberId = body.get("memberId").getAsString();
			JsonArray rows = new JsonArray();
			if ("send".equals(body.get("type").getAsString())) {
				for (JsonElement m : Backend.where(b.where("messages", "senderId", memberId), "senderDeleted", false)) {
					JsonObject message = m.getAsJsonObject();
					JsonObject row = Backend.fields(message, "id", "subject", "body", "realName", "iconPhoto", "createDate");
					JsonArray receivers = b.where("messageReceivers", "messageId", message.get("id").getAsString());
					row.add("messageCount", Backend.text(receivers.size()));
					row.add("messageReadCount", Backend.text(Backend.where(receivers, "read", true).size()));
					rows.add(row);
				}
			} else {
				for (JsonElement r : Backend.where(b.where("messageReceivers", "memberId", memberId), "deleted", false)) {
					JsonObject receiver = r.getAsJsonObject();
					JsonObject message = b.find("messages", "id", receiver.get("messageId").getAsString());
					JsonObject row = Backend.fields(message, "adjust", "transferId", "messageCategory", "realName",
							"iconPhoto", "subject", "body", "createDate");
					row.add("id", receiver.get("id"));
					row.add("receiverRead", Backend.text(receiver.get("read").getAsBoolean()));
					rows.add(row);
				}
			}
			return Backend.page(Backend.latestFirst(rows, "createDate"), body.getAsJsonObject("page"));
		});
		b.on("GET", "/rest/message/v1/receiverRead/*", c -> receiverSet(b, c.param(0), "read"));
		b.on("GET", "/rest/message/v1/receiverDelete/*", c -> receiverSet(b, c.param(0), "deleted"));
		b.on("GET", "/rest/message/v1/senderDelete/*", c -> {
			JsonObject message = b.find("messages", "id", c.param(0));
			if (message == null) {
				return Backend.fail("通知不存在");
			}
			message.addProperty("senderDeleted", true);
			return Backend.ok(new JsonObject());
		});
		b.on("GET", "/rest/message/v1/receiver/*", c -> {
			JsonObject rows = new JsonObject();
			rows.add("memberRead", new JsonArray());
			rows.add("memberUnRead", new JsonArray());
			for (JsonElement r : b.where("messageReceivers", "messageId", c.param(0))) {
				JsonObject receiver = r.getAsJsonObject();
				JsonObject member = b.find("members", "memberId", receiver.get("memberId").getAsString());
				rows.getAsJsonArray(receiver.get("read").getAsBoolean() ? "memberRead" : "memberUnRead")
						.add(Backend.fields(member, "realName", "iconPhoto"));
			}
			return Backend.ok(rows);
		});
		b.on("GET", "/rest/message/v1/memberInfo/*", c -> {
			JsonArray parents = new JsonArray();
			if (b.find("classes", "id", c.param(0)) != null) {
				for (JsonElement m : Backend.where(AccountRoutes.classMembers(b, Integer.parseInt(c.param(0))), "memberType",
						"patriarch")) {
					parents.add(AccountRoutes.friend(m.getAsJsonObject()));
				}
			}
			return Backend.ok(parents);
		});
		b.on("POST", "/rest/message/v1/add", c -> {
			JsonObject body = c.body();
			JsonObject sender = b.find("members", "memberId", body.get("senderId").getAsString());
			if (sender == null) {
				return Backend.fail("发送人不存在");
			}
			JsonObject message = new JsonObject();
			message.addProperty("id", b.nextId("messages", "id"));
			message.add("senderId", sender.get("memberId"));
			message.add("realName", sender.get("realName"));
			message.add("iconPhoto", sender.get("iconPhoto"));
			for (String field : new String[] { "subject", "body", "messageCategory" }) {
				message.add(field, body.get(field));
			}
			message.addProperty("dictSchoolId", body.get("dictSchoolId").getAsLong());
			message.addProperty("adjust", "false");
			message.addProperty("transferId", "");
			message.addProperty("createDate", Backend.now());
			message.addProperty("senderDeleted", false);
			b.table("messages").add(message);
			JsonArray receiverIds = new JsonArray();
			for (JsonElement id : body.getAsJsonArray("receiverIds")) {
				if (!receiverIds.contains(Backend.text(id.getAsString()))) {
					receiverIds.add(Backend.text(id.getAsString()));
					JsonObject receiver = new JsonObject();
					receiver.addProperty("id", b.nextId("messageReceivers", "id"));
					receiver.add("messageId", message.get("id"));
					receiver.addProperty("memberId", id.getAsLong());
					receiver.addProperty("read", false);
					receiver.addProperty("deleted", false);
					b.table("messageReceivers").add(receiver);
				}
			}
			return Backend.ok(message);
		});
		b.on("POST", "/rest/appPushMsg/v1/list", c -> {
			JsonObject body = c.body();
			JsonArray classIds = body.getAsJsonArray("dictClassIds");
			JsonArray rows = new JsonArray();
			for (JsonElement m : b.table("pushMsgs")) {
				if (classIds.contains(m.getAsJsonObject().get("dictClassId"))) {
					rows.add(Backend.fields(m.getAsJsonObject(), "title", "createDate", "msgBody", "sourceUrl", "coverImage",
							"digest"));
				}
			}
			return Backend.page(Backend.latestFirst(rows, "createDate"), body.getAsJsonObject("page"));
		});
	}

	/** Marks a receiver's copy of a notice read or deleted. */
	private static JsonObject receiverSet(Backend b, String id, String field) {
		JsonObject receiver = b.find("messageReceivers", "id", id);
		if (receiver == null) {
			return Backend.fail("通知不存在");
		}
		receiver.addProperty(field, true);
		return Backend.ok(new JsonObject());
	}
}
