// Stand-in for the app's back end, which can't be had: the data the stand-in server (ApiServer) starts with.
package backend;

/**
 * Plain seed data, one table per kind of record. ApiServer turns the rows into its in-memory
 * records; image paths under /files/ are served by the server itself (it draws the images).
 */
public final class SeedData {

    // Accounts the tests can log in with.
    public static final int FOREMAN_ID = 1;                 // verified foreman: user type 3, IsRz 1
    public static final String FOREMAN_TEL = "13800138001";
    public static final String FOREMAN_PASSWORD = "foreman123";
    public static final int DESIGNER_ID = 2;                // verified designer: user type 2, IsRz 1
    public static final String DESIGNER_TEL = "13900139002";
    public static final String DESIGNER_PASSWORD = "designer123";
    public static final int UNVERIFIED_FOREMAN_ID = 3;      // foreman not yet verified: type 3, IsRz 0
    public static final String UNVERIFIED_FOREMAN_TEL = "13700137003";
    public static final String UNVERIFIED_FOREMAN_PASSWORD = "newforeman123";
    public static final int REFUSED_DESIGNER_ID = 4;        // designer whose verification was refused: type 2, IsRz 2
    public static final String REFUSED_DESIGNER_TEL = "13600136004";
    public static final String REFUSED_DESIGNER_PASSWORD = "refused123";

    // The latest app version and its download.
    public static final int VERSION_CODE = 14;
    public static final String VERSION_NAME = "1.1.2";
    public static final String APK_NAME = "cyworker-1.1.2.apk";
    public static final String APK_CONTENT = "stand-in package of cyworker 1.1.2 (version code 14)";

    // {Id, Name, PinYin}
    public static final Object[][] PROVINCES = {
            {19, "广东", "guangdong"},
            {18, "湖南", "hunan"},
    };

    // {Id, province Id, Name, PinYin}
    public static final Object[][] CITIES = {
            {38, 19, "深圳", "shenzhen"},
            {37, 19, "广州", "guangzhou"},
    };

    // {Id, city Id, Name}
    public static final Object[][] AREAS = {
            {40, 38, "宝安"},
            {41, 38, "南山"},
            {42, 38, "福田"},
            {44, 37, "天河"},
            {45, 37, "越秀"},
    };

    // {Id, Code (the type id workers carry), Name, TypeCode}
    public static final Object[][] WORKER_TYPES = {
            {11, 1, "水电工", "SD"},
            {12, 2, "泥瓦工", "NW"},
            {13, 3, "木工", "MG"},
    };

    // {Key, Value}
    public static final Object[][] REGISTER_TYPES = {
            {2, "设计师"},
            {3, "工长/项目经理"},
            {4, "监理"},
            {5, "施工人员"},
    };

    // {Key, Value}
    public static final Object[][] STYLE_TYPES = {
            {1, "现代简约"},
            {2, "欧式风格"},
            {3, "中式风格"},
    };

    // {id, title}: the stages every building site lists
    public static final Object[][] BUILD_TYPES = {
            {1, "基础工程"},
            {2, "室内工程"},
            {3, "安装工程"},
    };

    // {Id, Tel, PassWord, UserType, IsRz, Name, Sex, BirthDay, CardNo, CityId, AreaId, Address, Email, Sc, Image, CardSrc, ZsSrc, Sjll}
    public static final Object[][] USERS = {
            {FOREMAN_ID, FOREMAN_TEL, FOREMAN_PASSWORD, 3, 1, "张工长", 1, "1980-05-12", "440306198005120011", 38, 40,
                    "西乡街道 88 号", "zhang@example.com", "1,2", "/files/avatar-1.png", "/files/card-1.png", "/files/cert-1.png", "十年施工经验，质量第一"},
            {DESIGNER_ID, DESIGNER_TEL, DESIGNER_PASSWORD, 2, 1, "李设计", 2, "1988-09-03", "440106198809030022", 37, 44,
                    "天河路 100 号", "li@example.com", "1,3", "/files/avatar-2.png", "/files/card-2.png", "/files/cert-2.png", "用心设计每一个家"},
            // nothing filled in yet: the text fields are absent (null), as for a newly registered user
            {UNVERIFIED_FOREMAN_ID, UNVERIFIED_FOREMAN_TEL, UNVERIFIED_FOREMAN_PASSWORD, 3, 0, null, 0, null, null, 0, 0,
                    null, null, null, null, null, null, null},
            // no photo: an empty avatar address
            {REFUSED_DESIGNER_ID, REFUSED_DESIGNER_TEL, REFUSED_DESIGNER_PASSWORD, 2, 2, "刘设计", 1, "1992-01-15", "", 38, 41,
                    "南山大道 1 号", null, "2", "", null, null, null},
    };

    // {Id, UserId (0: free worker on the platform, else the owner of the worker list), Name, Type (worker type Code),
    //  ProId, CityId, AreaId, Price, Area (address), Tel, Birthday, Image, IdNo, IsAudit, CreationTime}
    public static final Object[][] WORKERS = {
            {201, 0, "王师傅", 1, 19, 38, 40, "350元/天", "新安街道", "13500135001", "1979-03-01", "/files/worker-1.png", "440306197903010031", 1, "2017-03-01 09:00:00"},
            {202, 0, "赵师傅", 2, 18, 38, 41, "300元/天", "蛇口", "13500135002", "1982-07-15", "", "430102198207150032", 1, "2017-03-05 10:20:00"},  // no photo
            {203, 0, "钱师傅", 3, 19, 37, 44, "380元/天", "石牌", "13500135003", "1975-11-20", "/files/worker-3.png", "440106197511200033", 1, "2017-03-09 14:00:00"},
            {204, 0, "孙师傅", 1, 18, 37, 45, "320元/天", "北京路", "13500135004", "1985-01-08", "/files/worker-1.png", "430102198501080034", 1, "2017-03-12 08:30:00"},
            {205, 0, "周师傅", 3, 19, 38, 40, "400元/天", "福永", "13500135005", "1978-06-30", "/files/worker-2.png", "440306197806300035", 1, "2017-03-20 16:45:00"},
            {301, FOREMAN_ID, "吴师傅", 2, 18, 38, 42, "280元/天", "华强北", "13500135006", "1983-04-22", "/files/worker-3.png", "430102198304220036", 1, "2017-04-01 11:00:00"},
            {302, FOREMAN_ID, "郑师傅", 1, 19, 38, 40, "330元/天", "西乡", "13500135007", "1986-12-02", "/files/worker-1.png", "440306198612020037", 0, "2017-04-18 15:10:00"},
            {303, FOREMAN_ID, "冯师傅", 3, 0, 37, 44, "360元/天", "体育西路", "13500135008", "1990-08-08", "/files/worker-2.png", "440106199008080038", 1, "2017-05-02 09:30:00"},  // no hometown (ProId 0)
    };

    // {user Id, free worker Id}: the free workers whose phone a user has viewed (the user's contacts)
    public static final int[][] CONTACTS = {
            {FOREMAN_ID, 201},
    };

    // {Id, UserId, Name (owner), City, Area, Address, HouseNum, OwerTel, Money, AddTime}
    public static final Object[][] SITES = {
            {401, FOREMAN_ID, "陈先生", 38, 40, "碧海花园", "F0071", "13600136001", 5000, "2017-04-21"},
            {402, FOREMAN_ID, "林女士", 38, 41, "海岸城", "B-1203", "13600136002", 12000, "2017-04-25"},
            {403, FOREMAN_ID, "黄先生", 37, 44, "天河花园", "7-302", "13600136003", 8000, "2017-05-02"},
    };

    // {Id, TaskId, UserId (owner), UserTel, CityId, Address, Jl, HouseTypeId, HouseType, StyleTypeId, Mj, Money, Date,
    //  Remark, Max (takers), DesignTaskId (0: none), Finished (0/1), user Ids that took it}
    public static final Object[][] WORKER_TASKS = {
            {79, 257, 501, "13600136101", 38, "碧海花园 3 栋 502", "广东省|深圳市|宝安区", 3, "三室两厅", 1, 120, 8850, "2017-05-08", "预约实地量房", 3, 0, 0, new int[]{}},
            {80, 258, 502, "13600136102", 37, "天河花园 5 栋 1101", "广东省|广州市|天河区", 4, "复式", 2, 160, 15600, "2017-05-06", "", 3, 303, 0, new int[]{11}},
            {81, 259, 503, "13600136103", 38, "海岸城 2 栋 801", "广东省|深圳市|南山区", 2, "两室一厅", 3, 85, 6200, "2017-05-03", "业主周末在家", 2, 0, 0, new int[]{FOREMAN_ID}},
            {82, 260, 504, "13600136104", 38, "华强花园 1 栋 303", "广东省|深圳市|福田区", 3, "三室两厅", 1, 110, 9300, "2017-05-01", "", 2, 0, 0, new int[]{11, 12}},
            {83, 261, 505, "13600136105", 38, "西乡花园 6 栋 1202", "广东省|深圳市|宝安区", 3, "三室两厅", 2, 130, 11000, "2017-03-15", "已完工", 2, 305, 1, new int[]{FOREMAN_ID}},
            {84, 262, 506, "13600136106", 37, "越秀公寓 2 栋 605", "广东省|广州市|越秀区", 1, "一室一厅", 1, 55, 4200, "2017-03-02", "", 2, 0, 1, new int[]{FOREMAN_ID, 12}},
    };

    // The same layout for design tasks (DesignTaskId is always 0 here).
    public static final Object[][] DESIGN_TASKS = {
            {91, 301, 511, "13600136111", 38, "碧海花园 7 栋 1801", "广东省|深圳市|宝安区", 3, "三室两厅", 1, 125, 3000, "2017-05-09", "希望简约明亮", 2, 0, 0, new int[]{}},
            {92, 302, 512, "13600136112", 37, "天河花园 2 栋 402", "广东省|广州市|天河区", 4, "复式", 2, 180, 5400, "2017-05-07", "", 3, 0, 0, new int[]{13}},
            {93, 303, 502, "13600136102", 37, "天河花园 5 栋 1101", "广东省|广州市|天河区", 4, "复式", 2, 160, 4800, "2017-05-04", "", 2, 0, 0, new int[]{DESIGNER_ID}},
            {94, 304, 514, "13600136114", 38, "海岸城 9 栋 2102", "广东省|深圳市|南山区", 2, "两室一厅", 3, 90, 2700, "2017-05-02", "", 1, 0, 0, new int[]{14}},
            {95, 305, 505, "13600136105", 38, "西乡花园 6 栋 1202", "广东省|深圳市|宝安区", 3, "三室两厅", 2, 130, 3900, "2017-02-20", "已交付图纸", 1, 0, 1, new int[]{DESIGNER_ID}},
            {96, 306, 516, "13600136116", 38, "福永花园 3 栋 706", "广东省|深圳市|宝安区", 3, "三室两厅", 1, 105, 3200, "2017-05-05", "", 2, 0, 0, new int[]{DESIGNER_ID}},
    };

    // {task Id, user Id}: design takings whose owner has asked that designer for a quote (State 1, 报价 in the
    // designer's order list); every other design taking, a new one too, is State 0 (待定: the owner has not decided).
    public static final int[][] DESIGN_QUOTE_REQUESTS = {
            {93, DESIGNER_ID},
    };

    // {Id, TaskId, TypeName, ImageType, State, ReviseTime, images}: the plan rows of finished tasks
    public static final Object[][] PLANS = {
            {601, 261, "水电改造", "sd", 1, "2017-04-02 10:30", new String[]{"/files/plan-1.png"}},
            {602, 261, "泥木工程", "nm", 1, "2017-04-12 16:00", new String[]{"/files/plan-2.png", "/files/plan-3.png"}},
            {603, 261, "油漆工程", "yq", 0, "2017-04-20 09:15", new String[]{}},
            {604, 305, "设计方案", "sj", 1, "2017-03-20 14:00", new String[]{"/files/plan-3.png"}},
    };

    // {Id, UserType (0: everyone), Title, Content, AddTime}
    public static final Object[][] NOTICES = {
            {701, 0, "平台上线公告", "欢迎使用工长端，接单、找工人、管工地都在这里。", "2017-03-01 09:00"},
            {702, 3, "工长接单须知", "接单后请在三天内联系业主并提交报价。", "2017-04-10 10:00"},
            {703, 2, "设计师认证说明", "请上传身份证与资格证书，审核一般在两个工作日内完成。", "2017-04-15 15:30"},
            {704, 0, "五一假期服务安排", "五一期间客服照常在线，审核顺延至假期后。", "2017-04-28 18:00"},
    };

    // {file name, colour}: the images the server draws at start and serves under /files/
    public static final Object[][] IMAGES = {
            {"avatar-1.png", 0x31AA66}, {"avatar-2.png", 0x3366CC},
            {"card-1.png", 0x999999}, {"card-2.png", 0x888888},
            {"cert-1.png", 0xCC9933}, {"cert-2.png", 0xCC6633},
            {"worker-1.png", 0x66AA99}, {"worker-2.png", 0x9966AA}, {"worker-3.png", 0xAA6666},
            {"plan-1.png", 0x4488CC}, {"plan-2.png", 0x44AA44}, {"plan-3.png", 0xDD8844},
    };

    private SeedData() {
    }
}
