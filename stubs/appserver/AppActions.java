/*
 * Part of the stand-in for the app's own server (see AppServer): the service area, the app's settings,
 * the country tables, notices and the endpoints that take reports and logs.
 */
package appserver;

import static appserver.Store.obj;

import appserver.AppServer.Failure;
import appserver.AppServer.Raw;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class AppActions {

    private AppActions() {
    }

    /** code, name, dialling code, region: the countries this stand-in serves. */
    static final String[][] COUNTRIES = {
            {"SA", "Saudi Arabia", "966", "Middle East"},
            {"AE", "United Arab Emirates", "971", "Middle East"},
            {"EG", "Egypt", "20", "Africa"},
            {"IQ", "Iraq", "964", "Middle East"},
            {"US", "United States", "1", "Americas"},
            {"GB", "United Kingdom", "44", "Europe"}};

    /** The names of the service areas that preArea.getServer offers. */
    static final String[] AREAS = {"Middle East", "Europe"};

    /** The app's settings that app.getConfig hands out, as {key, value}. */
    static final String[][] CONFIG = {{"reportCnt", "10"}, {"reportDuration", "60"}, {"bottle_default_model", "1"}};

    /** The app's releases, oldest first: version, whether older apps must update ("forced"), what it brings. */
    static final String[][] RELEASES = {
            {"1.00.10", "forced", "New sign-in and account safety"},
            {"1.00.14", "optional", "Private chat gifts and faster rooms"}};

    /** Compares dotted versions number by number ("1.00.9" is older than "1.00.10"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    static String[] country(String code) {
        for (String[] country : COUNTRIES) {
            if (country[0].equalsIgnoreCase(code)) {
                return country;
            }
        }
        return null;
    }

    /** The Party page's banners (type 8, SquareFragment): id, name, the app link a tap opens, its placeholder's colour. */
    static final Object[][] BANNERS = {
            {"1", "Old favourites", "app://topicDetails?tpid=3", 0x3949AB},
            {"2", "Dress up", "app://headwearShop", 0xD81B60}};
    static final int PARTY_BANNERS = 8;

    /** The plates drawn so far: each Store registers the same art, drawn once. */
    static final Map<String, byte[]> PLATES = new java.util.concurrent.ConcurrentHashMap<>();

    /** Placeholder art that the stand-in serves: a PNG of one colour with its word in white in the middle. */
    static byte[] plate(String word, int rgb, int width, int height, int size) {
        return PLATES.computeIfAbsent(word + "/" + rgb + "/" + width + "x" + height + "/" + size, key -> draw(word, rgb, width, height, size));
    }

    static byte[] draw(String word, int rgb, int width, int height, int size) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, width, height);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
        FontMetrics metrics = g.getFontMetrics();
        // A name wider than the plate takes a line a word.
        String[] lines = metrics.stringWidth(word) > width ? word.split(" ") : new String[]{word};
        int top = (height + metrics.getAscent() - metrics.getDescent() - (lines.length - 1) * metrics.getHeight()) / 2;
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], (width - metrics.stringWidth(lines[i])) / 2, top + i * metrics.getHeight());
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    static void register(Store store) {
        Map<String, Store.Action> a = store.actions;
        for (Object[] banner : BANNERS) {
            store.uploads.put("banner_" + banner[0] + ".png", plate((String) banner[1], (Integer) banner[3], 720, 220, 56));
        }

        // The service areas, each with every address pointing back at this stand-in: a request for an account (a login)
        // answers the account's area, the first; one without answers all of them, for the user to pick one.
        a.put("preArea.getServer", call -> {
            boolean account = call.get("account") != null && !call.get("account").isEmpty();
            List<Map<String, Object>> areas = new ArrayList<>();
            for (String name : account ? Arrays.copyOf(AREAS, 1) : AREAS) {
                areas.add(obj("name", name, "rulesUrl", call.base, "shareUrl", call.base,
                        "reportUrl", call.base, "reportFileUrl", call.base, "payUrl", call.base, "pushUrl", call.base,
                        "domainName", call.base.substring(7).replaceFirst(":.*", ""), "domainNameV2", List.of(),
                        "googleFcmPushID", 0, "imAppId", 1, "agoraAppId", "local", "qttKey", "", "reportAppName", "telletor",
                        "chatCoins", 0, "mgrConnType", 0, "action_pwd", ""));
            }
            return areas;
        });
        a.put("app.getConfig", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] entry : CONFIG) {
                list.add(obj("key", entry[0], "value", entry[1]));
            }
            return list;
        });
        a.put("report.getReportConfig", call -> obj("http_reportCnt", 10, "http_reportFeq", 60,
                "roomImReportTimeout", 10000, "http_reportAction", List.of()));
        // No sensitive-word files are served: the client keeps its own lists.
        a.put("user.getSensitivePath", call -> obj());
        a.put("app.checkAppVersion", call -> {
            Matcher sent = Pattern.compile("Android_version=([\\d.]+)").matcher(call.agent == null ? "" : call.agent);
            if (!sent.find()) {
                throw new Failure(Store.FAILED, "Unknown app version");
            }
            // 1: a newer release may be taken; 2: a release newer than the app must be (forced).
            int result = 0;
            List<String> notes = new ArrayList<>();
            for (String[] release : RELEASES) {
                if (compareVersions(release[0], sent.group(1)) > 0) {
                    result = Math.max(result, "forced".equals(release[1]) ? 2 : 1);
                    notes.add(release[2]);
                }
            }
            return result == 0 ? obj("result", 0) : obj("result", result, "contents", obj("sublist", notes));
        });

        a.put("countryZone.getZonelist", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] country : COUNTRIES) {
                list.add(obj("code", country[0], "name", country[1], "mobileCode", Integer.parseInt(country[2])));
            }
            return new Raw(obj("message", "success", "countryList", list));
        });
        a.put("user.getCountryConfig", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] country : COUNTRIES) {
                list.add(obj("cc", country[0], "country", country[1], "region", country[3], "icon", "", "name", country[1]));
            }
            return list;
        });

        // Banners are the Party page's only; nothing in this stand-in makes hot activities or notices (gift bags: ChargeGiftBagActions).
        a.put("activity.getBannerList", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object[] banner : call.getInt("type", 0) == PARTY_BANNERS ? BANNERS : new Object[0][]) {
                list.add(obj("id", banner[0], "name", banner[1], "type", String.valueOf(PARTY_BANNERS),
                        "image", call.base + "/files/banner_" + banner[0] + ".png", "app_url", banner[2], "link", "", "ratio", 110 / 360f));
            }
            return list;
        });
        a.put("activity.getHotActivityList", call -> obj("list", List.of()));
        a.put("Action/RoomAct.getAllActList", call -> RoomActActions.list(store, call));
        a.put("activity.clickBanner", call -> true);
        a.put("notice.checkNotice", call -> new Raw(obj("return", 0, "data", obj("HasNotice", 0))));
        a.put("Action/UsersRoamMsg.getIMNum", call -> obj("num", 0));

        // Medals and guardians are not kept by this stand-in: a user space shows none (gift atlas: GiftActions, cars: MallActions).
        a.put("Action/Guardian.getAngelInfo", call -> null);
        a.put("Action/Guardian.getGuardianList", call -> obj("guardianCnt", 0, "angelUid", 0, "angelValue", 0, "list", List.of()));
        a.put("room.getUserTopVipMedals", call -> obj("list", List.of()));
        // The gifts a user has received, each with how many (ReceieceGiftItem), and how many in all.
        a.put("gift.getReceieveGift", call -> {
            store.me(call);
            Store.User user = store.user(call, "touid");
            List<Map<String, Object>> gifts = new ArrayList<>();
            user.receivedGifts.forEach((id, num) -> gifts.add(obj("id", id, "image", GiftActions.art(call, id), "num", num)));
            return obj("gifts", gifts, "sum", user.receivedGifts.values().stream().mapToInt(Integer::intValue).sum());
        });
        a.put("gift.shareGiftMapMoment", call -> {
            store.me(call);
            throw new Failure(Store.FAILED, "You have no gifts to share yet");
        });

        Store.Action keep = call -> {
            store.reports.add(new HashMap<>(call.params));
            return true;
        };
        a.put("feedback.report", call -> {
            store.me(call);
            if (call.get("content") == null || call.get("content").trim().isEmpty()) {
                throw new Failure(Store.FAILED, "Please write your feedback");
            }
            return keep.run(call);
        });
        // The network check's log, sent with the number (sn) of the check the service asked for.
        a.put("app.uploadPing", call -> {
            store.me(call);
            if (call.getInt("sn", -1) < 0 || call.get("ping") == null) {
                throw new Failure(Store.FAILED, "sn and ping are needed");
            }
            return keep.run(call);
        });
        for (String name : new String[]{"report.reportUser", "room.joinGuiderRoom", "room.shareReport", "/api/v1/report/single",
                "/api/v1/upload/applog", "/pushmessage/revReport", "/pushmessage/clickReport", "/pushmessage/locateReport"}) {
            a.put(name, keep);
        }
    }
}
