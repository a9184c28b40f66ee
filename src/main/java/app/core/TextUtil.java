/*
 * String helpers used across the player: converting between Vector and array, matching extensions,
 * mapping bytes to chars and back, splitting raw file bytes into trimmed lines or fields, and
 * formatting play time. splitBytes and decodeCp1251 both turn each byte into exactly one char
 * through charFromByte.
 */
package app.core;

import java.util.Enumeration;
import java.util.Vector;

public final class TextUtil {

    public static String[] toStringArray(Vector<String> l) {
        String[] r = new String[l.size()];
        for (int i = 0; i < l.size(); i++) {
            r[i] = l.elementAt(i);
        }
        return r;
    }

    public static Vector<String> toVector(String[] arr) {
        Vector<String> r = new Vector<String>();
        for (int i = 0; i < arr.length; i++) {
            r.addElement(arr[i]);
        }
        return r;
    }

    public static boolean endsWithAny(String name, String[] tail) {
        for (int i = 0; i < tail.length; i++) {
            // The name is upper-cased but the tails are not, so tails must be upper case:
            // "song.mp3" matches "MP3" but not "mp3".
            if (name.toUpperCase().endsWith(new StringBuffer().append(".").append(tail[i]).toString())) {
                return true;
            }
        }
        return false;
    }

    public static String decodeCp1251(String param) {
        if (param == null || param.equals("")) {
            return "";
        }
        String out = "";
        // getBytes uses the platform default encoding before each byte is mapped back to a char.
        byte[] p = param.getBytes();
        for (int i = 0; i < p.length; i++) {
            out = new StringBuffer().append(out).append(String.valueOf(charFromByte(p[i]))).toString();
        }
        return out;
    }

    /**
     * Adding 256 moves negative bytes to 128-255. Bytes 192 to 255 become chars 1040 to 1103 (200
     * gives 1048), and 168 and 184 get their own chars. Every other byte keeps its value as a
     * char.
     */
    private static char charFromByte(int b) {
        if (b < 0) {
            b += 256;
        }
        char c = (char) b;
        if (b == 168) {
            return (char) 1025;
        }
        if (b == 184) {
            return (char) 1105;
        }
        if (b >= 192 && b <= 255) {
            return (char) (b + 848);
        }
        return c;
    }

    public static Vector<String> splitBytes(byte[] b, char split) {
        Vector<String> v = new Vector<String>();
        if (b != null) {
            char c;
            String line = "";
            for (int i = 0; i < b.length; i++) {
                c = charFromByte(b[i]);
                if (c != split) {
                    line = new StringBuffer().append(line).append(c).toString();
                }
                // A piece is added at each separator and after the last byte. A trailing separator
                // therefore adds no empty piece, while two separators in a row do: "a\n\nb" gives
                // "a", "", "b". Null or empty input gives an empty vector.
                if (c == split || i == b.length - 1) {
                    v.addElement(line.trim());
                    line = "";
                }
            }
            return v;
        }
        return v;
    }

    public static String formatTime(long us) {
        // The time is in microseconds, as the media player gives it. Dividing by 100000 gives
        // tenths of a second, and then by 600 gives minutes; the remainder over 10 gives seconds.
        // For example, 125000000 us gives 1250 tenths, 50 of them left over after 2 minutes, so
        // 2 minutes 5 seconds, "02:05".
        long tenths = us / 100000L;
        long rest = tenths % 600L;
        long minutes = tenths / 600L;
        long seconds = rest / 10L;
        // Minutes are not wrapped into hours, so 75 minutes shows as "75:00".
        return new StringBuffer().append(padNumber(minutes, 2, true)).append(":").append(padNumber(seconds, 2, true)).toString();
    }

    private static String padNumber(long num, int length, boolean leadingZero) {
        StringBuffer old = new StringBuffer(String.valueOf(num));
        // Pads to at least two digits whatever the arguments are: 5 gives "05" and 123 stays
        // "123".
        for (; old.length() < 2; old.insert(0, '0'));
        return old.toString();
    }

    public static String booleanToString(boolean param) {
        String readString = "0";
        if (param) {
            readString = "1";
        }
        return readString;
    }

    public static void appendAll(Enumeration<String> en, Vector<String> list, String dir) {
        while (en.hasMoreElements()) {
            // dir is prefixed as given, with no separator added.
            list.addElement(new StringBuffer().append(dir).append(en.nextElement()).toString());
        }
    }

    public static String toCp1251(String param) {
        String result = "";
        try {
            char[] chars = param.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                // Newline, carriage return and tab pass through, and other chars below 32 become a
                // space. ASCII is kept, and chars 1040 to 1103 lose 848 to land on 192 to 255.
                // Eight other listed chars get single codes, and anything else becomes a space.
                result = new StringBuffer().append(result).append((char) (c == '\n' ? c : (c == '\r' ? c : (c == '\t' ? c : (c >= ' ' ? (c < '\u0080' ? c : (c == '\u0401' ? 168 : (c == '\u0451' ? 184 : (c == '\u0456' ? 179 : (c == '\u0406' ? 178 : (c == '\u0457' ? 191 : (c == '\u0407' ? 175 : (c == '\u0454' ? 186 : (c == '\u0404' ? 170 : (c >= '\u0410' && c <= '\u044f' ? c - '\u0350' : 32)))))))))) : 32))))).toString();
            }
        } catch (Exception e) {
            // A null param throws inside the try and gives an empty string, as does any other
            // error.
            result = "";
        }
        return result;
    }
}
