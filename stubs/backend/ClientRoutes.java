/*
 * Part of the backend stand-in (see Backend): the ApiClient service paths (bodies signed from
 * TreeMap values), the journey SDK's upload and read paths, and the app's journey paths, with the
 * journeys computed from the uploaded records.
 */
package backend;

import static backend.Backend.APP;
import static backend.Backend.NONE;
import static backend.Backend.SDK;
import static backend.Backend.TREE;
import static backend.Backend.fail;
import static backend.Backend.find;
import static backend.Backend.map;
import static backend.Backend.money;
import static backend.Backend.ok;
import static backend.Backend.time;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ClientRoutes {

    /** name, goodKey, goodType (1 oil coupon, 2 platform coupon), points, coupon amount, minimum spend, rule */
    static final String[][] POINT_GOODS = {
            {"10元加油券", "OIL_10", "1", "1000", "10", "100", "加油卡充值满100元可用"},
            {"40元平台津贴券", "INS_40_NATIONWIDE_BUT_SHENZHEN", "2", "800", "40", "300", "全国通用（深圳除外）"},
            {"90元平台津贴券", "INS_NATIONWIDE_BUT_SHENZHEN", "2", "1800", "90", "500", "全国通用（深圳除外）"}};
    static final int SPEED_LIMIT = 120;

    static void register(Backend b) {
        // ---- ApiClient services
        r(b, "user/v4_0/car/addCar", TREE, q -> {
            if (q.s("plate").trim().length() < 7 || q.s("ownerName").trim().isEmpty()) {
                return fail(1, "请填写正确的车牌号和车主姓名");
            }
            // With a carId this is step 2 (SecondBindingCar): the licence data complete the car of step 1.
            if (q.has("carId")) {
                Map<String, Object> car = find(q.user.list("cars"), "carId", q.s("carId"));
                if (car == null) {
                    return fail(1, "车辆不存在");
                }
                if (!q.s("vin").toUpperCase().matches("[A-HJ-NPR-Z0-9]{17}") || q.s("engineNo").trim().isEmpty()) {
                    return fail(1, "请填写正确的车架号和发动机号");
                }
                if (!AppRoutes.idCardValid(q.s("ownerCardNo"))) {
                    return fail(1, "车主身份证号不正确");
                }
                car.putAll(map("vinCode", q.s("vin").toUpperCase(), "eCode", q.s("engineNo").trim(), "ownerName", q.s("ownerName")));
                for (String k : new String[]{"brand", "seats", "useNature", "vehicleType", "registerDate", "ownerCardNo", "ownerAddress", "ownerPhone"}) {
                    car.put(k, q.s(k).trim());
                }
                return ok(map("carId", car.get("carId")));
            }
            Map<String, Object> car = find(q.user.list("cars"), "carNo", q.s("plate").trim());
            if (car == null) {
                car = map("carId", b.nextId(), "carNo", q.s("plate").trim(), "eCode", "", "vinCode", "", "city", "");
                q.user.list("cars").add(car);
            }
            String cityName = "";
            for (String[] c : AppRoutes.CITIES) {
                cityName = c[2].equals(q.s("driveScope")) ? c[1] : cityName;
            }
            for (Map<String, Object> c : q.user.list("cars")) {
                c.remove("bindDefault");
            }
            car.putAll(map("ownerName", q.s("ownerName"), "insureExpireTime", q.s("insuranceExpireTime"), "cityCode", q.s("driveScope"),
                    "cityName", cityName, "bindDefault", true));
            return ok(map("carId", car.get("carId")));
        });
        r(b, "user/v4_0/car/getDefaultBindCarInfo", TREE, q -> {
            Map<String, Object> car = find(q.user.list("cars"), "bindDefault", "true");
            return car == null ? fail(1, "暂无绑定车辆") : ok(map("carId", car.get("carId"), "plate", car.get("carNo"), "ownerName", car.get("ownerName"),
                    "insureExpireTime", car.get("insureExpireTime"), "cityName", car.get("cityName")));
        });
        r(b, "user/v4_0/car/deleteBindCar", TREE, q -> {
            Map<String, Object> car = find(q.user.list("cars"), "carId", q.s("carId"));
            if (car == null || car.get("bindDefault") == null) {
                return fail(1, "车辆不存在");
            }
            q.user.list("cars").remove(car);
            return ok(map());
        });
        // The document-folder service costs 9.90 for the first order, 19.90 after.
        r(b, "certificate/isFirstOrder", TREE, q -> ok(q.user.list("serviceOrders").isEmpty() ? "9.90" : "19.90"));
        r(b, "certificate/commitOrder", TREE, q -> {
            String amount = q.user.list("serviceOrders").isEmpty() ? "9.90" : "19.90", orderNo = "CF" + b.nextId();
            q.user.list("serviceOrders").add(0, map("id", Integer.parseInt(orderNo.substring(2)), "orderNo", orderNo, "goodsName", "证件夹服务", "amount", Double.parseDouble(amount),
                    "goodsPrice", 19.9, "status", 0, "type", 1, "pic", q.img("certificate"), "created", System.currentTimeMillis()));
            String order = "out_trade_no=" + orderNo + "&total_amount=" + amount + "&subject=证件夹服务";
            return ok(map("amount", amount, "orderTimeLeft", 900, "signStr", order + "&sign=" + Backend.hmac(order, q.user.secret)));
        });
        // status 0 unpaid (cancelled, 2, once 15 minutes pass), 1 paid, 2 failed or cancelled.
        r(b, "user/order/getServiceOrders", TREE, q -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> o : q.user.list("serviceOrders")) {
                if ((int) o.get("status") == 0 && System.currentTimeMillis() - (long) o.get("created") > 900000) {
                    o.put("status", 2);
                }
                if (q.s("orderStatus").isEmpty() || String.valueOf(o.get("status")).equals(q.s("orderStatus"))) {
                    list.add(o);
                }
            }
            return ok(list);
        });
        r(b, "insure/v4_0/getToken", TREE, q -> ok(map("accessToken", AppRoutes.token(b, q.user))));
        r(b, "insure/v4_0/getCarInsuranceOrderList", TREE, q -> {
            if (!q.s("token").equals(q.user.token)) {
                return fail(1, "accessToken无效");
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> o : q.user.list("insureOrders")) {
                if (String.valueOf(o.get("status")).equals(q.s("status"))) {
                    list.add(o);
                }
            }
            return ok(list);
        });
        r(b, "insure/v4_0/queryCarModels", TREE, q -> {
            if (!q.s("token").equals(q.user.token)) {
                return fail(1, "accessToken无效");
            }
            return q.s("carModel").trim().isEmpty() ? fail(1, "请输入车型") : ok(map("vehicleModels", carModels(q.s("carModel").trim(), null)));
        });
        // "2": the model is confirmed and the insurance order made; "1": choose again among the models returned.
        // The order is made unpaid: insurance order status 1 ended, 2 unpaid, 3 failed, as CarOrderActivity's tabs ask for them.
        r(b, "insure/v4_0/submitCarModel", TREE, q -> {
            String[] insurer = AppRoutes.insurer(q.s("companyId"));
            if (!q.s("token").equals(q.user.token) || insurer == null) {
                return fail(3, insurer == null ? "保险公司不存在" : "accessToken无效");
            }
            if (q.s("carPlateNo").trim().isEmpty() || q.s("carOwnerName").trim().isEmpty() || !AppRoutes.idCardValid(q.s("carOwnerCardNo"))) {
                return fail(3, "请填写正确的车牌号、车主姓名和身份证号");
            }
            List<Object> exact = carModels("", q.s("modelCode"));
            if (exact.isEmpty()) {
                return map("status", "1", "msg", "请再次选择车型", "data", map("vehicleModels", carModels(q.s("carModel"), null)));
            }
            double price = (double) ((Map<?, ?>) exact.get(0)).get("purchasePrice");
            q.user.list("insureOrders").add(0, map("orderNo", q.s("orderNo").isEmpty() ? "PA" + b.nextId() : q.s("orderNo"), "carOwnerName", q.s("carOwnerName"),
                    "insuranceName", insurer[1], "carPlateNo", q.s("carPlateNo"), "createTime", time(System.currentTimeMillis()),
                    "trafficPremium", q.i("seats") > 6 ? "1100" : "950", "businessPremium", money(price * 0.015 + 900), "insCompanyId", insurer[0], "status", "2"));
            return map("status", "2", "msg", "success", "data", map("vehicleModels", exact));
        });
        r(b, "insure/v4_0/queryProvinces", TREE, q -> ok(map("provs", AppRoutes.provinces("provName", "cities", "cityName", "cityCode"))));
        // couponStatus "0": usable; otherwise used (1) or expired (2) ones.
        Backend.Handler coupons = q -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : q.user.list("coupons")) {
                if ((int) c.get("couponStatus") == 0 && time(System.currentTimeMillis()).compareTo(c.get("endTime") + " 23:59:59") > 0) {
                    c.put("couponStatus", 2);
                }
                if (q.s("couponStatus").equals("0") == ((int) c.get("couponStatus") == 0)) {
                    list.add(c);
                }
            }
            return ok(list);
        };
        r(b, "user/coupon/getCouponList", TREE, coupons);
        r(b, "user/coupon/queryCoupons", TREE, coupons);
        // The ID card and the driving licence (whose number is the ID number) come from the passed real-name registration;
        // a document the user uploaded takes the place of the one of its type.
        r(b, "certificate/queryCertificates", TREE, q -> {
            Map<String, Object> rn = q.user.realName;
            Map<String, Object> data = AppRoutes.realNameStatus(q.user) != 2 ? map() : map("idCard", map("name", rn.get("userName"), "no", rn.get("idCard")),
                    "drivingLicense", map("name", rn.get("userName"), "no", rn.get("idCard")));
            for (Map<String, Object> c : q.user.list("certificates")) {
                Map<String, Object> doc = new LinkedHashMap<>(c);
                data.put(String.valueOf(doc.remove("type")), doc);
            }
            return ok(data);
        });
        // A document (type idCard, driverLicense, drivingLicense or passport) with its fields and the names of its two photos,
        // which must have reached ftp/upload before; it replaces the user's document of that type.
        r(b, "certificate/uploadCertificate", TREE, q -> {
            if (q.s("type").isEmpty() || q.s("name").trim().isEmpty() || q.s("no").trim().isEmpty()) {
                return fail(1, "请完善证件信息");
            }
            for (String k : new String[]{"frontPic", "backPic"}) {
                boolean uploaded = false;
                for (String f : b.uploads) {
                    uploaded |= f.endsWith("/" + q.user.id + "/" + q.s(k));
                }
                if (q.s(k).isEmpty() || !uploaded) {
                    return fail(1, "照片未上传成功，请重新上传");
                }
            }
            Map<String, Object> doc = map();
            for (String k : q.p.keySet()) {
                if (!k.matches("userId|channelId|uuid|signature")) {
                    doc.put(k, q.s(k).trim());
                }
            }
            q.user.list("certificates").remove(find(q.user.list("certificates"), "type", q.s("type")));
            q.user.list("certificates").add(doc);
            return ok(map("type", q.s("type")));
        });
        r(b, "user/user_point/v4_0/queryUserPoint", TREE, q -> {
            List<Object> goods = new ArrayList<>();
            for (String[] g : POINT_GOODS) {
                goods.add(map("name", g[0], "goodKey", g[1], "goodType", Integer.parseInt(g[2]), "point", Integer.parseInt(g[3])));
            }
            return ok(map("userPoint", q.user.points, "pointGoodList", goods, "pointTaskList", tasks(q.user)));
        });
        r(b, "user/user_point/v4_0/exchangePointGood", TREE, q -> {
            for (String[] g : POINT_GOODS) {
                if (g[1].equals(q.s("goodKey")) && g[2].equals(q.s("goodType"))) {
                    if (q.user.points < Integer.parseInt(g[3])) {
                        return fail(1, "积分不足");
                    }
                    AppRoutes.addPoints(q.user, -Integer.parseInt(g[3]), "兑换" + g[0]);
                    long now = System.currentTimeMillis();
                    q.user.list("coupons").add(0, map("couponId", "CP" + b.nextId(), "couponName", g[0], "offerAmount", Integer.parseInt(g[4]),
                            "offerCondition", Integer.parseInt(g[5]), "ruleDesc", g[6], "startTime", time(now).substring(0, 10),
                            "endTime", time(now + 90 * 86400000L).substring(0, 10), "couponStatus", 0, "kind", Integer.parseInt(g[2]),
                            "point", Integer.parseInt(g[3]), "unseen", true));
                    return ok(map("totalPoint", q.user.points));
                }
            }
            return fail(1, "商品不存在");
        });
        // Coins: one per km driven; a journey's coins are credited the day after it.
        r(b, "user/bonus/getUserBonus", TREE, q -> ok(map("usableAmount", coins(q.user, true), "amountToEnter", coins(q.user, false))));
        r(b, "user/bonus/getUserBonusRecord", TREE, q -> ok(q.user.list("bonus")));
        r(b, "user/bonus/withdraw", TREE, q -> {
            int amount = q.i("amount");
            if (amount <= 0 || amount > coins(q.user, true)) {
                return fail(1, "提现金额不正确或余额不足");
            }
            if (q.s("withdrawAccount").trim().isEmpty() || q.s("realName").trim().isEmpty()) {
                return fail(1, "请填写支付宝账号和真实姓名");
            }
            String now = time(System.currentTimeMillis());
            q.user.list("bonus").add(0, map("sourceName", "提现", "createTime", now, "recordType", 1, "amount", amount, "created", 0L));
            q.user.list("withdraws").add(0, map("amount", amount, "createTime", now, "withdrawAccount", q.s("withdrawAccount"), "statusCode", 0));
            return ok(map("amount", amount, "usableAmount", coins(q.user, true)));
        });
        r(b, "user/bonus/getWithdrawRecords", TREE, q -> ok(q.user.list("withdraws")));
        r(b, "user/v4_0/getUserInfo", TREE, q -> ok(map("nickName", q.user.nickName, "plateNo", q.user.list("cars").isEmpty() ? null : q.user.list("cars").get(0).get("carNo"),
                "usablePoint", q.user.points, "portrait", q.img("portrait" + q.user.id), "pointTaskList", tasks(q.user))));

        // ---- the app's journey paths (journeys at the top level, not under "data")
        r(b, "user/v3_1/journey/getJourneyList", APP, q -> {
            Map<String, Object> reply = map("status", 0, "msg", "success", "isExample", false);
            reply.put("journeys", days(q.user.list("journeys")));
            return reply;
        });
        r(b, "user/v3_1/journey/getJourneyDetail", APP, q -> {
            Map<String, Object> j = byStart(q.user, q.s("startDate"));
            return j == null ? fail(1, "行程不存在") : map("status", 0, "msg", "success", "jnyId", j.get("jnyId"), "statusType", j.get("statusType"),
                    "riskScore", j.get("riskScore"), "journey", j);
        });
        r(b, "user/v3_1/journey/scoreFeedback", APP, q -> {
            Map<String, Object> j = find(q.user.list("journeys"), "jnyId", q.s("jnyId"));
            if (j == null) {
                return fail(1, "行程不存在");
            }
            if (q.s("transMode").equals("0") && q.s("content").trim().isEmpty()) {
                return fail(1, "请选择或填写反馈内容");
            }
            j.put("statusType", 1);
            q.user.list("feedback").add(map("jnyId", q.s("jnyId"), "transMode", q.s("transMode"), "content", q.s("content"), "time", time(System.currentTimeMillis())));
            return ok(map("score", j.get("riskScore")));
        });
        r(b, "user/v3_1/journey/getJourneyExplain", APP, q -> ok(map("url", "http://www.home.example/journey/explain")));
        r(b, "user/v3_1/journey/getScore", APP, q -> {
            String[][] keys = {{"scr", "riskScore"}, {"aelScr", "accelScore"}, {"delScr", "decelScore"}, {"spdScr", "speedScore"}, {"disScr", "distanceScore"},
                    {"durScr", "durationScore"}, {"ngtScr", "nightScore"}, {"araScr", "areaScore"}};
            Map<String, Object> data = map();
            for (String[] k : keys) {
                data.put(k[0], average(q.user, k[1]));
            }
            boolean any = !q.user.list("journeys").isEmpty();
            data.putAll(map("flag", any, "scrDes", any ? "根据您最近" + q.user.list("journeys").size() + "次行程评估" : "待记录到您的行程后将为您评估"));
            return ok(data);
        });

        // ---- journey SDK: gzip upload to ApiConfig.defaultUrl ({status, message}), signed reads to baseUrl + name + "V3" ({errorCode, errorDescription})
        r(b, "sdk/uploadJourney", NONE, q -> {
            if (q.user == null) {
                return map("status", 1, "message", "user unknown");
            }
            JsonArray records = q.p.has("records") ? q.p.getAsJsonArray("records") : new JsonArray();
            if (records.size() < 2) {
                return map("status", 1, "message", "too few records");
            }
            Map<String, Object> j = journey(b, q.user, records, q.i("callCount"));
            return map("status", 0, "message", "success", "jnyId", j.get("jnyId"));
        });
        r(b, "sdk/getJourneyAdviceV3", SDK, q -> {
            Map<String, Object> j = byStart(q.user, q.s("startDate"));
            return j == null ? map("errorCode", 1, "errorDescription", "journey not found") : advice(j);
        });
        r(b, "sdk/getJourneyV3", SDK, q -> {
            Map<String, Object> j = q.has("jnyId") ? find(q.user.list("journeys"), "jnyId", q.s("jnyId")) : byStart(q.user, q.s("startDate"));
            return j == null ? map("errorCode", 1, "errorDescription", "journey not found") : map("errorCode", 0, "errorDescription", "", "journey", j);
        });
        r(b, "sdk/getJourneyListV3", SDK, q -> map("errorCode", 0, "errorDescription", "", "journeys", days(q.user.list("journeys"))));
        r(b, "sdk/getJourneyListByDayV3", SDK, q -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> j : q.user.list("journeys")) {
                if (String.valueOf(j.get("startTime")).startsWith(q.s("date"))) {
                    list.add(j);
                }
            }
            return map("errorCode", 0, "errorDescription", "", "journeys", list);
        });
        r(b, "sdk/getLatestJourneyV3", SDK, q -> q.user.list("journeys").isEmpty() ? map("errorCode", 1, "errorDescription", "no journey")
                : map("errorCode", 0, "errorDescription", "", "journey", q.user.list("journeys").get(0)));
        r(b, "sdk/getPagingJourneyListV3", SDK, q -> {
            List<Map<String, Object>> all = q.user.list("journeys");
            int size = q.i("pageSize") > 0 ? q.i("pageSize") : 10, from = Math.max(0, q.i("pageNum") - 1) * size;
            return map("errorCode", 0, "errorDescription", "", "isLastPage", from + size >= all.size(),
                    "journeys", all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
        });
        int[] fields = {0, Calendar.DAY_OF_YEAR, Calendar.WEEK_OF_YEAR, Calendar.MONTH, Calendar.YEAR};
        String[] names = {"getSummaryV3", "getDaySummaryV3", "getWeekSummaryV3", "getMonthSummaryV3", "getYearSummaryV3"};
        for (int i = 0; i < names.length; i++) {
            final int field = fields[i];
            r(b, "sdk/" + names[i], SDK, q -> summary(q.user, field));
        }
    }

    private static void r(Backend b, String path, int sign, Backend.Handler h) {
        b.route("/pjms/" + path, sign, h);
    }

    /** Car models whose brand, series or name contains keyword, or whose code is modelCode. */
    static List<Object> carModels(String keyword, String modelCode) {
        List<Object> list = new ArrayList<>();
        for (String[] brand : AppRoutes.BRANDS) {
            for (String series : brand[3].split(";")) {
                String family = series.split(":")[0];
                for (String m : series.split(":")[1].split("\\|")) {
                    String code = "M" + brand[0] + Math.abs((family + m).hashCode() % 100000), name = m.split("=")[0];
                    if (modelCode != null ? code.equals(modelCode) : (brand[1] + family + name).contains(keyword)) {
                        list.add(map("familyCode", "F" + brand[0] + family.length(), "familyName", family, "moldCharacterCode", code, "moldName", name,
                                "purchasePrice", Double.parseDouble(m.split("=")[1]), "vehicleAlias", brand[1] + family, "remark", "",
                                "seatCount", 5, "yearPattern", name.substring(0, 4)));
                    }
                }
            }
        }
        return list;
    }

    /** Point tasks, under the names the points screen matches; taskStatus 1 = done. */
    static List<Object> tasks(Backend.User u) {
        boolean score90 = false;
        for (Map<String, Object> j : u.list("journeys")) {
            score90 |= (int) j.get("riskScore") >= 90;
        }
        return new ArrayList<>(java.util.Arrays.asList(
                map("taskName", "首次绑定爱车", "taskPoint", 100, "taskStatus", u.list("cars").isEmpty() ? 0 : 1),
                map("taskName", "首次询价", "taskPoint", 50, "taskStatus", u.token == null ? 0 : 1),
                map("taskName", "开始首次行程", "taskPoint", 50, "taskStatus", u.list("journeys").isEmpty() ? 0 : 1),
                map("taskName", "完成首单交易", "taskPoint", 200, "taskStatus", u.list("insureOrders").isEmpty() ? 0 : 1),
                map("taskName", "单天内一次驾驶行为综合评分不小于90分", "taskPoint", 100, "taskStatus", score90 ? 1 : 0)));
    }

    /** usable: coins credited (journeys before today) less withdrawals; else the coins of today's journeys. */
    static int coins(Backend.User u, boolean usable) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        int sum = 0;
        for (Map<String, Object> r : u.list("bonus")) {
            boolean credited = (long) r.get("created") < today.getTimeInMillis();
            sum += (int) r.get("recordType") == 1 ? (usable ? -(int) r.get("amount") : 0) : credited == usable ? (int) r.get("amount") : 0;
        }
        return sum;
    }

    /** The mean driving score of the user's scored journeys, 0 before any. */
    static int score(Backend.User u) {
        return average(u, "riskScore");
    }

    static int average(Backend.User u, String key) {
        int sum = 0, n = 0;
        for (Map<String, Object> j : u.list("journeys")) {
            if ((int) j.get("riskScore") >= 0) {
                sum += (int) j.get(key);
                n++;
            }
        }
        return n == 0 ? 0 : Math.round(sum / (float) n);
    }

    static double kmSince(Backend.User u, long since) {
        double km = 0;
        for (Map<String, Object> j : u.list("journeys")) {
            km += (long) j.get("start") >= since ? (double) j.get("distanceTravelled") : 0;
        }
        return km;
    }

    static Map<String, Object> byStart(Backend.User u, String startSeconds) {
        for (Map<String, Object> j : u.list("journeys")) {
            if (String.valueOf((long) j.get("start") / 1000).equals(startSeconds.trim())) {
                return j;
            }
        }
        return null;
    }

    /** Journeys grouped by the day they started, newest first: [{date, journeys: [...]}]. */
    static List<Object> days(List<Map<String, Object>> journeys) {
        Map<String, List<Object>> byDay = new LinkedHashMap<>();
        for (Map<String, Object> j : journeys) {
            byDay.computeIfAbsent(String.valueOf(j.get("startTime")).substring(0, 10), k -> new ArrayList<>()).add(j);
        }
        List<Object> list = new ArrayList<>();
        byDay.forEach((day, js) -> list.add(map("date", day, "journeys", js)));
        return list;
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static String round1(double v) {
        return String.format(java.util.Locale.US, "%.1f", v);
    }

    /**
     * A journey from its uploaded records (time ms, latitude, longitude, speed m/s, bearing, pointType; 51/52/53 = harsh acceleration,
     * harsh braking, sharp turn with value = m/s²): route events, counts, scores out of 100, 1 point and 1 coin per km.
     */
    static Map<String, Object> journey(Backend b, Backend.User u, JsonArray records, int calls) {
        List<Object> events = new ArrayList<>();
        double dist = 0, maxKmh = 0, overKm = 0;
        int[] counts = new int[4];
        boolean night = false, speeding = false;
        JsonObject first = records.get(0).getAsJsonObject(), last = records.get(records.size() - 1).getAsJsonObject(), prev = null;
        for (int i = 0; i < records.size(); i++) {
            JsonObject r = records.get(i).getAsJsonObject();
            if (num(r, "latitude") == 0 && num(r, "longitude") == 0 && prev != null) {
                // A tracker event the SDK recorded without a fix (its location client knew none): it happened at the last fix.
                for (String k : new String[]{"latitude", "longitude", "speed", "bearing"}) {
                    r.add(k, prev.get(k));
                }
            }
            double kmh = num(r, "speed") * 3.6, lat = num(r, "latitude"), lng = num(r, "longitude");
            int type = (int) num(r, "pointType");
            long t = (long) num(r, "time");
            double leg = prev == null ? 0 : km(num(prev, "latitude"), num(prev, "longitude"), lat, lng);
            dist += leg;
            maxKmh = Math.max(maxKmh, kmh);
            int hour = Integer.parseInt(time(t).substring(11, 13));
            night |= hour >= 22 || hour < 5;
            Map<String, Object> e = map("latitude", lat, "longitude", lng, "eventSpeed", Math.round(kmh * 10) / 10.0, "bearing", num(r, "bearing"),
                    "speedLimit", SPEED_LIMIT, "evtTme", time(t));
            double after = i + 1 < records.size() ? num(records.get(i + 1).getAsJsonObject(), "speed") * 3.6 : kmh, value = num(r, "value") * 3.6;
            if (kmh > SPEED_LIMIT) {
                overKm += leg;
            }
            if (kmh > SPEED_LIMIT && !speeding) {
                counts[0]++;
                events.add(with(new LinkedHashMap<>(e), "eventType", 13, "rat", String.format(java.util.Locale.US, "%.3f", (kmh - SPEED_LIMIT) / SPEED_LIMIT)));
            }
            if (type == 3 || type == 4) {
                events.add(with(e, "eventType", type));
            } else if (type >= 51 && type <= 53) {
                counts[type - 50]++;
                e.put("evtTyp", value >= (type == 52 ? 3.0 : 2.5) * 3.6 * 1.5 ? "1" : "2");
                events.add(type == 51 ? with(e, "eventType", 51, "aftAelSpd", round1(after), "aelVal", round1(value))
                        : type == 52 ? with(e, "eventType", 52, "aftDelSpd", round1(after), "delVal", round1(value))
                        : with(e, "eventType", 53, "pal", round1(Math.toDegrees(num(r, "value") / Math.max(1, num(r, "speed")))), "tunSpd", round1(kmh)));
            }
            speeding = kmh > SPEED_LIMIT;
            prev = r;
        }
        long start = (long) num(first, "time"), end = (long) num(last, "time");
        int minutes = (int) ((end - start) / 60000);
        int accel = Math.max(0, 100 - 10 * counts[1]), decel = Math.max(0, 100 - 10 * counts[2]), speed = Math.max(0, 100 - 15 * counts[0]);
        int distance = dist <= 100 ? 100 : Math.max(60, 100 - (int) (dist - 100) / 10), duration = minutes <= 120 ? 100 : Math.max(50, 100 - (minutes - 120) / 3);
        int nightScore = night ? 80 : 100, area = 100, risk = Math.round((accel + decel + speed + distance + duration + nightScore + area) / 7f);
        int earned = (int) Math.round(dist);
        Map<String, Object> j = map("jnyId", String.valueOf(b.nextId()), "start", start, "statusType", 0, "startTime", time(start), "endTime", time(end),
                "startAddress", place(first), "endAddress", place(last), "duration", minutes + "分钟",
                "avgSpd", round1(minutes == 0 ? 0 : dist / (minutes / 60.0)), "maxSpd", round1(maxKmh), "distanceTravelled", Math.round(dist * 10) / 10.0,
                "distanceUnits", "km", "overSpeedKm", overKm, "jnyPoint", earned, "jnyMoney", String.valueOf(earned), "riskScore", risk, "speedScore", speed,
                "decelScore", decel, "accelScore", accel, "distanceScore", distance, "durationScore", duration, "nightScore", nightScore, "areaScore", area,
                "accelCount", counts[1], "decelCount", counts[2], "swerveCount", counts[3], "overSpeedCount", counts[0], "calCnt", calls,
                "laneChangeCount", 0, "journeyEvents", events);
        int lanes = 0;
        for (Object e : events) {
            lanes += (int) ((Map<?, ?>) e).get("eventType") == 53 && (double) ((Map<?, ?>) e).get("eventSpeed") >= 60 ? 1 : 0;
        }
        j.put("laneChangeCount", lanes);
        u.list("journeys").add(0, j);
        u.list("journeys").sort((x, y) -> Long.compare((long) y.get("start"), (long) x.get("start")));
        if (earned > 0) {
            u.list("pointToReceive").add(map("id", b.nextId(), "source", "journey", "amount", earned, "name", "行程奖励"));
            u.list("bonus").add(0, map("sourceName", "行程奖励", "createTime", time(end), "recordType", 0, "amount", earned, "created", end));
        }
        return j;
    }

    /** No geocoder here: a place is its coordinates. */
    static String place(JsonObject r) {
        return String.format(java.util.Locale.US, "%.4f,%.4f", num(r, "latitude"), num(r, "longitude"));
    }

    static Map<String, Object> with(Map<String, Object> e, Object... kv) {
        e.putAll(map(kv));
        return e;
    }

    /** The SDK's advice on one journey, one flat object (section keys of JourneyAdviceModel). */
    static Map<String, Object> advice(Map<String, Object> j) {
        List<Object> speed = new ArrayList<>(), accel = new ArrayList<>(), decel = new ArrayList<>(), turns = new ArrayList<>();
        int[] serious = new int[2];
        for (Object o : (List<?>) j.get("journeyEvents")) {
            Map<?, ?> e = (Map<?, ?>) o;
            Map<String, Object> d = map("evtLat", String.valueOf(e.get("latitude")), "evtLng", String.valueOf(e.get("longitude")), "evtTme", e.get("evtTme"));
            int type = (int) e.get("eventType");
            if (type == 13) {
                speed.add(with(d, "evtRat", e.get("rat"), "evtDst", round1((double) j.get("overSpeedKm") / (int) j.get("overSpeedCount"))));
            } else if (type == 51 || type == 52) {
                serious[type - 51] += "1".equals(e.get("evtTyp")) ? 1 : 0;
                (type == 51 ? accel : decel).add(with(d, "evtTyp", e.get("evtTyp"), "evtVal", e.get(type == 51 ? "aelVal" : "delVal")));
            } else if (type == 53) {
                turns.add(d);
            }
        }
        double total = (double) j.get("distanceTravelled"), over = (double) j.get("overSpeedKm");
        return map("errorCode", 0, "errorDescription", "", "hasSpdAdv", !speed.isEmpty(), "oveSpdDis", round1(over), "ttlDis", round1(total),
                "oveSpdPct", round1(total == 0 ? 0 : over * 100 / total), "oveSpdLst", speed,
                "hasAelAdv", !accel.isEmpty(), "ttlAelCnt", String.valueOf(accel.size()), "srsAelCnt", String.valueOf(serious[0]),
                "gnlAelCnt", String.valueOf(accel.size() - serious[0]), "aelLst", accel,
                "hasDelAdv", !decel.isEmpty(), "ttlDelCnt", String.valueOf(decel.size()), "srsDelCnt", String.valueOf(serious[1]),
                "gnlDelCnt", String.valueOf(decel.size() - serious[1]), "delLst", decel,
                "hasTunAdv", !turns.isEmpty(), "ttlTunCnt", String.valueOf(turns.size()), "tunLst", turns);
    }

    /** Count, km, minutes and mean score of the journeys in the current day/week/month/year (field 0 = all). */
    static Map<String, Object> summary(Backend.User u, int field) {
        Calendar now = Calendar.getInstance(), c = Calendar.getInstance();
        int count = 0, minutes = 0, score = 0;
        double dist = 0;
        for (Map<String, Object> j : u.list("journeys")) {
            c.setTimeInMillis((long) j.get("start"));
            if (field == 0 || c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && (field == Calendar.YEAR || c.get(field) == now.get(field))) {
                count++;
                dist += (double) j.get("distanceTravelled");
                minutes += Integer.parseInt(String.valueOf(j.get("duration")).replace("分钟", ""));
                score += (int) j.get("riskScore");
            }
        }
        return map("errorCode", 0, "errorDescription", "", "journeyCount", count, "distanceTravelled", round1(dist), "durationMinutes", minutes,
                "riskScore", count == 0 ? 0 : score / count);
    }
}
