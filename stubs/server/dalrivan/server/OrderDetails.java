/*
 * Server replacement (see RepairServer): the details of a technician's order and the online payment
 * requests for it. The detail fields live in data/order_details.json by Obid; the order's state
 * (OsState) and its on-site photos (orderImage, "url;url") are read from its record in data/orders.json.
 * A payment request only asks for the order's amount: nothing here marks an order paid, the app
 * finishes it (ChangeServerState "5") once WeChat or Alipay answers that it is paid.
 */
package dalrivan.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import dalrivan.server.RepairServer.Reply;

public class OrderDetails {

    private static int payments;

    static void register(RepairServer s) {
        s.route("GetOrderDetails", p -> {
            JSONObject order = order(s, s.user(p), p.get("Obid"));
            JSONObject item = (JSONObject) details(s, order).clone();
            item.put("Obid", order.getString("Obid"));
            item.put("SuId", order.getString("SuId"));
            item.put("Linkman", order.getString("Linkman"));
            item.put("LinkPhone", order.getString("LinkPhone"));
            item.put("AddressDetail", order.getString("LinkAddress"));
            item.put("ServerState", order.getString("OsState"));
            item.put("OrderState", orderState(order.getString("OsState")));
            item.put("orderImage", order.getString("orderImage") == null ? "" : order.getString("orderImage"));
            if (item.containsKey("ProductList")) {
                JSONArray products = new JSONArray();
                for (Object o : item.getJSONArray("ProductList")) {
                    JSONObject product = (JSONObject) ((JSONObject) o).clone();
                    product.put("ProductTotal", new BigDecimal(product.getString("ProductPrice"))
                            .multiply(new BigDecimal(product.getString("ProductNum"))).toPlainString());
                    products.add(product);
                }
                item.put("ProductList", products);
            }
            return item;
        });
        s.route("WeixinPayNotify", p -> {
            JSONObject order = payable(s, p);
            String prepayId = "wx" + order.getString("Obid") + (++payments);
            JSONObject item = new JSONObject(true);
            item.put("appid", "YOUR_WEIXIN_APP_ID");
            item.put("partnerid", "1900000109");
            item.put("prepayid", prepayId);
            item.put("noncestr", md5(prepayId).substring(0, 16));
            item.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            item.put("packageValue", "Sign=WXPay");
            item.put("sign", md5(prepayId + fen(s, order)));
            return item;
        });
        s.route("AliPayNotify", p -> {
            JSONObject order = payable(s, p);
            JSONObject details = details(s, order);
            String info = "partner=\"2088000000000000\"&out_trade_no=\"" + details.getString("ObCode") + "-" + (++payments)
                    + "\"&subject=\"" + details.getString("ServerName") + "\"&total_fee=\"" + details.getString("NetPrice") + "\"";
            JSONObject item = new JSONObject(true);
            item.put("orderinfo", info);
            item.put("sign", md5(info));
            return item;
        });
    }

    /** The technician's order record in data orders; refused when it isn't theirs. */
    private static JSONObject order(RepairServer s, JSONObject user, String obid) throws Reply {
        for (Object o : s.<JSONArray>data("orders")) {
            JSONObject order = (JSONObject) o;
            if (order.getString("Obid").equals(obid) && order.getString("SuId").equals(user.getString("suid"))) {
                return order;
            }
        }
        throw new Reply("0", "订单不存在");
    }

    private static JSONObject details(RepairServer s, JSONObject order) throws Reply {
        JSONObject details = s.<JSONObject>data("order_details").getJSONObject(order.getString("Obid"));
        if (details == null) {
            throw new Reply("0", "订单不存在");
        }
        return details;
    }

    /** An order that can be paid online: in service and not fully paid. */
    private static JSONObject payable(RepairServer s, Map<String, String> p) throws Reply {
        JSONObject order = order(s, s.user(p), p.get("Obid"));
        if (!order.getString("OsState").equals("4") || details(s, order).getString("PayState").equals("2")) {
            throw new Reply("0", "订单状态已改变，无法支付");
        }
        return order;
    }

    private static String fen(RepairServer s, JSONObject order) throws Reply {
        return new BigDecimal(details(s, order).getString("NetPrice")).movePointRight(2).toPlainString();
    }

    /** OrderState as the details give it: 0 waiting, 2 in service, 3 finished, 7 refused. */
    private static String orderState(String osState) {
        switch (osState) {
            case "1":
                return "0";
            case "4":
                return "2";
            case "5":
                return "3";
            default:
                return "7";
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
