/*
 * Part of the stand-in for the app's own server (stubs/server): the orders of the score purchase
 * (AlipayManager.createOrder). The score itself, the check-in and the binding rewards are in
 * AppServer (/credits/info, /credits/award/checkin, /user/binding).
 */
package server;

import com.google.gson.JsonObject;

/**
 * POST /credits/order/create: body {point, money, product, channel} (from json.OrderInfo); the
 * order is kept on the member (Member.orders) with state 0 (json.OrderInfo.STATE_PADDING, waiting
 * for payment) and answered as api.PayApi.OrderResult {errno:0, order_id}. Points or money not
 * above 0: errno 1204 and no order_id. Nothing is paid here: the payment goes to Alipay, which
 * would tell the server through the order's notify_url; no score is added for an order.
 */
final class CreditRoutes {
    private CreditRoutes() {
    }

    static void register(AppServer s) {
        s.route("/credits/order/create", false, r -> {
            int point = AppServer.integer(r.in(), "point", 0);
            double money = r.in().has("money") ? r.in().get("money").getAsDouble() : 0;
            if (point <= 0 || money <= 0) {
                return AppServer.errno(AppServer.ERR_EMPTY, "point and money must be above 0");
            }
            JsonObject order = new JsonObject();
            order.addProperty("order_id", 20001 + s.members.values().stream().mapToInt(m -> m.orders.size()).sum()); // the next number
            order.addProperty("point", point);
            order.addProperty("money", money);
            order.addProperty("product", AppServer.str(r.in(), "product"));
            order.addProperty("channel", AppServer.integer(r.in(), "channel", 0));
            order.addProperty("state", 0);
            r.me().orders.add(order);
            JsonObject o = new JsonObject();
            o.addProperty("errno", 0);
            o.add("order_id", order.get("order_id"));
            return AppServer.json(o);
        });
    }
}
