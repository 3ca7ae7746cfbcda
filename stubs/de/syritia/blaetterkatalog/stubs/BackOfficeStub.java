// Stand-in for the back office (a sign-in service, not rebuilt) and its push server: a small HTTP
// server on a loopback port. It answers the login, logout and permissions requests with the XML
// the app reads, checking the credentials against the one user it was started with, and keeps the
// push registration ids sent to it. The app's settings (bk.properties) point at it.
package de.syritia.blaetterkatalog.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BackOfficeStub {

    private final HttpServer mServer;
    private final String mUsername;
    private final String mPassword;
    private final long[] mGroupIds;
    /** udid of a logged-in device to its user. */
    private final Map<String, String> mSessions = Collections.synchronizedMap(new HashMap<String, String>());
    private final Set<String> mRegistrationIds = Collections.synchronizedSet(new LinkedHashSet<String>());
    /** Each request as "METHOD path?query body". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public BackOfficeStub(int port, String username, String password, long... groupIds) throws IOException {
        mUsername = username;
        mPassword = password;
        mGroupIds = groupIds;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public Set<String> getRegistrationIds() {
        return mRegistrationIds;
    }

    private void handle(HttpExchange exchange) throws IOException {
        final String query = exchange.getRequestURI().getRawQuery();
        final String body = readAll(exchange.getRequestBody());
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                + (query == null ? "" : "?" + query) + " " + body);
        final Map<String, String> params = parse(query);
        params.putAll(parse(body));
        final String path = exchange.getRequestURI().getPath();
        String answer = "<root/>";
        if (path.endsWith("/login")) {
            if (mUsername.equals(params.get("name")) && mPassword.equals(params.get("password"))) {
                if (params.containsKey("udid")) {
                    mSessions.put(params.get("udid"), mUsername);
                }
            } else {
                answer = "<root><error code=\"401\"/></root>";
            }
        } else if (path.endsWith("/logout")) {
            if (params.get("name") == null || !params.get("name").equals(mSessions.remove(params.get("udid")))) {
                answer = "<root><error code=\"404\"/></root>";
            }
        } else if (path.endsWith("/permissions")) {
            final StringBuilder permissions = new StringBuilder("<root>");
            if (mSessions.containsKey(params.get("udid"))) {
                for (long groupId : mGroupIds) {
                    permissions.append("<permission groupid=\"").append(groupId).append("\"/>");
                }
            }
            answer = permissions.append("</root>").toString();
        } else if (path.endsWith("/register")) {
            mRegistrationIds.add(params.get("regId"));
        } else if (path.endsWith("/unregister")) {
            mRegistrationIds.remove(params.get("regId"));
        } else {
            answer = null;
        }
        final byte[] bytes = (answer == null ? "not found" : answer).getBytes("UTF-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String form) throws UnsupportedEncodingException {
        final Map<String, String> result = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                final int split = pair.indexOf('=');
                if (split > 0) {
                    result.put(URLDecoder.decode(pair.substring(0, split), "UTF-8"), URLDecoder.decode(pair.substring(split + 1), "UTF-8"));
                }
            }
        }
        return result;
    }

    private static String readAll(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, read);
        }
        return out.toString("UTF-8");
    }
}
