// Part of the backend stand-in (see Backend): a member's points (the "point" field of the member row), its bill,
// the gifts bought with points and their exchanges, and the member's coupon codes (of the school's "coupons").
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class PointsRoutes {

	static void register(final Backend b) {
		b.on("POST", "/rest/pointBill/v1/pointList", c -> {
			JsonObject body = c.body();
			JsonObject member = b.find("members", "memberId", body.get("memberId").getAsString());
			if (member == null) {
				return Backend.fail("用户不存在");
			}
			JsonArray rows = Backend.reversed(b.where("pointBills", "memberId", member.get("memberId").getAsString()))
					.deepCopy();
			for (JsonElement row : rows) {
				row.getAsJsonObject().add("realName", member.get("realName"));
			}
			return Backend.page(rows, body.getAsJsonObject("page"));
		});
		b.on("POST", "/rest/pointBill/v1/list", c -> {
			JsonObject body = c.body();
			return Backend.page(Backend.reversed(b.where("giftExchanges", "memberId", body.get("memberId").getAsString())),
					body.getAsJsonObject("page"));
		});
		b.on("GET", "/rest/pointBill/v1/ruler", c -> Backend.ok(b.data.get("pointRuler")));
		// the page fields stand in the body itself
		b.on("POST", "/rest/giftItem/v1/list", c -> Backend.page(b.table("gifts"), c.body()));
		b.on("GET", "/rest/giftItem/v1/detail/*", c -> {
			JsonObject gift = b.find("gifts", "id", c.param(0));
			return gift == null ? Backend.fail("礼品不存在") : Backend.ok(gift);
		});
		b.on("GET", "/rest/giftItem/v1/exchange/*/*/*", c -> {
			JsonObject member = b.find("members", "memberId", c.param(0));
			JsonObject gift = b.find("gifts", "id", c.param(1));
			int num = Integer.parseInt(c.param(2));
			if (member == null || gift == null || num < 1) {
				return Backend.fail("参数错误");
			}
			if (num > gift.get("maxExchangeNum").getAsInt()) {
				return Backend.fail("超出最大兑换数量");
			}
			if (num > gift.get("quantity").getAsInt()) {
				return Backend.fail("礼品库存不足");
			}
			int cost = gift.get("point").getAsInt() * num;
			int point = member.get("point").getAsInt();
			if (cost > point) {
				return Backend.fail("积分不足");
			}
			member.addProperty("point", point - cost);
			gift.addProperty("quantity", gift.get("quantity").getAsInt() - num);
			String now = Backend.now();
			JsonObject exchange = new JsonObject();
			exchange.addProperty("id", b.nextId("giftExchanges", "id"));
			exchange.add("memberId", member.get("memberId"));
			exchange.add("giftId", gift.get("id"));
			exchange.add("giftName", gift.get("giftName"));
			exchange.addProperty("point", cost);
			exchange.addProperty("exchangeNum", num);
			exchange.addProperty("createDate", now);
			b.table("giftExchanges").add(exchange);
			JsonObject bill = new JsonObject();
			bill.add("memberId", member.get("memberId"));
			bill.addProperty("point", -cost);
			bill.addProperty("pointSourceName", "兑换" + gift.get("giftName").getAsString());
			bill.addProperty("createDate", now);
			b.table("pointBills").add(bill);
			return Backend.ok(exchange);
		});
		b.on("GET", "/rest/coupon/v1/myCouponList/*", c -> {
			JsonArray rows = new JsonArray();
			for (JsonElement code : b.where("couponCodes", "memberId", c.param(0))) {
				JsonObject coupon = b.find("coupons", "id", code.getAsJsonObject().get("couponId").getAsString());
				JsonObject row = coupon.deepCopy();
				row.addProperty("hasExpired", String.valueOf(Backend.expired(coupon)));
				row.addProperty("isUsed", String.valueOf(code.getAsJsonObject().get("isUsed").getAsBoolean()));
				row.add("couponCodeId", code.getAsJsonObject().get("id"));
				rows.add(row);
			}
			return Backend.ok(rows);
		});
		b.on("GET", "/rest/coupon/v1/exchange/*", c -> {
			JsonObject code = b.find("couponCodes", "id", c.param(0));
			if (code == null) {
				return Backend.fail("优惠券不存在");
			}
			if (code.get("isUsed").getAsBoolean()) {
				return Backend.fail("优惠券已使用");
			}
			if (Backend.expired(b.find("coupons", "id", code.get("couponId").getAsString()))) {
				return Backend.fail("优惠券已过期");
			}
			code.addProperty("isUsed", true);
			code.addProperty("usedDate", Backend.now());
			return Backend.ok(code);
		});
	}
}
