package com.zalrino.sunnytask.config;

/**
 * Static initializers run top to bottom, so SERVER, IP and APIUrl must stay above every field
 * built from them; the derived fields depend on that order.
 */
public class Config {
    // 服务器地址: the system property sunnytask.server, when set, points every server address here at one host
    public static final String SERVER = System.getProperty("sunnytask.server");
    /**
     * With no property set, this falls back to the fixed host. The value carries no trailing
     * slash, so every path appended to IP starts with "/".
     */
    public static final String IP = SERVER != null ? SERVER : "https://server.example";
    // 接口根地址
    public static final String APIUrl = IP + "/SunnyTask/Api/";

    //查询班级任务地址
    public static final String GetClassTasks = APIUrl + "TeacherTask/GetClassTasks";
    //通过老师ID获取班级
    public static final String GetClassesByTeaID=APIUrl+"TeacherTask/GetClassesByTeaID";
    //获取教材信息地址
    public static final String GetUnitsByMOD = APIUrl + "TeacherTask/GetUnitsByMOD";
    //搜索教材信息地址
    public static final String GetUnitsByCondition = APIUrl + "TeacherTask/GetUnitsByCondition";
    // 获取任务详情请求地址
    public static final String GetTaskDetails = APIUrl + "TeacherTask/GetTaskDetails";
    //撤销任务验证地址
    public static final String CheckBeforeUndoTask = APIUrl + "TeacherTask/CheckBeforeUndoTask";
    //确认撤销地址
    public static final String ConfirmUndoTask = APIUrl + "TeacherTask/ConfirmUndoTask";
    //布置任务地址
    public static final String AddTask = APIUrl + "TeacherTask/AndroidAddTask";
    // 用户名登录的地址
    public static final String LoginByName = APIUrl + "Account/LoginByUserName";
    // 上传学生答题记录
    public static final String SaveStuAnswer = APIUrl + "StudentTask/SaveStuAnswer";
    //  上传学生触摸记录
    public static final String SaveReadRecord = APIUrl + "StudentTask/SaveReadRecord";
    // 提交任务
    public static final String SubmitTask = APIUrl + "StudentTask/SubmitTask";
    //学生错题集获取数据地址
    public static final String GetStuWrongQuestions = APIUrl + "StudentTask/GetStuWrongQuestions";
    //学生获取任务详情地址
    public static final String GetStuTaskDetails = APIUrl + "StudentTask/GetStuTaskDetails";
    //学生获取任务报告
    public static final String GetStuTaskReport = APIUrl + "StudentTask/GetStuTaskReport";
    //正确率分析
    public static final String GetWrongAnalysis = APIUrl + "TeacherTask/GetWrongAnalysis";
    //获取错题集
    public static final String GetWrongQuestions = APIUrl + "TeacherTask/GetWrongQuestions";
    //保存学生错题
    public static final String SaveWrongTwo = APIUrl + "StudentTask/SaveStuWrongQue";
    //获取当前的系统时间
    public static final String GetSysTime = APIUrl + "TeacherTask/GetSysTime";
    //发消息
    public static final String SendSchoolMessage = APIUrl + "Account/AndroidSendSchoolMessage";
    /**
     * These account endpoints sit under the same APIUrl root as the rest, so ConfirmBind resolves
     * to IP + "/SunnyTask/Api/Account/ConfirmBind".
     */
    public static final String ConfirmBind = APIUrl + "Account/ConfirmBind";
    public static final String GetUserByUserName = APIUrl + "Account/GetUserByUserName";
    public static final String LoginByTrueName = APIUrl + "Account/LoginByTrueName";
    public static final String ResetPassword = APIUrl + "Account/ResetPassword";
    public static final String VerifyAndGetUser = APIUrl + "Account/VerifyAndGetUser";
    public static final String GetUserByTrueName = APIUrl + "Account/GetUserByTrueName";
    // 验证并绑定
    public static final String VerifyAndBindUrl = APIUrl + "Account/VerifyAndBind";
    // 检查版本号地址
    public static String AppUpdateUrl = (SERVER != null ? SERVER : "https://update.example") + "/AppLibrary/Query.ashx";
    // app ID
    public static final String AppID = "APP_ID_PLACEHOLDER";
    /**
     * Unlike AppID this field is not final, so any code may replace it after the class loads.
     */
    public static String UPDATEVERSIONAPPID = "UPDATE_APP_ID_PLACEHOLDER";
    //获取验证码
    public static final String SendVerifyCodeUrl = APIUrl + "Account/SendVerifyCode";
    //修改密码地址
    public static final String ResetPsdUrl = APIUrl + "Account/ModifyPassword";
    // 退出登录地址
    public static final String ExtiUrl = APIUrl + "Account/Logout";
    // 保存文件夹名称
    public static String APP_FOLDER = "/app_sunnytask/";
    // 文件路径
    public static String MAIN_FOLDER_URL = APP_FOLDER + "QuestionFiles/";
    // 图片文件路径
    public static String IMG_FOLDER = "/Img/";
    // MP3文件路径
    public static String MP3_FOLDER = "/Mp3/";
    // 头像上传
    public static final String HeadImageUploadUrl = IP + "/SunnyTask/FileUploadHandler.ashx";
    // 保存图片的参数
    public static final String saveImageUrl = APIUrl + "Account/UploadAvatar";
    // 获取市的参数
    public static final String GetCities = APIUrl + "Account/GetCities";
    // 获取区的参数
    public static final String GetDistricts = APIUrl + "Account/GetDistricts";
    // 根据GPS获取区域的参数
    public static final String GetAreaListByGPS = APIUrl + "Account/GetAreaListByGPS";
    // 获取学校的参数
    public static final String GetSchools = APIUrl + "Account/GetSchools";
    // 获取消息列表
    public static final String GetSchoolMessages = APIUrl + "Account/GetSchoolMessages";
    // 意见反馈接口
    public static final String FeedBackUrl = APIUrl + "Account/SendFeedback";
    // 手机号码开头数组
    public static String[] phone_prefixes = {"134", "135", "136", "137", "138", "139", "150", "151", "152",
            "157", "158", "159", "182", "183", "184", "187", "188", "178", "147", "130", "131", "132", "155",
            "156", "185", "186", "176", "145", "133", "153", "180", "181", "189", "177", "170"};
    // 保存学生错题
    public static String SaveStuWrongQue = APIUrl + "StudentTask/SaveStuWrongQue";
}
