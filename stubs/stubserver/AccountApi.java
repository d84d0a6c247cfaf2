/*
 * Part of the replacement for the app's servers (see ReplacementServer): the account endpoints (Account/...) and the update check.
 *
 * Records (ids are JSON strings, but SchoolID a number as the app reads it):
 * - "users": UserID, UserName, Password, TrueName, TelPhone ("" when no phone is bound), UserRoles,
 *   AvatarUrl, SchoolID, Stage, MOD_ED, Award, SecurityPhone, Source, LastLoginDate, and Token once
 *   logged in. Replies carry the user without the password.
 * - "provinces" (ProvinceID, ProvinceName, Pinyin), "cities" (+ProvinceID), "districts" (+CityID,
 *   Latitude, Longitude), "schools" (SchoolID, SchoolName, DistrictID).
 * - "version": the newest app (AppID, VersionCode, VersionName, Url of the package).
 * - "verifyCodes": the code last sent to each phone (made here, never really sent);
 *   "verifiedPhones": phones whose code was checked and not used yet.
 */
package stubserver;

import static stubserver.State.loggedIn;
import static stubserver.State.now;
import static stubserver.State.reply;
import static stubserver.State.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.Random;
import java.util.UUID;

class AccountApi {
    private static final Random RANDOM = new Random();

    static void register(Map<String, Api> routes) {
        routes.put("Account/LoginByUserName", r -> login(r, r.state.find("users", "UserName", r.get("UserName"))));
        routes.put("Account/LoginByTrueName", r -> login(r, userBy(r, "SchoolID", r.get("SchoolID"), "TrueName", r.get("TrueName"))));
        routes.put("Account/Logout", AccountApi::logout);
        routes.put("Account/ModifyPassword", AccountApi::modifyPassword);
        routes.put("Account/SendVerifyCode", AccountApi::sendVerifyCode);
        routes.put("Account/VerifyAndGetUser", AccountApi::verifyAndGetUser);
        routes.put("Account/GetUserByUserName", r -> userOfPhone(r, "UserName"));
        routes.put("Account/GetUserByTrueName", r -> userOfPhone(r, "TrueName"));
        routes.put("Account/ResetPassword", AccountApi::resetPassword);
        routes.put("Account/VerifyAndBind", AccountApi::verifyAndBind);
        routes.put("Account/ConfirmBind", AccountApi::confirmBind);
        routes.put("Account/GetAreaListByGPS", AccountApi::areaByGps);
        routes.put("Account/GetCities", r -> list(r, "cities", "ProvinceID"));
        routes.put("Account/GetDistricts", r -> list(r, "districts", "CityID"));
        routes.put("Account/GetSchools", r -> list(r, "schools", "DistrictID"));
        routes.put("/AppLibrary/Query.ashx", AccountApi::newestVersion);
    }

    private static JsonObject login(Request r, JsonObject user) {
        if (user == null) {
            return reply(false, null, "用户不存在");
        }
        if (!text(user, "Password").equals(r.get("Password"))) {
            return reply(false, null, "密码错误");
        }
        user.addProperty("Token", UUID.randomUUID().toString());
        user.addProperty("LastLoginDate", now());
        return reply(true, shown(user), null);
    }

    private static JsonObject logout(Request r) {
        JsonObject user = r.state.find("users", "UserID", r.get("UserID"));
        if (user == null) {
            return reply(false, null, "用户不存在");
        }
        user.remove("Token");
        return reply(true, null, null);
    }

    private static JsonObject modifyPassword(Request r) {
        JsonObject user = loggedIn(r);
        if (user == null) {
            return reply(false, null, "登录已失效，请重新登录");
        }
        if (!text(user, "Password").equals(r.get("OldPassword"))) {
            return reply(false, null, "原密码错误");
        }
        user.addProperty("Password", r.get("Password"));
        return reply(true, shown(user), null);
    }

    /** With a UserID the code is for binding that user's phone; without, the phone must be bound. */
    private static JsonObject sendVerifyCode(Request r) {
        String phone = r.get("Phone");
        if (r.get("UserID") != null ? r.state.find("users", "UserID", r.get("UserID")) == null
                : r.state.find("users", "TelPhone", phone) == null) {
            return reply(false, null, r.get("UserID") != null ? "用户不存在" : "该手机号未绑定账号");
        }
        codes(r).addProperty(phone, String.format("%04d", RANDOM.nextInt(10000)));
        return reply(true, null, null);
    }

    /** Checks the code; one account gives its UserID and UserName, several only their count. */
    private static JsonObject verifyAndGetUser(Request r) {
        String phone = r.get("Phone");
        if (!checkCode(r, phone)) {
            return reply(false, null, "验证码错误");
        }
        JsonObject data = new JsonObject();
        int count = 0;
        for (JsonElement e : r.state.array("users")) {
            JsonObject user = e.getAsJsonObject();
            if (text(user, "TelPhone").equals(phone)) {
                count++;
                data.addProperty("UserID", text(user, "UserID"));
                data.addProperty("UserName", text(user, "UserName"));
            }
        }
        if (count != 1) {
            data = new JsonObject();
        }
        data.addProperty("UserCount", String.valueOf(count));
        return reply(true, data, null);
    }

    private static JsonObject userOfPhone(Request r, String field) {
        if (!verified(r).contains(new JsonPrimitive(r.get("Phone")))) {
            return reply(false, null, "请先验证手机号");
        }
        JsonObject user = userBy(r, "TelPhone", r.get("Phone"), field, r.get(field));
        return user == null ? reply(false, null, "该手机号下没有此用户") : reply(true, shown(user), null);
    }

    private static JsonObject resetPassword(Request r) {
        JsonObject user = r.state.find("users", "UserID", r.get("UserID"));
        if (user == null || !verified(r).remove(new JsonPrimitive(text(user, "TelPhone")))) {
            return reply(false, null, "请先验证手机号");
        }
        user.addProperty("Password", r.get("Password"));
        user.remove("Token");
        return reply(true, null, null);
    }

    /** Data "" when the phone is now bound; else the question whether to take it from its account. */
    private static JsonObject verifyAndBind(Request r) {
        JsonObject user = loggedIn(r);
        String phone = r.get("Phone");
        if (user == null) {
            return reply(false, null, "登录已失效，请重新登录");
        }
        if (!checkCode(r, phone)) {
            return reply(false, null, "验证码错误");
        }
        JsonObject other = r.state.find("users", "TelPhone", phone);
        if (other != null && other != user) {
            return reply(true, new JsonPrimitive("该手机号已绑定账号" + text(other, "UserName") + "，确定解除原绑定并绑定到当前账号吗？"), null);
        }
        verified(r).remove(new JsonPrimitive(phone));
        user.addProperty("TelPhone", phone);
        return reply(true, new JsonPrimitive(""), null);
    }

    private static JsonObject confirmBind(Request r) {
        JsonObject user = loggedIn(r);
        String phone = r.get("Phone");
        if (user == null || !verified(r).remove(new JsonPrimitive(phone))) {
            return reply(false, null, user == null ? "登录已失效，请重新登录" : "请先验证手机号");
        }
        for (JsonElement e : r.state.array("users")) {
            if (text(e.getAsJsonObject(), "TelPhone").equals(phone)) {
                e.getAsJsonObject().addProperty("TelPhone", "");
            }
        }
        user.addProperty("TelPhone", phone);
        return reply(true, new JsonPrimitive("绑定成功"), null);
    }

    /** The provinces, and the district nearest to Latitude/Longitude with its city and province when sent. */
    private static JsonObject areaByGps(Request r) {
        JsonObject data = new JsonObject();
        data.add("Provinces", r.state.array("provinces"));
        if (r.get("Latitude") != null && r.get("Longitude") != null) {
            double lat = Double.parseDouble(r.get("Latitude"));
            double lng = Double.parseDouble(r.get("Longitude"));
            JsonObject nearest = null;
            double best = Double.MAX_VALUE;
            for (JsonElement e : r.state.array("districts")) {
                JsonObject d = e.getAsJsonObject();
                double dist = Math.pow(d.get("Latitude").getAsDouble() - lat, 2) + Math.pow(d.get("Longitude").getAsDouble() - lng, 2);
                if (dist < best) {
                    best = dist;
                    nearest = d;
                }
            }
            if (nearest != null) {
                JsonObject city = r.state.find("cities", "CityID", text(nearest, "CityID"));
                data.addProperty("DistrictID", text(nearest, "DistrictID"));
                data.addProperty("CityID", text(city, "CityID"));
                data.addProperty("ProvinceID", text(city, "ProvinceID"));
            }
        }
        return reply(true, data, null);
    }

    private static JsonObject list(Request r, String array, String parentField) {
        JsonArray data = new JsonArray();
        for (JsonElement e : r.state.array(array)) {
            if (text(e.getAsJsonObject(), parentField).equals(r.get(parentField))) {
                data.add(e);
            }
        }
        return reply(true, data, null);
    }

    private static JsonObject newestVersion(Request r) {
        JsonObject version = r.state.data.getAsJsonObject("version");
        if (version == null || !text(version, "AppID").equals(r.get("AppID"))) {
            return reply(false, null, "没有此应用");
        }
        return reply(true, version, null);
    }

    private static JsonObject userBy(Request r, String field, String value, String field2, String value2) {
        for (JsonElement e : r.state.array("users")) {
            JsonObject user = e.getAsJsonObject();
            if (text(user, field).equals(value) && text(user, field2).equals(value2)) {
                return user;
            }
        }
        return null;
    }

    /** A right code is used up, and its phone counts as verified. */
    private static boolean checkCode(Request r, String phone) {
        JsonObject codes = codes(r);
        if (phone == null || !codes.has(phone) || !text(codes, phone).equals(r.get("VerifyCode"))) {
            return false;
        }
        codes.remove(phone);
        if (!verified(r).contains(new JsonPrimitive(phone))) {
            verified(r).add(phone);
        }
        return true;
    }

    private static JsonObject codes(Request r) {
        if (!r.state.data.has("verifyCodes")) {
            r.state.data.add("verifyCodes", new JsonObject());
        }
        return r.state.data.getAsJsonObject("verifyCodes");
    }

    private static JsonArray verified(Request r) {
        return r.state.array("verifiedPhones");
    }

    private static JsonObject shown(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("Password");
        return copy;
    }
}
