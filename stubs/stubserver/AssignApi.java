/*
 * Part of the replacement for the app's servers (see ReplacementServer): classes, system time, units and adding tasks (TeacherTask/...).
 *
 * Records: "classes" (ClassID, ClassName, GradeID, SchoolID, TeacherID, Students [user ids]), "grades" (GradeID, GradeName),
 * "bookReels" (BookReelID, BookReelName), "editions" (EditionID, EditionName, TopEditionName), "units" (UnitID, UnitName,
 * KeyWord, EditionID, GradeID, BookReelID). A unit's questions are the "questions" records of its UnitID without a ParentID.
 * The current term is book reel 2 (下) from February to July, else 1 (上). AndroidAddTask stores one "tasks" record per class.
 */
package stubserver;

import static stubserver.State.now;
import static stubserver.State.reply;
import static stubserver.State.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

class AssignApi {
    static void register(Map<String, Api> routes) {
        routes.put("TeacherTask/GetClassesByTeaID", AssignApi::classes);
        routes.put("TeacherTask/GetSysTime", r -> reply(true, sysTime(), null));
        routes.put("TeacherTask/GetUnitsByMOD", r -> units(r.state, r.get("MOD_ED"), r.get("GradeID"), currentTerm()));
        routes.put("TeacherTask/GetUnitsByCondition", r -> units(r.state, r.get("EditionID"), r.get("GradeID"), r.get("BookReel")));
        routes.put("TeacherTask/AndroidAddTask", AssignApi::addTask);
    }

    /** The teacher's classes; IsEmpty is "0" when a class has students. LastClassID: the class of the teacher's latest task. */
    private static JsonObject classes(Request r) {
        String teacher = r.get("UserID");
        JsonArray classes = new JsonArray();
        for (JsonElement e : r.state.array("classes")) {
            JsonObject c = e.getAsJsonObject();
            if (!text(c, "TeacherID").equals(teacher)) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String field : new String[]{"ClassID", "ClassName", "GradeID", "SchoolID"}) {
                row.addProperty(field, text(c, field));
            }
            row.addProperty("IsEmpty", c.has("Students") && c.getAsJsonArray("Students").size() > 0 ? "0" : "1");
            classes.add(row);
        }
        String last = "";
        int lastTask = 0;
        for (JsonElement e : r.state.array("tasks")) {
            JsonObject task = e.getAsJsonObject();
            if (text(task, "TeacherID").equals(teacher) && Integer.parseInt(text(task, "TaskID")) > lastTask) {
                lastTask = Integer.parseInt(text(task, "TaskID"));
                last = text(task, "ClassID");
            }
        }
        if (classes.size() == 0) {
            return reply(false, null, "没有班级");
        }
        JsonObject data = new JsonObject();
        data.addProperty("LastClassID", last);
        data.add("Classes", classes);
        return reply(true, data, null);
    }

    private static JsonObject sysTime() {
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        JsonObject data = new JsonObject();
        data.addProperty("SysTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        data.addProperty("Weekday", calendar.get(Calendar.DAY_OF_WEEK) - 1);
        return data;
    }

    private static String currentTerm() {
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        return month >= 2 && month <= 7 ? "2" : "1";
    }

    /** The units of an edition (the first one when the id is unknown), grade and book reel, with their questions. */
    private static JsonObject units(State state, String editionId, String gradeId, String bookReel) {
        JsonObject edition = state.find("editions", "EditionID", editionId);
        if (edition == null) {
            edition = state.array("editions").get(0).getAsJsonObject();
        }
        JsonArray editions = new JsonArray();
        for (JsonElement e : state.array("editions")) {
            JsonObject row = new JsonObject();
            row.add("EditionID", e.getAsJsonObject().get("EditionID"));
            row.add("EditionName", e.getAsJsonObject().get("EditionName"));
            editions.add(row);
        }
        JsonArray units = new JsonArray();
        for (JsonElement e : state.array("units")) {
            JsonObject unit = e.getAsJsonObject();
            if (text(unit, "EditionID").equals(text(edition, "EditionID")) && text(unit, "GradeID").equals(gradeId)
                    && text(unit, "BookReelID").equals(bookReel)) {
                JsonObject row = new JsonObject();
                row.add("UnitID", unit.get("UnitID"));
                row.add("UnitName", unit.get("UnitName"));
                row.add("KeyWord", unit.get("KeyWord"));
                row.add("QuestionList", questions(state, text(unit, "UnitID")));
                units.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("DefaultEditionID", text(edition, "EditionID"));
        data.addProperty("TopEditionName", text(edition, "TopEditionName"));
        data.add("GradeList", state.array("grades"));
        data.add("BookReelList", state.array("bookReels"));
        data.add("EditionList", editions);
        data.add("UnitList", units);
        return reply(true, data, null);
    }

    private static JsonArray questions(State state, String unitId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.array("questions")) {
            JsonObject q = e.getAsJsonObject();
            if (text(q, "ParentID").isEmpty() && text(q, "UnitID").equals(unitId)) {
                list.add(q);
            }
        }
        list.sort(Comparator.comparingInt(q -> q.get("Sort").getAsInt()));
        JsonArray array = new JsonArray();
        for (JsonObject q : list) {
            JsonObject row = new JsonObject();
            for (String field : new String[]{"QuestionID", "QuestionTitle", "QuestionModel", "Section", "Sort", "QuestionTime", "UnitID"}) {
                row.add(field, q.get(field));
            }
            array.add(row);
        }
        return array;
    }

    /** Stores the task once for each class of the comma-separated ClassID. */
    private static JsonObject addTask(Request r) {
        JsonObject form = JsonParser.parseString(r.get("FormData")).getAsJsonObject();
        JsonArray questions = form.getAsJsonArray("TaskQuestions");
        if (questions == null || questions.size() == 0) {
            return reply(false, null, "没有选择题目");
        }
        String[] classIds = text(form, "ClassID").split(",");
        for (String classId : classIds) {
            if (r.state.find("classes", "ClassID", classId) == null) {
                return reply(false, null, "班级不存在");
            }
        }
        String now = now();
        JsonArray taskIds = new JsonArray();
        for (String classId : classIds) {
            JsonObject task = new JsonObject();
            task.addProperty("TaskID", String.valueOf(r.state.nextId("tasks", "TaskID")));
            task.addProperty("ClassID", classId);
            task.addProperty("TeacherID", text(form, "UserID"));
            task.addProperty("TaskTitle", text(form, "TaskTitle"));
            task.addProperty("CreateDate", now);
            task.addProperty("Deadline", text(form, "Deadline"));
            task.addProperty("TaskCount", text(form, "TaskCount"));
            task.addProperty("RequireTime", text(form, "RequireTime"));
            task.add("TaskQuestions", questions);
            r.state.array("tasks").add(task);
            taskIds.add(task.get("TaskID"));
        }
        return reply(true, taskIds, null);
    }
}
