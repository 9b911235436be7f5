/*
 * Stand-in of the app's HTTP server (stubs/, not part of the app): finds one part of a
 * multipart/form-data body, as the app's avatar upload sends it.
 */
package stub.server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {

    static final class Part {
        final String fileName;
        final byte[] content;

        Part(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private Multipart() {
    }

    /** The part called name in body, or null when the body has no such part. */
    static Part find(String contentType, byte[] body, String name) {
        Matcher b = BOUNDARY.matcher(contentType);
        if (!contentType.startsWith("multipart/") || !b.find()) {
            return null;
        }
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                return null;
            }
            int headersEnd = indexOf(body, headEnd, partStart);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
                Matcher n = NAME.matcher(headers);
                if (n.find() && name.equals(n.group(1))) {
                    Matcher f = FILE_NAME.matcher(headers);
                    // The content ends with the CRLF that comes before the next delimiter.
                    int end = next - 2 >= headersEnd + 4 ? next - 2 : next;
                    return new Part(f.find() ? f.group(1) : null,
                            Arrays.copyOfRange(body, headersEnd + 4, end));
                }
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
