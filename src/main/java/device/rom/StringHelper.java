/*
 * True for null or a zero-length string; a string of only spaces counts as not empty.
 */
package device.rom;

public class StringHelper {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
