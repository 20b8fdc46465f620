/*
 * Part of the backend stand-in (see Backend): the paths the app's BaseApiRequest subclasses post to,
 * with the plain data tables a real server would hold (car brands, cities, goods, insurers ...).
 */
package backend;

import static backend.Backend.APP;
import static backend.Backend.NONE;
import static backend.Backend.fail;
import static backend.Backend.find;
import static backend.Backend.map;
import static backend.Backend.money;
import static backend.Backend.ok;
import static backend.Backend.time;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class AppRoutes {

    /** brandId, brandName, firstLetter, then series as "name:model=price|model=price;name:..." */
    static final String[][] BRANDS = {
            {"1", "奥迪", "A", "A4L:2019款 35TFSI 进取型=309800|2019款 40TFSI 时尚型=333800;Q5L:2018款 40TFSI 荣享进取型=399800"},
            {"2", "宝马", "B", "3系:2019款 325Li M运动套装=349900;X3:2019款 xDrive25i 豪华套装=409900"},
            {"3", "本田", "B", "雅阁:2019款 260TURBO 精英版=199800;思域:2019款 220TURBO 劲动版=139900"},
            {"4", "大众", "D", "朗逸:2019款 1.5L 自动舒适版=119900;帕萨特:2019款 330TSI 精英版=219900"},
            {"5", "丰田", "F", "卡罗拉:2019款 1.2T S-CVT GL先锋版=129800;凯美瑞:2019款 2.0G 豪华版=199800"}};
    /** province, city, city code, first letter of the city */
    static final String[][] CITIES = {
            {"北京", "北京", "110100", "B"}, {"上海", "上海", "310100", "S"}, {"广东", "广州", "440100", "G"},
            {"广东", "深圳", "440300", "S"}, {"浙江", "杭州", "330100", "H"}, {"江苏", "南京", "320100", "N"}};
    /** orgCode, orgName, accountId ("" = not open yet), discountDesc, labels, price-performance/billing/pay scores */
    static final String[][] INSURERS = {
            {"1", "中国平安保险", "1394", "3折", "服务便捷|快、易、免", "9.4|9.2|9.3"},
            {"3", "中国人寿财产保险", "50", "3折", "服务网点多|闪赔直赔", "9.4|9.2|9.3"},
            {"2", "太平洋保险", "", "3折", "10项服务|现场抢修", "9.1|9.0|9.2"},
            {"7", "中国人民保险", "", "", "万家网店|10项理赔服务", "9.3|9.1|9.0"}};
    /** orgCode, nickname, date, score, comment */
    static final String[][] COMMENTS = {
            {"1", "测试用户甲", "2019-07-03", "5", "平时开车慢点，买强险就够了"},
            {"1", "测试用户丙", "2019-06-21", "2", "理赔等了两周"},
            {"3", "测试用户乙", "2019-07-15", "5", "网上直接报价，迅速投保，很方便！"},
            {"2", "测试用户丁", "2019-05-02", "4", "保险种类多，用了优惠券后性价比高"}};
    static final String[] COVERAGES = {"交强险", "机动车辆损失险", "机动车第三者责任保险", "车上人员责任险司机", "车上人员责任险乘客",
            "机动车全车盗抢险", "玻璃破碎险", "自燃损失险", "车身划痕损失险"};
    static final String[][] GOODS_CLASSES = {{"1", "加油卡券"}, {"2", "汽车用品"}, {"3", "生活好物"}};
    /** goodsId, classId, goodsName, payType (1 points, 2 cash, 3 both), points, cash, market price, virtual */
    static final String[][] GOODS = {
            {"101", "1", "50元加油券", "1", "5000", "0", "50", "1"},
            {"102", "1", "100元加油券", "3", "5000", "50", "100", "1"},
            {"201", "2", "车载手机支架", "1", "1200", "0", "39", "0"},
            {"202", "2", "车载空气净化器", "2", "0", "199", "299", "0"},
            {"203", "2", "汽车头枕", "3", "800", "59", "99", "0"},
            {"301", "3", "保温杯", "1", "1500", "0", "69", "0"}};
    /** productId, name, points, price, market price of the OBD devices on sale */
    static final String[][] PRODUCTS = {{"11", "评驾智能OBD", "2000", "99", "199"}, {"12", "评驾智能OBD Pro", "3000", "199", "299"}};
    /** type, title, date, page */
    static final String[][] KNOWLEDGE = {
            {"1", "雨天行车的五个注意事项", "2019-06-01", "http://www.home.example/knowledge/1"},
            {"1", "高速爆胎如何正确处置", "2019-06-12", "http://www.home.example/knowledge/2"},
            {"2", "车险理赔流程一图看懂", "2019-05-20", "http://www.home.example/knowledge/3"},
            {"2", "交强险与商业险的区别", "2019-05-28", "http://www.home.example/knowledge/4"}};
    /** activityType (1 web page, 2 oil, 3 device, 4 my car), name, description, page; the first is also the splash ad */
    static final String[][] ACTIVITIES = {
            {"1", "评驾加油节", "好司机加油享93折", "http://www.home.example/activity/oil-festival"},
            {"2", "油卡充值", "评驾指数越高折扣越多", "http://www.home.example/activity/oil"},
            {"3", "绑定智能硬件", "绑定OBD领积分", "http://www.home.example/activity/obd"},
            {"4", "完善爱车信息", "添加爱车享保险优惠", "http://www.home.example/activity/car"}};
    /** activation card token (16 characters, as the card screen checks) and the points it adds */
    static final String[][] RANK_CARDS = {{"PJ2019A000000001", "500"}, {"PJ2019A000000002", "500"}, {"PJ2019B000000001", "1000"}};
    /** score thresholds of the oil discounts: seven tiers, as the discount-card recharge screen shows them */
    static final int[] SCORE_STEPS = {0, 60, 70, 75, 80, 85, 90};
    static final String[] DISCOUNTS = {"9.9", "9.8", "9.7", "9.6", "9.5", "9.4", "9.3"};
    static final int[] FACES = {100, 200, 500, 1000};
    /** face values of a discount-card recharge (six options) and of the deposit when applying for a card (three) */
    static final int[] FK_FACES = {100, 200, 300, 500, 1000, 2000}, FK_CARD_FACES = {500, 1000, 2000};

    static void register(Backend b) {
        r(b, "images", NONE, q -> Backend.png("", q.path));
        r(b, "third/getCaptcha", NONE, q -> {
            String code = String.format("%04d", b.rnd.nextInt(10000));
            b.captchas.put(q.s("uuid"), code);
            return Backend.png(code, "captcha");
        });
        r(b, "third/addUserClickRecord", NONE, q -> {
            Backend.User u = b.users.get(q.i("tel"));
            if (u != null) {
                u.list("clicks").add(map("pageComponentId", q.s("pageComponentId"), "time", time(System.currentTimeMillis())));
            }
            return ok(map("clickCount", u == null ? 0 : u.list("clicks").size()));
        });

        // The real-name photos: multipart fields "dir" and "file", stored as dir/file name.
        r(b, "ftp/upload", NONE, q -> {
            if (q.s("file").isEmpty()) {
                return fail(1, "没有文件");
            }
            b.uploads.add(q.s("dir") + "/" + q.s("file"));
            return ok(map("path", q.s("dir") + "/" + q.s("file")));
        });

        // ---- account
        r(b, "user/v3_1/getAuthCode", NONE, q -> {
            String tel = q.s("tel");
            if (!tel.matches("1\\d{10}")) {
                return fail(1, "手机号码不正确");
            }
            if (q.has("verificationCode") && !q.s("verificationCode").equalsIgnoreCase(String.valueOf(b.captchas.get(q.s("uuid"))))) {
                return fail(1, "图形验证码错误");
            }
            String code = String.format("%06d", b.rnd.nextInt(1000000));
            b.smsCodes.put(tel, code);
            System.out.println("backend stand-in: SMS code for " + tel + " is " + code);
            return ok(map());
        });
        // Without a username this is the anonymous login of a device (one user per uuid until it binds a phone).
        // The code is the SMS code, or the user's password when PasswordLogin hands it to Login.
        r(b, "user/v3_1/login", NONE, q -> {
            String tel = q.s("username");
            Backend.User u = null;
            if (tel.isEmpty()) {
                for (Backend.User x : b.users.values()) {
                    if (x.tel == null && q.s("uuid").equals(x.uuid)) {
                        u = x;
                    }
                }
                u = u != null ? u : b.newUser(q.s("uuid"));
            } else {
                u = b.userByTel(tel);
                boolean byPassword = u != null && u.password != null && u.password.equals(q.s("code"));
                if (!byPassword && !b.smsOk(tel, q.s("code"), true)) {
                    return fail(1, "验证码错误或已失效");
                }
                if (u == null) {
                    u = q.user != null && q.user.tel == null ? q.user : b.newUser(q.s("uuid"));
                    u.tel = tel;
                }
            }
            b.newSecret(u);
            String data = b.gson.toJson(map("userId", u.id, "secret", u.secret, "usablePoint", u.points, "newTel", u.password == null ? 0 : 1));
            return ok(Backend.encrypt(data, q.s("channelId")));
        });
        r(b, "user/v3_1/getUserInfo", APP, q -> {
            Backend.User u = q.user;
            String data = b.gson.toJson(map("nickName", u.nickName, "identify", u.list("cars").isEmpty() ? "0" : "1", "isBind", u.device == null ? "0" : "1"));
            return ok(Backend.encrypt(data, q.s("channelId")));
        });
        r(b, "user/v3_0/setPasswordAndNickname", APP, q -> {
            if (!q.s("tel").equals(q.user.tel)) {
                return fail(1, "手机号与登录账号不一致");
            }
            if (q.s("nickName").trim().length() < 2 || q.s("password").length() < 6) {
                return fail(1, "昵称或密码格式不正确");
            }
            q.user.nickName = q.s("nickName");
            q.user.password = q.s("password");
            return ok(map());
        });
        r(b, "user/v3_0/forgottenPassword", NONE, q -> {
            Backend.User u = b.userByTel(q.s("tel"));
            if (u == null) {
                return fail(1, "该手机号未注册");
            }
            if (!b.smsOk(q.s("tel"), q.s("code"), true)) {
                return fail(1, "验证码错误或已失效");
            }
            if (q.s("password").length() < 6) {
                return fail(1, "密码长度为6-16个字符");
            }
            u.password = q.s("password");
            return ok(map());
        });
        r(b, "user/v3_0/validateCode", NONE, q -> b.userByTel(q.s("tel")) == null ? fail(1, "该手机号未注册")
                : b.smsOk(q.s("tel"), q.s("code"), false) ? ok(map()) : fail(1, "验证码错误或已失效"));
        r(b, "user/v3_0/modifyPassword", APP, q -> {
            if (!q.s("password").equals(q.user.password)) {
                return fail(1, "原密码错误");
            }
            if (q.s("newPassword").length() < 6) {
                return fail(1, "密码长度为6-16个字符");
            }
            q.user.password = q.s("newPassword");
            return ok(map());
        });
        r(b, "user/v3_1/logout", APP, q -> {
            q.user.oldSecrets.add(q.user.secret);
            q.user.secret = null;
            return ok(map());
        });
        r(b, "user/v3_1/addLog", NONE, q -> {
            if (q.user == null) {
                return fail(1, "请先登录");
            }
            q.user.list("logs").add(map("channelId", q.s("channelId"), "time", time(System.currentTimeMillis())));
            return ok(map("logCount", q.user.list("logs").size()));
        });
        r(b, "user/user_point/v4_0/getUsablePoint", APP, q -> ok(map("usablePoint", q.user.points)));
        r(b, "user/v3_1/getStartPage", NONE, q -> ok(map("versionNo", "4.0.0", "imageInfo", map("activeName", ACTIVITIES[0][1],
                "urlImg", q.img("ad"), "urlType", "2", "urlParam", ACTIVITIES[0][3]))));

        // ---- home, cars, violations
        r(b, "user/home/v4_0/getHome", APP, q -> {
            Backend.User u = q.user;
            Map<String, Object> car = u.list("cars").isEmpty() ? null : u.list("cars").get(0);
            int level = car == null ? 0 : u.device == null ? 1 : 2, score = ClientRoutes.score(u);
            Map<String, Object> myCar = map("completeLevel", level);
            if (car != null) {
                myCar.putAll(map("carId", car.get("carId"), "plateNo", car.get("carNo"), "score", score, "scoreRating",
                        score == 0 ? "暂无评分" : score >= 90 ? "优秀" : score >= 80 ? "良好" : score >= 60 ? "一般" : "较差",
                        "completePrompt", level == 1 ? "绑定智能硬件，解锁更多权益" : "资料已完善"));
            }
            List<Object> banners = new ArrayList<>();
            for (String[] a : ACTIVITIES) {
                banners.add(map("pictureUrl", q.img("banner" + a[0]), "bannerUrlType", 1, "bannerUrl", a[3], "title", a[1]));
            }
            return ok(map("modules", map("myCar", myCar, "upperBanner", map("bannerList", banners))));
        });
        r(b, "user/v3_1/carList", APP, q -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : q.user.list("cars")) {
                list.add(map("carId", c.get("carId"), "carNo", c.get("carNo"), "illegalNum", 0));
            }
            return ok(map("carList", list));
        });
        r(b, "user/v3_0/MyCar/addCar", APP, q -> {
            if (q.s("carNo").trim().length() < 7) {
                return fail(1, "请输入正确的车牌号");
            }
            if (find(q.user.list("cars"), "carNo", q.s("carNo").trim()) != null) {
                return fail(1, "该车辆已添加");
            }
            Map<String, Object> car = map("carId", b.nextId());
            q.user.list("cars").add(setCar(car, q));
            return ok(map("carId", String.valueOf(car.get("carId"))));
        });
        r(b, "user/v3_0/MyCar/editCar", APP, q -> {
            Map<String, Object> car = find(q.user.list("cars"), "carId", q.s("carId")), same = find(q.user.list("cars"), "carNo", q.s("carNo").trim());
            if (car == null) {
                return fail(1, "车辆不存在");
            }
            if (q.s("carNo").trim().length() < 7 || same != null && same != car) {
                return fail(1, "车牌号不正确或已添加");
            }
            setCar(car, q);
            return ok(map("carId", String.valueOf(car.get("carId"))));
        });
        r(b, "user/v3_0/MyCar/deleteCar", APP, q -> {
            Map<String, Object> car = find(q.user.list("cars"), "carId", q.s("carId"));
            if (car == null) {
                return fail(1, "车辆不存在");
            }
            if (q.user.device != null && q.s("carId").equals(String.valueOf(q.user.device.get("carId")))) {
                return fail(1, "该车辆已绑定智能硬件，请先解绑");
            }
            q.user.list("cars").remove(car);
            return ok(map());
        });
        r(b, "user/v3_1/getCarDetailInfo", APP, q -> {
            Map<String, Object> car = find(q.user.list("cars"), "carId", q.s("carId"));
            if (car == null) {
                return fail(1, "车辆不存在");
            }
            boolean bound = q.user.device != null && q.s("carId").equals(String.valueOf(q.user.device.get("carId")));
            return ok(map("carId", car.get("carId"), "carNo", car.get("carNo"), "eCode", car.get("eCode"), "vinCode", car.get("vinCode"),
                    "city", car.get("city"), "cityCode", car.get("cityCode"), "cityName", car.get("cityName"), "isBindDevicec", bound ? "1" : "0"));
        });
        r(b, "user/v3_0/MyCar/obtainBrandList", APP, q -> {
            List<Object> list = new ArrayList<>();
            for (String[] a : BRANDS) {
                list.add(map("brandId", a[0], "brandName", a[1], "firstLetter", a[2], "outerUrl", q.img("brand" + a[0])));
            }
            return ok(list);
        });
        r(b, "user/v3_0/MyCar/obtainBrandDetail", APP, q -> {
            for (String[] a : BRANDS) {
                if (a[1].equals(q.s("brandName"))) {
                    List<Object> list = new ArrayList<>();
                    for (String series : a[3].split(";")) {
                        List<String> names = new ArrayList<>();
                        for (String m : series.split(":")[1].split("\\|")) {
                            names.add(m.split("=")[0]);
                        }
                        list.add(map("carSeries", series.split(":")[0], "carName", names));
                    }
                    return ok(list);
                }
            }
            return fail(1, "未找到该品牌");
        });
        r(b, "user/v3_1/violation/getCityList", APP, q -> ok(map("result", provinces("province", "citys", "city_name", "city_code"))));
        r(b, "user/v3_1/getViolationList", APP, q -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : q.user.list("cars")) {
                list.add(map("carId", c.get("carId"), "carNo", c.get("carNo"), "fine", "0", "point", "0", "untreatedNum", "0", "isHaveIllegal", 0));
            }
            return ok(map("carList", list));
        });

        // ---- OBD device and the real-name registration of its SIM card
        r(b, "device/v3_1/addDevice", APP, q -> {
            if (q.s("obdId").isEmpty() || find(q.user.list("cars"), "carId", q.s("carId")) == null) {
                return fail(1, q.s("obdId").isEmpty() ? "设备号不能为空" : "车辆不存在");
            }
            if (q.user.device != null) {
                return fail(1, "您已绑定设备，请先解绑");
            }
            for (Backend.User x : b.users.values()) {
                if (x.device != null && q.s("obdId").equals(x.device.get("deviceNo"))) {
                    return fail(1, "该设备已被绑定");
                }
            }
            q.user.device = map("deviceNo", q.s("obdId"), "carId", q.s("carId"), "bindTime", System.currentTimeMillis());
            return ok(map("deviceId", q.s("obdId"), "realNameStatus", realNameStatus(q.user) == 2 ? "0" : "1"));
        });
        r(b, "device/v3_1/getDeviceInfo", APP, q -> q.user.device == null ? ok(map("deviceNo", "", "deviceCom", "", "deviceModel", "", "deviceObdIcon", "")) : ok(map("deviceNo", q.user.device.get("deviceNo"),
                "deviceCom", "评驾科技", "deviceModel", "PJ-OBD 2", "deviceObdIcon", q.img("obd"), "isActive", 1,
                "realNameStatus", realNameStatus(q.user) == 2 ? "0" : "1")));
        r(b, "device/v3_1/unbindDevice", APP, q -> {
            if (q.user.device == null || !q.s("obdId").equals(q.user.device.get("deviceNo"))) {
                return fail(1, "设备不存在");
            }
            q.user.device = null;
            return ok(map());
        });
        // The SIM card holds 1024 MB; each journey recorded since binding uses 8 MB.
        r(b, "device/v3_1/getRealNameInfo", APP, q -> {
            if (q.user.device == null) {
                return ok(map("uniRealName", -1));
            }
            int used = 0;
            for (Map<String, Object> j : q.user.list("journeys")) {
                used += (long) j.get("start") >= (long) q.user.device.get("bindTime") ? 8 : 0;
            }
            int left = Math.max(0, 1024 - used);
            return ok(map("uniRealName", realNameStatus(q.user), "totalDate", "1024", "remaingDate", String.valueOf(left), "prefix", "M", "flowPer", left * 100 / 1024));
        });
        r(b, "device/v3_1/uniRealNameReg", APP, q -> {
            for (String k : new String[]{"pic1", "pic2", "facePic", "userName", "idCard"}) {
                if (q.s(k).trim().isEmpty()) {
                    return fail(1, "请完善实名信息");
                }
            }
            for (String k : new String[]{"pic1", "pic2", "facePic"}) {
                boolean uploaded = false;
                for (String f : b.uploads) {
                    uploaded |= f.endsWith("/" + q.user.id + "/" + q.s(k));
                }
                if (!uploaded) {
                    return fail(1, "照片未上传成功，请重新上传");
                }
            }
            q.user.realName = map("userName", q.s("userName"), "idCard", q.s("idCard"), "status", idCardValid(q.s("idCard")) ? 2 : 3);
            return ok(map("uniRealName", q.user.realName.get("status")));
        });
        r(b, "device/v3_1/getProductList", APP, q -> {
            List<Object> list = new ArrayList<>();
            for (String[] a : PRODUCTS) {
                list.add(map("productId", a[0], "name", a[1], "img", q.img("product" + a[0]), "point", Integer.parseInt(a[2]),
                        "price", Double.parseDouble(a[3]), "marketPrice", Double.parseDouble(a[4])));
            }
            return ok(list);
        });

        // ---- oil cards bought at the pump price (PetroChina cards: 16 digits from 9, Sinopec: 19 digits from 100011)
        r(b, "user/v3_0/ordinaryOil/getOilCardList", APP, q -> ok(q.user.list("oilCards")));
        r(b, "user/v3_0/ordinaryOil/addOilCard", APP, q -> {
            String error = oilCardError(q, null);
            if (error != null) {
                return fail(1, error);
            }
            Map<String, Object> card = map("oilCardId", b.nextId(), "oilCardNo", q.s("oilCardNo"), "tel", q.s("tel"), "cardType", oilCardType(q.s("oilCardNo")));
            q.user.list("oilCards").add(card);
            return ok(map("oilCardId", card.get("oilCardId")));
        });
        r(b, "user/v3_0/ordinaryOil/modifyOilCard", APP, q -> {
            Map<String, Object> card = find(q.user.list("oilCards"), "oilCardId", String.valueOf(q.i("oilCardId")));
            String error = card == null ? "油卡不存在" : oilCardError(q, card);
            if (error != null) {
                return fail(1, error);
            }
            card.putAll(map("oilCardNo", q.s("oilCardNo"), "tel", q.s("tel"), "cardType", oilCardType(q.s("oilCardNo"))));
            return ok(map());
        });
        r(b, "user/v3_0/ordinaryOil/deleteOilCard", APP, q ->
                q.user.list("oilCards").remove(find(q.user.list("oilCards"), "oilCardId", String.valueOf(q.i("oilCardId")))) ? ok(map()) : fail(1, "油卡不存在"));
        r(b, "user/v3_0/ordinaryOil/checkOilCard", APP, q -> {
            int type = oilCardType(q.s("oilCardNo"));
            return type < 0 ? fail(1, "油卡卡号不正确") : ok(oilTiers(type, oilRate(q.user)));
        });
        r(b, "emall/v3_0/ordinaryOil/getOilInfo", APP, q -> ok(map("dis", oilRate(q.user), "oilList", oilTiers(0, oilRate(q.user)))));
        r(b, "emall/v3_0/ordinaryOil/payOilOrder", APP, q -> {
            Map<String, Object> card = find(q.user.list("oilCards"), "oilCardId", String.valueOf(q.i("oilCardId")));
            int pid = q.i("productId"), index = pid % 10 - 1;
            if (card == null) {
                return fail(1, "油卡不存在");
            }
            if (index < 0 || index >= FACES.length || pid / 10 != (int) card.get("cardType")) {
                return fail(1, "商品与油卡类型不符");
            }
            String price = money(FACES[index] * oilRate(q.user));
            if (!price.equals(money(q.d("usePrice")))) {
                return fail(1, "价格已变动，请刷新后重试");
            }
            Map<String, Object> order = map("orderId", "YK" + b.nextId(), "oilCardNo", card.get("oilCardNo"), "usePrice", price,
                    "marketPrice", String.valueOf(FACES[index]), "oilType", card.get("cardType"), "orderStatus", 0, "created", System.currentTimeMillis());
            q.user.list("oilOrders").add(0, order);
            return ok(map("orderId", order.get("orderId"), "usePrice", price));
        });
        r(b, "emall/v3_0/ordinaryOil/getOilOrderList", APP, q -> ok(timed(q.user.list("oilOrders"))));
        r(b, "emall/v3_0/ordinaryOil/cancelOilOrder", APP, q -> cancel(q.user.list("oilOrders"), q.s("orderId"), null));

        // ---- discount oil cards ("crazy oil"): the discount follows the driving score
        r(b, "user/v3_1/crazyOil/getOilRechargeInfo", NONE, q -> {
            if (q.user == null) {
                return fail(1, "请先登录");
            }
            List<Object> cards = new ArrayList<>();
            for (Map<String, Object> c : q.user.list("fkCards")) {
                cards.add(map("oilCardId", c.get("oilCardId"), "cardNo", c.get("cardNo"), "cardType", c.get("cardType"), "image", q.img("fkcard" + c.get("cardType"))));
            }
            return ok(map("riskScore", ClientRoutes.score(q.user), "scoreDiscount", DISCOUNTS[step(q.user)], "discounts", DISCOUNTS,
                    "prices", fkPrices(q.user, FK_FACES), "fkOilCard", cards));
        });
        r(b, "user/v3_0/crazyOil/getOilCardPriceList", APP, q -> ok(fkPrices(q.user, FK_CARD_FACES)));
        r(b, "emall/v3_0/crazyOil/addFkOilCard", APP, q -> {
            Map<String, Object> address = find(q.user.list("addresses"), "id", q.s("addressId"));
            int face = q.i("faceAmount");
            if (q.i("cardType") != 0 && q.i("cardType") != 1 || q.s("name").trim().isEmpty()) {
                return fail(1, "请选择油卡类型并填写姓名");
            }
            if (!b.smsOk(q.s("tel"), q.s("code"), true)) {
                return fail(1, "验证码错误或已失效");
            }
            if (address == null) {
                return fail(1, "请选择收货地址");
            }
            if (face <= 0 || q.i("payAmount") != Math.round(face * Double.parseDouble(DISCOUNTS[step(q.user)]) / 10)) {
                return fail(1, "价格已变动，请刷新后重试");
            }
            Map<String, Object> order = map("orderId", "FK" + b.nextId(), "register", 1, "cardType", q.i("cardType"), "cardNo", "",
                    "oriPrice", face, "discountPrice", q.i("payAmount"), "economize", face - q.i("payAmount"), "orderTime", time(System.currentTimeMillis()),
                    "orderStatus", 0, "logisticsName", "", "logisticsNum", "", "address", "" + address.get("area") + address.get("address"),
                    "recipientName", q.s("name"), "tel", q.s("tel"), "comment", q.s("comment"));
            q.user.list("fkOrders").add(0, order);
            return ok(map("orderId", order.get("orderId")));
        });
        // status 2: the card is issued, 1: an application for that type is under way.
        r(b, "user/v3_0/crazyOil/getFkOilCardList", APP, q -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : q.user.list("fkCards")) {
                list.add(map("oilCardId", c.get("oilCardId"), "cardNo", c.get("cardNo"), "cardType", String.valueOf(c.get("cardType")), "status", 2));
            }
            for (Map<String, Object> o : q.user.list("fkOrders")) {
                if ((int) o.get("register") == 1 && (int) o.get("orderStatus") < 3 && find(q.user.list("fkCards"), "cardType", String.valueOf(o.get("cardType"))) == null) {
                    list.add(map("oilCardId", -1, "cardNo", "", "cardType", String.valueOf(o.get("cardType")), "status", 1));
                }
            }
            return ok(map("cardList", list));
        });
        // resultCode 3: no journey yet, 1: under 50 km last week (no order), 0: order made.
        r(b, "emall/v3_0/crazyOil/addFkOilOrder", NONE, q -> {
            if (q.user == null) {
                return fail(1, "请先登录");
            }
            if (find(q.user.list("fkCards"), "oilCardId", String.valueOf(q.i("fkOilCardId"))) == null) {
                return fail(1, "油卡不存在");
            }
            Map<String, Object> coupon = find(q.user.list("coupons"), "couponId", q.s("couponId"));
            int ori = q.i("oriPrice"), pay = (int) Math.round(ori * Double.parseDouble(DISCOUNTS[step(q.user)]) / 10) - (coupon == null ? 0 : (int) coupon.get("offerAmount"));
            if (!q.s("couponId").isEmpty() && (coupon == null || (int) coupon.get("couponStatus") != 0) || q.i("discountPrice") != pay) {
                return fail(1, "价格或优惠券已变动，请刷新后重试");
            }
            int km = (int) ClientRoutes.kmSince(q.user, System.currentTimeMillis() - 7 * 86400000L);
            int result = q.user.list("journeys").isEmpty() ? 3 : km < 50 ? 1 : 0;
            String orderId = "";
            if (result != 1) {
                orderId = "FK" + b.nextId();
                q.user.list("fkOrders").add(0, map("orderId", orderId, "register", 0, "cardType", find(q.user.list("fkCards"), "oilCardId", q.s("fkOilCardId")).get("cardType"),
                        "cardNo", find(q.user.list("fkCards"), "oilCardId", q.s("fkOilCardId")).get("cardNo"), "oriPrice", ori, "discountPrice", pay, "economize", ori - pay,
                        "orderTime", time(System.currentTimeMillis()), "orderStatus", 0, "oilCardId", q.i("fkOilCardId"), "couponId", q.s("couponId")));
                if (coupon != null) {
                    coupon.put("couponStatus", 1);
                }
            }
            return ok(map("resultCode", result, "mileage", km, "orderId", orderId));
        });
        // oilStatus 0: no card applied for, 1: application under way, 2: card received.
        r(b, "user/v3_0/crazyOil/getOilCardStatus", NONE, q -> {
            if (q.user == null) {
                return fail(1, "请先登录");
            }
            if (!q.user.list("fkCards").isEmpty()) {
                return ok(map("oilStatus", 2));
            }
            for (Map<String, Object> o : q.user.list("fkOrders")) {
                if ((int) o.get("register") == 1 && (int) o.get("orderStatus") < 3) {
                    return ok(map("oilStatus", 1, "orderInfo", o));
                }
            }
            return ok(map("oilStatus", 0));
        });
        r(b, "user/v3_0/crazyOil/queryFkOilRecords", APP, q -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> o : q.user.list("fkOrders")) {
                if ((int) o.get("register") == q.i("register")) {
                    list.add(o);
                }
            }
            return ok(list);
        });
        r(b, "emall/v3_0/crazyOil/cancelFkOilOrder", APP, q -> cancel(q.user.list("fkOrders"), q.s("orderId"), null));
        r(b, "user/v3_0/crazyOil/queryCardShipper", APP, q -> {
            Map<String, Object> o = q.s("logisticCode").isEmpty() ? null : find(q.user.list("fkOrders"), "logisticsNum", q.s("logisticCode"));
            return ok(o == null ? map("Success", false, "Reason", "暂无物流信息", "Traces", new ArrayList<>())
                    : map("Success", true, "ShipperCode", q.s("shipperCode"), "LogisticCode", q.s("logisticCode"), "Traces", o.getOrDefault("traces", new ArrayList<>())));
        });
        r(b, "user/v3_0/crazyOil/queryFkOilPaySuccess", APP, q -> {
            Map<String, Object> o = find(q.user.list("fkOrders"), "orderId", q.s("orderNo"));
            if (o == null || (int) o.get("orderStatus") == 0 || (int) o.get("orderStatus") == 4) {
                return fail(1, o == null ? "订单不存在" : "订单未支付");
            }
            return ok(map("payAmount", String.valueOf(o.get("discountPrice")), "economize", String.valueOf(o.get("economize")), "drawNum", "1",
                    "oilCardId", String.valueOf(o.getOrDefault("oilCardId", ""))));
        });
        // The result screen sends its first share without a card id (it learns the id from the query that
        // follows); such a share counts for the user.
        r(b, "user/v3_0/crazyOil/payShareSuccessCallback", APP, q -> {
            Map<String, Object> card = find(q.user.list("fkCards"), "oilCardId", q.s("oilCardId"));
            if (card == null && !q.s("oilCardId").isEmpty()) {
                return fail(1, "油卡不存在");
            }
            if (card != null) {
                card.put("shared", true);
            } else {
                q.user.list("shares").add(map("time", time(System.currentTimeMillis())));
            }
            return ok(map());
        });
        r(b, "user/v3_1/crazyOil/queryCardCouponsCheckAmount", APP, q -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : q.user.list("coupons")) {
                if ((int) c.get("kind") == 1 && (int) c.get("couponStatus") == 0) {
                    list.add(map("cardCouponsId", c.get("couponId"), "cardName", c.get("couponName"), "rangeOfUse", c.get("ruleDesc"),
                            "startTime", c.get("startTime"), "endTime", c.get("endTime"), "effectiveTime", c.get("startTime") + "至" + c.get("endTime"),
                            "amountMoney", c.get("offerAmount"), "status", q.d("amount") >= (int) c.get("offerCondition") ? 1 : 0));
                }
            }
            return ok(map("cardCoupons", list));
        });

        // ---- shop (points and cash), orders, addresses
        r(b, "emall/v3_0/find/getGoodsClass", APP, q -> {
            List<Object> list = new ArrayList<>();
            for (String[] a : GOODS_CLASSES) {
                list.add(map("classId", Integer.parseInt(a[0]), "className", a[1]));
            }
            return ok(list);
        });
        r(b, "emall/v3_0/find/getGoodsList", APP, q -> {
            List<Object> all = new ArrayList<>();
            for (String[] g : GOODS) {
                if (q.i("classId") == 0 || g[1].equals(String.valueOf(q.i("classId")))) {
                    all.add(map("goodsId", g[0], "goodsName", g[2], "payType", g[3], "score", g[4], "money", Double.parseDouble(g[5]), "imgUrl", q.img("goods" + g[0])));
                }
            }
            int size = q.i("pageSize") > 0 ? q.i("pageSize") : 10, from = Math.max(0, q.i("pageNum") - 1) * size;
            return ok(map("isLastPage", from + size >= all.size(), "list", all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))));
        });
        r(b, "emall/v3_0/find/getGoodsDetail", APP, q -> {
            String[] g = goods(q.s("productId"));
            return g == null ? fail(1, "商品不存在") : ok(map("goodsId", g[0], "goodsName", g[2], "payType", g[3], "score", g[4], "money", g[5],
                    "marketPrice", Double.parseDouble(g[6]), "goodsDescription", g[2] + "，评驾商城正品保障", "direction", g[7].equals("1") ? "兑换后凭券码使用" : "兑换后7个工作日内发货",
                    "goodsImg", Arrays.asList(q.img("goods" + g[0])), "goodsDetailImgs", Arrays.asList(q.img("goods" + g[0] + "detail"))));
        });
        r(b, "emall/v3_0/find/exchangeProduct", APP, q -> {
            String[] g = goods(q.s("productId"));
            if (g == null) {
                return fail(1, "商品不存在");
            }
            int num = Math.max(1, q.i("num"));
            boolean usePoints = g[3].equals("1") || g[3].equals("3") && q.s("isDeductible").equals("1");
            Map<String, Object> address = find(q.user.list("addresses"), "id", q.s("addressId"));
            return exchange(b, q, g, num, usePoints ? Integer.parseInt(g[4]) * num : 0, g[3].equals("1") ? 0 : q.d("money"),
                    q.s("tel"), address == null ? "" : String.valueOf(address.get("userName")), q.s("address"), q.s("message"));
        });
        // The points-only exchange of the shop-address screen, sent to the default address.
        r(b, "emall/v3_0/find/exchangeGoods", APP, q -> {
            String[] g = goods(q.s("productId"));
            Map<String, Object> a = defaultAddress(q.user);
            if (g == null || !g[3].equals("1")) {
                return fail(1, "该商品不支持积分兑换");
            }
            if (a == null) {
                return fail(1, "请先填写收货地址");
            }
            return exchange(b, q, g, 1, Integer.parseInt(g[4]), 0, String.valueOf(a.get("tel")), String.valueOf(a.get("userName")),
                    q.s("area") + a.get("address"), "");
        });
        r(b, "user/v3_0/personalCenter/findOrderList", APP, q -> ok(timed(q.user.list("orders"))));
        r(b, "user/v3_0/personalCenter/cancelOrder", APP, q -> cancel(q.user.list("orders"), q.s("orderId"), q.user));
        r(b, "user/v3_0/personalCenter/confirmReceipt", APP, q -> {
            Map<String, Object> o = find(q.user.list("orders"), "orderId", q.s("orderId"));
            if (o == null || (int) o.get("orderStatus") != 1 && (int) o.get("orderStatus") != 2) {
                return fail(1, o == null ? "订单不存在" : "订单状态不可确认收货");
            }
            o.put("orderStatus", 3);
            return ok(map());
        });
        // The default address comes first in the list (the order screen takes the first as the default) and is
        // also at the top level, where the shop-address screen reads it.
        r(b, "user/v3_0/personalCenter/getAddressList", APP, q -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> a : q.user.list("addresses")) {
                Map<String, Object> row = map();
                row.putAll(a);
                row.put("isdefault", a.get("isDefault"));
                list.add("0".equals(a.get("isDefault")) ? 0 : list.size(), row);
            }
            Map<String, Object> reply = ok(list), a = defaultAddress(q.user);
            List<Map<String, Object>> policies = q.user.list("insureOrders");
            reply.putAll(map("policyNo", policies.isEmpty() ? "" : policies.get(0).get("orderNo"), "address", a == null ? "" : a.get("address"),
                    "tel", a == null ? "" : a.get("tel"), "userName", a == null ? "" : a.get("userName"), "comment", a == null ? "" : a.getOrDefault("comment", "")));
            return reply;
        });
        r(b, "user/v3_0/personalCenter/deleteAddress", APP, q -> {
            List<Map<String, Object>> list = q.user.list("addresses");
            if (!list.remove(find(list, "id", String.valueOf(q.i("id"))))) {
                return fail(1, "地址不存在");
            }
            if (defaultAddress(q.user) == null && !list.isEmpty()) {
                list.get(0).put("isDefault", "0");
            }
            return ok(map());
        });
        // With the id of an address it changes that one, without it adds one; the first address is the default.
        // isDefault "0" marks the default address, as the app's address screens read and send it.
        r(b, "user/v3_0/personalCenter/editAddress", APP, q -> {
            if (q.s("userName").trim().isEmpty() || !q.s("tel").trim().matches("1\\d{10}") || q.s("address").trim().isEmpty()) {
                return fail(1, "请填写正确的收货人、手机号和地址");
            }
            List<Map<String, Object>> list = q.user.list("addresses");
            Map<String, Object> a = q.has("id") ? find(list, "id", String.valueOf(q.i("id"))) : null;
            if (a == null) {
                a = map("id", b.nextId(), "area", "", "isDefault", "1");
                list.add(a);
            }
            for (String k : new String[]{"userName", "tel", "address", "area", "comment"}) {
                if (q.has(k)) {
                    a.put(k, q.s(k).trim());
                }
            }
            if (q.s("isDefault").equals("0") || q.s("isdefault").equals("0") || defaultAddress(q.user) == null) {
                for (Map<String, Object> x : list) {
                    x.put("isDefault", x == a ? "0" : "1");
                }
            }
            return ok(map("id", a.get("id")));
        });

        // ---- points, activation cards, activities, coupons, knowledge
        r(b, "user/user_point/v4_0/getUserPointRecord", APP, q -> {
            List<Object> all = new ArrayList<>();
            for (Map<String, Object> p : q.user.list("pointRecords")) {
                if (q.i("type") == 0 || (int) p.get("recordType") == q.i("type") - 1) {
                    all.add(p);
                }
            }
            int size = q.i("pageSize") > 0 ? q.i("pageSize") : 10, from = Math.max(0, q.i("pageNum") - 1) * size;
            return ok(map("data", all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())), "totalPageSize", (all.size() + size - 1) / size));
        });
        r(b, "user/user_point/v4_0/getPointToReceive", APP, q -> ok(map("pointToReceive", q.user.list("pointToReceive"))));
        r(b, "user/user_point/v4_0/receivePoint", APP, q -> {
            Map<String, Object> p = find(q.user.list("pointToReceive"), "id", q.s("id"));
            if (p == null || !q.s("source").equals(p.get("source"))) {
                return fail(1, "积分已领取或不存在");
            }
            q.user.list("pointToReceive").remove(p);
            addPoints(q.user, (int) p.get("amount"), String.valueOf(p.get("name")));
            return ok(map("usablePoint", String.valueOf(q.user.points)));
        });
        r(b, "user/getHistoryActivePointRecord", APP, q -> ok(q.user.list("activations")));
        r(b, "user/v3_1/active/activateRankCard", APP, q -> {
            for (String[] c : RANK_CARDS) {
                if (c[0].equalsIgnoreCase(q.s("cardToken").trim())) {
                    if (!b.usedCards.add(c[0])) {
                        return fail(1, "该卡已被激活");
                    }
                    addPoints(q.user, Integer.parseInt(c[1]), "激活卡兑换");
                    q.user.list("activations").add(0, map("point", c[1], "occurTime", time(System.currentTimeMillis()), "comment", "激活卡 " + c[0]));
                    return ok(map("rankAdd", Integer.parseInt(c[1])));
                }
            }
            return fail(1, "卡号无效");
        });
        r(b, "user/v3_1/active/getActiveList", APP, q -> {
            List<Object> list = new ArrayList<>();
            for (String[] a : ACTIVITIES) {
                list.add(map("activityType", a[0], "type", a[0], "imgUrl", q.img("activity" + a[0]), "activityUrl", a[3]));
            }
            return ok(list);
        });
        // The prize popup shows each coupon the user got once.
        r(b, "user/v3_1/active/appQuery", APP, q -> {
            List<Object> prizes = new ArrayList<>();
            for (Map<String, Object> c : q.user.list("coupons")) {
                if (c.remove("unseen") != null) {
                    prizes.add(map("type", c.get("kind"), "id", c.get("couponId"), "name", c.get("couponName"), "range", c.get("ruleDesc"),
                            "period", c.get("startTime") + "至" + c.get("endTime"), "point", String.valueOf(c.get("point"))));
                }
            }
            return ok(prizes.isEmpty() ? map() : map("prizeList", prizes, "href", map("urlType", "2", "urlParam", "http://www.home.example/coupons")));
        });
        r(b, "user/v3_1/active/H5Href", APP, q -> {
            for (String[] a : ACTIVITIES) {
                if (q.s("url").startsWith(a[3])) {
                    return ok(map("isShared", 1, "imageInfo", map("activeName", a[1], "comments", a[2], "urlImg", q.img("activity" + a[0]), "urlParam", q.s("url"))));
                }
            }
            return ok(map("isShared", 0));
        });
        r(b, "user/v3_1/getCouponCombineData", APP, q -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : q.user.list("coupons")) {
                if ((int) c.get("couponStatus") == 0 && !(q.s("cityCode").equals("440300") && String.valueOf(c.get("ruleDesc")).contains("深圳除外"))) {
                    list.add(c);
                }
            }
            return ok(map("userCouponList", list));
        });
        r(b, "user/v3_1/getKnowledgeClassroom", APP, q -> {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < KNOWLEDGE.length; i++) {
                if (KNOWLEDGE[i][0].equals(String.valueOf(q.i("type")))) {
                    list.add(map("description", KNOWLEDGE[i][1], "pubdate", KNOWLEDGE[i][2], "url", KNOWLEDGE[i][3], "fileUrl", q.img("knowledge" + i)));
                }
            }
            return ok(map("knowledgeClassrooms", q.i("pageNum") <= 1 ? list : new ArrayList<>()));
        });

        // ---- car insurance
        r(b, "insure/insurer/v4_0/getAccessToken", APP, q -> ok(map("accessToken", token(b, q.user))));
        r(b, "insure/insurer/v4_0/queryAllArea", APP, q -> {
            if (!q.s("token").equals(q.user.token)) {
                return fail(1, "accessToken无效");
            }
            List<Object> list = new ArrayList<>();
            for (String[] c : CITIES) {
                List<Object> organs = new ArrayList<>();
                for (String[] i : INSURERS) {
                    if (!i[2].isEmpty()) {
                        organs.add(map("accountId", i[2], "orgCode", i[0], "organCode", i[0] + c[2], "originalOrganCode", i[0]));
                    }
                }
                list.add(map("cityName", c[1] + "市", "cityCode", c[2], "cityFirstLetter", c[3], "organInfoList", organs));
            }
            return ok(list);
        });
        // Insurers named in organInfoList are listed (sortBy 1: most comments first), the others are upcoming.
        r(b, "insure/insurer/v4_0/getInsurerList", APP, q -> {
            if (!q.s("token").equals(q.user.token)) {
                return fail(1, "accessToken无效");
            }
            Set<String> chosen = new HashSet<>();
            if (q.p.has("organInfoList") && q.p.get("organInfoList").isJsonArray()) {
                q.p.getAsJsonArray("organInfoList").forEach(e -> chosen.add(e.getAsJsonObject().get("orgCode").getAsString()));
            }
            List<Map<String, Object>> list = new ArrayList<>(), upcoming = new ArrayList<>();
            for (String[] i : INSURERS) {
                (chosen.contains(i[0]) && !i[2].isEmpty() ? list : upcoming).add(insurer(q, i));
            }
            if (q.i("sortBy") == 1) {
                list.sort((x, y) -> (int) y.get("commentAmount") - (int) x.get("commentAmount"));
            }
            return ok(map("list", list, "upcoming", upcoming));
        });
        r(b, "insure/insurer/v4_0/getInsurerInfo", APP, q -> {
            String[] i = insurer(q.s("orgCode"));
            if (i == null || !q.s("token").equals(q.user.token)) {
                return fail(1, i == null ? "保险公司不存在" : "accessToken无效");
            }
            Map<String, Object> data = insurer(q, i);
            String[] s = i[5].split("\\|");
            List<Object> base = new ArrayList<>(), deluxe = new ArrayList<>(), custom = new ArrayList<>(), coupons = new ArrayList<>();
            for (int k = 0; k < COVERAGES.length; k++) {
                Map<String, Object> c = map("coverageName", COVERAGES[k], "hasExcludeDeduct", k > 0);
                (k < 3 ? base : k < 7 ? deluxe : custom).add(c);
            }
            deluxe.addAll(0, base);
            custom.addAll(0, deluxe);
            for (Map<String, Object> c : q.user.list("coupons")) {
                if ((int) c.get("kind") == 2 && (int) c.get("couponStatus") == 0) {
                    coupons.add(c);
                }
            }
            Map<String, Object> intro = map();
            for (String k : new String[]{"productFeature", "insureInfo", "productTerms", "claimService"}) {
                intro.put(k, Arrays.asList(map("picUrl", q.img(k + i[0]), "index", 1)));
            }
            data.putAll(map("platformFeature", q.img("feature" + i[0]), "companyScores", map("pricePerformance", s[0], "billingSpeed", s[1], "paySpeed", s[2]),
                    "insurePackageList", map("base", base, "deluxe", deluxe, "custom", custom), "hasInsureInfo", !q.user.list("insureOrders").isEmpty(),
                    "previewUserComment", comments(i[0], 0).isEmpty() ? map() : comments(i[0], 0).get(0), "productIntroduction", intro,
                    "couponInfo", map("usablePoint", q.user.points, "exchangeableCouponList", new ArrayList<>(), "userCouponList", coupons),
                    "orderNo", "PA" + b.nextId()));
            return ok(data);
        });
        r(b, "insure/comment/v4_0/getInsuranceComments", APP, q -> ok(map("data", comments(q.s("orgCode"), q.i("rate")))));
        r(b, "insure/insure_info/v4_0/validateUserInsureInfo", APP, q -> {
            String[] i = insurer(q.s("companyId"));
            return i == null || i[2].isEmpty() ? fail(1, "该保险公司暂未开通") : q.user.list("cars").isEmpty() ? fail(1, "请先添加爱车") : ok(map());
        });
    }

    private static void r(Backend b, String path, int sign, Backend.Handler h) {
        b.route(path.contains("/") ? "/pjms/" + path : path, sign, h);
    }

    static Map<String, Object> setCar(Map<String, Object> car, Backend.Req q) {
        car.putAll(map("carNo", q.s("carNo").trim(), "eCode", q.s("carEcode"), "vinCode", q.s("carVin"), "cityCode", q.s("cityCode"),
                "cityName", q.s("cityName"), "city", q.s("city")));
        return car;
    }

    /** Provinces with their cities, under the key names each caller's bean uses. */
    static List<Object> provinces(String provKey, String citiesKey, String nameKey, String codeKey) {
        Map<String, List<Object>> byProvince = new java.util.LinkedHashMap<>();
        for (String[] c : CITIES) {
            byProvince.computeIfAbsent(c[0], k -> new ArrayList<>()).add(map(nameKey, c[1], codeKey, c[2]));
        }
        List<Object> list = new ArrayList<>();
        byProvince.forEach((p, cities) -> list.add(map(provKey, p, citiesKey, cities)));
        return list;
    }

    /** 0 none, 1 under review, 2 passed, 3 rejected. */
    static int realNameStatus(Backend.User u) {
        return u.realName == null ? 0 : (int) u.realName.get("status");
    }

    /** 18 characters whose last one is the ISO 7064 check character of the first 17 digits. */
    static boolean idCardValid(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** 0 PetroChina, 1 Sinopec, -1 not a card number. */
    static int oilCardType(String no) {
        return no.matches("100011\\d{13}") ? 1 : no.matches("9\\d{15}") ? 0 : -1;
    }

    static String oilCardError(Backend.Req q, Map<String, Object> self) {
        Map<String, Object> same = find(q.user.list("oilCards"), "oilCardNo", q.s("oilCardNo"));
        return oilCardType(q.s("oilCardNo")) < 0 ? "油卡卡号不正确" : !q.s("tel").matches("1\\d{10}") ? "手机号码不正确"
                : same != null && same != self ? "该油卡已添加" : null;
    }

    /** Index into DISCOUNTS for the user's driving score. */
    static int step(Backend.User u) {
        int score = ClientRoutes.score(u), i = 0;
        while (i + 1 < SCORE_STEPS.length && score >= SCORE_STEPS[i + 1]) {
            i++;
        }
        return i;
    }

    /** The pump-price discount: 0.99 for a new driver down to 0.95 for a score of 90. */
    static double oilRate(Backend.User u) {
        return new double[]{0.99, 0.99, 0.98, 0.98, 0.97, 0.96, 0.95}[step(u)];
    }

    static List<Object> oilTiers(int type, double rate) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < FACES.length; i++) {
            list.add(map("productId", type * 10 + i + 1, "goodsId", type * 10 + i + 1, "type", type, "marketPrice", String.valueOf(FACES[i]),
                    "usePrice", money(FACES[i] * rate), "status", 0));
        }
        return list;
    }

    static List<Object> fkPrices(Backend.User u, int[] faces) {
        List<Object> list = new ArrayList<>();
        for (int face : faces) {
            int pay = (int) Math.round(face * Double.parseDouble(DISCOUNTS[step(u)]) / 10);
            list.add(map("oriPrice", face, "discountPrice", pay, "economize", face - pay, "discount", DISCOUNTS[step(u)] + "折"));
        }
        return list;
    }

    /** Orders with the seconds left to pay (15 minutes from ordering) and the order time in seconds; unpaid ones past it are cancelled. */
    static List<Object> timed(List<Map<String, Object>> orders) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> o : orders) {
            long left = 900 - (System.currentTimeMillis() - (long) o.get("created")) / 1000;
            if ((int) o.get("orderStatus") == 0 && left <= 0) {
                o.put("orderStatus", 4);
            }
            Map<String, Object> row = map("orderTime", (int) Math.max(0, left), "orderTimeStamp", String.valueOf((long) o.get("created") / 1000));
            row.putAll(o);
            list.add(row);
        }
        return list;
    }

    /** Cancels an unpaid order; the points it took go back to refundTo. */
    static Map<String, Object> cancel(List<Map<String, Object>> orders, String orderId, Backend.User refundTo) {
        Map<String, Object> o = find(orders, "orderId", orderId);
        if (o == null || (int) o.get("orderStatus") != 0) {
            return fail(1, o == null ? "订单不存在" : "订单状态不可取消");
        }
        o.put("orderStatus", 4);
        if (refundTo != null && Integer.parseInt(String.valueOf(o.get("point"))) > 0) {
            addPoints(refundTo, Integer.parseInt(String.valueOf(o.get("point"))), "取消订单退还");
        }
        return ok(map());
    }

    static String[] goods(String id) {
        for (String[] g : GOODS) {
            if (g[0].equals(id)) {
                return g;
            }
        }
        return null;
    }

    /** An order for num of goods g: points are taken now; it is paid (status 1) when no cash is due, else waits for payment (0). */
    static Map<String, Object> exchange(Backend b, Backend.Req q, String[] g, int num, int points, double cash, String tel, String name, String address, String message) {
        Backend.User u = q.user;
        if (points > u.points) {
            return fail(1, "积分不足");
        }
        if (g[7].equals("0") && address.trim().isEmpty()) {
            return fail(1, "请选择收货地址");
        }
        addPoints(u, -points, "兑换" + g[2]);
        String orderId = "SO" + b.nextId();
        u.list("orders").add(0, map("orderId", orderId, "productId", g[0], "name", g[2], "img", q.img("goods" + g[0]), "num", String.valueOf(num),
                "usePrice", money(cash), "marketPrice", money(Double.parseDouble(g[6]) * num), "point", String.valueOf(points), "orderStatus", cash > 0 ? 0 : 1,
                "created", System.currentTimeMillis(), "isVirtual", g[7], "code", g[7].equals("1") && cash <= 0 ? b.hex(6) : "", "expressNo", "",
                "expressCompany", "", "expressTel", "", "useTel", tel, "useName", name, "useAddress", address, "message", message));
        return ok(map("usablePoint", String.valueOf(u.points), "orderId", orderId));
    }

    static Map<String, Object> defaultAddress(Backend.User u) {
        return find(u.list("addresses"), "isDefault", "0");
    }

    static void addPoints(Backend.User u, int delta, String typeName) {
        if (delta != 0) {
            u.points += delta;
            u.list("pointRecords").add(0, map("recordType", delta > 0 ? 0 : 1, "point", Math.abs(delta), "createTime", time(System.currentTimeMillis()), "typeName", typeName));
        }
    }

    static String token(Backend b, Backend.User u) {
        if (u.token == null) {
            u.token = b.hex(12);
        }
        return u.token;
    }

    static String[] insurer(String orgCode) {
        for (String[] i : INSURERS) {
            if (i[0].equals(orgCode)) {
                return i;
            }
        }
        return null;
    }

    static Map<String, Object> insurer(Backend.Req q, String[] i) {
        List<Object> labels = new ArrayList<>();
        for (String l : i[4].split("\\|")) {
            labels.add(map("labelDesc", l, "labelIndex", labels.size() + 1));
        }
        List<Map<String, Object>> comments = comments(i[0], 0);
        double score = 0;
        for (Map<String, Object> c : comments) {
            score += (int) c.get("score") / (double) comments.size();
        }
        return map("orgName", i[1], "orgCode", i[0], "accountId", i[2].isEmpty() ? null : i[2], "logoUrl", q.img("insurer" + i[0]), "discountDesc", i[3],
                "score", String.format(java.util.Locale.US, "%.1f", score), "commentAmount", comments.size(), "labels", labels,
                "comment", comments.isEmpty() ? "" : comments.get(0).get("comment"), "coupon", "满500返90金币");
    }

    /** Comments on an insurer, newest first; rate 1 = good (4-5 stars), 2 = bad (1-2 stars), else all. */
    static List<Map<String, Object>> comments(String orgCode, int rate) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] c : COMMENTS) {
            int score = Integer.parseInt(c[3]);
            if (c[0].equals(orgCode) && (rate == 1 ? score >= 4 : rate != 2 || score <= 2)) {
                list.add(map("nickname", c[1], "createTime", c[2], "score", score, "comment", c[4], "avatar", "", "picList", new ArrayList<>()));
            }
        }
        list.sort((x, y) -> String.valueOf(y.get("createTime")).compareTo(String.valueOf(x.get("createTime"))));
        return list;
    }
}
