// Stand-in for the app's back end, which can't be had: a small working server on 127.0.0.1 that keeps its data in memory.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Answers the app's requests (the paths are the app's own request URLs after /api/) from its
 * in-memory data, seeded from SeedData, which changes as the app acts. Values are read from the
 * query, a form, a JSON body or a multipart body, keys matched without regard to case. Every
 * answer is JSON: code 1 is success, 0 a refusal with a message. Files (uploads, seeded images,
 * the update package) are served at /files/name; paths under /files/ in answers are given the
 * address the request came in on.
 */
public class ApiServer implements HttpHandler {

    private static final String[] INFO_KEYS = {"Image", "Name", "BirthDay", "Sex", "CardNo", "CardSrc", "ZsSrc", "Sjll",
            "Sc", "CityId", "AreaId", "Address", "Tel", "Email"};
    private static final String[] TASK_KEYS = {"Id", "TaskId", "UserId", "UserTel", "CityId", "Address", "Jl",
            "HouseTypeId", "HouseType", "StyleTypeId", "Mj", "Money", "Date", "Remark", "Max", "DesignTaskId", "Finished"};
    private static final String[] TASK_HIDDEN = {"Max", "DesignTaskId", "Finished", "Takers"};
    private static final String[] WORKER_KEYS = {"Id", "UserId", "Name", "Type", "ProId", "CityId", "AreaId", "Price",
            "Area", "Tel", "Birthday", "Image", "IdNo", "IsAudit", "CreationTime"};
    private static final String[] SITE_KEYS = {"Id", "UserId", "Name", "City", "Area", "Address", "HouseNum", "OwerTel",
            "Money", "AddTime"};

    private HttpServer server;
    private ExecutorService executor;
    private int nextId = 1000;
    private final List<JSONObject> users = new ArrayList<>();
    private final List<JSONObject> workers = new ArrayList<>();
    private final List<JSONObject> sites = new ArrayList<>();
    private final List<JSONObject> workerTasks = new ArrayList<>();
    private final List<JSONObject> designTasks = new ArrayList<>();
    private final Map<Integer, List<Integer>> contacts = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    // per user: the filters of the last free worker search and where its next batch starts
    private final Map<Integer, int[]> batches = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final Random random = new Random();

    private static class StoredFile {
        String type;
        byte[] bytes;

        StoredFile(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    public ApiServer() {
        for (Object[] u : SeedData.USERS) {
            JSONObject user = record(new String[]{"Id", "Tel", "PassWord", "UserType", "IsRz"}, u);
            user.put("JieFen", "0");
            user.put("Info", record(new String[]{"Name", "Sex", "BirthDay", "CardNo", "CityId", "AreaId", "Address",
                    "Email", "Sc", "Image", "CardSrc", "ZsSrc", "Sjll"}, Arrays.copyOfRange(u, 5, u.length)));
            user.getJSONObject("Info").put("Tel", u[1]);
            users.add(user);
        }
        for (Object[] w : SeedData.WORKERS) {
            workers.add(record(WORKER_KEYS, w));
        }
        for (int[] c : SeedData.CONTACTS) {
            contactsOf(c[0]).add(0, c[1]);
        }
        for (Object[] s : SeedData.SITES) {
            sites.add(record(SITE_KEYS, s));
        }
        seedTasks(SeedData.WORKER_TASKS, workerTasks);
        seedTasks(SeedData.DESIGN_TASKS, designTasks);
        for (JSONObject task : designTasks) {
            for (int i = 0; i < task.getJSONArray("Takers").size(); i++) {
                task.getJSONArray("Takers").getJSONObject(i).put("State", 0);
            }
        }
        for (int[] request : SeedData.DESIGN_QUOTE_REQUESTS) {
            takerOf(byId(designTasks, request[0]), request[1]).put("State", 1);
        }
        for (Object[] image : SeedData.IMAGES) {
            files.put((String) image[0], new StoredFile("image/png", png((Integer) image[1])));
        }
        files.put(SeedData.APK_NAME, new StoredFile("application/vnd.android.package-archive",
                SeedData.APK_CONTENT.getBytes(StandardCharsets.UTF_8)));
    }

    private void seedTasks(Object[][] rows, List<JSONObject> into) {
        for (Object[] row : rows) {
            JSONObject task = record(TASK_KEYS, row);
            task.put("StyleType", lookup(SeedData.STYLE_TYPES, 0, task.getIntValue("StyleTypeId"), 1));
            task.put("SjsId", 0);
            task.put("DkMoney", 0);
            task.put("DesignPlanId", 0);
            task.put("PricePlanId", 0);
            task.put("ProjectId", 0);
            JSONArray takers = new JSONArray();
            for (int userId : (int[]) row[TASK_KEYS.length]) {
                takers.add(new JSONObject(true).fluentPut("Id", nextId++).fluentPut("UserId", userId));
            }
            task.put("Takers", takers);
            into.add(task);
        }
    }

    public ApiServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "stand-in-back-end");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBase() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The code User/SendSms last made for this number and has not used up (the SMS itself is a stand-in), or null. */
    public synchronized String smsCode(String tel) {
        return smsCodes.get(tel);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        ApiServer apiServer = new ApiServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("stand-in back end at " + apiServer.getBase());
        Thread.currentThread().join();
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = host != null ? "http://" + host : getBase();
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            if (path.startsWith("/files/")) {
                StoredFile file = files.get(path.substring("/files/".length()));
                if (file == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, file.type, file.bytes);
                }
                return;
            }
            Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            readForm(exchange.getRequestURI().getRawQuery(), p);
            StoredFile upload = readBody(exchange, p);
            path = path.startsWith("/api/") ? path.substring(5) : path.substring(1);
            JSONObject answer = dispatch(path, p, upload);
            int status = 200;
            if (answer == null) {
                status = 404;
                answer = fail("接口不存在");
            }
            String json = answer.toJSONString().replace("\"/files/", "\"" + base + "/files/");
            send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8", fail("服务器错误").toJSONString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JSONObject dispatch(String path, Map<String, String> p, StoredFile upload) {
        switch (path) {
            case "User/SendSms":
                return sendSms(s(p, "tel"));
            case "User/Regist":
                return regist(s(p, "Tel"), s(p, "PassWord"), s(p, "ValCode"));
            case "User/Login":
                return login(s(p, "UserName"), s(p, "PassWord"));
            case "Design/GetInfo":
                return getInfo(n(p, "id"));
            case "Design/Info":
                return saveInfo(p);
            case "Design/GetNotice":
                return notices(n(p, "id"));
            case "City/List":
                return ok("list", table(SeedData.CITIES, 0, -1, "Id", 0, "Name", 2));
            case "City/AreaList":
                return lookup(SeedData.CITIES, 0, n(p, "cityid"), 2) == null ? fail("请先选择城市")
                        : ok("list", table(SeedData.AREAS, 1, n(p, "cityid"), "Id", 0, "Name", 2));
            case "Worker/Init":
                return workerInit();
            case "Worker/AddWorker":
                return addWorker(p);
            case "Worker/GetMyList":
                return myWorkers(n(p, "userid"));
            case "WorkerSite/Add":
                return saveSite(p, true);
            case "WorkerSite/Update":
                return saveSite(p, false);
            case "WorkerSite/PageList":
                return siteList(n(p, "userId"), n(p, "pageIndex"), n(p, "pageSize"));
            case "WorkerTask/List":
                return taskList(workerTasks, n(p, "Userid"), n(p, "state"));
            case "WorkerTask/ReceiveTask":
                return receive(workerTasks, n(p, "orderid"), n(p, "userid"));
            case "WorkerTask/InitReceiveTask":
                return initReceive(n(p, "TaskId"), n(p, "UserId"));
            case "WorkerTask/Offer":
                return offer(n(p, "Id"), s(p, "money"));
            case "DesignTask/List":
                return taskList(designTasks, n(p, "Userid"), n(p, "state"));
            case "DesignTask/ReceiveTask":
                return receive(designTasks, n(p, "orderid"), n(p, "userid"));
            case "DesignTask/TaskPlan":
                return taskPlan(n(p, "TaskId"));
            case "DesignTask/GetUpdateUrl":
                return ok("model", new JSONObject(true).fluentPut("VersionCode", SeedData.VERSION_CODE)
                        .fluentPut("VersionName", SeedData.VERSION_NAME).fluentPut("Url", "/files/" + SeedData.APK_NAME));
            case "FreeWorker/List":
                return freeWorkers(n(p, "UserId"), n(p, "CityId"), n(p, "AreaId"), n(p, "Type"));
            case "FreeWorker/View":
                return viewWorker(n(p, "id"), n(p, "userid"));
            case "FreeWorker/ContactsList":
                return contactList(n(p, "userid"), n(p, "pageIndex"), n(p, "pageSize"));
            case "FreeWorker/AddMyWorker":
                return addMyWorker(n(p, "id"), n(p, "userid"));
            case "File/UpLoadFile":
                return upload(upload);
            default:
                return null;
        }
    }

    // ---- users

    private JSONObject sendSms(String tel) {
        if (!isPhone(tel)) {
            return fail("请输入正确的手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(tel, code);
        System.out.println("[SMS] " + tel + " 验证码 " + code);
        return ok(null, null).fluentPut("message", "验证码已发送");
    }

    private JSONObject regist(String tel, String password, String code) {
        if (!isPhone(tel)) {
            return fail("请输入正确的手机号");
        } else if (code.isEmpty() || !code.equals(smsCodes.get(tel))) {
            return fail("验证码错误");
        } else if (userByTel(tel) != null) {
            return fail("该手机号已注册");
        } else if (password.isEmpty()) {
            return fail("请输入密码");
        }
        smsCodes.remove(tel);
        JSONObject user = new JSONObject(true).fluentPut("Id", nextId++).fluentPut("Tel", tel).fluentPut("PassWord", password)
                .fluentPut("UserType", 2).fluentPut("IsRz", 0).fluentPut("JieFen", "0");
        user.put("Info", new JSONObject(true).fluentPut("Tel", tel));
        users.add(user);
        return ok(null, null).fluentPut("message", "注册成功");
    }

    private JSONObject login(String tel, String password) {
        JSONObject user = userByTel(tel);
        if (user == null || !user.getString("PassWord").equals(password)) {
            return fail("用户名或密码错误");
        }
        user.put("Token", UUID.randomUUID().toString().replace("-", ""));
        JSONObject model = pick(user, "Id", "Tel", "UserType", "JieFen", "Token");
        model.put("Image", user.getJSONObject("Info").getString("Image"));
        return ok("model", model).fluentPut("message", "登录成功");
    }

    private JSONObject getInfo(int id) {
        JSONObject user = byId(users, id);
        if (user == null) {
            return fail("用户不存在");
        }
        JSONObject model = user.getJSONObject("Info").clone();
        model.putAll(pick(user, "Id", "UserType", "IsRz"));
        model.put("IsValid", 1);
        model.put("City", lookup(SeedData.CITIES, 0, model.getIntValue("CityId"), 2));
        model.put("Area", lookup(SeedData.AREAS, 0, model.getIntValue("AreaId"), 2));
        StringBuilder scstr = new StringBuilder();
        for (String key : model.getString("Sc") == null ? new String[0] : model.getString("Sc").split(",")) {
            String name = lookup(SeedData.STYLE_TYPES, 0, toInt(key), 1);
            if (name != null) {
                scstr.append(scstr.length() > 0 ? "," : "").append(name);
            }
        }
        model.put("scstr", scstr.toString());
        model.put("registertype", table(SeedData.REGISTER_TYPES, 0, -1, "Key", 0, "Value", 1));
        model.put("styletype", table(SeedData.STYLE_TYPES, 0, -1, "Key", 0, "Value", 1));
        return ok("model", model);
    }

    private JSONObject saveInfo(Map<String, String> p) {
        JSONObject user = byId(users, n(p, "Id"));
        if (user == null) {
            return fail("用户不存在");
        } else if (s(p, "Name").isEmpty()) {
            return fail("请输入姓名");
        } else if (lookup(SeedData.REGISTER_TYPES, 0, n(p, "UserType"), 1) == null) {
            return fail("请选择注册类型");
        }
        JSONObject info = new JSONObject(true);
        for (String key : INFO_KEYS) {
            if (p.containsKey(key)) {
                info.put(key, key.endsWith("Id") || key.equals("Sex") ? (Object) n(p, key) : p.get(key));
            }
        }
        user.put("Info", info);
        user.put("UserType", n(p, "UserType"));
        user.put("IsRz", 0);
        return ok(null, null).fluentPut("message", "提交成功，请等待审核");
    }

    private JSONObject notices(int id) {
        JSONObject user = byId(users, id);
        if (user == null) {
            return fail("用户不存在");
        }
        List<Object[]> rows = new ArrayList<>(Arrays.asList(SeedData.NOTICES));
        rows.sort(new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return ((String) b[4]).compareTo((String) a[4]);
            }
        });
        JSONArray list = new JSONArray();
        for (Object[] row : rows) {
            if ((Integer) row[1] == 0 || (Integer) row[1] == user.getIntValue("UserType")) {
                list.add(new JSONObject(true).fluentPut("Id", row[0]).fluentPut("Title", row[2])
                        .fluentPut("Content", row[3]).fluentPut("AddTime", row[4]));
            }
        }
        return ok("list", list);
    }

    // ---- workers

    private JSONObject workerInit() {
        JSONArray prolist = table(SeedData.PROVINCES, 0, -1, "Id", 0, "Name", 1, "PinYin", 2);
        JSONArray citylist = table(SeedData.CITIES, 0, -1, "Id", 0, "ParentId", 1, "Name", 2, "PinYin", 3);
        JSONArray workertype = table(SeedData.WORKER_TYPES, 0, -1, "Id", 0, "Code", 1, "Name", 2, "TypeCode", 3, "TypeName", 2);
        for (int i = 0; i < prolist.size(); i++) {
            prolist.getJSONObject(i).fluentPut("OrderBy", i + 1).fluentPut("IsOpen", 1).fluentPut("IsHot", 0);
        }
        for (int i = 0; i < citylist.size(); i++) {
            citylist.getJSONObject(i).fluentPut("OrderBy", i + 1).fluentPut("IsOpen", 1).fluentPut("IsHot", 1).fluentPut("OtherId", 0);
        }
        for (int i = 0; i < workertype.size(); i++) {
            workertype.getJSONObject(i).fluentPut("OrderBy", i + 1).fluentPut("IsDefault", i == 0 ? 1 : 0);
        }
        return ok("model", new JSONObject(true).fluentPut("prolist", prolist).fluentPut("workertype", workertype)
                .fluentPut("citylist", citylist));
    }

    private JSONObject addWorker(Map<String, String> p) {
        if (byId(users, n(p, "UserId")) == null) {
            return fail("用户不存在");
        } else if (s(p, "Name").isEmpty()) {
            return fail("请输入姓名");
        } else if (lookup(SeedData.WORKER_TYPES, 1, n(p, "Type"), 2) == null) {
            return fail("请选择类型");
        } else if (lookup(SeedData.AREAS, 0, n(p, "AreaId"), 1) == null) {
            return fail("请选择区域");
        } else if (!isPhone(s(p, "Tel"))) {
            return fail("请输入电话");
        }
        JSONObject worker = new JSONObject(true);
        for (String key : WORKER_KEYS) {
            if (p.containsKey(key)) {   // a field the app didn't send stays absent
                worker.put(key, key.matches("\\w*Id|Type|IsAudit") ? (Object) n(p, key) : s(p, key));
            }
        }
        return addOwn(worker, 0);
    }

    private JSONObject addOwn(JSONObject worker, int isAudit) {
        for (JSONObject w : workers) {
            if (w.getIntValue("UserId") == worker.getIntValue("UserId") && w.getString("Tel").equals(worker.getString("Tel"))) {
                return fail("该工人已在您的工人列表中");
            }
        }
        worker.put("Id", nextId++);
        worker.put("IsAudit", isAudit);
        worker.put("CreationTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        workers.add(worker);
        return ok(null, null).fluentPut("message", "添加成功");
    }

    private JSONObject myWorkers(int userId) {
        JSONArray list = new JSONArray();
        for (JSONObject w : workers) {
            if (userId != 0 && w.getIntValue("UserId") == userId) {
                list.add(workerRow(w, false));
            }
        }
        return ok("list", list);
    }

    /** A batch of at most 4 matches; the same user asking again with the same filters gets the next 4, round the end. */
    private JSONObject freeWorkers(int userId, int cityId, int areaId, int type) {
        List<JSONObject> matches = new ArrayList<>();
        for (JSONObject w : workers) {
            if (w.getIntValue("UserId") == 0 && (cityId == 0 || cityId == w.getIntValue("CityId"))
                    && (areaId == 0 || areaId == w.getIntValue("AreaId")) && (type == 0 || type == w.getIntValue("Type"))) {
                matches.add(w);
            }
        }
        int[] last = batches.get(userId);
        int start = last != null && last[0] == cityId && last[1] == areaId && last[2] == type ? last[3] : 0;
        int size = Math.min(4, matches.size());
        batches.put(userId, new int[]{cityId, areaId, type, size == 0 ? 0 : (start + size) % matches.size()});
        JSONArray list = new JSONArray();
        for (int i = 0; i < size; i++) {
            JSONObject w = matches.get((start + i) % matches.size());
            JSONObject row = workerRow(w, contactsOf(userId).contains(w.getIntValue("Id")));
            row.put("Tel", "");
            list.add(row);
        }
        return ok("list", list);
    }

    private JSONObject viewWorker(int id, int userId) {
        JSONObject worker = byId(workers, id);
        if (worker == null || worker.getIntValue("UserId") != 0) {
            return fail("工人不存在");
        } else if (byId(users, userId) == null) {
            return fail("用户不存在");
        }
        contactsOf(userId).remove((Integer) id);
        contactsOf(userId).add(0, id);
        return ok("data", worker.getString("Tel"));
    }

    private JSONObject contactList(int userId, int pageIndex, int pageSize) {
        List<JSONObject> rows = new ArrayList<>();
        for (int id : contactsOf(userId)) {
            JSONObject worker = byId(workers, id);
            rows.add(workerRow(worker, ownCopy(userId, worker) != null));
        }
        return ok("list", page(rows, pageIndex, pageSize));
    }

    private JSONObject addMyWorker(int id, int userId) {
        if (!contactsOf(userId).contains(id)) {
            return fail("请先查看该工人的联系方式");
        }
        JSONObject copy = pick(byId(workers, id), WORKER_KEYS);
        copy.put("UserId", userId);
        return addOwn(copy, 1);
    }

    private JSONObject ownCopy(int userId, JSONObject worker) {
        for (JSONObject w : workers) {
            if (w.getIntValue("UserId") == userId && w.getString("Tel").equals(worker.getString("Tel"))) {
                return w;
            }
        }
        return null;
    }

    private JSONObject workerRow(JSONObject w, boolean isadd) {
        JSONObject row = w.clone();
        row.put("CityName", lookup(SeedData.CITIES, 0, w.getIntValue("CityId"), 2));
        row.put("AreaName", lookup(SeedData.AREAS, 0, w.getIntValue("AreaId"), 2));
        row.put("ProName", lookup(SeedData.PROVINCES, 0, w.getIntValue("ProId"), 1));
        row.put("TypeName", lookup(SeedData.WORKER_TYPES, 1, w.getIntValue("Type"), 2));
        row.put("IdImage", "");
        row.put("Remark", "");
        row.put("IsValid", 1);
        row.put("isadd", isadd);
        return row;
    }

    private List<Integer> contactsOf(int userId) {
        if (!contacts.containsKey(userId)) {
            contacts.put(userId, new ArrayList<Integer>());
        }
        return contacts.get(userId);
    }

    // ---- building sites

    private JSONObject saveSite(Map<String, String> p, boolean add) {
        JSONObject site = add ? new JSONObject(true) : byId(sites, n(p, "Id"));
        if (site == null) {
            return fail("工地不存在");
        } else if (!add && site.getIntValue("UserId") != n(p, "UserId")) {
            return fail("无权修改该工地");
        } else if (add && byId(users, n(p, "UserId")) == null) {
            return fail("用户不存在");
        } else if (s(p, "Name").isEmpty()) {
            return fail("请输入业主称呼");
        } else if (lookup(SeedData.AREAS, 0, n(p, "Area"), 1) == null) {
            return fail("请选择区域");
        }
        for (String key : new String[]{"Name", "Address", "HouseNum", "OwerTel"}) {
            site.put(key, s(p, key));
        }
        site.put("City", n(p, "City"));
        site.put("Area", n(p, "Area"));
        site.put("Money", n(p, "Money"));
        if (add) {
            site.put("Id", nextId++);
            site.put("UserId", n(p, "UserId"));
            site.put("AddTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            sites.add(site);
        }
        return ok(null, null).fluentPut("message", add ? "新增工地成功" : "修改工地信息成功");
    }

    private JSONObject siteList(int userId, int pageIndex, int pageSize) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject site : sites) {
            if (site.getIntValue("UserId") == userId) {
                JSONObject row = site.clone();
                row.put("CityName", lookup(SeedData.CITIES, 0, site.getIntValue("City"), 2));
                row.put("AreaName", lookup(SeedData.AREAS, 0, site.getIntValue("Area"), 2));
                row.put("IsValid", 1);
                row.put("Remark", "");
                row.put("BuildType", table(SeedData.BUILD_TYPES, 0, -1, "id", 0, "title", 1));
                rows.add(0, row);
            }
        }
        return ok("list", page(rows, pageIndex, pageSize));
    }

    // ---- tasks (worker tasks and design tasks follow the same rules)

    private JSONObject taskList(List<JSONObject> tasks, int userId, int state) {
        JSONArray list = new JSONArray();
        for (JSONObject task : tasks) {
            JSONObject taken = takerOf(task, userId);
            boolean finished = task.getIntValue("Finished") == 1;
            if (state == 0 ? finished : taken == null || finished != (state == 2)) {
                continue;
            }
            JSONObject row = task.clone();
            for (String key : TASK_HIDDEN) {
                row.remove(key);
            }
            if (state == 0) {
                row.put("State", taken != null ? 1 : task.getJSONArray("Takers").size() >= task.getIntValue("Max") ? -1 : 0);
            } else {
                row.put("Id", taken.get("Id"));
                // a design taking carries its own State in the order list (0 待定, 1 报价)
                row.put("State", state == 1 && taken.containsKey("State") ? taken.getIntValue("State") : state);
            }
            list.add(row);
        }
        return ok("list", list);
    }

    private JSONObject receive(List<JSONObject> tasks, int orderId, int userId) {
        JSONObject task = byId(tasks, orderId);
        if (task == null) {
            return fail("订单不存在");
        } else if (byId(users, userId) == null) {
            return fail("用户不存在");
        } else if (task.getIntValue("Finished") == 1) {
            return fail("订单已结束");
        } else if (takerOf(task, userId) != null) {
            return fail("您已接过此单");
        } else if (task.getJSONArray("Takers").size() >= task.getIntValue("Max")) {
            return fail("订单已满");
        }
        JSONObject taking = new JSONObject(true).fluentPut("Id", nextId++).fluentPut("UserId", userId);
        task.getJSONArray("Takers").add(tasks == designTasks ? taking.fluentPut("State", 0) : taking);
        return ok(null, null).fluentPut("message", "接单成功");
    }

    private JSONObject initReceive(int taskId, int userId) {
        JSONObject task = byKey(workerTasks, "TaskId", taskId);
        JSONObject taken = task == null ? null : takerOf(task, userId);
        if (task == null) {
            return fail("任务不存在");
        } else if (taken == null) {
            return fail("您未接此单");
        }
        double money = task.getDoubleValue("Money");
        double jlMoney = Math.round(money * (task.getIntValue("DesignTaskId") != 0 ? 8 : 5)) / 100.0;
        return ok("model", new JSONObject(true).fluentPut("Id", taken.get("Id")).fluentPut("CkMoney", task.getIntValue("Mj") * 80.0)
                .fluentPut("Money", taken.getDoubleValue("Money")).fluentPut("BtMoney", money - jlMoney).fluentPut("JlMoney", jlMoney)
                .fluentPut("ProjectMoney", money).fluentPut("DesignTaskId", task.getIntValue("DesignTaskId")));
    }

    private JSONObject offer(int id, String money) {
        for (JSONObject task : workerTasks) {
            JSONArray takers = task.getJSONArray("Takers");
            for (int i = 0; i < takers.size(); i++) {
                JSONObject taken = takers.getJSONObject(i);
                if (taken.getIntValue("Id") == id) {
                    if (task.getIntValue("Finished") == 1) {
                        return fail("订单已结束");
                    } else if (!money.matches("\\d+(\\.\\d+)?") || Double.parseDouble(money) <= 0) {
                        return fail("请输入正确的报价");
                    }
                    taken.put("Money", Double.parseDouble(money));
                    return ok(null, null).fluentPut("message", "报价成功");
                }
            }
        }
        return fail("订单不存在");
    }

    private JSONObject taskPlan(int taskId) {
        if (byKey(workerTasks, "TaskId", taskId) == null && byKey(designTasks, "TaskId", taskId) == null) {
            return fail("任务不存在");
        }
        JSONArray list = new JSONArray();
        for (Object[] plan : SeedData.PLANS) {
            if ((Integer) plan[1] == taskId) {
                list.add(new JSONObject(true).fluentPut("Id", plan[0]).fluentPut("TaskId", plan[1]).fluentPut("TypeName", plan[2])
                        .fluentPut("ImageType", plan[3]).fluentPut("State", plan[4]).fluentPut("ReviseTime", plan[5])
                        .fluentPut("imageList", JSON.toJSON(plan[6])));
            }
        }
        return ok("list", list);
    }

    private static JSONObject takerOf(JSONObject task, int userId) {
        JSONArray takers = task.getJSONArray("Takers");
        for (int i = 0; i < takers.size(); i++) {
            if (takers.getJSONObject(i).getIntValue("UserId") == userId) {
                return takers.getJSONObject(i);
            }
        }
        return null;
    }

    // ---- files

    private JSONObject upload(StoredFile upload) {
        if (upload == null || upload.bytes.length == 0) {
            return fail("请选择文件");
        }
        String name = "upload-" + (nextId++) + upload.type;
        String type = URLConnection.guessContentTypeFromName(name);
        files.put(name, new StoredFile(type != null ? type : "application/octet-stream", upload.bytes));
        return ok("data", "/files/" + name).fluentPut("message", "上传成功");
    }

    private static byte[] png(int rgb) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, (x - 32) * (x - 32) + (y - 32) * (y - 32) < 256 ? 0xFFFFFF : rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- reading requests

    /** Reads a form, JSON or multipart body into p; returns the uploaded file (its type holds the name's extension). */
    private static StoredFile readBody(HttpExchange exchange, Map<String, String> p) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.toLowerCase().contains("json")) {
            JSONObject json = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            for (Map.Entry<String, Object> entry : json == null ? new JSONObject().entrySet() : json.entrySet()) {
                if (entry.getValue() != null) {
                    p.put(entry.getKey(), entry.getValue().toString());
                }
            }
        } else if (type.toLowerCase().startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            return m.find() ? readMultipart(body, ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1), p) : null;
        } else {
            readForm(new String(body, StandardCharsets.UTF_8), p);
        }
        return null;
    }

    private static StoredFile readMultipart(byte[] body, byte[] delimiter, Map<String, String> p) {
        StoredFile file = null;
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(data, delimiter, start);
            int headerEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(data, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(data, headerEnd + 4, next);
            Matcher name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
            if (fileName.find()) {
                String ext = fileName.group(1).contains(".") ? fileName.group(1).substring(fileName.group(1).lastIndexOf('.')) : ".jpg";
                file = new StoredFile(ext.toLowerCase().replaceAll("[^.a-z0-9]", ""), content);
            } else if (name.find()) {
                p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
        return file;
    }

    private static void readForm(String form, Map<String, String> p) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // ---- small helpers

    private static String s(Map<String, String> p, String key) {
        return p.containsKey(key) ? p.get(key).trim() : "";
    }

    private static int n(Map<String, String> p, String key) {
        return toInt(s(p, key));
    }

    private static int toInt(String value) {
        try {
            return (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isPhone(String tel) {
        return tel != null && tel.matches("1[3-9]\\d{9}");
    }

    private static JSONObject ok(String key, Object value) {
        JSONObject answer = new JSONObject(true).fluentPut("code", 1).fluentPut("message", "成功");
        return key == null ? answer : answer.fluentPut(key, value);
    }

    private static JSONObject fail(String message) {
        return new JSONObject(true).fluentPut("code", 0).fluentPut("message", message);
    }

    private JSONObject userByTel(String tel) {
        return byKey(users, "Tel", tel);
    }

    private static JSONObject byId(List<JSONObject> records, int id) {
        return byKey(records, "Id", id);
    }

    private static JSONObject byKey(List<JSONObject> records, String key, Object value) {
        for (JSONObject record : records) {
            if (String.valueOf(value).equals(record.getString(key))) {
                return record;
            }
        }
        return null;
    }

    private static JSONObject record(String[] keys, Object[] row) {
        JSONObject record = new JSONObject(true);
        for (int i = 0; i < keys.length; i++) {
            record.put(keys[i], row[i]);
        }
        return record;
    }

    private static JSONObject pick(JSONObject from, String... keys) {
        JSONObject picked = new JSONObject(true);
        for (String key : keys) {
            picked.put(key, from.get(key));
        }
        return picked;
    }

    /** The value in column valueCol of the row whose column keyCol is key, or null. */
    private static String lookup(Object[][] rows, int keyCol, int key, int valueCol) {
        for (Object[] row : rows) {
            if ((Integer) row[keyCol] == key) {
                return String.valueOf(row[valueCol]);
            }
        }
        return null;
    }

    /** The rows whose column whereCol equals where (any row for -1), as objects of name/column pairs. */
    private static JSONArray table(Object[][] rows, int whereCol, int where, Object... namesAndCols) {
        JSONArray list = new JSONArray();
        for (Object[] row : rows) {
            if (where == -1 || (Integer) row[whereCol] == where) {
                JSONObject item = new JSONObject(true);
                for (int i = 0; i < namesAndCols.length; i += 2) {
                    item.put((String) namesAndCols[i], row[(Integer) namesAndCols[i + 1]]);
                }
                list.add(item);
            }
        }
        return list;
    }

    /** One page (pageIndex from 1; 0 is taken as 1) in the app's paging wrapper. */
    private static JSONObject page(List<JSONObject> rows, int pageIndex, int pageSize) {
        pageIndex = Math.max(pageIndex, 1);
        pageSize = pageSize > 0 ? pageSize : 10;
        int from = Math.min((pageIndex - 1) * pageSize, rows.size());
        int to = Math.min(from + pageSize, rows.size());
        return new JSONObject(true).fluentPut("CurrentPageIndex", pageIndex).fluentPut("PageSize", pageSize)
                .fluentPut("TotalItemCount", rows.size()).fluentPut("TotalPageCount", (rows.size() + pageSize - 1) / pageSize)
                .fluentPut("StartRecordIndex", to > from ? from + 1 : 0).fluentPut("EndRecordIndex", to)
                .fluentPut("Data", new JSONArray(new ArrayList<Object>(rows.subList(from, to))));
    }
}
