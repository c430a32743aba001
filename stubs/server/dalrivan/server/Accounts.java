/*
 * Server replacement (see RepairServer): Accounts. The payout accounts of each user (suanType "1"
 * Alipay, "2" bank card), kept by suid and type in data/accounts.json; the bank table of
 * data/banks.json: card number prefixes with their bank and card type ("cards"), and the bank
 * names a user picks from ("names").
 */
package dalrivan.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import dalrivan.server.RepairServer.Ok;
import dalrivan.server.RepairServer.Reply;

public class Accounts {

    /** Number, issuing bank and holder's name of an account; the bank and holder only for cards. */
    private static final String[] KEYS = {"suanNumber", "suanBankAccount", "suanBankName"};

    static void register(RepairServer s) {
        s.route("getEServerUserAccountNumber", p -> {
            JSONObject account = accounts(s, s.user(p)).getJSONObject(type(p));
            JSONObject item = new JSONObject(true);
            for (String key : KEYS) {
                item.put(key, account == null ? "" : account.getString(key));
            }
            return item;
        });
        s.route("SaveAanUpdateAccountNumber", p -> {
            JSONObject user = s.user(p);
            String type = type(p);
            if (p.getOrDefault("suanNumber", "").trim().isEmpty()) {
                throw new Reply("0", "账号不能为空");
            }
            JSONObject account = new JSONObject(true);
            for (String key : KEYS) {
                account.put(key, type.equals("2") || key.equals("suanNumber") ? p.getOrDefault(key, "") : "");
            }
            accounts(s, user).put(type, account);
            user.put("bank", "1");
            return new Ok("保存成功", null);
        });
        s.route("getBank", p -> {
            s.user(p);
            return s.<JSONObject>data("banks").getJSONArray("cards");
        });
        s.route("getBankName", p -> {
            s.user(p);
            JSONArray list = new JSONArray();
            for (Object name : s.<JSONObject>data("banks").getJSONArray("names")) {
                JSONObject row = new JSONObject();
                row.put("name", name);
                list.add(row);
            }
            JSONObject items = new JSONObject();
            items.put("sevaloList", list);
            return items;
        });
    }

    private static String type(Map<String, String> p) throws Reply {
        String type = p.getOrDefault("suanType", "");
        if (!type.equals("1") && !type.equals("2")) {
            throw new Reply("0", "账户类型错误");
        }
        return type;
    }

    /** The user's accounts by type; none for a new user. */
    private static JSONObject accounts(RepairServer s, JSONObject user) {
        JSONObject all = s.data("accounts");
        JSONObject mine = all.getJSONObject(user.getString("suid"));
        if (mine == null) {
            mine = new JSONObject(true);
            all.put(user.getString("suid"), mine);
        }
        return mine;
    }
}
