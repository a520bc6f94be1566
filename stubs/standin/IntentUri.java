// Stand-in for the box (a home gateway, a device): Android's Intent URI format, the box protocol's own wire format.
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An intent as Intent.toUri(0) writes it and Intent.parseUri(uri, 0) reads it, without Android:
 * "#Intent;action=...;S.key=value;i.key=1;B.key=true;l.key=2;end". Keys and values are
 * percent-encoded as android.net.Uri.encode does (all but letters, digits and _-!.~'()* as
 * UTF-8 %XX). Extras keep their Java type: S String, B Boolean, b Byte, c Character, d Double,
 * f Float, i Integer, l Long, s Short. Any data part before "#Intent;" is ignored.
 */
public final class IntentUri {
    private final String action;
    private final Map<String, Object> extras = new LinkedHashMap<>();

    public IntentUri(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    public Map<String, Object> extras() {
        return extras;
    }

    /** Puts an extra of one of the types above (others are refused, as toUri leaves them out). */
    public IntentUri put(String key, Object value) {
        if (typeOf(value) == 0) {
            throw new IllegalArgumentException("no Intent URI type for " + key + ": " + value);
        }
        extras.put(key, value);
        return this;
    }

    public boolean has(String key) {
        return extras.containsKey(key);
    }

    /** The extra as text, whatever its type; null when absent. */
    public String getString(String key) {
        // Any extra type is turned into text here, whereas Android's Intent.getStringExtra gives
        // null for an extra that is not a String.
        Object value = extras.get(key);
        return value == null ? null : value.toString();
    }

    /** The extra as an int (numbers of any type, or numeric text); null when absent or not a number. */
    public Integer getInt(String key) {
        Long value = getLong(key);
        return value == null ? null : value.intValue();
    }

    public Long getLong(String key) {
        Object value = extras.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? null : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String toUri() {
        StringBuilder uri = new StringBuilder("#Intent;");
        if (action != null) {
            uri.append("action=").append(encode(action)).append(';');
        }
        for (Map.Entry<String, Object> e : extras.entrySet()) {
            uri.append(typeOf(e.getValue())).append('.').append(encode(e.getKey())).append('=')
                    .append(encode(e.getValue().toString())).append(';');
        }
        return uri.append("end").toString();
    }

    @Override
    public String toString() {
        return toUri();
    }

    public static IntentUri parse(String uri) {
        int start = uri.lastIndexOf('#');
        // Where this stub throws, Android's Intent.parseUri reads a string with no '#' as an
        // ACTION_VIEW intent on that data, and hands a '#' part that does not start with
        // "#Intent;" to its older-format parser.
        if (start < 0 || !uri.startsWith("#Intent;", start)) {
            throw new IllegalArgumentException("not an Intent URI: " + uri);
        }
        String action = null;
        Map<String, Object> extras = new LinkedHashMap<>();
        boolean ended = false;
        for (String part : uri.substring(start + 8).split(";", -1)) {
            if (part.equals("end")) {
                ended = true;
                break;
            }
            if (part.startsWith("action=")) {
                action = decode(part.substring(7));
            } else if (part.length() > 2 && part.charAt(1) == '.' && part.indexOf('=') > 2) {
                int eq = part.indexOf('=');
                String key = decode(part.substring(2, eq));
                String value = decode(part.substring(eq + 1));
                extras.put(key, typed(part.charAt(0), value));
            }
            // category=, type=, launchFlags=, package=, component=, scheme=: not used by the box.
        }
        // Failures throw the unchecked IllegalArgumentException, or NumberFormatException from the
        // parsers in typed, whereas Android's parseUri reports bad input as the checked
        // URISyntaxException.
        if (!ended) {
            throw new IllegalArgumentException("Intent URI without end: " + uri);
        }
        IntentUri intent = new IntentUri(action);
        intent.extras.putAll(extras);
        return intent;
    }

    private static Object typed(char type, String value) {
        switch (type) {
            case 'S': return value;
            case 'B': return Boolean.parseBoolean(value);
            case 'b': return Byte.parseByte(value);
            case 'c': return value.charAt(0);
            case 'd': return Double.parseDouble(value);
            case 'f': return Float.parseFloat(value);
            case 'i': return Integer.parseInt(value);
            case 'l': return Long.parseLong(value);
            case 's': return Short.parseShort(value);
            default: throw new IllegalArgumentException("unknown extra type " + type);
        }
    }

    private static char typeOf(Object value) {
        if (value instanceof String) return 'S';
        if (value instanceof Boolean) return 'B';
        if (value instanceof Byte) return 'b';
        if (value instanceof Character) return 'c';
        if (value instanceof Double) return 'd';
        if (value instanceof Float) return 'f';
        if (value instanceof Integer) return 'i';
        if (value instanceof Long) return 'l';
        if (value instanceof Short) return 's';
        return 0;
    }

    /** As android.net.Uri.encode(s): UTF-8, upper-case hex, letters, digits and _-!.~'()* kept. */
    public static String encode(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || "_-!.~'()*".indexOf(c) >= 0) {
                out.append(c);
            } else {
                out.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
            }
        }
        return out.toString();
    }

    /** As android.net.Uri.decode(s): runs of %XX as UTF-8 bytes, '+' left as it is. */
    public static String decode(String s) {
        StringBuilder out = new StringBuilder(s.length());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int hi = i + 2 < s.length() ? Character.digit(s.charAt(i + 1), 16) : -1;
            int lo = hi >= 0 ? Character.digit(s.charAt(i + 2), 16) : -1;
            if (c == '%' && lo >= 0) {
                bytes.write(hi * 16 + lo);
                i += 2;
                continue;
            }
            out.append(bytes.toString(StandardCharsets.UTF_8)).append(c);
            bytes.reset();
        }
        return out.append(bytes.toString(StandardCharsets.UTF_8)).toString();
    }
}
