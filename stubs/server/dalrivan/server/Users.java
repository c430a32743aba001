/*
 * Server replacement (see RepairServer): sign-up, SMS codes, login, password reset and change, log out,
 * version info and the audit state.
 */
package dalrivan.server;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import dalrivan.server.RepairServer.Ok;
import dalrivan.server.RepairServer.Reply;

public class Users {

    private static final Random random = new Random();

    static void register(RepairServer s) {
        String apkUrl = s.store(s.<JSONObject>data("version").getString("apkUrl"), apk());
        s.route("GetSoftwareUpgrading", p -> {
            JSONObject version = (JSONObject) s.<JSONObject>data("version").clone();
            version.put("apkUrl", apkUrl);
            return version;
        });
        s.route("ServerUserRegisterVerify", p -> {
            if (s.userByPhone(phone(p)) != null) {
                throw new Reply("0", "该手机号已注册");
            }
            return new Ok("发送成功", sendCode(s, phone(p)));
        });
        s.route("CheckCode", p -> {
            checkCode(s, p);
            JSONObject user = s.userByPhone(phone(p));
            if (user != null) {
                user.put("codeChecked", p.get("code"));
            }
            return null;
        });
        s.route("RetrieveServerUserPasswordSendMSG", p -> {
            if (s.userByPhone(phone(p)) == null) {
                throw new Reply("0", "该手机号未注册");
            }
            return new Ok("发送成功", sendCode(s, phone(p)));
        });
        s.route("ResetServerUserPassword", p -> {
            JSONObject user = s.userByPhone(phone(p));
            String code = s.codes.get(phone(p));
            if (user == null || code == null || !code.equals(user.getString("codeChecked"))) {
                throw new Reply("0", "请先验证手机号");
            }
            user.put("password", p.get("password"));
            user.remove("codeChecked");
            s.codes.remove(phone(p));
            return new Ok("密码重置成功", null);
        });
        s.route("SavePassword", p -> {
            JSONObject user = s.user(p);
            if (!user.getString("password").equals(p.get("oldPassword"))) {
                throw new Reply("0", "原密码错误");
            }
            user.put("password", p.get("newPassword"));
            return new Ok("密码修改成功，请重新登录", null);
        });
        s.route("UserLoginOut", p -> {
            s.user(p).remove("token");
            return new Ok("退出成功", null);
        });
        s.route("ServerUserRegisterSubmit", p -> {
            checkCode(s, p);
            if (s.userByPhone(phone(p)) != null) {
                throw new Reply("0", "该手机号已注册");
            }
            JSONObject user = new JSONObject(true);
            int suid = 1000;
            for (Object o : s.users()) {
                suid = Math.max(suid, ((JSONObject) o).getIntValue("suid"));
            }
            user.put("suid", String.valueOf(suid + 1));
            user.put("phone", phone(p));
            user.put("password", p.get("password"));
            user.put("inviteCode", p.getOrDefault("inviteCode", ""));
            user.put("auditstate", "0");
            user.put("bank", "0");
            s.users().add(user);
            s.codes.remove(phone(p));
            return new Ok("注册成功", signedIn(s, user, p));
        });
        s.route("ServerUserLogin", p -> {
            JSONObject user = s.userByPhone(phone(p));
            if (user == null || !user.getString("password").equals(p.get("password"))) {
                throw new Reply("0", "手机号或密码错误");
            }
            JSONObject items = signedIn(s, user, p);
            items.put("number", user.getString("bank"));
            return new Ok("登录成功", items);
        });
        s.route("GetAuditState", p -> {
            JSONObject items = new JSONObject();
            items.put("auditstate", s.user(p).getString("auditstate"));
            return items;
        });
    }

    static String phone(Map<String, String> p) throws Reply {
        String phone = p.getOrDefault("phone", "");
        if (!phone.matches("1[0-9]{10}")) {
            throw new Reply("0", "请输入正确的手机号");
        }
        return phone;
    }

    /** Sends a new six-digit code to the phone: here, to the log. */
    static Object sendCode(RepairServer s, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        s.codes.put(phone, code);
        RepairServer.log("SMS to " + phone + ": " + code);
        return null;
    }

    static void checkCode(RepairServer s, Map<String, String> p) throws Reply {
        String code = s.codes.get(phone(p));
        if (code == null || !code.equals(p.get("code"))) {
            throw new Reply("0", "验证码错误");
        }
    }

    /** The installation package the version info names: a small zip standing in for the APK. */
    private static byte[] apk() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("<manifest package=\"com.dalrivan\" />".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A new token for the user: earlier ones stop working. */
    private static JSONObject signedIn(RepairServer s, JSONObject user, Map<String, String> p) {
        s.signIn(user.getString("phone"));
        user.put("alias", p.getOrDefault("alias", ""));
        JSONObject items = new JSONObject(true);
        items.put("suid", user.getString("suid"));
        items.put("token", user.getString("token"));
        return items;
    }
}
