// Replacement server standing in for the delivery app's API (not the real one): the form of one
// request, read from an application/x-www-form-urlencoded body or a multipart/form-data body (what
// android-async-http sends once files are put), text fields by name and uploaded files by name.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Form {
    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");

    private final Map<String, String> fields = new HashMap<>();
    private final Map<String, List<byte[]>> files = new HashMap<>();

    static Form read(String contentType, InputStream in) throws IOException {
        Form form = new Form();
        byte[] body = readAll(in);
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
            Matcher m = BOUNDARY.matcher(contentType);
            if (m.find()) {
                form.readMultipart(body, m.group(1));
            }
        } else {
            form.readUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
        return form;
    }

    String get(String name) {
        return fields.get(name);
    }

    List<byte[]> files(String name) {
        List<byte[]> list = files.get(name);
        return list == null ? new ArrayList<byte[]>() : list;
    }

    private void readUrlEncoded(String body) throws UnsupportedEncodingException {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    // Parts run from "--boundary\r\n" to "\r\n--boundary"; the last delimiter ends with "--".
    private void readMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.US_ASCII);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.US_ASCII);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.US_ASCII);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            pos += delimiter.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
                return;
            }
            int headersStart = pos + 2;
            int headersEnd = indexOf(body, headerEnd, headersStart);
            if (headersEnd < 0) {
                return;
            }
            int contentStart = headersEnd + headerEnd.length;
            int contentEnd = indexOf(body, next, contentStart);
            if (contentEnd < 0) {
                return;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, contentStart, contentEnd);
            addPart(headers, content);
            pos = contentEnd + 2;
        }
    }

    private void addPart(String headers, byte[] content) {
        for (String header : headers.split("\r\n")) {
            int colon = header.indexOf(':');
            if (colon < 0 || !header.substring(0, colon).trim().equalsIgnoreCase("Content-Disposition")) {
                continue;
            }
            String disposition = header.substring(colon + 1);
            Matcher name = NAME.matcher(disposition);
            if (!name.find()) {
                return;
            }
            if (FILENAME.matcher(disposition).find()) {
                List<byte[]> list = files.get(name.group(1));
                if (list == null) {
                    list = new ArrayList<>();
                    files.put(name.group(1), list);
                }
                list.add(content);
            } else {
                fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            return;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
