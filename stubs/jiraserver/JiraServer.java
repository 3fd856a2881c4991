/*
 * Stand-in for a Jira server: the part of its REST API v2 that the app calls (GET myself, GET
 * project, GET search?jql=&maxResults=, GET and POST issue/{key}/worklog, DELETE
 * issue/{key}/worklog/{id}) and the avatars and icons. Requests carry HTTP Basic auth, checked
 * against the users of a data file (see jira-data.txt beside this file), which also gives the
 * projects and issues; worklogs are kept in memory. Three wrong passwords in a row ask for a
 * CAPTCHA (403) as Jira does. Only the JDK is used.
 * Start: java stubs/jiraserver/JiraServer.java PORT [DATA_FILE]
 */
package jiraserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class JiraServer {

    static final class Issue {
        String id, key, project, status, assignee, summary, sprint;
        long updated = System.currentTimeMillis() - 30L * 86400000L;
        final Set<String> history = new HashSet<>();
        final List<Map<String, Object>> worklogs = new ArrayList<>();
    }

    /** A JQL or request error, answered with its status and Jira's errorMessages body. */
    static final class JiraError extends Exception {
        final int status;

        JiraError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Map<String, String[]> users = new LinkedHashMap<>(); // login, password, name, e-mail, zone
    private final Map<String, String[]> projects = new LinkedHashMap<>(); // id, key, name
    private final Map<String, Issue> issues = new LinkedHashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private long nextWorklogId = 10000;
    private HttpServer http;

    /** Data lines: "user|login|password|display name|e-mail|time zone", "project|id|key|name", "issue|id|key|status|assignee|summary[|sprint]". */
    public JiraServer(List<String> data) {
        for (String line : data) {
            String[] f = line.split("\\|", -1);
            if (line.startsWith("user|")) {
                users.put(f[1], Arrays.copyOfRange(f, 1, 6));
            } else if (line.startsWith("project|")) {
                projects.put(f[2].toUpperCase(), Arrays.copyOfRange(f, 1, 4));
            } else if (line.startsWith("issue|")) {
                Issue issue = new Issue();
                issue.id = f[1];
                issue.key = f[2];
                issue.project = f[2].substring(0, f[2].lastIndexOf('-'));
                issue.status = f[3];
                issue.assignee = f[4];
                issue.summary = f[5];
                issue.sprint = f.length > 6 ? f[6] : "";
                issues.put(issue.key, issue);
            }
        }
    }

    public static JiraServer start(int port, String dataFile) throws IOException {
        JiraServer server = new JiraServer(Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8));
        server.http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        String data = args.length > 1 ? args[1] : "stubs/jiraserver/jira-data.txt";
        JiraServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, data);
        System.out.println("Jira stand-in on http://localhost:" + server.port() + "/ with " + data);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            String user = authenticate(ex);
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/secure/") || path.startsWith("/images/")) {
                send(ex, 200, "image/svg+xml", "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"48\" height=\"48\"><circle cx=\"24\" cy=\"24\" r=\"24\" fill=\"#3572b0\"/></svg>");
                return;
            }
            if (!path.startsWith("/rest/api/2/")) {
                throw new JiraError(404, "Not found: " + path);
            }
            String[] p = path.substring("/rest/api/2/".length()).split("/");
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            Object body;
            int status = 200;
            if (p[0].equals("myself") && p.length == 1 && method.equals("GET")) {
                body = userJson(user, base);
            } else if (p[0].equals("project") && p.length == 1 && method.equals("GET")) {
                List<Object> list = new ArrayList<>();
                for (String[] project : projects.values()) {
                    list.add(map("self", base + "rest/api/2/project/" + project[0], "id", project[0], "key", project[1], "name", project[2],
                            "avatarUrls", map("48x48", base + "secure/projectavatar?pid=" + project[0])));
                }
                body = list;
            } else if (p[0].equals("search") && p.length == 1 && method.equals("GET")) {
                body = search(query.getOrDefault("jql", ""), user, Integer.parseInt(query.getOrDefault("maxResults", "50")), base);
            } else if (p[0].equals("issue") && p.length >= 3 && p[2].equals("worklog")) {
                Issue issue = issues.get(p[1]);
                if (issue == null) {
                    throw new JiraError(404, "Issue Does Not Exist");
                }
                if (p.length == 3 && method.equals("GET")) {
                    issue.history.add(user);
                    body = map("startAt", 0, "maxResults", issue.worklogs.size(), "total", issue.worklogs.size(), "worklogs", issue.worklogs);
                } else if (p.length == 3 && method.equals("POST")) {
                    body = addWorklog(issue, user, base, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    status = 201;
                } else if (p.length == 4 && method.equals("DELETE")) {
                    if (!issue.worklogs.removeIf(w -> w.get("id").equals(p[3]))) {
                        throw new JiraError(404, "Cannot find worklog with id: " + p[3]);
                    }
                    issue.updated = System.currentTimeMillis();
                    send(ex, 204, null, null);
                    return;
                } else {
                    throw new JiraError(405, "Method not allowed");
                }
            } else {
                throw new JiraError(404, "Not found: " + path);
            }
            send(ex, status, "application/json;charset=UTF-8", json(body));
        } catch (JiraError e) {
            if (e.status == 403) {
                ex.getResponseHeaders().add("X-Authentication-Denied-Reason", "CAPTCHA_CHALLENGE; login-url=http://localhost/login.jsp");
            }
            send(ex, e.status, "application/json;charset=UTF-8", json(map("errorMessages", Collections.singletonList(e.getMessage()), "errors", map())));
        } catch (RuntimeException e) {
            send(ex, 400, "application/json;charset=UTF-8", json(map("errorMessages", Collections.singletonList(String.valueOf(e.getMessage())), "errors", map())));
        }
    }

    /** The login of a valid Basic Authorization header; otherwise 401, or 403 after three failures in a row. */
    private String authenticate(HttpExchange ex) throws JiraError {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            throw new JiraError(401, "You are not authenticated. Authentication required to perform this operation.");
        }
        String pair;
        try {
            pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new JiraError(401, "Malformed Basic credentials");
        }
        int colon = pair.indexOf(':');
        String login = colon < 0 ? pair : pair.substring(0, colon);
        String[] user = users.get(login);
        if (user != null && failures.getOrDefault(login, 0) >= 3) {
            throw new JiraError(403, "CAPTCHA_CHALLENGE");
        }
        if (user == null || colon < 0 || !user[1].equals(pair.substring(colon + 1))) {
            if (user != null) {
                failures.merge(login, 1, Integer::sum);
            }
            throw new JiraError(401, "Unauthorized");
        }
        failures.remove(login);
        return login;
    }

    private Map<String, Object> userJson(String login, String base) {
        String[] u = users.get(login);
        return map("self", base + "rest/api/2/user?username=" + login, "key", login, "name", login, "emailAddress", u[3],
                "avatarUrls", map("48x48", base + "secure/useravatar?ownerId=" + login), "displayName", u[2], "active", true, "timeZone", u[4]);
    }

    private Map<String, Object> addWorklog(Issue issue, String user, String base, String text) throws JiraError {
        String seconds = member(text, "timeSpentSeconds");
        String started = member(text, "started");
        if (seconds == null || Double.parseDouble(seconds) < 1) {
            throw new JiraError(400, "You must indicate the time spent working.");
        }
        try {
            jiraDate().parse(String.valueOf(started));
        } catch (ParseException e) {
            throw new JiraError(400, "Invalid start date: " + started);
        }
        long time = (long) Double.parseDouble(seconds);
        String id = String.valueOf(nextWorklogId++);
        Map<String, Object> worklog = map("self", base + "rest/api/2/issue/" + issue.id + "/worklog/" + id, "author", userJson(user, base),
                "comment", member(text, "comment") == null ? "" : member(text, "comment"), "started", started,
                "timeSpent", (time / 3600 > 0 ? time / 3600 + "h " : "") + time % 3600 / 60 + "m",
                "timeSpentSeconds", time, "id", id, "issueId", issue.id);
        issue.worklogs.add(worklog);
        issue.history.add(user);
        issue.updated = System.currentTimeMillis();
        return worklog;
    }

    private Map<String, Object> search(String jql, String user, int max, String base) throws JiraError {
        Jql parsed = new Jql(jql, user);
        List<Issue> found = new ArrayList<>();
        for (Issue issue : issues.values()) {
            if (parsed.where == null || parsed.where.test(issue)) {
                found.add(issue);
            }
        }
        if (parsed.order != null) {
            found.sort(parsed.order);
        }
        List<Object> list = new ArrayList<>();
        for (Issue issue : found.subList(0, Math.min(Math.max(max, 0), found.size()))) {
            list.add(map("id", issue.id, "key", issue.key, "self", base + "rest/api/2/issue/" + issue.id, "fields", map(
                    "summary", issue.summary, "status", map("name", issue.status),
                    "issuetype", map("name", "Task", "iconUrl", base + "images/icons/issuetypes/task.svg"),
                    "project", map("key", issue.project), "assignee", issue.assignee.isEmpty() ? null : map("name", issue.assignee),
                    "updated", jiraDate().format(new Date(issue.updated)), "customfield_10010", issue.sprint.isEmpty() ? null : Collections.singletonList(
                            "com.atlassian.greenhopper.service.sprint.Sprint@" + Integer.toHexString(issue.sprint.hashCode()) + "[id=1,rapidViewId=1,state=ACTIVE,name=" + issue.sprint + ",goal=]"))));
        }
        return map("startAt", 0, "maxResults", max, "total", found.size(), "issues", list);
    }

    /** JQL: clauses joined by AND, OR, NOT and parentheses, then ORDER BY. */
    final class Jql {
        private final List<String> tokens = new ArrayList<>();
        private final String user;
        private int pos;
        Predicate<Issue> where;
        Comparator<Issue> order;

        Jql(String text, String user) throws JiraError {
            this.user = user;
            Matcher m = Pattern.compile("\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|[(),~]|[!<>]?=|[<>]|[^\\s(),~=!<>\"]+)").matcher(text);
            while (m.find()) {
                tokens.add(m.group(1));
            }
            if (!peek("ORDER") && pos < tokens.size()) {
                where = or();
            }
            if (accept("ORDER")) {
                expect("BY");
                do {
                    String field = next().toLowerCase();
                    Comparator<Issue> c = field.equals("updated") ? Comparator.comparingLong(i -> i.updated)
                            : field.equals("key") ? Comparator.comparing(i -> i.key) : field.equals("summary") ? Comparator.comparing(i -> i.summary)
                            : field.equals("priority") ? Comparator.comparing(i -> 0) : null;
                    if (c == null) {
                        throw new JiraError(400, "Not able to sort using field '" + field + "'.");
                    }
                    if (accept("DESC")) {
                        c = c.reversed();
                    } else {
                        accept("ASC");
                    }
                    order = order == null ? c : order.thenComparing(c);
                } while (accept(","));
            }
            if (pos < tokens.size()) {
                throw new JiraError(400, "Error in the JQL Query: unexpected '" + tokens.get(pos) + "'.");
            }
        }

        private boolean peek(String word) {
            return pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(word);
        }

        private boolean accept(String word) {
            boolean found = peek(word);
            pos += found ? 1 : 0;
            return found;
        }

        private String next() throws JiraError {
            if (pos >= tokens.size()) {
                throw new JiraError(400, "Error in the JQL Query: the query ends too soon.");
            }
            return tokens.get(pos++);
        }

        private void expect(String word) throws JiraError {
            if (!accept(word)) {
                throw new JiraError(400, "Error in the JQL Query: expecting '" + word + "'.");
            }
        }

        private Predicate<Issue> or() throws JiraError {
            Predicate<Issue> p = and();
            while (accept("OR")) {
                p = p.or(and());
            }
            return p;
        }

        private Predicate<Issue> and() throws JiraError {
            Predicate<Issue> p = unary();
            while (accept("AND")) {
                p = p.and(unary());
            }
            return p;
        }

        private Predicate<Issue> unary() throws JiraError {
            if (accept("NOT")) {
                return unary().negate();
            }
            if (accept("(")) {
                Predicate<Issue> p = or();
                expect(")");
                return p;
            }
            return clause();
        }

        /** A value, a function call's result or a parenthesised list, as lower-case texts. */
        private List<String> values() throws JiraError {
            List<String> list = new ArrayList<>();
            if (accept("(")) {
                do {
                    list.addAll(values());
                } while (accept(","));
                expect(")");
                return list;
            }
            String v = next();
            if (v.startsWith("\"")) {
                list.add(v.substring(1, v.length() - 1).replaceAll("\\\\(.)", "$1").toLowerCase());
            } else if (accept("(")) {
                List<String> args = new ArrayList<>();
                while (!accept(")")) {
                    args.add(next());
                    accept(",");
                }
                list.addAll(function(v, args));
            } else {
                list.add(v.toLowerCase());
            }
            return list;
        }

        private List<String> function(String name, List<String> args) throws JiraError {
            switch (name) {
                case "currentUser":
                    return Collections.singletonList(user.toLowerCase());
                case "issueHistory":
                    List<String> keys = new ArrayList<>();
                    issues.values().stream().filter(i -> i.history.contains(user)).forEach(i -> keys.add(i.key.toLowerCase()));
                    return keys;
                case "startOfDay":
                    Calendar day = Calendar.getInstance();
                    Matcher m = Pattern.compile("(-?\\d+)d").matcher(args.isEmpty() ? "0d" : args.get(0));
                    day.add(Calendar.DAY_OF_MONTH, m.matches() ? Integer.parseInt(m.group(1)) : 0);
                    day.set(Calendar.HOUR_OF_DAY, 0);
                    day.set(Calendar.MINUTE, 0);
                    day.set(Calendar.SECOND, 0);
                    day.set(Calendar.MILLISECOND, 0);
                    return Collections.singletonList(String.valueOf(day.getTimeInMillis()));
                default:
                    throw new JiraError(400, "Unable to find JQL function '" + name + "(" + String.join(",", args) + ")'.");
            }
        }

        private Predicate<Issue> clause() throws JiraError {
            String field = next().toLowerCase();
            boolean not = accept("NOT");
            String op = next().toLowerCase();
            List<String> vs = values();
            Predicate<Issue> p;
            switch (field) {
                case "project":
                    for (String v : vs) {
                        if (projects.values().stream().noneMatch(pr -> pr[1].equalsIgnoreCase(v) || pr[0].equals(v) || pr[2].equalsIgnoreCase(v))) {
                            throw new JiraError(400, "The value '" + v + "' does not exist for the field 'project'.");
                        }
                    }
                    p = i -> vs.contains(i.project.toLowerCase()) || vs.contains(projects.get(i.project)[2].toLowerCase()) || vs.contains(projects.get(i.project)[0]);
                    break;
                case "status":
                    p = i -> vs.contains(i.status.toLowerCase());
                    break;
                case "resolution":
                    p = i -> vs.contains(i.status.equalsIgnoreCase("Done") ? "done" : "unresolved");
                    break;
                case "assignee":
                    p = i -> vs.contains(i.assignee.toLowerCase());
                    break;
                case "issue":
                case "key":
                    p = i -> vs.contains(i.key.toLowerCase());
                    break;
                case "summary":
                    p = i -> vs.stream().allMatch(v -> matchesText(i.summary, v));
                    break;
                case "updated":
                    long at = Long.parseLong(vs.get(0));
                    p = op.equals(">=") ? i -> i.updated >= at : op.equals(">") ? i -> i.updated > at
                            : op.equals("<=") ? i -> i.updated <= at : op.equals("<") ? i -> i.updated < at : i -> i.updated == at;
                    return p;
                default:
                    throw new JiraError(400, "Field '" + field + "' does not exist or you do not have permission to view it.");
            }
            if (op.equals("!=") || not) {
                return p.negate();
            }
            if (!op.equals("=") && !op.equals("in") && !op.equals("~")) {
                throw new JiraError(400, "The operator '" + op + "' is not supported by the '" + field + "' field.");
            }
            return p;
        }
    }

    /** Jira's text search: every term matches a word of the text; a trailing '*' matches a word's start. */
    static boolean matchesText(String text, String terms) {
        List<String> words = Arrays.asList(text.toLowerCase().split("[^\\p{L}\\p{N}]+"));
        for (String term : terms.trim().split("\\s+")) {
            boolean prefix = term.endsWith("*");
            String t = prefix ? term.substring(0, term.length() - 1) : term;
            if (!t.isEmpty() && words.stream().noneMatch(w -> prefix ? w.startsWith(t) : w.equals(t))) {
                return false;
            }
        }
        return true;
    }

    static SimpleDateFormat jiraDate() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ROOT);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    static String json(Object v) {
        if (v == null || v instanceof Number || v instanceof Boolean) {
            return String.valueOf(v);
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                b.append(b.length() == 0 ? "{" : ",").append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            }
            return b.length() == 0 ? "{}" : b.append('}').toString();
        }
        if (v instanceof Collection) {
            for (Object o : (Collection<?>) v) {
                b.append(b.length() == 0 ? "[" : ",").append(json(o));
            }
            return b.length() == 0 ? "[]" : b.append(']').toString();
        }
        b.append('"');
        for (char c : v.toString().toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return b.append('"').toString();
    }

    /** A string or number member of a flat JSON object, or null when it is missing. */
    static String member(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|-?[0-9.]+)").matcher(json);
        if (!m.find()) {
            return null;
        }
        if (m.group(2) == null) {
            return m.group(1);
        }
        StringBuilder b = new StringBuilder();
        String v = m.group(2);
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            if (c == '\\') {
                c = v.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(v.substring(i + 1, i + 5), 16);
                    i += 4;
                } else {
                    c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
                }
            }
            b.append(c);
        }
        return b.toString();
    }
}
