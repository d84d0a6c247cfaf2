/*
 * Part of the replacement for the app's servers (see ReplacementServer): school messages, avatar upload, feedback.
 *
 * Records (ids are JSON strings, dates "yyyy-MM-dd HH:mm:ss"):
 * - "messages": MessageID, SendUserID, Title, MsgType ("1" a school notice, "2" a message to classes),
 *   MsgContent, SendDate, IsRead, IsDel, and SchoolID (a notice: every user of that school sees it)
 *   or Classes [{ClassID, ClassName, GradeID}] (a message a teacher sent: its sender sees it).
 * - "feedback": FeedbackID, UserID, Content, SendDate.
 * - an uploaded file is kept in State.files and served under /Files/; UploadAvatar stores its link
 *   as the user's AvatarUrl.
 */
package stubserver;

import static stubserver.State.loggedIn;
import static stubserver.State.now;
import static stubserver.State.reply;
import static stubserver.State.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class SchoolApi {
    private static final String[] MESSAGE_FIELDS = {"MessageID", "SendUserID", "Title", "MsgType", "MsgContent", "SendDate", "IsRead", "IsDel"};

    static void register(Map<String, Api> routes) {
        routes.put("Account/GetSchoolMessages", SchoolApi::messages);
        routes.put("Account/AndroidSendSchoolMessage", SchoolApi::sendMessage);
        routes.put("/SunnyTask/FileUploadHandler.ashx", SchoolApi::upload);
        routes.put("Account/UploadAvatar", SchoolApi::uploadAvatar);
        routes.put("Account/SendFeedback", SchoolApi::feedback);
    }

    /** The messages the user sent and the notices of the user's school, the newest first. */
    private static JsonObject messages(Request r) {
        String userId = r.get("UserID");
        JsonObject user = r.state.find("users", "UserID", userId);
        if (user == null) {
            return reply(false, null, "用户不存在");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : r.state.array("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (text(m, "SendUserID").equals(userId) || (m.has("SchoolID") && text(m, "SchoolID").equals(text(user, "SchoolID")))) {
                JsonObject row = new JsonObject();
                for (String field : MESSAGE_FIELDS) {
                    row.addProperty(field, text(m, field));
                }
                list.add(row);
            }
        }
        list.sort(Comparator.comparing((JsonObject m) -> text(m, "SendDate")).reversed());
        JsonArray data = new JsonArray();
        list.forEach(data::add);
        return reply(true, data, null);
    }

    /** FormData: {UserID, Title, Classes [{ClassID, ClassName, GradeID}], MsgContent}. */
    private static JsonObject sendMessage(Request r) {
        JsonObject form = JsonParser.parseString(r.get("FormData")).getAsJsonObject();
        if (r.state.find("users", "UserID", text(form, "UserID")) == null) {
            return reply(false, null, "用户不存在");
        }
        if (text(form, "MsgContent").trim().isEmpty() || !form.has("Classes") || form.getAsJsonArray("Classes").size() == 0) {
            return reply(false, null, "请选择班级并输入内容");
        }
        JsonObject m = new JsonObject();
        m.addProperty("MessageID", String.valueOf(r.state.nextId("messages", "MessageID")));
        m.addProperty("SendUserID", text(form, "UserID"));
        m.addProperty("Title", text(form, "Title"));
        m.addProperty("MsgType", "2");
        m.addProperty("MsgContent", text(form, "MsgContent"));
        m.addProperty("SendDate", now());
        m.addProperty("IsRead", "0");
        m.addProperty("IsDel", "0");
        m.add("Classes", form.getAsJsonArray("Classes"));
        r.state.array("messages").add(m);
        return reply(true, null, "发送成功");
    }

    /** Keeps the multipart part "File" and answers the link it is served under. */
    private static JsonObject upload(Request r) {
        byte[] file = r.files.get("File");
        if (file == null || file.length == 0) {
            return reply(false, null, "没有上传文件");
        }
        int n = r.state.files.size() + 1;
        while (r.state.files.containsKey("upload" + n + ".png")) {
            n++;
        }
        String name = "upload" + n + ".png";
        r.state.files.put(name, file);
        return reply(true, r.base + "/Files/" + name, null);
    }

    private static JsonObject uploadAvatar(Request r) {
        JsonObject user = loggedIn(r);
        String url = r.get("AvatarUrl");
        if (user == null) {
            return reply(false, null, "登录已失效，请重新登录");
        }
        if (url == null || !r.state.files.containsKey(url.substring(url.lastIndexOf('/') + 1))) {
            return reply(false, null, "头像图片不存在");
        }
        user.addProperty("AvatarUrl", url);
        return reply(true, null, "保存成功");
    }

    private static JsonObject feedback(Request r) {
        String content = r.get("Content");
        if (loggedIn(r) == null) {
            return reply(false, null, "登录已失效，请重新登录");
        }
        if (content == null || content.trim().isEmpty()) {
            return reply(false, null, "反馈内容不能为空");
        }
        JsonObject f = new JsonObject();
        f.addProperty("FeedbackID", String.valueOf(r.state.nextId("feedback", "FeedbackID")));
        f.addProperty("UserID", r.get("UserID"));
        f.addProperty("Content", content);
        f.addProperty("SendDate", now());
        r.state.array("feedback").add(f);
        return reply(true, null, "提交成功");
    }
}
