/*
 * Server replacement (see RepairServer): Photos. Each upload stores the image (multipart field "img")
 * and answers its URL as items[0].fileName; the URL is kept where the image belongs:
 * the user's record (by suid): "avatar" (ServerUserHeadFile, one URL), "suStoreImg"
 * (UpLoadFilesServerUserStoreImg) and "suauditimg" (UpLoadFilesServerUserAuditimg), each "url;url";
 * the order's record in data orders (by Obid): "orderImage" (UpLoadFilesServerOrderImg), "url;url".
 * ServerDeleteImg (suid, token, type 1 audit / 2 store / 3 order with Obid, fileName = the URL)
 * takes it out again.
 */
package dalrivan.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import dalrivan.server.RepairServer.Reply;

public class Photos {

    static void register(RepairServer s) {
        s.route("ServerUserHeadFile", p -> {
            JSONObject user = uploader(s, p);
            String url = store(s);
            user.put("avatar", url);
            return fileName(url);
        });
        s.route("UpLoadFilesServerUserStoreImg", p -> add(uploader(s, p), "suStoreImg", store(s)));
        s.route("UpLoadFilesServerUserAuditimg", p -> add(uploader(s, p), "suauditimg", store(s)));
        s.route("UpLoadFilesServerOrderImg", p -> {
            JSONObject order = order(s, p.get("Obid"));
            if (order == null) {
                throw new Reply("0", "订单不存在");
            }
            return add(order, "orderImage", store(s));
        });
        s.route("ServerDeleteImg", p -> {
            JSONObject user = s.user(p);
            String type = p.getOrDefault("type", "");
            JSONObject owner = user;
            String key;
            if (type.equals("1")) {
                key = "suauditimg";
            } else if (type.equals("2")) {
                key = "suStoreImg";
            } else if (type.equals("3")) {
                key = "orderImage";
                owner = order(s, p.get("Obid"));
                if (owner == null || !owner.getString("SuId").equals(user.getString("suid"))) {
                    throw new Reply("0", "订单不存在");
                }
            } else {
                throw new Reply("0", "图片类型错误");
            }
            String url = p.getOrDefault("fileName", "");
            List<String> urls = urls(owner.getString(key));
            if (!urls.remove(url)) {
                throw new Reply("0", "图片不存在");
            }
            owner.put(key, String.join(";", urls));
            s.files.remove(url.substring(url.lastIndexOf('/') + 1));
            return null;
        });
    }

    /** The user an upload names by suid (uploads carry no token). */
    private static JSONObject uploader(RepairServer s, Map<String, String> p) throws Reply {
        JSONObject user = s.userById(p.getOrDefault("suid", ""));
        if (user == null) {
            throw new Reply("0", "用户不存在");
        }
        return user;
    }

    private static String store(RepairServer s) throws Reply {
        byte[] img = s.upload.get();
        if (img == null || img.length == 0) {
            throw new Reply("0", "没有收到图片");
        }
        return s.store(UUID.randomUUID() + ".png", img);
    }

    private static JSONObject add(JSONObject owner, String key, String url) {
        List<String> urls = urls(owner.getString(key));
        urls.add(url);
        owner.put(key, String.join(";", urls));
        return fileName(url);
    }

    private static List<String> urls(String joined) {
        List<String> urls = new ArrayList<>();
        if (joined != null && !joined.isEmpty()) {
            urls.addAll(Arrays.asList(joined.split(";")));
        }
        return urls;
    }

    private static JSONObject fileName(String url) {
        JSONObject item = new JSONObject();
        item.put("fileName", url);
        return item;
    }

    private static JSONObject order(RepairServer s, String obid) {
        for (Object o : s.<JSONArray>data("orders")) {
            if (((JSONObject) o).getString("Obid").equals(obid)) {
                return (JSONObject) o;
            }
        }
        return null;
    }
}
