/*
 * Server replacement (see RepairServer): the orders offered to a technician, and their state.
 * An order's answer deadline is ResponseMinutes after the server's start.
 */
package dalrivan.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import dalrivan.server.RepairServer.Reply;

public class Orders {

    /** Order states: 1 offered, 2 refused, 4 in service, 5 finished. OsState "-2" asks for all of them. */
    static void register(RepairServer s) {
        s.route("GetOrderData", p -> {
            JSONObject user = s.user(p);
            String state = p.getOrDefault("OsState", "");
            String type = p.getOrDefault("Obtype", "");
            JSONArray list = new JSONArray();
            int all = 0, maintain = 0, repair = 0;
            for (Object o : s.<JSONArray>data("orders")) {
                JSONObject order = (JSONObject) o;
                if (!order.getString("SuId").equals(user.getString("suid"))
                        || !(state.equals("-2") || order.getString("OsState").equals(state))) {
                    continue;
                }
                all++;
                if (order.getString("Obtype").equals("1")) {
                    maintain++;
                } else {
                    repair++;
                }
                if (type.isEmpty() || order.getString("Obtype").equals(type)) {
                    list.add(row(s, order));
                }
            }
            if (!state.equals("-2")) {
                // offered orders: the most urgent first
                list.sort(Comparator.comparing(row -> ((JSONObject) row).getString("OsResponseTime")));
            }
            int size = Integer.parseInt(p.getOrDefault("pageSize", "10"));
            int from = (Integer.parseInt(p.getOrDefault("pageIndex", "1")) - 1) * size;
            JSONObject items = new JSONObject(true);
            items.put("orderList", new JSONArray(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()))));
            items.put("OrderTotalityNumber", String.valueOf(all));
            items.put("OrderMaintainNumber", String.valueOf(maintain));
            items.put("OrderRepairNumber", String.valueOf(repair));
            return items;
        });
        s.route("ChangeServerState", p -> {
            JSONObject order = order(s, s.user(p), p.get("Obid"));
            String to = p.getOrDefault("OsState", "");
            String from = order.getString("OsState");
            if (!(to.equals("2") || to.equals("4")) || !from.equals("1")) {
                if (!(to.equals("5") && from.equals("4"))) {
                    throw new Reply("0", "订单状态已改变，无法操作");
                }
            }
            order.put("OsState", to);
            return null;
        });
    }

    /** The technician's order with this id; refused when it isn't theirs. */
    static JSONObject order(RepairServer s, JSONObject user, String obid) throws Reply {
        for (Object o : s.<JSONArray>data("orders")) {
            JSONObject order = (JSONObject) o;
            if (order.getString("Obid").equals(obid) && order.getString("SuId").equals(user.getString("suid"))) {
                return order;
            }
        }
        throw new Reply("0", "订单不存在");
    }

    /** An order as the order lists show it. */
    private static JSONObject row(RepairServer s, JSONObject order) {
        JSONObject row = new JSONObject(true);
        for (String key : new String[]{"Obid", "Obtype", "OsState", "Model", "LinkPhone", "Linkman", "LinkAddress"}) {
            row.put(key, order.getString(key));
        }
        row.put("OsResponseTime", new SimpleDateFormat("yyyy-MM-dd,HH-mm-ss", Locale.CHINA)
                .format(new Date(s.started() + order.getIntValue("ResponseMinutes") * 60000L)));
        return row;
    }
}
