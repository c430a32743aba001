/*
 * Builds the form map for each server call: every public method passes alternating key and value
 * strings to params, which puts them into a new HashMap. Most calls begin with the suid and token
 * pair. Keys are sent exactly as written, including the capitalized ones OsState, Obtype and Obid.
 */
package dalrivan.http;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口请求参数
 */
public class RequestParams {

    /**
     * keyValues alternates key, value, key, value; an odd count throws
     * ArrayIndexOutOfBoundsException on the missing last value. Null values become "", so the map
     * never holds a null value, and a repeated key keeps its last value. A HashMap keeps no key
     * order.
     */
    private Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            // For example ("a", null, "b", "2") gives {a="", b="2"}.
            map.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return map;
    }

    public Map<String, String> checkVersion() {
        // Fixed platform value; this call takes no arguments.
        return params("type", "android");
    }

    public Map<String, String> login(String phone, String password, String ip, String alias) {
        return params("phone", phone, "password", password, "ip", ip, "alias", alias);
    }

    public Map<String, String> getCode(String phone) {
        return params("phone", phone);
    }

    public Map<String, String> checkCode(String phone, String code) {
        return params("phone", phone, "code", code);
    }

    public Map<String, String> register(String phone, String password, String ip, String alias, String inviteCode, String code) {
        return params("phone", phone, "password", password, "ip", ip, "alias", alias, "inviteCode", inviteCode, "code", code);
    }

    public Map<String, String> resetPassword(String tel, String password) {
        // tel is sent under the key "phone", like the phone argument of the other calls.
        return params("phone", tel, "password", password);
    }

    public Map<String, String> updatePassword(String suid, String token, String oldPassword, String newPassword) {
        return params("suid", suid, "token", token, "oldPassword", oldPassword, "newPassword", newPassword);
    }

    public Map<String, String> exit(String suid, String token) {
        return params("suid", suid, "token", token);
    }

    public Map<String, String> getAuditState(String suid, String token) {
        return params("suid", suid, "token", token);
    }

    public Map<String, String> getOrderData(String suid, String token, String osState, String obType, String pageIndex, String pageSize) {
        // Paging values are strings passed through unchanged, with no range check.
        return params("suid", suid, "token", token, "OsState", osState, "Obtype", obType, "pageIndex", pageIndex, "pageSize", pageSize);
    }

    public Map<String, String> ChangeServerState(String suid, String token, String obid, String osState) {
        // Uses the same Obid and OsState keys as getOrderDetils and getOrderData.
        return params("suid", suid, "token", token, "Obid", obid, "OsState", osState);
    }

    public Map<String, String> getOrderDetils(String suid, String token, String obid) {
        return params("suid", suid, "token", token, "Obid", obid);
    }

    public Map<String, String> getUserCenterInfo(String suid, String token) {
        return params("suid", suid, "token", token);
    }

    public Map<String, String> getUserBasicInfo(String suid, String token) {
        return params("suid", suid, "token", token);
    }

    public Map<String, String> submitAudit(String suid, String token, String suName, String suIdNo) {
        return params("suid", suid, "token", token, "suName", suName, "suIdNo", suIdNo);
    }

    public Map<String, String> upLoadImage(String suid, String type) {
        // Sends no token, unlike most calls; uploadOrderImage likewise sends only Obid and type.
        return params("suid", suid, "type", type);
    }

    public Map<String, String> uploadOrderImage(String obid, String type) {
        return params("Obid", obid, "type", type);
    }

    public Map<String, String> deleteImg(String suid, String token, String type, String fileName, String orderId) {
        // orderId goes out under the key "Obid".
        return params("suid", suid, "token", token, "type", type, "fileName", fileName, "Obid", orderId);
    }

    public Map<String, String> getMolesList(String suid, String token) {
        return params("suid", suid, "token", token);
    }

    public Map<String, String> saveSeverType(String suid, String token, String typeIds) {
        // Several ids must already be joined into one string by the caller; the key is the
        // singular "typeid".
        return params("suid", suid, "token", token, "typeid", typeIds);
    }

    public Map<String, String> saveMolesType(String suid, String token, String molesIds) {
        return params("suid", suid, "token", token, "molesId", molesIds);
    }

    public Map<String, String> saveBrandType(String suid, String token, String brandIds) {
        return params("suid", suid, "token", token, "brandid", brandIds);
    }

    public Map<String, String> saveSeverSkill(String suid, String token, String machineType) {
        return params("suid", suid, "token", token, "suMachineType", machineType);
    }

    public Map<String, String> saveStoreName(String suid, String token, String storeName) {
        return params("suid", suid, "token", token, "suStoreName", storeName);
    }

    public Map<String, String> updateServerNote(String suid, String token, String note) {
        return params("suid", suid, "token", token, "suNote", note);
    }

    public Map<String, String> getUserAddress(String suid, String token) {
        return params("suid", suid, "token", token);
    }

    public Map<String, String> saveUserAddress(String suid, String token, String province, String city, String district, String detail, String longitude, String latitude) {
        // Coordinates go out as strings with no change of format.
        return params("suid", suid, "token", token, "province", province, "city", city, "district", district,
                "detail", detail, "longitude", longitude, "latitude", latitude);
    }

    public Map<String, String> getUserAccount(String suid, String token, String type) {
        // type goes out under "suanType", the same key saveUserAccount uses.
        return params("suid", suid, "token", token, "suanType", type);
    }

    public Map<String, String> saveUserAccount(String suid, String token, String type, String number, String bank, String holder) {
        // bank is sent as suanBankAccount and holder as suanBankName, the same names
        // UserAccountNumberBean reads back.
        return params("suid", suid, "token", token, "suanType", type, "suanNumber", number,
                "suanBankAccount", bank, "suanBankName", holder);
    }

    public Map<String, String> getBank(String suid, String token) {
        return params("suid", suid, "token", token);
    }

    public Map<String, String> getMessageList(String suid, String token, String type, String pageIndex, String pageSize) {
        // Same keys as getServerEvaluate; only the server call differs.
        return params("suid", suid, "token", token, "type", type, "pageIndex", pageIndex, "pageSize", pageSize);
    }

    public Map<String, String> getServerEvaluate(String suid, String token, String type, String pageIndex, String pageSize) {
        return params("suid", suid, "token", token, "type", type, "pageIndex", pageIndex, "pageSize", pageSize);
    }

    public Map<String, String> weiXinPayNotify(String payState, String suid, String token, String obid) {
        return params("payState", payState, "suid", suid, "token", token, "Obid", obid);
    }
}
