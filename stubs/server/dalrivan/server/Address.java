/*
 * Server replacement (see RepairServer): Address, the store address of a technician.
 * data/address.json keeps it by suid; a user with none gets empty fields. The basic information
 * (GetUserBasic) reads it from the user's record as "province|city|district|detail" (suStoreAddress).
 */
package dalrivan.server;

import com.alibaba.fastjson.JSONObject;

public class Address {

    static final String[] FIELDS = {"province", "city", "district", "detail", "latitude", "longitude"};

    static void register(RepairServer s) {
        JSONObject addresses = s.data("address");
        for (String suid : addresses.keySet()) {
            JSONObject user = s.userById(suid);
            if (user != null) {
                user.put("suStoreAddress", storeAddress(addresses.getJSONObject(suid)));
            }
        }
        s.route("GetAddress", p -> {
            JSONObject saved = addresses.getJSONObject(s.user(p).getString("suid"));
            JSONObject item = new JSONObject(true);
            for (String key : FIELDS) {
                item.put(key, saved == null ? "" : saved.getString(key));
            }
            return item;
        });
        s.route("SaveAddress", p -> {
            JSONObject user = s.user(p);
            JSONObject address = new JSONObject(true);
            for (String key : FIELDS) {
                address.put(key, p.getOrDefault(key, ""));
            }
            addresses.put(user.getString("suid"), address);
            user.put("suStoreAddress", storeAddress(address));
            return new RepairServer.Ok("保存成功", null);
        });
    }

    /** The address as the basic information shows it. */
    static String storeAddress(JSONObject address) {
        return address.getString("province") + "|" + address.getString("city") + "|"
                + address.getString("district") + "|" + address.getString("detail");
    }
}
