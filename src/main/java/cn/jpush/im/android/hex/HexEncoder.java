/*
 * Formats bytes as text, two characters per byte taken from a lookup table indexed by 4-bit values
 * and built at class load, with each byte followed by a space.
 */
package cn.jpush.im.android.hex;

public final class HexEncoder {
    private final static String table;

    static {
        // The table is built by XORing each stored character with a key that cycles through five
        // values by position, then interning the result.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        if(length <= 1 || length > pos) {
            do {
                int keyPos = pos;
                while(true) {
                    char code = chars[pos];
                    int key;
                    switch(keyPos % 5) {
                        case 0: {
                            key = 78;
                            break;
                        }
                        case 1: {
                            key = 96;
                            break;
                        }
                        case 2: {
                            key = 83;
                            break;
                        }
                        case 3: {
                            key = 85;
                            break;
                        }
                        default: {
                            key = 9;
                        }
                    }

                    chars[pos] = (char)(code ^ key);
                    ++keyPos;
                    if(length != 0) {
                        break;
                    }

                    pos = length;
                }

                pos = keyPos;
            }
            while(length > pos);
        }

        table = new String(chars).intern();
    }

    public HexEncoder() {
        super();
    }

    /**
     * Null input gives an empty string. Each byte yields the table character at its high nibble,
     * then at its low nibble, then a space. b >> 4 sign-extends negative bytes, but & 15 keeps
     * four bits, so 0xF0 (-16) gives indices 15 and 0.
     */
    public static String toHex(byte[] b) {
        if(b == null) {
            return "";
        }

        StringBuffer sb = new StringBuffer(b.length * 2);
        for(int i = 0; i < b.length; ++i) {
            sb.append(HexEncoder.table.charAt(b[i] >> 4 & 15)).append(HexEncoder.table.charAt(b[i] & 15));
            sb.append(' ');
        }

        return sb.toString();
    }
}
