package jetbrains.youtrack.textindex.analysis;

import java.util.BitSet;

/**
 * Lookup tables over all 65536 chars: which of them are letters or digits, and their lower case.
 */
public final class CharTables {
    private static final int CHAR_COUNT = 65536;

    public static final BitSet bitSet = new BitSet(CHAR_COUNT);
    public static final char[] lowerCased = new char[CHAR_COUNT];

    static {
        for (int i = 0; i < CHAR_COUNT; i++) {
            final char c = (char) i;
            if (Character.isLetterOrDigit(c)) {
                bitSet.set(i);
            }
            lowerCased[i] = Character.toLowerCase(c);
        }
    }

    private CharTables() {
    }

    /**
     * True if every char of the string is a letter or a digit; false for an empty string.
     */
    public static boolean areLettersOrDigits(String s) {
        if (s.isEmpty()) return false;
        for (int i = 0; i < s.length(); i++) {
            if (!bitSet.get(s.charAt(i))) return false;
        }
        return true;
    }

    /**
     * True if every char of the string is a digit; false for an empty string.
     */
    public static boolean areDigits(String s) {
        if (s.isEmpty()) return false;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) return false;
        }
        return true;
    }
}
