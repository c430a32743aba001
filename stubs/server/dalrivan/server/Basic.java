/*
 * Server replacement (see RepairServer): a technician's basic information and the audit application.
 * data/basic.json holds the partner types, service categories and brands, and each technician's
 * information by suid (types, categories and brands as comma-separated ids). The store and ID photos
 * ("suStoreImg", "suauditimg", URLs joined by ";") are in the user's record, where the upload
 * endpoints put them, and so is the store address ("suStoreAddress", "province|city|district|detail")
 * that Address keeps there.
 */
package dalrivan.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import dalrivan.server.RepairServer.Reply;

public class Basic {

    /** Audit states: 0 not submitted, 1 in review, 2 refused, 3 passed. */
    static final String IN_REVIEW = "1";

    static void register(RepairServer s) {
        s.route("GetUserBasic", p -> {
            JSONObject user = s.user(p);
            JSONObject info = info(s, user);
            JSONObject items = new JSONObject(true);
            items.put("suName", info.getString("suName"));
            items.put("suIdNo", info.getString("suIdNo"));
            items.put("sutype", names(s, "types", "typeid", "typename", info.getString("sutype")));
            items.put("suMachineType", info.getString("suMachineType"));
            items.put("suwordtime", info.getString("suwordtime"));
            items.put("suNote", info.getString("suNote"));
            items.put("suMoles", names(s, "moles", "molesId", "molesName", info.getString("suMoles")));
            items.put("suServerBrand", names(s, "brands", "brandid", "brandname", info.getString("suServerBrand")));
            items.put("suStoreName", info.getString("suStoreName"));
            items.put("suStoreAddress", user.getOrDefault("suStoreAddress", ""));
            items.put("suStoreImg", user.getOrDefault("suStoreImg", ""));
            items.put("suauditimg", user.getOrDefault("suauditimg", ""));
            items.put("auditState", user.getString("auditstate"));
            items.put("auditReason", info.getString("auditReason"));
            items.put("isAudit", info.getString("isAudit"));
            return items;
        });
        s.route("GetTypeList", p -> {
            s.user(p);
            return list(s, "types");
        });
        s.route("SaveServerType", p -> save(s, p, "typeid", "sutype"));
        s.route("GetMolesList", p -> {
            s.user(p);
            return list(s, "moles");
        });
        s.route("SaveMolesType", p -> save(s, p, "molesId", "suMoles"));
        s.route("GetBrandList", p -> {
            s.user(p);
            return list(s, "brands");
        });
        s.route("SaveBrandType", p -> save(s, p, "brandid", "suServerBrand"));
        s.route("getSuMachineType", p -> save(s, p, "suMachineType", "suMachineType"));
        s.route("UpdateServerNote", p -> save(s, p, "suNote", "suNote"));
        s.route("SaveStoreName", p -> save(s, p, "suStoreName", "suStoreName"));
        s.route("SubmitAudit", p -> {
            JSONObject user = s.user(p);
            JSONObject info = info(s, user);
            info.put("suName", p.getOrDefault("suName", "").trim());
            info.put("suIdNo", p.getOrDefault("suIdNo", "").trim());
            JSONArray missing = new JSONArray();
            if (info.getString("suName").isEmpty()) {
                missing.add(deficiency("请填写真实姓名"));
            }
            if (info.getString("suIdNo").isEmpty()) {
                missing.add(deficiency("请填写身份证号"));
            }
            if (images(user, "suStoreImg") < 1) {
                missing.add(deficiency("请上传门店照片"));
            }
            if (images(user, "suauditimg") < 3) {
                missing.add(deficiency("请上传三张证件照片"));
            }
            if (missing.isEmpty()) {
                user.put("auditstate", IN_REVIEW);
                info.put("auditReason", "");
            }
            JSONObject items = new JSONObject();
            items.put("deficiencyList", missing);
            return items;
        });
    }

    /** The technician's basic information; a new technician starts with an empty one. */
    static JSONObject info(RepairServer s, JSONObject user) {
        JSONObject all = s.<JSONObject>data("basic").getJSONObject("users");
        JSONObject info = all.getJSONObject(user.getString("suid"));
        if (info == null) {
            info = new JSONObject(true);
            for (String key : new String[]{"suName", "suIdNo", "sutype", "suwordtime", "suNote", "suMoles",
                    "suServerBrand", "suStoreName", "auditReason"}) {
                info.put(key, "");
            }
            info.put("suMachineType", "-1");
            info.put("isAudit", "1");
            all.put(user.getString("suid"), info);
        }
        return info;
    }

    /** Saves the request's value under the information's key. */
    private static Object save(RepairServer s, Map<String, String> p, String param, String key) throws Reply {
        info(s, s.user(p)).put(key, p.getOrDefault(param, "").trim());
        return null;
    }

    private static JSONArray list(RepairServer s, String name) {
        return (JSONArray) s.<JSONObject>data("basic").getJSONArray(name).clone();
    }

    /** The names of the comma-separated ids, joined by "," as the edit screens split them. */
    private static String names(RepairServer s, String list, String idKey, String nameKey, String ids) {
        List<String> chosen = Arrays.asList(ids.split(","));
        List<String> names = new ArrayList<>();
        for (Object o : s.<JSONObject>data("basic").getJSONArray(list)) {
            JSONObject item = (JSONObject) o;
            if (chosen.contains(item.getString(idKey))) {
                names.add(item.getString(nameKey));
            }
        }
        return String.join(",", names);
    }

    private static int images(JSONObject user, String key) {
        int count = 0;
        for (String url : user.getOrDefault(key, "").toString().split(";")) {
            if (!url.isEmpty()) {
                count++;
            }
        }
        return count;
    }

    private static JSONObject deficiency(String name) {
        JSONObject item = new JSONObject();
        item.put("deficiencyName", name);
        return item;
    }
}
