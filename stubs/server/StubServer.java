// Stand-in for the app's backend (server1/server2.taxi.example) and the outside HTTP services it calls
// (Bing Locations and nearby places, the Play Store page, Paylike card tokenising, the map tiles),
// played from the seed data in stubs/data/ with state in memory keyed by device_id.
// Run from the repo root: java stubs/server/StubServer.java [port]  (HTTPS, default 443, key store stubs/tls/stub.p12)
/*
Operator calls: GET https://localhost/op/NAME?params (any host). Replies "ok" unless stated.
  new_account?email=&password=&name=&phone=  creates an activated account; replies its imei ("exists" if the email is taken)
  code?email=                  the last activation code "sent" to that account
  password?email=              the last new password "mailed" by forgotpassword
  state?device=                JSON dump of everything held for that device ({"account":...,"state":...})
  driver_message?device=&text= queues a driver message for check_messages
  dispatch_cancel?device=      before acceptance the order gets status anulat_dispatch; after it, queues comanda_anulata
  arrive?device=               puts the assigned car on the pickup point
  order?device=&street=&street_no=&latitude=&longitude=  an order of that device, as the app sends it, given a car
  flags?CARD=0                 sets these stub.properties values (e.g. the flags check_link answers)
  no_cars?on=1|0               while on, new orders find no free car
  hold?device=&on=1|0          while on, that device's order waits for a car (the dispatcher is still searching)
  finish?device=&payment=card|op|cash  ends and bills the ride; replies {"id":<bill id>,"code":"<payment code>"}
  card?device=&juridic=0|1&card=&expira=&tip=  a saved card (last digits, MM/YY, brand 1..8); replies its id
  version?v=                   the version the store page publishes
  link?n=1|2&ok=ok|no          what check_link answers in OK on server1/server2
  logout?device=               the next check_link for that device answers LOGIN 0 (once)
  shutdown                     replies, then stops the server
*/

import com.sun.net.httpserver.*;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.lang.reflect.Field;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.text.Normalizer;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;

/**
 * Runs a local HTTPS server that answers both the app's backend form posts and the outside HTTP
 * services the app reaches, choosing a handler by Host header and path. All state is held in
 * static maps and lists in memory, and each request reaches it under one class-wide lock. Seed
 * rows from the data files and the properties file load once at start. Operator calls under /op/
 * change that state, for example by assigning a car, moving it or billing a ride, and backend
 * actions such as check_pickup_request then read it back. An order moves from waiting through
 * assigned and accepted to finished or a cancelled status. A "once" mark drops it from the device
 * after its next poll.
 */
public class StubServer {
    static final Path ROOT = Files.isDirectory(Path.of("stubs/data")) ? Path.of("")
            : Path.of(System.getProperty("jdk.launcher.sourcefile")).toAbsolutePath().getParent().getParent().getParent();
    static final Properties CFG = new Properties();
    static List<String[]> streets, places, cars, providers, counties;
    static final List<Account> ACCOUNTS = new ArrayList<>();
    static final Map<String, Dev> DEVS = new HashMap<>();
    static final Set<String> TOKENS = new HashSet<>();
    static final String[] LINK = {"", "ok", "ok"};
    static final String OK = "{\"result\":\"ok\"}";
    static final List<String> ACTIVE = List.of("assigned", "accepted");
    static final Random RND = new Random();
    static boolean noCars;
    static int nextId = 100;
    static byte[] tile;
    static HttpsServer server;

    public static class Account {
        public String email = "", password = "", name = "", phone = "", imei = "", code = "", mailed = "";
        public int vemail;
        public boolean activated;
    }

    public static class Dev {
        public Map<String, Object> order, profile;
        public int op;
        public List<Map<String, Object>> orders = new ArrayList<>(), history = new ArrayList<>(), bookmarks = new ArrayList<>(),
                cardPF = new ArrayList<>(), cardPJ = new ArrayList<>(), payments = new ArrayList<>(), sent = new ArrayList<>(),
                ratings = new ArrayList<>(), feedback = new ArrayList<>(), problems = new ArrayList<>();
        public Deque<String> driverMessages = new ArrayDeque<>();
        public boolean logout, hold;
    }

    static class Req {
        String host, path, action, dev;
        Map<String, String> q, f;
        int code = 200;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        try (Reader r = Files.newBufferedReader(ROOT.resolve("stubs/data/stub.properties"))) {
            CFG.load(r);
        }
        streets = rows("streets.tsv");
        places = rows("places.tsv");
        cars = rows("cars.tsv");
        providers = rows("providers.tsv");
        counties = rows("counties.tsv");
        for (String[] r : rows("accounts.tsv")) {
            if (r[0].equals("account")) {
                Account a = newAccount(r[1], r[2], r[3], r[4], r[5]);
                a.activated = true;
                a.vemail = 1;
            } else if (r[0].equals("bookmark")) {
                dev(r[1]).bookmarks.add(m("title", r[2], "street", r[3], "street_no", r[4], "building", r[5], "scara", r[6],
                        "details", r[7], "latitude", num(r[8]), "longitude", num(r[9])));
            } else if (r[0].equals("history")) {
                dev(r[1]).history.add(m("data", r[2], "street", r[3], "street_no", r[4], "building", r[5], "scara", r[6],
                        "details", r[7], "latitude", r[8], "longitude", r[9]));
            }
        }
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(new Color(0xEEEEE4));
        g.fillRect(0, 0, 256, 256);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        tile = png.toByteArray();

        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(ROOT.resolve("stubs/tls/stub.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(16));
        server.createContext("/", StubServer::handle);
        server.start();
        System.out.println("StubServer listening on port " + port);
    }

    static void handle(HttpExchange x) throws IOException {
        Req r = new Req();
        r.host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
        r.path = x.getRequestURI().getPath();
        r.q = form(x.getRequestURI().getRawQuery());
        r.f = form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        r.action = r.f.getOrDefault("action", r.f.containsKey("check_messages") ? "check_messages" : "");
        r.dev = r.f.getOrDefault("device_id", r.q.getOrDefault("device", ""));
        System.out.println(r.host + " " + r.path + " " + r.action + " " + r.dev);
        Object out;
        try {
            synchronized (StubServer.class) {
                out = route(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = "{\"result\":\"failed\"}";
        }
        byte[] b = out instanceof byte[] bytes ? bytes : out.toString().getBytes(StandardCharsets.UTF_8);
        String type = out instanceof byte[] ? "image/png" : b.length == 0 ? "text/plain" : b[0] == '<' ? "text/html"
                : b[0] == '{' ? "application/json" : "text/plain";
        x.getResponseHeaders().set("Content-Type", type + (out instanceof byte[] ? "" : "; charset=utf-8"));
        x.sendResponseHeaders(r.code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) x.getResponseBody().write(b);
        x.close();
        if (r.path.equals("/op/shutdown")) {
            server.stop(0);
            System.exit(0);
        }
    }

    static Object route(Req r) {
        if (r.path.startsWith("/op/")) return op(r.path.substring(4), r.q);
        if (r.host.equals("dev.virtualearth.net")) return locations(r);
        if (r.host.equals("spatial.virtualearth.net")) return poi(r.q);
        if (r.host.equals("play.google.com"))
            return "<html><body><div><div>Current Version</div><span>" + cfg("version") + "</span></div></body></html>";
        if (r.host.equals("gateway.paylike.io") && r.path.equals("/cards")) return paylike(r);
        // Every tile request on this host gets the same flat single-colour 256-pixel PNG, whatever
        // tile it names, where a real tile server returns map imagery for each tile.
        if (r.host.endsWith(cfg("map_server2"))) return tile;
        if (r.path.equals("/")) return backend(r);
        r.code = 404;
        return "not found";
    }

    static Object backend(Req r) {
        Map<String, String> f = r.f;
        Dev d = dev(r.dev);
        Account a = acc(r.dev), u = a == null ? new Account() : a;
        Map<String, Object> o = d.order;
        switch (r.action) {
            case "check_link": {
                int login = d.logout ? 0 : 1;
                d.logout = false;
                return js(m("result", m("OK", LINK[r.host.startsWith("server2") ? 2 : 1], "VIP", cfg("VIP"), "TIPS", cfg("TIPS"),
                        "CARD", cfg("CARD"), "POS", cfg("POS"), "COMISION", cfg("COMISION"), "LOGIN", login)));
            }
            case "load_user_data":
                return js(m("user_data", m("registered", u.activated ? "1" : "0", "map_server1", cfg("map_server1"),
                        "map_server2", cfg("map_server2"), "first_name", u.name, "phone", u.phone, "email", u.email, "vemail", u.vemail)));
            case "signup": {
                String e = f.getOrDefault("email", "").trim();
                if (e.isEmpty() || byEmail(e) != null) return js(m("result", m("ok", "0")));
                Account n = newAccount(e, f.get("password"), f.get("first_name"), f.get("phone"), null);
                n.code = digits(4);
                return js(m("result", m("ok", "1", "imei", n.imei)));
            }
            case "validate_code": {
                boolean ok = a != null && !a.code.isEmpty() && a.code.equals(f.getOrDefault("code", "").trim());
                if (ok) a.activated = true;
                return js(m("result", m("code", ok ? "1" : "0")));
            }
            case "action-login": {
                Account n = byEmail(f.get("email"));
                boolean ok = n != null && n.password.equals(f.get("password"));
                return js(m("result", ok ? m("ok", "1", "imei", n.imei) : m("ok", "0")));
            }
            case "forgotpassword": {
                Account n = byEmail(f.get("email"));
                if (n != null) n.password = n.mailed = "pw" + digits(6);
                return js(m("result", m("ok", n != null ? "1" : "0")));
            }
            case "check_old_password":
                return js(m("result", m("OK", a != null && a.password.equals(f.get("oldpassword")) ? 1 : 0)));
            case "save_settings":
                if (a == null) return js(m("result", m("OK", 0)));
                a.name = f.getOrDefault("first_name", a.name);
                a.phone = f.getOrDefault("phone", a.phone);
                a.password = f.getOrDefault("password", a.password);
                return js(m("result", m("OK", 1)));
            case "feedback":
                d.feedback.add(m("mesaj", f.get("mesaj"), "time", now()));
                return OK;
            case "submit_problem":
                d.problems.add(m("problem", f.get("problem"), "indicativ", f.get("indicativ"), "time", now()));
                return OK;
            case "furnizori":
                return js(m("furnizori", providers.stream().map(p -> m("address", p[0], "latitude", num(p[1]), "longitude", num(p[2]))).toList()));
            case "judete":
                return js(m("judete", counties.stream().map(c -> c[0]).distinct().map(c -> m("denumire", c)).toList()));
            case "orase": {
                String j = norm(f.getOrDefault("judet", ""));
                List<String[]> l = counties.stream().filter(c -> norm(c[0]).equals(j)).toList();
                return js(m("orase", (l.isEmpty() ? counties : l).stream().map(c -> m("denumire", c[1])).toList()));
            }
            case "estimare_cost":
                return js(m("tarif_zi", dcfg("tarif_zi"), "tarif_noapte", dcfg("tarif_noapte"), "pornire_zi", dcfg("pornire_zi"),
                        "pornire_noapte", dcfg("pornire_noapte"), "distanta", r2(km(num(f.get("latitudine_sel")), num(f.get("longitudine_sel")),
                                num(f.get("latitudine")), num(f.get("longitudine")))), "cost_card", dcfg("cost_card"),
                        "cost_comision", dcfg("cost_comision"), "cost_aglomerat", dcfg("cost_aglomerat"), "isZi", day() ? "1" : "0"));
            case "history":
                return js(m("history", d.history));
            case "add_bookmark":
                d.bookmarks.add(m("title", f.get("title"), "street", f.get("street"), "street_no", f.get("street_no"), "building", f.get("building"),
                        "scara", f.get("scara"), "details", f.get("details"), "latitude", num(f.get("latitude")), "longitude", num(f.get("longitude"))));
                return OK;
            case "list_bookmarks":
                return js(m("bookmarks", d.bookmarks));
            case "delete_bookmark": {
                int i = (int) num(f.getOrDefault("bookmark_id", "-1"));
                if (i >= 0 && i < d.bookmarks.size()) d.bookmarks.remove(i);
                return OK;
            }
            case "load_profiles":
                return js(m("profil", profil(d), "publicKey", cfg("publicKey"), "cardPF", d.cardPF, "cardPJ", d.cardPJ));
            case "load_cards": {
                boolean pj = "2".equals(f.get("tip"));
                return js(m("tip", pj ? 1 : 0, "card", pj ? d.cardPJ : d.cardPF));
            }
            case "adauga_card_new": {
                String pj = "1".equals(f.get("juridic")) ? "1" : "0";
                List<Map<String, Object>> l = pj.equals("1") ? d.cardPJ : d.cardPF;
                if (l.stream().anyMatch(c -> c.get("card").equals(f.get("numar")) && c.get("expira").equals(f.get("expira"))))
                    return js(m("OK", "0", "error", "Cardul exista deja"));
                if (!TOKENS.remove(f.getOrDefault("referinta", ""))) return js(m("OK", "0", "error", "Referinta card invalida"));
                l.add(m("id", String.valueOf(nextId++), "card", f.getOrDefault("numar", ""), "expira", f.getOrDefault("expira", ""),
                        "tip", String.valueOf((int) num(f.get("tip_card"))), "juridic", pj, "nume", f.get("nume"), "referinta", f.get("referinta")));
                return js(m("OK", "1"));
            }
            case "delete_card":
                ("1".equals(f.get("juridic")) ? d.cardPJ : d.cardPF).removeIf(c -> c.get("id").equals(f.get("card_id")));
                return OK;
            case "adauga_pj":
                d.profile = m("denumire", f.getOrDefault("nume", ""), "cod_fiscal", f.getOrDefault("codFiscal", ""), "aprobat", 0,
                        "numeangajat", f.get("numeangajat"), "adresa", f.get("adresa"), "emailFirma", f.get("emailFirma"));
                return js(m("profil", profil(d)));
            case "sterge_pj":
                d.profile = null;
                d.op = 0;
                return OK;
            case "schimba_pj":
                d.op = "1".equals(f.get("op")) ? 1 : 0;
                return OK;
            case "getPayment": {
                List<Object> l = new ArrayList<>(d.cardPF);
                l.addAll(d.cardPJ);
                if (d.profile != null && d.op == 1) l.add(m("id", "1", "tip", "op", "card", d.profile.get("denumire")));
                return js(m("card", l));
            }
            case "send_payment_code": {
                String c = f.getOrDefault("code", "");
                Map<String, Object> p = d.payments.stream().filter(x -> c.equals(x.get("code")) && !"paid".equals(x.get("status")))
                        .findFirst().orElse(null);
                boolean ok = p != null && ("op".equals(f.get("payment")) ? d.profile != null && d.op == 1
                        : "card".equals(f.get("payment")) && card(d, f.get("id_metoda"), false) != null);
                if (ok) {
                    p.put("status", "paid");
                    p.put("paid_with", m("payment", f.get("payment"), "id_metoda", f.get("id_metoda"), "tips", f.get("tips")));
                }
                return js(m("raspuns", ok ? "ok" : "gresit"));
            }
            case "check_payment": {
                List<Map<String, Object>> due = d.payments.stream().filter(p -> "due".equals(p.get("status"))).toList();
                if (due.isEmpty()) return js(m("total", 0, "de_plata", 0));
                Map<String, Object> p = new LinkedHashMap<>(due.get(due.size() - 1));
                p.remove("code");
                p.put("total", due.size());
                p.put("de_plata", due.size());
                return js(p);
            }
            case "accept_payment":
            case "reject_payment": {
                Map<String, Object> p = d.payments.stream().filter(x -> "due".equals(x.get("status"))
                        && String.valueOf(x.get("id")).equals(f.get("id"))).findFirst().orElse(null);
                if (p == null) return js(m("result", "no"));
                p.put("status", r.action.startsWith("accept") ? "paid" : "rejected");
                return OK;
            }
            case "import_reservation": {
                Map<String, Object> n = new LinkedHashMap<>(f);
                n.putAll(m("id", String.valueOf(nextId++), "status", "waiting", "timeCancel", "0", "car_found_time", "0", "car_number", "0",
                        "car_company", "", "driver_uuid", "", "car_initial_estimated_time", "0", "timp_real", "0", "latitude_car", "0",
                        "longitude_car", "0", "exista_furnizor", f.containsKey("latitudeCom") ? "1" : "0",
                        "latitude_com", f.getOrDefault("latitudeCom", "0"), "longitude_com", f.getOrDefault("longitudeCom", "0"),
                        "stare_produse", "0", "trip_km", 0.0));
                d.order = n;
                d.orders.add(n);
                return OK;
            }
            case "check_pickup_request": {
                if (o == null) return js(m("result", List.of()));
                if (o.get("status").equals("waiting") && !d.hold) assign(o);
                else if (o.get("status").equals("accepted")) move(o, 1 / 3.0);
                Map<String, Object> row = new LinkedHashMap<>();
                for (String k : "id status timeCancel car_found_time car_number car_company car_initial_estimated_time timp_real driver_uuid latitude_car longitude_car exista_furnizor latitude_com longitude_com stare_produse".split(" "))
                    row.put(k, String.valueOf(o.get(k)));
                if (o.remove("once") != null) d.order = null;
                return js(m("result", List.of(row)));
            }
            case "accept":
                if (o != null && o.get("status").equals("assigned")) o.put("status", "accepted");
                return OK;
            case "cancel":
                if (o != null) {
                    if (o.get("status").equals("waiting") || ACTIVE.contains(o.get("status"))) {
                        o.put("status", "anulat_client");
                        o.put("timeCancel", now());
                    }
                    o.put("once", true);
                }
                return OK;
            case "check_order": {
                if (o == null || !ACTIVE.contains(o.get("status"))) return js(m("result", List.of(m("total", "0"))));
                Map<String, Object> row = m("total", "1", "eta", o.get("car_initial_estimated_time"));
                for (String k : "id timp_real exista_furnizor driver_uuid car_company car_number latitude longitude latitude_com longitude_com street street_no building details".split(" "))
                    row.put(k, String.valueOf(o.getOrDefault(k, "")));
                return js(m("result", List.of(row)));
            }
            case "send_message":
                d.sent.add(m("mesaj", f.get("mesaj"), "time", now()));
                return OK;
            case "check_messages":
                return d.driverMessages.isEmpty() ? "" : d.driverMessages.poll();
            case "submitrattings":
                d.ratings.add(m("masina", f.get("masina"), "sofer", f.get("sofer"), "aplicatie", f.get("aplicatie"),
                        "preRating", f.get("preRating"), "time", now()));
                return OK;
            default:
                return js(m("result", "unknown"));
        }
    }

    static Object op(String name, Map<String, String> q) {
        Dev d = dev(q.getOrDefault("device", ""));
        Account a = byEmail(q.get("email"));
        Map<String, Object> o = d.order;
        switch (name) {
            case "new_account":
                if (a != null) return "exists";
                a = newAccount(q.get("email"), q.get("password"), q.get("name"), q.get("phone"), null);
                a.activated = true;
                a.vemail = 1;
                return a.imei;
            case "code":
                return a == null ? "" : a.code;
            case "password":
                return a == null ? "" : a.mailed;
            case "state":
                return js(m("account", acc(q.getOrDefault("device", "")), "state", d));
            case "driver_message":
                d.driverMessages.add(q.getOrDefault("text", ""));
                return "ok";
            case "dispatch_cancel":
                if (o == null) return "no order";
                if (o.get("status").equals("accepted")) d.driverMessages.add("comanda_anulata");
                else o.put("once", true);
                o.put("status", "anulat_dispatch");
                o.put("timeCancel", now());
                return "ok";
            case "arrive":
                if (o == null || !ACTIVE.contains(o.get("status"))) return "no car";
                move(o, 1);
                return "ok";
            case "order": {
                Req x = new Req();
                x.f = new HashMap<>(q);
                x.action = "import_reservation";
                x.dev = q.getOrDefault("device", "");
                backend(x);
                assign(d.order);
                return String.valueOf(d.order.get("id"));
            }
            case "flags":
                CFG.putAll(q);
                return "ok";
            case "no_cars":
                noCars = "1".equals(q.get("on"));
                return "ok";
            case "hold":
                d.hold = "1".equals(q.get("on"));
                return "ok";
            case "finish":
                return o == null || !ACTIVE.contains(o.get("status")) ? "no ride" : finish(d, o, q.getOrDefault("payment", String.valueOf(o.getOrDefault("payment", "cash"))));
            case "card": {
                String pj = "1".equals(q.get("juridic")) ? "1" : "0";
                Map<String, Object> c = m("id", String.valueOf(nextId++), "card", q.get("card"), "expira", q.get("expira"), "tip", q.get("tip"), "juridic", pj);
                (pj.equals("1") ? d.cardPJ : d.cardPF).add(c);
                return c.get("id");
            }
            case "version":
                CFG.setProperty("version", q.getOrDefault("v", ""));
                return "ok";
            case "link":
                LINK["2".equals(q.get("n")) ? 2 : 1] = q.getOrDefault("ok", "ok");
                return "ok";
            case "logout":
                d.logout = true;
                return "ok";
            case "shutdown":
                return "bye";
            default:
                return "unknown";
        }
    }

    static String finish(Dev d, Map<String, Object> o, String pay) {
        double k = num(o.get("trip_km"));
        if (k < dcfg("min_km")) k = dcfg("ride_km");
        boolean zi = day();
        double tm = dcfg(zi ? "tarif_zi" : "tarif_noapte"), tp = dcfg(zi ? "pornire_zi" : "pornire_noapte"), ts = dcfg("tarif_stationare"),
                st = dcfg("stationare_s"), tips = num(o.get("tips")), cota = dcfg("cota_tva"), mers = r2(k * tm), stat = r2(st / 60 * ts);
        Map<String, Object> c = pay.equals("op") ? (d.cardPJ.isEmpty() ? null : d.cardPJ.get(0)) : pay.equals("card") ? card(d, o.get("id_metoda"), true) : null;
        Map<String, Object> p = m("id", nextId++, "order_id", (int) num(o.get("id")), "plata", pay, "card", c == null ? "" : c.get("card"),
                "expira", c == null ? "" : c.get("expira"), "tip", c == null ? 0 : (int) num(c.get("tip")),
                "juridic", pay.equals("op") ? 1 : c == null ? 0 : (int) num(c.get("juridic")),
                "dest_street", (o.getOrDefault("street", "") + " " + o.getOrDefault("street_no", "")).trim(),
                "tarifM", tm, "tarifS", ts, "tarifP", tp, "distanta", r2(k), "stationare", st, "tips", tips, "tvaTips", r2(tips * cota / 100),
                "totalMers", mers, "tvaTotalMers", r2(mers * cota / 100), "totalStat", stat, "tvaTotalStat", r2(stat * cota / 100), "cotaTVA", cota);
        p.put("suma", r2((mers + stat + tips) * (1 + cota / 100) + tp));
        p.put("code", digits(4));
        p.put("status", pay.equals("cash") ? "cash" : "due");
        d.payments.add(p);
        o.put("status", "finished");
        d.history.add(0, m("data", now().substring(0, 16), "street", o.get("street"), "street_no", o.get("street_no"), "building", o.get("building"),
                "scara", o.get("scara"), "details", o.get("details"), "latitude", o.get("latitude"), "longitude", o.get("longitude")));
        d.order = null;
        return js(m("id", p.get("id"), "code", p.get("code")));
    }

    static Map<String, Object> card(Dev d, Object id, boolean anyIfNone) {
        List<Map<String, Object>> l = new ArrayList<>(d.cardPF);
        l.addAll(d.cardPJ);
        return l.stream().filter(c -> c.get("id").equals(String.valueOf(id))).findFirst().orElse(anyIfNone && !l.isEmpty() ? l.get(0) : null);
    }

    static Map<String, Object> profil(Dev d) {
        Map<String, Object> p = d.profile;
        return m("denumire", p == null ? "" : p.get("denumire"), "cod_fiscal", p == null ? "" : p.get("cod_fiscal"), "op", d.op,
                "aprobat", p == null ? 0 : p.get("aprobat"));
    }

    static void assign(Map<String, Object> o) {
        double la = num(o.get("latitude")), lo = num(o.get("longitude")), best = 0;
        String[] car = null;
        for (String[] c : noCars ? List.<String[]>of() : cars) {
            boolean busy = DEVS.values().stream().anyMatch(x -> x.order != null && ACTIVE.contains(x.order.get("status")) && c[0].equals(x.order.get("car_number")));
            double k = km(la, lo, num(c[3]), num(c[4]));
            if (!busy && (car == null || k < best)) {
                car = c;
                best = k;
            }
        }
        if (car == null) {
            o.put("status", "taxi_not_found");
            o.put("once", true);
            return;
        }
        o.putAll(m("status", "assigned", "car_found_time", now(), "car_number", car[0], "car_company", car[1], "driver_uuid", car[2],
                "latitude_car", car[3], "longitude_car", car[4]));
        eta(o);
    }

    static void move(Map<String, Object> o, double share) {
        double la = num(o.get("latitude")), lo = num(o.get("longitude")), cl = num(o.get("latitude_car")), co = num(o.get("longitude_car"));
        double nl = cl + (la - cl) * share, no = co + (lo - co) * share;
        if (km(nl, no, la, lo) < 0.03) {
            nl = la;
            no = lo;
        }
        o.put("trip_km", num(o.get("trip_km")) + km(cl, co, nl, no));
        o.put("latitude_car", String.valueOf(nl));
        o.put("longitude_car", String.valueOf(no));
        eta(o);
    }

    static void eta(Map<String, Object> o) {
        double k = km(num(o.get("latitude")), num(o.get("longitude")), num(o.get("latitude_car")), num(o.get("longitude_car")));
        o.put("car_initial_estimated_time", String.valueOf(Math.max(1, Math.round(k * 2))));
        o.put("timp_real", String.valueOf(Math.round(k * 120)));
    }

    /**
     * Never checks the key or reads the culture parameter, which the real Locations service does.
     * Answers with at most one resource: the nearest seed street for a point, or the best name
     * match for a query. Locality and adminDistrict are always the configured city and the country
     * is fixed. The real service derives these from the place it finds and can return several
     * matches.
     */
    static Object locations(Req r) {
        String last = r.path.substring(r.path.lastIndexOf('/') + 1);
        String[] best = null;
        if (last.contains(",")) {
            double la = num(last.split(",")[0]), lo = num(last.split(",")[1]);
            for (String[] s : streets)
                if (best == null || km(la, lo, num(s[2]), num(s[3])) < km(la, lo, num(best[2]), num(best[3]))) best = s;
        } else {
            String q = " " + norm(r.q.getOrDefault("q", "")) + " ";
            int score = 0;
            for (String[] s : streets) {
                String n = norm(s[0]), alt = n.substring(n.indexOf(' ') + 1);
                String hit = q.contains(" " + n + " ") ? n : q.contains(" " + alt + " ") ? alt : null;
                int sc = hit == null ? 0 : hit.length() * 2 + (q.contains(" " + hit + " " + norm(s[1]) + " ") ? 1 : 0);
                if (sc > score) {
                    score = sc;
                    best = s;
                }
            }
        }
        if (best == null) return js(m("resourceSets", List.of(m("resources", List.of()))));
        String line = best[0] + " " + best[1], city = cfg("city");
        return js(m("resourceSets", List.of(m("resources", List.of(m("name", line + ", " + city,
                "address", m("addressLine", line, "locality", city, "adminDistrict", city, "countryRegion", "Romania",
                        "formattedAddress", line + ", " + city + ", Romania"),
                "point", m("type", "Point", "coordinates", List.of(num(best[2]), num(best[3]))))))), "statusCode", 200));
    }

    /**
     * Reads only the nearby(lat,lon,radius) form of spatialFilter and $top, with 25 used when $top
     * is absent. Any other query option of the spatial data service has no effect here, and a
     * filter of any other shape yields an empty result list.
     */
    static Object poi(Map<String, String> q) {
        List<Object> out = new ArrayList<>();
        Matcher mt = Pattern.compile("nearby\\(([^,]+),([^,]+),([^)]+)\\)").matcher(q.getOrDefault("spatialFilter", ""));
        if (mt.find()) {
            double la = num(mt.group(1)), lo = num(mt.group(2)), rad = num(mt.group(3));
            List<String[]> l = new ArrayList<>(places);
            l.sort(Comparator.comparingDouble(p -> km(la, lo, num(p[2]), num(p[3]))));
            for (String[] p : l) {
                double k = km(la, lo, num(p[2]), num(p[3]));
                if (k <= rad && out.size() < (int) num(q.getOrDefault("$top", "25")))
                    out.add(m("DisplayName", p[0], "AddressLine", p[1], "Latitude", num(p[2]), "Longitude", num(p[3]), "__Distance", r2(k)));
            }
        }
        return js(m("d", m("results", out)));
    }

    static Object paylike(Req r) {
        Map<String, String> f = r.f;
        String n = f.getOrDefault("number", ""), bad = null;
        int mo = (int) num(f.get("expiry[month]")), y = (int) num(f.get("expiry[year]"));
        if (y < 100) y += 2000;
        if (!cfg("publicKey").equals(f.get("key"))) bad = "key";
        else if (!n.matches("\\d{12,19}") || !luhn(n)) bad = "number";
        else if (mo < 1 || mo > 12 || y > 9999 || YearMonth.of(y, mo).isBefore(YearMonth.now())) bad = "expiry";
        else if (!f.getOrDefault("code", "").matches("\\d{3,4}")) bad = "code";
        if (bad != null) {
            r.code = 400;
            return js(m("code", 400, "message", "invalid " + bad, "field", bad));
        }
        String t = "tok" + UUID.randomUUID().toString().replace("-", "");
        TOKENS.add(t);
        return js(m("card", m("id", t)));
    }

    static boolean luhn(String n) {
        int s = 0;
        for (int i = 0; i < n.length(); i++) {
            int v = n.charAt(n.length() - 1 - i) - '0';
            if (i % 2 == 1) v = v * 2 > 9 ? v * 2 - 9 : v * 2;
            s += v;
        }
        return s % 10 == 0;
    }

    static Dev dev(String id) {
        return DEVS.computeIfAbsent(id, k -> new Dev());
    }

    static Account acc(String imei) {
        return ACCOUNTS.stream().filter(a -> a.imei.equals(imei)).findFirst().orElse(null);
    }

    static Account byEmail(String e) {
        return ACCOUNTS.stream().filter(a -> a.email.equalsIgnoreCase(String.valueOf(e).trim())).findFirst().orElse(null);
    }

    static Account newAccount(String email, String password, String name, String phone, String imei) {
        Account a = new Account();
        a.email = String.valueOf(email).trim();
        a.password = Objects.toString(password, "");
        a.name = Objects.toString(name, "");
        a.phone = Objects.toString(phone, "");
        a.imei = imei != null ? imei : String.valueOf(ACCOUNTS.stream().mapToLong(x -> Long.parseLong(x.imei)).max().orElse(899999999) + 1);
        ACCOUNTS.add(a);
        return a;
    }

    static List<String[]> rows(String name) throws IOException {
        List<String[]> l = new ArrayList<>();
        for (String s : Files.readAllLines(ROOT.resolve("stubs/data/" + name)))
            if (!s.isBlank() && !s.startsWith("#")) l.add(s.split("\t", -1));
        return l;
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s != null && !s.isEmpty())
            for (String p : s.split("&")) {
                int i = p.indexOf('=');
                m.put(dec(i < 0 ? p : p.substring(0, i)), i < 0 ? "" : dec(p.substring(i + 1)));
            }
        return m;
    }

    static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String js(Object o) {
        if (o == null) return "\"\"";
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        if (o instanceof String s) {
            StringBuilder b = new StringBuilder("\"");
            for (char c : s.toCharArray())
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20 || c > 0x7e) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            return b.append('"').toString();
        }
        StringJoiner j;
        if (o instanceof Collection<?> c) {
            j = new StringJoiner(",", "[", "]");
            for (Object e : c) j.add(js(e));
        } else {
            j = new StringJoiner(",", "{", "}");
            if (o instanceof Map<?, ?> mp) for (Map.Entry<?, ?> e : mp.entrySet()) j.add(js(String.valueOf(e.getKey())) + ":" + js(e.getValue()));
            else for (Field fl : o.getClass().getFields())
                try {
                    j.add(js(fl.getName()) + ":" + js(fl.get(o)));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
        }
        return j.toString();
    }

    static String norm(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase().replaceAll("[^a-z0-9]+", " ").trim();
    }

    static double km(double la1, double lo1, double la2, double lo2) {
        double a = Math.pow(Math.sin(Math.toRadians(la2 - la1) / 2), 2)
                + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(Math.toRadians(lo2 - lo1) / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    static double num(Object s) {
        try {
            return Double.parseDouble(String.valueOf(s).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String cfg(String k) {
        return CFG.getProperty(k, "");
    }

    static double dcfg(String k) {
        return num(cfg(k));
    }

    static boolean day() {
        int h = LocalDateTime.now().getHour();
        return h >= dcfg("zi_start") && h < dcfg("zi_end");
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static String digits(int n) {
        int p = (int) Math.pow(10, n - 1);
        return String.valueOf(p + RND.nextInt(9 * p));
    }
}
