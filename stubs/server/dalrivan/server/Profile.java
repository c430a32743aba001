/*
 * Server replacement (see RepairServer): the user centre's summary of a technician.
 * Stars and rank come from data/profile.json (by suid; none yet for a new user: 0), orders served
 * are the technician's finished orders (OsState "5"), the counts are the lengths of the user's lists
 * in data/messages.json and data/evaluations.json (0 while a file or list is missing).
 */
package dalrivan.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;

public class Profile {

    static void register(RepairServer s) {
        s.route("GetUserCenter", p -> {
            JSONObject user = s.user(p);
            String suid = user.getString("suid");
            JSONObject profile = s.<JSONObject>data("profile").getJSONObject(suid);
            int served = 0;
            for (Object o : s.<JSONArray>data("orders")) {
                JSONObject order = (JSONObject) o;
                if (order.getString("SuId").equals(suid) && order.getString("OsState").equals("5")) {
                    served++;
                }
            }
            JSONObject items = new JSONObject(true);
            items.put("SuName", user.containsKey("name") ? user.getString("name") : user.getString("phone"));
            items.put("SuImg", user.getString("avatar"));
            items.put("SuStarrated", profile == null ? 0 : profile.getIntValue("stars"));
            items.put("SuServerNumber", served);
            items.put("SuServerRank", profile == null ? 0 : profile.getIntValue("rank"));
            items.put("MessageNumber", count(s, "messages", suid));
            items.put("EvaluateNumber", count(s, "evaluations", suid));
            return items;
        });
    }

    /** Length of the user's list in a data file keyed by suid. */
    private static int count(RepairServer s, String file, String suid) {
        if (!Files.exists(Paths.get("stubs/server/data", file + ".json"))) {
            return 0;
        }
        JSONArray list = s.<JSONObject>data(file).getJSONArray(suid);
        return list == null ? 0 : list.size();
    }
}
