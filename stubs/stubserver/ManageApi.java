/*
 * Part of the replacement for the app's servers (see ReplacementServer): tasks, undo, class results,
 * reports, error analysis (TeacherTask/...) and the student endpoints that save answers
 * (StudentTask/SaveStuAnswer, SaveReadRecord, SubmitTask). Every figure is computed from the records
 * below when asked; none is stored.
 *
 * Records (ids are JSON strings, dates "yyyy-MM-dd HH:mm:ss"):
 * - "tasks": one per class a task is assigned to: TaskID, ClassID, TeacherID, TaskTitle, CreateDate,
 *   Deadline, TaskCount, RequireTime, TaskQuestions [{QuestionID, Round, Sort}] (the chosen questions,
 *   ids of "questions" records; a question's children are the records whose ParentID is its id).
 * - "stuTasks": one per student of the task's class, made when first needed: StuTaskID, TaskID,
 *   StudentID, SubmitDate (null until SubmitTask).
 * - "answers": one per student task and answered question (a child, or a question without children):
 *   StuTaskID, QuestionID, ParentID, StuAnswer (text), IsRight (0/1), StuScore (0..100: 100 or 0 by
 *   IsRight, or the read-along score), SpendTime (seconds), Round (read-along only).
 * A question's score is the mean of its items' StuScore (unanswered items count 0); a student task's
 * score is the mean over the task's questions; a knowledge point's wrong rate is the share of wrong
 * answers among the task's answers to questions of that point (the question's KnowledgeID, 1..5, or
 * its parent's).
 */
package stubserver;

import static stubserver.State.now;
import static stubserver.State.reply;
import static stubserver.State.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class ManageApi {
    /** The five knowledge points, in the order the app's histogram draws them. */
    private static final String[] KNOWLEDGE = {"语音", "词汇", "语法", "功能", "话题"};

    static void register(Map<String, Api> routes) {
        routes.put("TeacherTask/GetClassTasks", ManageApi::classTasks);
        routes.put("TeacherTask/CheckBeforeUndoTask", r -> undo(r, false));
        routes.put("TeacherTask/ConfirmUndoTask", r -> undo(r, true));
        routes.put("TeacherTask/GetTaskDetails", ManageApi::taskDetails);
        routes.put("TeacherTask/GetWrongAnalysis", ManageApi::wrongAnalysis);
        routes.put("StudentTask/GetStuTaskReport", ManageApi::stuTaskReport);
        routes.put("StudentTask/SaveStuAnswer", ManageApi::saveStuAnswer);
        routes.put("StudentTask/SaveReadRecord", ManageApi::saveReadRecord);
        routes.put("StudentTask/SubmitTask", ManageApi::submitTask);
    }

    private static JsonObject classTasks(Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : r.state.array("tasks")) {
            JsonObject task = e.getAsJsonObject();
            if (!text(task, "ClassID").equals(r.get("ClassID"))) {
                continue;
            }
            List<JsonObject> stuTasks = stuTasks(r.state, task);
            int submitted = 0;
            for (JsonObject s : stuTasks) {
                submitted += submitted(s) ? 1 : 0;
            }
            JsonObject row = task.deepCopy();
            row.remove("TaskQuestions");
            // 2: 已截止
            row.addProperty("TaskState", text(task, "Deadline").compareTo(now()) < 0 ? "2" : "1");
            row.addProperty("SubmitCount", String.valueOf(submitted));
            row.addProperty("TotalCount", String.valueOf(stuTasks.size()));
            rows.add(row);
        }
        // 最新布置的作业在前
        rows.sort(Comparator.comparing((JsonObject t) -> text(t, "CreateDate")).reversed());
        return reply(true, array(rows), null);
    }

    /** CheckBeforeUndoTask (confirm false) and ConfirmUndoTask: refused once a student has submitted. */
    private static JsonObject undo(Request r, boolean confirm) {
        JsonObject task = r.state.find("tasks", "TaskID", r.get("TaskID"));
        if (task == null) {
            return reply(false, null, "作业不存在");
        }
        int submitted = 0;
        for (JsonObject s : stuTasks(r.state, task)) {
            submitted += submitted(s) ? 1 : 0;
        }
        if (submitted > 0) {
            return reply(false, null, "已有" + submitted + "名学生提交了作业，不能撤销");
        }
        if (!confirm) {
            return reply(true, "撤销后学生将看不到作业“" + text(task, "TaskTitle") + "”，确定撤销吗？", null);
        }
        String taskId = text(task, "TaskID");
        for (JsonObject s : stuTasks(r.state, task)) {
            removeWhere(r.state.array("answers"), "StuTaskID", text(s, "StuTaskID"));
        }
        removeWhere(r.state.array("stuTasks"), "TaskID", taskId);
        removeWhere(r.state.array("tasks"), "TaskID", taskId);
        return reply(true, null, "撤销成功");
    }

    private static JsonObject taskDetails(Request r) {
        JsonObject task = r.state.find("tasks", "TaskID", r.get("TaskID"));
        if (task == null) {
            return reply(false, null, "作业不存在");
        }
        List<JsonObject> rows = new ArrayList<>();
        double scores = 0;
        long times = 0;
        int submitted = 0;
        for (JsonObject s : stuTasks(r.state, task)) {
            JsonObject row = report(r.state, task, s);
            row.remove("QuestionList");
            row.addProperty("TaskID", text(task, "TaskID"));
            row.addProperty("StudentID", text(s, "StudentID"));
            row.addProperty("TaskTitle", text(task, "TaskTitle"));
            row.addProperty("ClassID", text(task, "ClassID"));
            if (submitted(s)) {
                submitted++;
                scores += row.get("StuScore").getAsDouble();
                times += row.get("SpendTime").getAsLong();
            }
            rows.add(row);
        }
        // 已提交的按分数从高到低排在前面，未提交的在后
        rows.sort(Comparator.comparing((JsonObject row) -> row.get("SubmitDate").isJsonNull())
                .thenComparing(row -> -row.get("StuScore").getAsDouble()));
        JsonObject data = new JsonObject();
        data.addProperty("AvgScore", submitted == 0 ? "0" : number(scores / submitted));
        data.addProperty("AvgSpendTime", String.valueOf(submitted == 0 ? 0 : times / submitted));
        data.add("StuTaskList", array(rows));
        return reply(true, data, null);
    }

    private static JsonObject stuTaskReport(Request r) {
        JsonObject stuTask = r.state.find("stuTasks", "StuTaskID", r.get("StuTaskID"));
        if (stuTask == null) {
            return reply(false, null, "没有该学生的作业");
        }
        return reply(true, report(r.state, r.state.find("tasks", "TaskID", text(stuTask, "TaskID")), stuTask), null);
    }

    /** One student's task: StuTaskID, TrueName, SubmitDate, SpendTime (s), StuScore and QuestionList. */
    private static JsonObject report(State state, JsonObject task, JsonObject stuTask) {
        String stuTaskId = text(stuTask, "StuTaskID");
        JsonArray questions = new JsonArray();
        double total = 0;
        long time = 0;
        for (JsonObject a : answers(state, stuTaskId)) {
            time += a.get("SpendTime").getAsLong();
        }
        JsonArray chosen = task.getAsJsonArray("TaskQuestions");
        for (JsonElement e : chosen) {
            String questionId = text(e.getAsJsonObject(), "QuestionID");
            JsonObject question = state.find("questions", "QuestionID", questionId);
            List<String> items = new ArrayList<>();
            for (JsonElement q : state.array("questions")) {
                if (questionId.equals(text(q.getAsJsonObject(), "ParentID"))) {
                    items.add(text(q.getAsJsonObject(), "QuestionID"));
                }
            }
            if (items.isEmpty()) {
                items.add(questionId);
            }
            double score = 0;
            int answered = 0;
            for (String item : items) {
                JsonObject a = answer(state, stuTaskId, item);
                if (a != null) {
                    answered++;
                    score += a.get("StuScore").getAsDouble();
                }
            }
            score /= items.size();
            total += score;
            JsonObject row = new JsonObject();
            row.addProperty("QuestionID", questionId);
            row.addProperty("QuestionTitle", question == null ? questionId : text(question, "QuestionTitle"));
            row.addProperty("IsFinish", answered == items.size() ? "1" : "0");
            row.addProperty("QuestionScore", number(score));
            questions.add(row);
        }
        JsonObject student = state.find("users", "UserID", text(stuTask, "StudentID"));
        JsonObject data = new JsonObject();
        data.addProperty("StuTaskID", stuTaskId);
        data.addProperty("TrueName", student == null ? "" : text(student, "TrueName"));
        data.add("SubmitDate", stuTask.get("SubmitDate"));
        data.addProperty("SpendTime", String.valueOf(time));
        data.addProperty("StuScore", number(chosen.size() == 0 ? 0 : total / chosen.size()));
        data.add("QuestionList", questions);
        return data;
    }

    private static JsonObject wrongAnalysis(Request r) {
        JsonObject task = r.state.find("tasks", "TaskID", r.get("TaskID"));
        if (task == null) {
            return reply(false, null, "作业不存在");
        }
        int[] wrong = new int[KNOWLEDGE.length];
        int[] all = new int[KNOWLEDGE.length];
        for (JsonObject s : stuTasks(r.state, task)) {
            for (JsonObject a : answers(r.state, text(s, "StuTaskID"))) {
                JsonObject question = r.state.find("questions", "QuestionID", text(a, "QuestionID"));
                String knowledge = question == null ? "" : text(question, "KnowledgeID");
                if (knowledge.isEmpty() && question != null) {
                    JsonObject parent = r.state.find("questions", "QuestionID", text(question, "ParentID"));
                    knowledge = parent == null ? "" : text(parent, "KnowledgeID");
                }
                if (knowledge.matches("[1-5]")) {
                    int k = Integer.parseInt(knowledge) - 1;
                    all[k]++;
                    wrong[k] += a.get("IsRight").getAsInt() == 1 ? 0 : 1;
                }
            }
        }
        JsonArray data = new JsonArray();
        for (int k = 0; k < KNOWLEDGE.length; k++) {
            JsonObject point = new JsonObject();
            point.addProperty("KnowledgeID", String.valueOf(k + 1));
            point.addProperty("KnowldgeName", KNOWLEDGE[k]);
            point.addProperty("WrongRate", String.valueOf(all[k] == 0 ? 0 : Math.round(100.0 * wrong[k] / all[k])));
            data.add(point);
        }
        return reply(true, data, null);
    }

    /** A student's answer to one question; the time is sent in minutes, the score follows IsRight. */
    private static JsonObject saveStuAnswer(Request r) {
        JsonObject stuTask = r.state.find("stuTasks", "StuTaskID", r.get("StuTaskID"));
        if (stuTask == null) {
            return reply(false, null, "没有该学生的作业");
        }
        int right = "1".equals(r.get("IsRight")) ? 1 : 0;
        save(r.state, stuTask, r.get("QuestionID"), r.get("ParentID"), r.get("StuAnswer"), right, right * 100,
                Double.parseDouble(r.get("SpendTime")) * 60, null);
        return reply(true, null, "保存成功");
    }

    /** A read-along: FormData {StuTaskID, QuestionID, SpendTime (minutes), Round, ReadRecordList [{QuestionID, StuAnswer (audio), StuScore}]}. */
    private static JsonObject saveReadRecord(Request r) {
        JsonObject form = JsonParser.parseString(r.get("FormData")).getAsJsonObject();
        JsonObject stuTask = r.state.find("stuTasks", "StuTaskID", text(form, "StuTaskID"));
        if (stuTask == null) {
            return reply(false, null, "没有该学生的作业");
        }
        JsonArray urls = new JsonArray();
        JsonArray records = form.getAsJsonArray("ReadRecordList");
        // 整题的用时平分给每一句，60分及以上算读对
        double seconds = Double.parseDouble(text(form, "SpendTime")) * 60 / Math.max(1, records.size());
        for (JsonElement e : records) {
            JsonObject record = e.getAsJsonObject();
            double score = text(record, "StuScore").isEmpty() ? 0 : record.get("StuScore").getAsDouble();
            save(r.state, stuTask, text(record, "QuestionID"), text(form, "QuestionID"), text(record, "StuAnswer"),
                    score >= 60 ? 1 : 0, score, seconds, form.get("Round"));
            JsonObject url = new JsonObject();
            url.addProperty("AudioUrl", text(record, "StuAnswer"));
            urls.add(url);
        }
        return reply(true, urls, "保存成功");
    }

    private static JsonObject submitTask(Request r) {
        JsonObject stuTask = r.state.find("stuTasks", "StuTaskID", r.get("StuTaskID"));
        if (stuTask == null || !text(stuTask, "StudentID").equals(r.get("StudentID"))) {
            return reply(false, null, "没有该学生的作业");
        }
        if (submitted(stuTask)) {
            return reply(false, null, "作业已经提交过了");
        }
        stuTask.addProperty("SubmitDate", now());
        return reply(true, null, "提交成功");
    }

    private static void save(State state, JsonObject stuTask, String questionId, String parentId, String stuAnswer,
                             int right, double score, double seconds, JsonElement round) {
        String stuTaskId = text(stuTask, "StuTaskID");
        JsonObject a = answer(state, stuTaskId, questionId);
        if (a == null) {
            a = new JsonObject();
            state.array("answers").add(a);
        }
        a.addProperty("StuTaskID", stuTaskId);
        a.addProperty("QuestionID", questionId);
        a.addProperty("ParentID", parentId == null ? "" : parentId);
        a.addProperty("StuAnswer", stuAnswer);
        a.addProperty("IsRight", right);
        a.addProperty("StuScore", score);
        a.addProperty("SpendTime", Math.round(seconds));
        if (round != null) {
            a.add("Round", round);
        }
    }

    /** The task's student tasks, one per student of its class, made when first needed. */
    private static List<JsonObject> stuTasks(State state, JsonObject task) {
        String taskId = text(task, "TaskID");
        List<JsonObject> list = new ArrayList<>();
        JsonObject clazz = state.find("classes", "ClassID", text(task, "ClassID"));
        if (clazz == null || !clazz.has("Students")) {
            return list;
        }
        for (JsonElement student : clazz.getAsJsonArray("Students")) {
            JsonObject stuTask = null;
            for (JsonElement e : state.array("stuTasks")) {
                JsonObject s = e.getAsJsonObject();
                if (taskId.equals(text(s, "TaskID")) && student.getAsString().equals(text(s, "StudentID"))) {
                    stuTask = s;
                }
            }
            if (stuTask == null) {
                stuTask = new JsonObject();
                stuTask.addProperty("StuTaskID", String.valueOf(state.nextId("stuTasks", "StuTaskID")));
                stuTask.addProperty("TaskID", taskId);
                stuTask.addProperty("StudentID", student.getAsString());
                stuTask.add("SubmitDate", JsonNull.INSTANCE);
                state.array("stuTasks").add(stuTask);
            }
            list.add(stuTask);
        }
        return list;
    }

    private static List<JsonObject> answers(State state, String stuTaskId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.array("answers")) {
            if (stuTaskId.equals(text(e.getAsJsonObject(), "StuTaskID"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject answer(State state, String stuTaskId, String questionId) {
        for (JsonObject a : answers(state, stuTaskId)) {
            if (text(a, "QuestionID").equals(questionId)) {
                return a;
            }
        }
        return null;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }

    private static boolean submitted(JsonObject stuTask) {
        return stuTask.has("SubmitDate") && !stuTask.get("SubmitDate").isJsonNull();
    }

    private static void removeWhere(JsonArray array, String field, String value) {
        for (int i = array.size() - 1; i >= 0; i--) {
            if (value.equals(text(array.get(i).getAsJsonObject(), field))) {
                array.remove(i);
            }
        }
    }

    /** A score with at most one decimal: 85, 85.5. */
    private static String number(double value) {
        double rounded = Math.round(value * 10) / 10.0;
        return rounded == Math.floor(rounded) ? String.valueOf((long) rounded) : String.valueOf(rounded);
    }
}
