/*
 * Part of the replacement for the app's servers (see ReplacementServer): a task's questions
 * (StudentTask/GetStuTaskDetails, TeacherTask/GetWrongQuestions).
 *
 * A task's questions are its TaskQuestions [{QuestionID, Round, Sort}] with their children (the
 * "questions" records whose ParentID is the question's id); each record goes out with the task's
 * Sort as TaskQueSort and its Round, and media names ("/Files/...") as full links. The figures come
 * from the saved "answers" (see ManageApi): a child's StuAnswer is its answer; a question's StuAnswer
 * is given once every child is answered (right when all are, scored by their mean) and, for a
 * read-along, once the rounds asked for are read; before that the last round read is its
 * ReadRecordList. A wrong rate is the share of wrong answers among the task's answers to the item.
 */
package stubserver;

import static stubserver.State.reply;
import static stubserver.State.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class TaskApi {
    /** A wrong rate from which a question counts as often wrong, as the app's error analysis draws it. */
    private static final int HIGH_WRONG_RATE = 50;

    static void register(Map<String, Api> routes) {
        routes.put("StudentTask/GetStuTaskDetails", TaskApi::stuTaskDetails);
        routes.put("TeacherTask/GetWrongQuestions", TaskApi::wrongQuestions);
    }

    /** A student's task: every question of it with that student's answers. */
    private static JsonObject stuTaskDetails(Request r) {
        JsonObject stuTask = r.state.find("stuTasks", "StuTaskID", r.get("StuTaskID"));
        JsonObject task = stuTask == null ? null : r.state.find("tasks", "TaskID", text(stuTask, "TaskID"));
        if (task == null) {
            return reply(false, null, "没有该学生的作业");
        }
        String stuTaskId = text(stuTask, "StuTaskID");
        JsonArray data = new JsonArray();
        for (JsonElement e : task.getAsJsonArray("TaskQuestions")) {
            JsonObject chosen = e.getAsJsonObject();
            JsonObject parent = question(r, chosen, text(chosen, "QuestionID"));
            if (parent == null) {
                continue;
            }
            List<JsonObject> answers = new ArrayList<>();
            int latestRound = 0;
            double scores = 0;
            boolean allRight = true;
            List<JsonObject> children = children(r, chosen);
            for (JsonObject child : children) {
                JsonObject a = answer(r.state, stuTaskId, text(child, "QuestionID"));
                if (a != null) {
                    child.add("StuAnswer", stuAnswer(text(a, "StuAnswer"), a.get("IsRight").getAsInt(),
                            a.get("StuScore").getAsDouble()));
                    answers.add(a);
                    latestRound = a.has("Round") ? Math.max(latestRound, a.get("Round").getAsInt()) : latestRound;
                    scores += a.get("StuScore").getAsDouble();
                    allRight &= a.get("IsRight").getAsInt() == 1;
                }
                data.add(child);
            }
            if (!children.isEmpty() && answers.size() == children.size()) {
                double mean = scores / answers.size();
                if (latestRound == 0 || text(parent, "Round").isEmpty() || latestRound >= parent.get("Round").getAsInt()) {
                    parent.add("StuAnswer", stuAnswer("", allRight ? 1 : 0, mean));
                } else {
                    JsonObject record = new JsonObject();
                    record.addProperty("QuestionID", text(parent, "QuestionID"));
                    record.addProperty("StuScore", mean);
                    record.addProperty("Round", latestRound);
                    JsonArray records = new JsonArray();
                    records.add(record);
                    parent.add("ReadRecordList", records);
                }
            }
            data.add(parent);
        }
        return reply(true, data, null);
    }

    /** The task's questions that its students often get wrong, each item with its wrong rate. */
    private static JsonObject wrongQuestions(Request r) {
        JsonObject task = r.state.find("tasks", "TaskID", r.get("TaskID"));
        if (task == null) {
            return reply(false, null, "作业不存在");
        }
        List<String> stuTaskIds = new ArrayList<>();
        for (JsonElement e : r.state.array("stuTasks")) {
            if (text(task, "TaskID").equals(text(e.getAsJsonObject(), "TaskID"))) {
                stuTaskIds.add(text(e.getAsJsonObject(), "StuTaskID"));
            }
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : task.getAsJsonArray("TaskQuestions")) {
            JsonObject chosen = e.getAsJsonObject();
            JsonObject parent = question(r, chosen, text(chosen, "QuestionID"));
            if (parent == null) {
                continue;
            }
            List<JsonObject> children = children(r, chosen);
            int allAnswers = 0;
            int allWrong = 0;
            boolean high = false;
            for (JsonObject child : children) {
                int answers = 0;
                int wrong = 0;
                for (String stuTaskId : stuTaskIds) {
                    JsonObject a = answer(r.state, stuTaskId, text(child, "QuestionID"));
                    if (a != null) {
                        answers++;
                        wrong += a.get("IsRight").getAsInt() == 1 ? 0 : 1;
                    }
                }
                int rate = rate(wrong, answers);
                child.addProperty("WrongRate", rate);
                high |= rate >= HIGH_WRONG_RATE;
                allAnswers += answers;
                allWrong += wrong;
            }
            if (high) {
                parent.addProperty("WrongRate", rate(allWrong, allAnswers));
                data.add(parent);
                children.forEach(data::add);
            }
        }
        return reply(true, data, null);
    }

    /** A copy of the question as the app gets it within this task. */
    private static JsonObject question(Request r, JsonObject chosen, String questionId) {
        JsonObject q = r.state.find("questions", "QuestionID", questionId);
        if (q == null) {
            return null;
        }
        q = q.deepCopy();
        q.add("TaskQueSort", chosen.get("Sort"));
        q.add("Round", chosen.get("Round"));
        for (String media : new String[]{"Mp3Url", "ImgUrl"}) {
            if (text(q, media).startsWith("/")) {
                q.addProperty(media, r.base + text(q, media));
            }
        }
        return q;
    }

    private static List<JsonObject> children(Request r, JsonObject chosen) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : r.state.array("questions")) {
            if (text(chosen, "QuestionID").equals(text(e.getAsJsonObject(), "ParentID"))) {
                list.add(question(r, chosen, text(e.getAsJsonObject(), "QuestionID")));
            }
        }
        return list;
    }

    private static JsonObject answer(State state, String stuTaskId, String questionId) {
        for (JsonElement e : state.array("answers")) {
            JsonObject a = e.getAsJsonObject();
            if (stuTaskId.equals(text(a, "StuTaskID")) && questionId.equals(text(a, "QuestionID"))) {
                return a;
            }
        }
        return null;
    }

    private static JsonObject stuAnswer(String answer, int isRight, double score) {
        JsonObject o = new JsonObject();
        o.addProperty("Answer", answer);
        o.addProperty("IsRight", isRight);
        o.addProperty("StuScore", score);
        return o;
    }

    private static int rate(int wrong, int all) {
        return all == 0 ? 0 : (int) Math.round(100.0 * wrong / all);
    }
}
