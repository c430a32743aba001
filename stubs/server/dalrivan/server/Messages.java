/*
 * Server replacement (see RepairServer): a technician's messages and the evaluations customers left,
 * newest first, a page at a time. Both data files are keyed by suid; a user with no entry has none.
 * An evaluation's userImg is kept in the data file as a file name and served as a small PNG made here.
 */
package dalrivan.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Messages {

    /** Avatar colours, one for each file name in evaluations.json in turn. */
    private static final int[] COLOURS = {0x3A8EE6, 0x2EB872, 0xE65A3A, 0x9B59B6};

    static void register(RepairServer s) {
        Map<String, String> urls = new HashMap<>();
        for (Object list : s.<JSONObject>data("evaluations").values()) {
            for (Object o : (JSONArray) list) {
                JSONObject item = (JSONObject) o;
                String img = item.getString("userImg");
                if (!img.isEmpty() && !img.startsWith("http")) {
                    item.put("userImg", urls.computeIfAbsent(img, name -> s.store(name, png(48, COLOURS[urls.size() % COLOURS.length]))));
                }
            }
        }
        s.route("GetMessageList", p -> {
            JSONArray list = new JSONArray();
            String type = p.getOrDefault("type", "-1");
            for (Object o : list(s, "messages", s.user(p), "messageTime")) {
                if (type.equals("-1") || ((JSONObject) o).getString("messageType").equals(type)) {
                    list.add(o);
                }
            }
            return page(list, p);
        });
        s.route("GetServerEvaluate", p -> page(list(s, "evaluations", s.user(p), "evaluateTime"), p));
    }

    /** The user's list from a data file, newest first by the given time key. */
    private static JSONArray list(RepairServer s, String file, JSONObject user, String timeKey) {
        JSONArray list = s.<JSONObject>data(file).getJSONArray(user.getString("suid"));
        list = list == null ? new JSONArray() : new JSONArray(list);
        list.sort((a, b) -> ((JSONObject) b).getString(timeKey).compareTo(((JSONObject) a).getString(timeKey)));
        return list;
    }

    private static JSONArray page(JSONArray list, Map<String, String> p) {
        int size = Integer.parseInt(p.getOrDefault("pageSize", "10"));
        int from = (Integer.parseInt(p.getOrDefault("pageIndex", "1")) - 1) * size;
        return new JSONArray(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
    }

    /** A square PNG of one colour. */
    private static byte[] png(int side, int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < side; y++) {
                z.write(0);
                for (int x = 0; x < side; x++) {
                    z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(side).putInt(side).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes());
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes());
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
