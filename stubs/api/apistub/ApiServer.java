/*
 * Stand-in for the app's approval API (https://api.example/MobilOnay/Services/v2/), which can't be
 * had here. It serves the calls the app's services make, over HTTPS on this machine only, each
 * doing its work on its own data: users, attorneys, requests with their descriptions, operations
 * and attachments, and push endpoints, kept in memory and seeded at start from stubs/api/data.json.
 * Every call must carry the Basic credentials the app holds in R.string.USERNAME and
 * R.string.PASSWORD. Its certificate (stubs/api/server.p12) names localhost and 127.0.0.1 and has
 * R.string.yasar_cert_info in its subject; clients trust it through javax.net.ssl.trustStore.
 *
 * Start it by hand from the project root (port 8443; java with a port argument takes that one):
 *   mvn -B -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=apistub.ApiServer
 */
package apistub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {

    public static final String BASE_PATH = "/MobilOnay/Services/v2/";
    /** The date form the app's DateFormatter reads and writes. */
    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /** How far back each "before" value of GetPastRequests reaches, in days. */
    private static final int[] PAST_RANGES = {7, 14, 30};
    private static final char[] KEY_STORE_PASSWORD = "standin".toCharArray();

    private final ObjectMapper mapper = new ObjectMapper();
    private final List<ObjectNode> users = new ArrayList<>();
    private final List<ObjectNode> attorneys = new ArrayList<>();
    private final List<ObjectNode> requests = new ArrayList<>();
    /** endpoint ARN to the push token it was made for */
    private final Map<String, String> endpoints = new HashMap<>();
    private final String authorization;
    private final HttpsServer server;

    /**
     * Seeds the data and starts serving on localhost at the given port (0: any free port).
     * root is the project's folder, where stubs/api and src/main/res lie.
     */
    public ApiServer(File root, int port) throws Exception {
        String strings = new String(Files.readAllBytes(new File(root, "src/main/res/values/strings.xml").toPath()), StandardCharsets.UTF_8);
        authorization = "Basic " + Base64.getEncoder().encodeToString(
                (appString(strings, "USERNAME") + ":" + appString(strings, "PASSWORD")).getBytes(StandardCharsets.UTF_8));
        seed(mapper.readTree(new File(root, "stubs/api/data.json")));

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(root, "stubs/api/server.p12"))) {
            keyStore.load(in, KEY_STORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEY_STORE_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext(BASE_PATH, this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer(new File("."), args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("API stand-in serving " + server.getBaseUrl());
    }

    public String getBaseUrl() {
        return "https://localhost:" + server.getAddress().getPort() + BASE_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    /** The request with this id as the stand-in holds it now, or null. */
    public synchronized ObjectNode getRequest(String requestId) {
        return find(requests, "requestId", requestId);
    }

    /** The attorney with this id, or null once deleted. */
    public synchronized ObjectNode getAttorney(String attorneyId) {
        return find(attorneys, "attorneyId", attorneyId);
    }

    public synchronized boolean hasEndpoint(String endpointArn) {
        return endpoints.containsKey(endpointArn);
    }

    /** A string resource of the app from the text of its strings.xml. */
    private static String appString(String xml, String name) throws IOException {
        Matcher matcher = Pattern.compile("<string name=\"" + name + "\"[^>]*>([^<]*)</string>").matcher(xml);
        if (!matcher.find()) throw new IOException("no string " + name);
        return matcher.group(1);
    }

    /** Turns the data file's day offsets into dates relative to today. */
    private void seed(JsonNode data) {
        LocalDate today = LocalDate.now();
        for (JsonNode user : data.get("users")) users.add((ObjectNode) user);
        for (JsonNode node : data.get("attorneys")) {
            ObjectNode attorney = (ObjectNode) node;
            attorney.put("startDate", DATE.format(today.plusDays(attorney.remove("startDaysFromToday").asInt()).atStartOfDay()));
            attorney.put("endDate", DATE.format(today.plusDays(attorney.remove("endDaysFromToday").asInt()).atStartOfDay()));
            attorneys.add(attorney);
        }
        for (JsonNode node : data.get("requests")) {
            ObjectNode request = (ObjectNode) node;
            LocalDateTime requested = today.minusDays(request.remove("requestDaysAgo").asInt())
                    .atTime(request.remove("requestHour").asInt(), 0);
            request.put("requestDate", DATE.format(requested));
            if (request.has("decidedDaysAgo")) {
                request.put("responseDate", DATE.format(today.minusDays(request.remove("decidedDaysAgo").asInt()).atTime(17, 0)));
            }
            requests.add(request);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int httpStatus = 200;
        ObjectNode answer;
        if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            httpStatus = 401;
            answer = error(401, "Yetkisiz erişim");
        } else {
            String call = exchange.getRequestURI().getRawPath().substring(BASE_PATH.length());
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            try {
                synchronized (this) {
                    answer = dispatch(call, exchange.getRequestMethod(), query, body);
                }
                if (answer == null) {
                    httpStatus = 404;
                    answer = error(404, "Bilinmeyen işlem: " + call);
                }
            } catch (IOException | RuntimeException e) {
                answer = error(400, "Geçersiz istek");
            }
        }
        byte[] bytes = mapper.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(httpStatus, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Query values, URL-decoded as a web server does. */
    private static Map<String, String> parseQuery(String query) {
        Map<String, String> values = new HashMap<>();
        if (query == null) return values;
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private ObjectNode dispatch(String call, String method, Map<String, String> query, byte[] body) throws IOException {
        boolean post = method.equals("POST");
        switch (call) {
            case "Login":
                return post ? login(mapper.readTree(body)) : null;
            case "GetRequests":
                return getRequests(query.get("approver"));
            case "GetPastRequests":
                return getPastRequests(query.get("approver"), Integer.parseInt(query.get("before")));
            case "Approve":
                return post ? approve(mapper.readTree(body)) : null;
            case "multiple-approve":
                return post ? approveMultiple(mapper.readTree(body)) : null;
            case "GetAttachmentContent":
                return getAttachmentContent(decode(query.get("attachmentId")));
            case "CreateAttorney":
                return post ? createAttorney(mapper.readTree(body)) : null;
            case "EditAttorney":
                return post ? editAttorney(mapper.readTree(body)) : null;
            case "DeleteAttorney":
                return deleteAttorney(decode(query.get("attorneyId")));
            case "RegisterSNS":
                return registerEndpoint(decode(query.get("token")), query.get("userEmail"));
            case "DeleteEndpoint":
                return deleteEndpoint(decode(query.get("endpoint")));
            default:
                return null;
        }
    }

    private ObjectNode login(JsonNode credentials) {
        String username = credentials.path("username").asText();
        for (ObjectNode user : users) {
            boolean named = username.equalsIgnoreCase(user.get("logonName").asText())
                    || username.equalsIgnoreCase(user.get("eMail").asText());
            if (named && user.get("password").asText().equals(credentials.path("password").asText())) {
                ObjectNode answer = ok();
                answer.setAll(user);
                answer.remove("password");
                ObjectNode attorney = find(attorneys, "giverEmail", user.get("eMail").asText());
                answer.set("attorney", attorney == null ? null : attorney.deepCopy());
                return answer;
            }
        }
        return error(401, "Kullanıcı adı veya şifre hatalı");
    }

    /** The waiting requests of the approver and of those who gave the approver an attorney valid today. */
    private ObjectNode getRequests(String approver) {
        if (approver == null) return error(400, "Onaylayıcı belirtilmedi");
        LocalDate today = LocalDate.now();
        ArrayNode result = mapper.createArrayNode();
        for (ObjectNode request : requests) {
            String owner = request.get("approver").asText();
            boolean byAttorney = false;
            for (ObjectNode attorney : attorneys) {
                byAttorney |= attorney.get("giverEmail").asText().equals(owner)
                        && attorney.get("receiverEmail").asText().equals(approver)
                        && !today.isBefore(LocalDate.parse(attorney.get("startDate").asText(), DATE))
                        && !today.isAfter(LocalDate.parse(attorney.get("endDate").asText(), DATE));
            }
            if (request.get("status").asInt() == 0 && (owner.equals(approver) || byAttorney)) {
                ObjectNode copy = request.deepCopy();
                ObjectNode giver = find(users, "eMail", owner);
                copy.put("attorneyGiverName", giver == null ? owner : giver.get("fullName").asText());
                for (JsonNode attachment : copy.withArray("attachments")) ((ObjectNode) attachment).remove("content");
                result.add(copy);
            }
        }
        ObjectNode answer = ok();
        answer.set("result", result);
        return answer;
    }

    private ObjectNode getPastRequests(String approver, int before) {
        if (approver == null || before < 0 || before >= PAST_RANGES.length) return error(400, "Geçersiz tarih aralığı");
        LocalDateTime since = LocalDate.now().minusDays(PAST_RANGES[before]).atStartOfDay();
        ArrayNode result = mapper.createArrayNode();
        for (ObjectNode request : requests) {
            boolean mine = approver.equals(request.get("approver").asText()) || approver.equals(request.path("operator").asText());
            if (mine && request.get("status").asInt() != 0 && request.has("responseDate")
                    && !LocalDateTime.parse(request.get("responseDate").asText(), DATE).isBefore(since)) {
                result.add(request.deepCopy());
            }
        }
        ObjectNode answer = ok();
        answer.set("result", result);
        return answer;
    }

    private ObjectNode approve(JsonNode decision) {
        ObjectNode request = find(requests, "requestId", decision.path("requestId").asText());
        if (request == null) return error(404, "Talep bulunamadı");
        if (!decision.path("status").canConvertToInt()) return error(400, "Geçersiz durum");
        decide(request, decision.get("status").asInt(), decision.path("approved").asBoolean(),
                decision.path("operator").asText(null), decision.path("operationDescription").asText(null));
        return ok();
    }

    private ObjectNode approveMultiple(JsonNode model) {
        List<ObjectNode> chosen = new ArrayList<>();
        for (JsonNode id : model.path("idList")) {
            ObjectNode request = find(requests, "requestId", id.asText());
            if (request == null) return error(404, "Talep bulunamadı: " + id.asText());
            chosen.add(request);
        }
        if (chosen.isEmpty() || !model.path("status").canConvertToInt()) return error(400, "Geçersiz istek");
        int status = model.get("status").asInt();
        for (ObjectNode request : chosen) {
            decide(request, status, status == 1, model.path("approver").asText(null), model.path("operationDescription").asText(null));
        }
        return ok();
    }

    private void decide(ObjectNode request, int status, boolean approved, String operator, String description) {
        request.put("status", status);
        request.put("approved", approved);
        request.put("operator", operator);
        request.put("operationDescription", description);
        request.put("responseDate", DATE.format(LocalDateTime.now()));
    }

    private ObjectNode getAttachmentContent(String attachmentId) {
        for (ObjectNode request : requests) {
            ObjectNode attachment = find(request.withArray("attachments"), "attachmentId", attachmentId);
            if (attachment != null) {
                ObjectNode answer = ok();
                answer.set("result", attachment.deepCopy());
                return answer;
            }
        }
        return error(404, "Ek bulunamadı");
    }

    private ObjectNode createAttorney(JsonNode input) {
        ObjectNode attorney = mapper.createObjectNode();
        attorney.put("attorneyId", "att-" + UUID.randomUUID());
        attorney.put("giverEmail", input.path("giverEmail").asText());
        attorney.put("deleted", false);
        String problem = fillAttorney(attorney, input);
        if (problem != null) return error(400, problem);
        attorneys.add(attorney);
        return ok().setAll(attorney);
    }

    private ObjectNode editAttorney(JsonNode input) {
        ObjectNode attorney = find(attorneys, "attorneyId", input.path("attorneyId").asText());
        if (attorney == null) return error(404, "Vekalet bulunamadı");
        ObjectNode changed = attorney.deepCopy();
        String problem = fillAttorney(changed, input);
        if (problem != null) return error(400, problem);
        attorney.setAll(changed);
        return ok().setAll(attorney);
    }

    /** Copies the receiver and the dates into the attorney; the reason they can't be taken, or null. */
    private String fillAttorney(ObjectNode attorney, JsonNode input) {
        String receiver = input.path("receiverEmail").asText();
        if (find(users, "eMail", receiver) == null) return "Vekil kullanıcı bulunamadı";
        try {
            LocalDateTime start = LocalDateTime.parse(input.path("startDate").asText(), DATE);
            LocalDateTime end = LocalDateTime.parse(input.path("endDate").asText(), DATE);
            if (end.isBefore(start)) return "Bitiş tarihi başlangıçtan önce olamaz";
        } catch (DateTimeParseException e) {
            return "Geçersiz tarih";
        }
        attorney.put("receiverEmail", receiver);
        attorney.put("startDate", input.get("startDate").asText());
        attorney.put("endDate", input.get("endDate").asText());
        return null;
    }

    private ObjectNode deleteAttorney(String attorneyId) {
        ObjectNode attorney = find(attorneys, "attorneyId", attorneyId);
        if (attorney == null) return error(404, "Vekalet bulunamadı");
        attorneys.remove(attorney);
        return ok();
    }

    private ObjectNode registerEndpoint(String token, String userEmail) {
        if (token == null || token.isEmpty() || find(users, "eMail", userEmail) == null) return error(400, "Geçersiz cihaz kaydı");
        String arn = null;
        for (Map.Entry<String, String> endpoint : endpoints.entrySet()) {
            if (endpoint.getValue().equals(token)) arn = endpoint.getKey();
        }
        if (arn == null) {
            arn = "arn:standin:endpoint/MobilOnay/" + UUID.nameUUIDFromBytes(token.getBytes(StandardCharsets.UTF_8));
            endpoints.put(arn, token);
        }
        return ok().put("endpointArn", arn);
    }

    private ObjectNode deleteEndpoint(String endpointArn) {
        if (endpoints.remove(endpointArn) == null) return error(404, "Cihaz kaydı bulunamadı");
        return ok();
    }

    /** A Base64 query value as text; null when missing. */
    private static String decode(String value) {
        return value == null ? null : new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
    }

    private static ObjectNode find(Iterable<? extends JsonNode> nodes, String field, String value) {
        for (JsonNode node : nodes) {
            if (node.path(field).asText().equals(value)) return (ObjectNode) node;
        }
        return null;
    }

    private ObjectNode ok() {
        return mapper.createObjectNode().put("businessCode", 200);
    }

    private ObjectNode error(int businessCode, String message) {
        return mapper.createObjectNode().put("businessCode", businessCode).put("response", message);
    }
}
