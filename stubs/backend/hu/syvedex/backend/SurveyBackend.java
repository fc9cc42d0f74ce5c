// Stand-in for the survey backend (https://api.survey-app.example) used by the start and the tests:
// a small in-memory HTTP server on 127.0.0.1 speaking the JSON of SyvedexApi. Data lives in Store.
package hu.syvedex.backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import hu.syvedex.backend.Store.*;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;

public class SurveyBackend {
    public final Store store = new Store();
    private final HttpServer server;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    /** An error answer: {"message": ..., "data": null} with the given status. */
    @SuppressWarnings("serial")
    static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private SurveyBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static SurveyBackend start() {
        try {
            SurveyBackend backend = new SurveyBackend();
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** What the link in the validation mail would do. */
    public void validateEmail(String email) {
        synchronized (store) {
            User u = store.userByEmail(email);
            if (u == null) throw new IllegalArgumentException("No user with e-mail " + email);
            u.valid = true;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object result;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (store) {
                result = route(ex.getRequestMethod(), path, ex, body);
            }
        } catch (ApiError e) {
            status = e.status;
            result = map("message", e.getMessage(), "data", null);
        } catch (RuntimeException e) {
            status = 500;
            result = map("message", "Szerverhiba: " + e, "data", null);
        }
        byte[] bytes = result instanceof byte[] ? (byte[]) result : gson.toJson(result).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", result instanceof byte[] ? "image/png" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private JsonObject json(String body) {
        if (body.isBlank()) return new JsonObject();
        try {
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(400, "Hibás kérés.");
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    private static String date(Instant instant) {
        return Store.DATE.format(instant);
    }

    private static int intOr404(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new ApiError(404, "Nincs ilyen kérdőív.");
        }
    }

    /** A seeded answer image's address on this server; null stays null. */
    private String url(String image) {
        return image == null ? null : baseUrl() + image;
    }

    private Object route(String method, String path, HttpExchange ex, String rawBody) {
        if (method.equals("GET") && path.matches("images/\\w+\\.png")) {
            try {
                return Files.readAllBytes(Path.of("stubs/backend", path));
            } catch (IOException e) {
                throw new ApiError(404, "Nem található.");
            }
        }
        switch (method + " " + path) {
            case "POST auth/register": return register(json(rawBody));
            case "POST auth/login": return login(json(rawBody));
            case "POST auth/facebook": return socialLogin(json(rawBody), "facebook.example", 2);
            case "POST auth/google": return socialLogin(json(rawBody), "google.example", 3);
            case "POST auth/password-reset": return passwordReset(json(rawBody));
            case "POST location": return map("errors", false, "data", "ok");
            case "GET settings": return settings();
            default: break;
        }
        String[] seg = path.split("/");
        Function<User, Object> handler;
        switch (method + " " + path.replaceFirst("^(survey|history|gifts)/[^/]+", "$1/*")) {
            case "POST device-token": handler = u -> deviceToken(u, json(rawBody)); break;
            case "GET user": handler = this::userJson; break;
            case "PUT user": handler = u -> updateUser(u, json(rawBody)); break;
            case "GET points": handler = this::points; break;
            case "GET survey": handler = this::nextSurvey; break;
            case "POST survey/*/answers": handler = u -> answer(u, intOr404(seg[1]), json(rawBody)); break;
            case "GET history": handler = this::histories; break;
            case "GET history/*": handler = u -> historyDetails(u, intOr404(seg[1])); break;
            case "GET gifts": handler = this::gifts; break;
            case "POST gifts/*/checkout": handler = u -> checkout(u, seg[1]); break;
            case "GET coupons": handler = this::coupons; break;
            case "POST push/confirm": handler = u -> confirmPush(u, json(rawBody)); break;
            default: throw new ApiError(404, "Nem található.");
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        User user = auth != null && auth.startsWith("Bearer ") ? store.userByToken(auth.substring(7).trim()) : null;
        if (user == null) throw new ApiError(401, "Lejárt vagy érvénytelen munkamenet, kérjük, jelentkezz be újra.");
        return handler.apply(user);
    }

    private Object register(JsonObject body) {
        String email = str(body, "email"), password = str(body, "password");
        if (blank(email) || blank(password)) throw new ApiError(400, "Az e-mail cím és a jelszó megadása kötelező.");
        if (store.userByEmail(email) != null) throw new ApiError(409, "Ez az e-mail cím már foglalt.");
        User u = new User();
        u.email = email.trim();
        u.password = password;
        u.loginType = 1;
        store.users.add(u);
        return userJson(u);
    }

    private Object login(JsonObject body) {
        User u = store.userByEmail(str(body, "email"));
        if (u == null || u.password == null || !u.password.equals(str(body, "password"))) {
            throw new ApiError(400, "Hibás e-mail cím vagy jelszó.");
        }
        return session(u);
    }

    private Object socialLogin(JsonObject body, String domain, int loginType) {
        String token = str(body, "token");
        if (blank(token)) throw new ApiError(400, "Hiányzó token.");
        String email = token.trim() + "@" + domain;
        User u = store.userByEmail(email);
        if (u == null) {
            u = new User();
            u.email = email;
            u.valid = true;
            u.loginType = loginType;
            store.users.add(u);
        }
        return session(u);
    }

    private Object session(User u) {
        u.token = UUID.randomUUID().toString();
        return map("token", u.token, "user", userJson(u));
    }

    private Object passwordReset(JsonObject body) {
        if (store.userByEmail(str(body, "email")) == null) {
            throw new ApiError(404, "Nincs ilyen e-mail címmel regisztrált felhasználó.");
        }
        return map();
    }

    private Object settings() {
        return map("data", map(
                "genders", items("Férfi", "male", "Nő", "female"),
                "qualifications", items("Alapfokú", "primary", "Középfokú", "secondary", "Felsőfokú", "higher"),
                "settlements", items("Főváros", "fovaros", "Megyeszékhely", "megyeszekhely", "Város", "varos",
                        "Község", "kozseg", "Külföld", "nem_mo"),
                "counties", items("Budapest", "budapest", "Pest", "pest", "Baranya", "baranya",
                        "Borsod-Abaúj-Zemplén", "borsod", "Csongrád-Csanád", "csongrad", "Győr-Moson-Sopron", "gyor",
                        "Hajdú-Bihar", "hajdu", "Külföld", "nem_mo")));
    }

    private static List<Object> items(String... nameValue) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < nameValue.length; i += 2) {
            list.add(map("id", i / 2 + 1, "displayName", nameValue[i], "value", nameValue[i + 1]));
        }
        return list;
    }

    private Object userJson(User u) {
        return map("uuid", u.uuid, "email", u.email, "password", "", "isValid", u.valid, "points", u.points,
                "gender", u.gender, "settlementType", u.settlementType, "county", u.county,
                "birthYear", u.birthYear, "educationLevel", u.educationLevel, "loginType", u.loginType);
    }

    private Object updateUser(User u, JsonObject body) {
        if (str(body, "gender") != null) u.gender = str(body, "gender");
        if (str(body, "birthYear") != null) u.birthYear = str(body, "birthYear");
        if (str(body, "educationLevel") != null) u.educationLevel = str(body, "educationLevel");
        if (str(body, "settlementType") != null) u.settlementType = str(body, "settlementType");
        if (str(body, "county") != null) u.county = str(body, "county");
        return userJson(u);
    }

    private Object deviceToken(User u, JsonObject body) {
        String token = str(body, "token");
        if (blank(token)) throw new ApiError(400, "Hiányzó token.");
        u.deviceToken = token;
        return map();
    }

    private Object confirmPush(User u, JsonObject body) {
        String title = str(body, "title"), surveyId = str(body, "surveyId");
        if (title == null || surveyId == null) throw new ApiError(400, "Hibás kérés.");
        Store.PushConfirmation p = new Store.PushConfirmation();
        try {
            p.surveyId = (int) Double.parseDouble(surveyId);
        } catch (NumberFormatException e) {
            throw new ApiError(400, "Hibás kérés.");
        }
        p.userUuid = u.uuid;
        p.title = title;
        store.pushConfirmations.add(p);
        return map();
    }

    private Object points(User u) {
        int missing = 0;
        for (GiftGroup g : store.giftGroups) {
            if (g.point > u.points && (missing == 0 || g.point - u.points < missing)) missing = g.point - u.points;
        }
        return map("point", u.points, "missingPoints", missing);
    }

    private long votes(Predicate<Vote> which) {
        return store.votes.stream().filter(which).count();
    }

    private static float percent(long count, long total) {
        return total == 0 ? 0f : 100f * count / total;
    }

    private Object questionJson(Question q) {
        List<Object> answers = new ArrayList<>();
        long total = votes(v -> v.questionUuid.equals(q.uuid));
        for (Answer a : q.answers) {
            long count = votes(v -> v.answerUuid.equals(a.uuid));
            answers.add(map("id", a.id, "survey_question_id", a.questionId, "next_question_id", a.nextQuestionId,
                    "order", a.order, "uuid", a.uuid, "content", a.content, "image", url(a.image), "video", a.video,
                    "voteCount", count, "voteCountPercent", percent(count, total), "type", a.type,
                    "isRight", a.right, "selected", false, "exclusive", a.exclusive, "jumpToEnd", a.jumpToEnd,
                    "isUserVoted", null, "createdAt", date(a.createdAt), "updatedAt", date(a.createdAt)));
        }
        return map("id", q.id, "uuid", q.uuid, "content", q.content, "type", q.type,
                "createdAt", date(q.createdAt), "maxAnswerCount", q.maxAnswerCount, "point", q.point,
                "survey_id", q.surveyId, "image", q.image, "video", q.video, "dependencies", List.of(),
                "answers", answers);
    }

    private Map<String, Object> surveyJson(Survey s) {
        List<Object> questions = new ArrayList<>();
        for (Question q : s.questions) questions.add(questionJson(q));
        return map("id", s.id, "uuid", s.uuid, "title", s.title, "type", s.type,
                "publishedAt", date(s.publishedAt), "questions", questions);
    }

    private Object nextSurvey(User u) {
        for (Survey s : store.surveys) if (!u.finishedSurveys.contains(s.id)) return map("data", surveyJson(s));
        return map("data", null);
    }

    private Object answer(User u, int surveyId, JsonObject body) {
        Survey s = store.survey(surveyId);
        if (s == null) throw new ApiError(404, "Nincs ilyen kérdőív.");
        String questionUuid = str(body, "questionUuid");
        Question q = null;
        for (Question candidate : s.questions) if (candidate.uuid.equals(questionUuid)) q = candidate;
        if (q == null) throw new ApiError(400, "A kérdés nem ehhez a kérdőívhez tartozik.");
        JsonElement list = body.get("answerUuids");
        if (list == null || !list.isJsonArray()) throw new ApiError(400, "Hibás kérés.");
        Set<String> chosen = new LinkedHashSet<>();
        for (JsonElement e : (JsonArray) list) {
            String uuid = e.isJsonPrimitive() ? e.getAsString() : null;
            if (q.answers.stream().noneMatch(a -> a.uuid.equals(uuid))) throw new ApiError(400, "Ismeretlen válasz.");
            chosen.add(uuid);
        }
        if (chosen.isEmpty()) throw new ApiError(400, "Legalább egy választ meg kell adni.");
        if (chosen.size() > q.maxAnswerCount) {
            throw new ApiError(400, "Legfeljebb " + q.maxAnswerCount + " választ adhatsz meg.");
        }
        String qUuid = q.uuid;
        boolean firstTime = !store.votes.removeIf(v -> v.userUuid.equals(u.uuid) && v.questionUuid.equals(qUuid));
        for (String a : chosen) {
            Vote v = new Vote();
            v.userUuid = u.uuid;
            v.surveyId = s.id;
            v.questionUuid = q.uuid;
            v.answerUuid = a;
            store.votes.add(v);
        }
        if (firstTime) u.points += q.point;
        JsonElement finished = body.get("finished");
        if (finished != null && finished.isJsonPrimitive() && finished.getAsBoolean()) u.finishedSurveys.add(s.id);
        return map("error", false, "data", map());
    }

    private Object histories(User u) {
        List<Object> list = new ArrayList<>();
        for (Survey s : store.surveys) {
            if (votes(v -> v.userUuid.equals(u.uuid) && v.surveyId == s.id) > 0) {
                list.add(surveyJson(s));
            }
        }
        return list;
    }

    private Object historyDetails(User u, int surveyId) {
        Survey s = store.survey(surveyId);
        if (s == null) throw new ApiError(404, "Nincs ilyen kérdőív.");
        List<Object> list = new ArrayList<>();
        for (Question q : s.questions) {
            long total = votes(v -> v.questionUuid.equals(q.uuid));
            List<Object> answers = new ArrayList<>();
            for (Answer a : q.answers) {
                long count = votes(v -> v.answerUuid.equals(a.uuid));
                answers.add(map("uuid", a.uuid, "order", a.order, "content", a.content, "voteCount", count,
                        "voteCountPercent", percent(count, total), "isUserVoted", votes(v -> v.answerUuid.equals(a.uuid) && v.userUuid.equals(u.uuid)) > 0,
                        "isRight", a.right, "image", url(a.image), "video", a.video));
            }
            list.add(map("survey_id", s.id, "uuid", q.uuid, "content", q.content,
                    "publishedAt", date(s.publishedAt), "image", q.image, "video", q.video, "answers", answers));
        }
        return list;
    }

    private Object gifts(User u) {
        Instant now = Instant.now();
        List<Object> groups = new ArrayList<>();
        for (GiftGroup g : store.giftGroups) {
            boolean locked = u.points < g.point;
            List<Object> gifts = new ArrayList<>();
            for (Gift gift : g.gifts) {
                gifts.add(map("uuid", gift.uuid, "title", gift.title, "content", gift.content, "cover", gift.cover,
                        "type", gift.type, "endAt", date(gift.endAt), "locked", locked,
                        "remainingQuantity", gift.remainingQuantity,
                        "remainingDays", Math.max(0, ChronoUnit.DAYS.between(now, gift.endAt))));
            }
            groups.add(map("point", g.point, "locked", locked, "gifts", gifts));
        }
        return groups;
    }

    private Object checkout(User u, String giftUuid) {
        Gift gift = store.gift(giftUuid);
        if (gift == null) throw new ApiError(404, "Nincs ilyen ajándék.");
        if (u.points < store.groupOf(gift).point) throw new ApiError(403, "Ehhez az ajándékhoz nincs elég pontod.");
        if (gift.remainingQuantity <= 0) throw new ApiError(409, "Elfogyott.");
        gift.remainingQuantity--;
        Coupon c = new Coupon();
        StringBuilder code = new StringBuilder("SYV-");
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        for (int i = 0; i < 6; i++) code.append(alphabet.charAt(random.nextInt(alphabet.length())));
        c.code = code.toString();
        c.uuid = UUID.randomUUID().toString();
        c.url = "https://survey-app.example/coupons/" + c.uuid;
        c.title = gift.title;
        c.content = gift.content;
        c.cover = gift.cover;
        c.endAt = gift.endAt;
        store.coupons.computeIfAbsent(u.uuid, k -> new ArrayList<>()).add(c);
        return map("code", c.code, "uuid", c.uuid, "url", c.url);
    }

    private Object coupons(User u) {
        Instant now = Instant.now();
        List<Object> active = new ArrayList<>(), expired = new ArrayList<>();
        for (Coupon c : store.coupons.getOrDefault(u.uuid, List.of())) {
            (c.endAt.isAfter(now) ? active : expired).add(map("code", c.code, "uuid", c.uuid, "url", c.url,
                    "title", c.title, "cover", c.cover, "content", c.content, "endAt", date(c.endAt)));
        }
        return map("activeCoupons", active, "expiredCoupons", expired);
    }
}
