/*
 * Server endpoint paths as string constants. Most entries are URL "/api" plus a resource path, for
 * example SendModel becomes "/api/version/getPhoneVersion". Entries ending in "?token=" expect the
 * caller to append the token value directly after the equals sign. A few entries are full
 * addresses with scheme and host, and a few are page paths without the "/api" prefix. GetToken and
 * GetIp are read from SharePrefManager once, when the class is first initialised.
 */
package com.mirito.forbuild.main.util;

public class Constants {

    /**
     * Private, so the class only serves as a holder of static constants.
     */
    private Constants() {

    }



    // 接口地址

    // 获取token
    public static final String GetToken = SharePrefManager.instance().getTOKEN();

    /**
     * Like GetToken, this keeps the value stored when the class was initialised, not a value read
     * at the time of use.
     */
    public static final String GetIp = SharePrefManager.instance().getIp();


    // 版本对比链接
    public static final String Contrast = "/phone_project_plan/";

    // 图表链接
    public static final String HuanXing = "/honeStatisticalChartForm";


    /**
     * Prefix for every relative endpoint below; changing it moves all of them at once.
     */
    public static final String URL = "/api"; // 基地址

    public static final String SendModel = URL + "/version/getPhoneVersion";

    public static final String PasswordLogin = URL + "/user/login"; // 登陆

    public static final String Login = URL + "/user/phoneLogin"; // 登陆

    public static final String GetCode = URL + "/user/phoneCode"; //验证码

    /**
     * Carries its own scheme and host, so it can be used as is, unlike GetCode, which has the same
     * path without a host.
     */
    public static final String getCode_Only = "https://epm00.vendor.example" + URL + "/user/phoneCode"; //验证码

    /**
     * A full address with an explicit port; it keeps the "/api" prefix from URL.
     */
    public static final String getUrl = "https://203.0.113.24:83" + URL + "/customer/phoneLogin"; // 选择服务器

    /**
     * Ends in "token=", so a request reads like "/api/user/showUserInfo?token=" followed by the
     * token.
     */
    public static final String GetYunXinInfo = URL + "/user/showUserInfo?token="; // 获取云信id

    public static final String TaskType = URL + "/task/status"; // 任务类型

    public static final String TaskList = URL + "/task/indexTask2?token="; // task列表2

    public static final String NewTongjiResult = URL + "/statistics/dataIndex4?token="; // 统计结果列表2

    public static final String NewAddTask = URL + "/task/create?token="; // 新增任务2


    public static final String TaskDetils = URL + "/task/show2?token="; // Task 详情2

    public static final String EditAgain = URL + "/plan/reedit?token="; // 修改呈报后的方案


    /**
     * A page path without the "/api" prefix; like Contrast and WebView, it names a web page rather
     * than an API call.
     */
    public static final String Task_Webview = "/phone_task_detail/"; // task详情网页

    public static final String TaskUnread = URL + "/user/showUnread?token="; // 获取领导id、部门id、股室id 公司id


    public static final String AddMember2 = URL + "/company/taskShowUser?token="; // 添加成员2


    public static final String UpLoadFile = URL + "/meeting/moveFile?token="; // 上传文件（文档）


    public static final String TimePlan = URL + "/speed/TimeSearch?token="; // 时间选择查询历史数据


    public static final String CommitFeedBack = URL + "/speed/feedback?token="; // 提交Task 反馈


    public static final String ChuLiTask = URL + "/task/naviData?token="; // 获取处理任务最新的3条数据

    public static final String PostType = URL + "/task/addStatus?token="; // 更新任务状态

    /**
     * A full address; its path has no "/api" segment.
     */
    public static final String ShowALL = "http://epm.vendor.example/document/index";
    /**
     * A page path ending in "/", so an identifier can be added as the next segment.
     */
    public static final String WebView = "/phone_notify_detail/"; // 获取公告详情

    public static final String ShowAllRectification = URL + "/inspect/showCompleteStatus?token="; //查看已完成 整改问题列表

    public static final String ZhongZhiTaskList = URL + "/task/endList?token="; //查看已终止任务列表

    public static final String ShenPiJianCha = URL + "/inspect/approvalInspect?token="; //总结待领导审批数据

    public static final String SendData = URL + "/task/releaseDraft?token="; //发布草稿

    public static final String DetData = URL + "/task/deleteDraft?token=";//删除草稿

    public static final String GetInfos = URL + "/user/getUserData?token=";  //获取登陆员工信息

    public static final String TaskFenxi = URL + "/task/indexSearch2?token="; //任务数据分析

    public static final String TaskFenxiResult = URL + "/task/searchData2?token="; //分析任务结果

    public static final String SearchTaskResult = URL + "/task/searchData?token="; //查询任务结果

    public static final String QuanXianDate = URL + "/user/getUpTitleTime?token="; //获取修改标题的时间

    public static final String RenWuNum = URL + "/task/unread?token="; //获取任务数字

    public static final String CommitTime = URL + "/speed/ok?token=";//提交任务结果

    // 统计查询条件查询
    public static final String TongjiTiaoJian = URL + "/statistics/indexSet?token=";
    /**
     * The same statistics query path as TongjiTiaoJian with a trailing 2.
     */
    public static final String TongjiTiaoJian2 = URL + "/statistics/indexSet2?token=";

    /**
     * Resolves to "/api/notice/indexStatus?token=".
     */
    public static final String JiaoDiList = URL + "/notice/indexStatus?token=";

    public static final String CreateJiaoDi = URL + "/notice/createStatus?token=";

    public static final String AllPlan = URL + "/speed/userDemo?token=";

    public static final String LookForData = URL + "/statistics/dataIndex3?token="; //查看数据

    /**
     * The same path as ProgressInfo, so both constants reach one endpoint.
     */
    public static final String PlanInfo = URL + "/speed/showContent?token=";

    public static final String CommitProgreePlan = URL + "/plan/create2?token=";

    public static final String SearchTaskList = URL + "/task/indexSearch?token=";

    public static final String AddMember3 = URL + "/userFriend/create2?token=";

    public static final String DraftList = URL + "/task/draftIndex?token=";

    /**
     * Both APK entries are full addresses with their own host, independent of GetIp.
     */
    public static final String UpLoadApk = "http://ey.vendor.example/api/version/createData";

    public static final String UpDateApk = "http://ey.vendor.example/api/version/getVersion";

    public static final String ZhongZhiTask = URL + "/task/endTask?token=";

    public static final String ImportPlanShow = URL + "/plan/showImport?token=";

    public static final String SendDraft = URL + "/task/addDraft?token=";//添加草稿

    public static final String FeedBackInfo = URL + "/speed/show2?token=";

    public static final String PlanInfoList = URL + "/plan/indexPage?token=";

    public static final String PlanInfoDetails = URL + "/plan/show?token="; // 方案详情

    public static final String AuditPlan = URL + "/plan/auditPlan?token="; // 审核

    public static final String LowerUser = URL + "/userSuperior/index?token="; // 待提交方案用户

    public static final String ImportPlanList = URL + "/plan/importIndex?token="; // 导入别的部门方案

    public static final String CommitHengDao = URL + "/plan/createChart?token="; // 提交横道图

    /**
     * Identical to PlanInfo, "/api/speed/showContent?token=".
     */
    public static final String ProgressInfo = URL + "/speed/showContent?token="; // 进度方案详情

    public static final String ProgressPlanList = URL + "/plan/indexAudit2?token="; // 进度待审核方案列表

    public static final String ProgressFeedBackList = URL + "/speed/feedbackIndex?token="; // 进度反馈

    public static final String PlanSort = URL + "/plan/statusData?token="; // 方案分类总数

    public static final String CheckList = URL + "/inspect/statusAll2?token="; // 上报 整改 总列表

    public static final String CheckList3 = URL + "/inspect/statusAll4?token="; // 上报 整改 总列表

    public static final String UserReplyList = URL + "/inspect/userReplyIndex?token="; // 汇报 整改 问题回复消息列表

    public static final String RoleOffice = URL + "/office/getRoleOffice?token="; //获取当前用户有权限的股室

    public static final String NewMember = URL + "/role/roleUser?token="; //新增下级成员

    public static final String ReplyList = URL + "/inspect/replyIndex?token="; //回复数据列表

    public static final String LookAllReply = URL + "/inspect/showReply?token="; //查看回复

    public static final String LookForMember = URL + "/statistics/IM?token="; //部门或回复数据查询

    public static final String ToggleUser = URL + "/user/mainDemo?token="; //切换用户并更换信息

    public static final String ShowReplySafety = URL + "/inspect/showReplyData?token="; //汇总详情查询

    public static final String UserIm = URL + "/user/userIm3?token="; //创建会议查询(方案部分人员)

    public static final String PlanList = URL + "/plan/planIndex?token="; //查询方案列表

    /**
     * Unlike its neighbours it has no "?token=" suffix, so any query string must be built by the
     * caller.
     */
    public static final String PlanProgress = URL + "/plan/indexSpeed2"; //查询进度方案列表

    public static final String AddMember = URL + "/inspect/showIm?token="; //添加成员

    public static final String ReplySafety = URL + "/inspect/createReply?token=";//回复汇报信息

    public static final String ChooseProject = URL + "/demo/getRoleDemo?token=";//空中云界面切换项目

    public static final String GongSiXM = URL + "/demo/userDemo?token=";//公司项目总览

    public static final String UserMailList = URL + "/user/userIm?token=";//user通讯录

    public static final String NewUserMailList2 = URL + "/user/userIm2?token=";//公安user通讯录2

    public static final String NewUserMailList = URL + "/userFriend/index?token=";//最新user通讯录

    public static final String DaiChuLi = URL + "/inspect/treated?token=";//待处理

    public static final String Approval = URL + "/inspect/approval?token=";//待审批

    public static final String Notification = URL + "/notice/index?token=";//领导公告

    public static final String CreateRiZhi = URL + "/diary/create?token=";//新建日志

    public static final String RiZhiList = URL + "/diary/monthIndex?token=";//日志查询（月）（我的日志）

    public static final String RiZhiInfo = URL + "/diary/show?token=";//日志查看信息

    public static final String ZongList = URL + "/plan/pStatusPlan?token=";//总的方案列表

    public static final String TimeUpDate = URL + "/user/ImTime?token=";//重新登陆云信成功后，告诉服务器刷新时间

    public static final String Task = URL + "/task/indexTask?token=";//我的任务

    public static final String CreateJiancha = URL + "/inspect/create?token=";//新建检查任务

    public static final String ShowAnquan = URL + "/inspect/index?token=";//领导查询汇报整改

    public static final String CreateHuiYi = URL + "/meeting/create?token=";//创建会议

    /**
     * The same path as NoOver; both resolve to "/api/inspect/updateApproval?token=".
     */
    public static final String NoOverJL = URL + "/inspect/updateApproval?token=";//领导未通过检查上报（汇报整改）

    public static final String NoOver = URL + "/inspect/updateApproval?token=";//领导未通过检查上报（汇报整改）

    public static final String JianChaUnRead = URL + "/inspect/unread2?token=";//获取审批和处理未读条数

    public static final String HuiYiInfo = URL + "/meeting/show?token=";//会议计划详情

    public static final String HuiYi = URL + "/meeting/upInMeeting?token=";//上传有反馈的会议领导

    public static final String HuiYiList = URL + "/meeting/index?token=";//会议计划列表

    public static final String NoOverHuiYi = URL + "/meeting/getRoom?token=";//获取是否可预约同一时间的会议室

    public static final String UpDateNum = URL + "/user/viewUpdateNum?token=";//获取通知列表未读消息数量

    /**
     * ClickUnReads and ZiNum share this path, "/api/user/getViewShowUnread?token=".
     */
    public static final String ClickUnReads = URL + "/user/getViewShowUnread?token=";//点击消息界面某一项，数字跟着减少

    public static final String ZiNum = URL + "/user/getViewShowUnread?token=";//点击消息界面每一项，显示需要接受的数字

    public static final String SonUnRead = URL + "/role/unread?token=";//下级队员 已经查看事件（未读标记）

    public static final String AllDataNum = URL + "/user/allUnread?token=";//查看所有消息数字

    public static final String NewInfo = URL + "/inspect/show5?token=";//问题信息

    /**
     * Ends in "/" instead of "?token=", so callers add a path segment rather than a query value.
     */
    public static final String AllSafety = URL + "/inspect/allStatus/";//总的(检查 任务 会议)

    public static final String ZhengGai = URL + "/inspect/show?token=";//整改问题信息

    public static final String ShiPinMember = URL+"/meeting/im?token=";//上传视频查询会议室成员

    // 加入/移除通讯录后 下拉刷新列表
    public static final String SetTalking = URL + "/userFriend/create?token=";
    /**
     * The counterpart of SetTalking: create versus delete under "/api/userFriend/".
     */
    public static final String SetNoTalking = URL + "/userFriend/delete?token=";
}
