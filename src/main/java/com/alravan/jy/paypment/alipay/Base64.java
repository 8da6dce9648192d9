/*
 * Encodes bytes into the standard Base64 alphabet with '=' padding and no line breaks, and decodes
 * such text back. Static tables map each 6-bit value to its character and each ASCII character
 * back to its value. Encoding turns each full 3-byte group into 4 characters, then pads the 1 or 2
 * leftover bytes. Decoding strips whitespace, requires a multiple of 4 characters and returns null
 * on any malformed input.
 */
package com.alravan.jy.paypment.alipay;

public final class Base64 {

    /**
     * Indexed by ASCII code; -1 marks characters outside the alphabet, which isBase64Char rejects.
     */
    private static final byte[] DECODE_TABLE = new byte[128];
    private static final char[] ENCODE_TABLE = new char[64];

    static {
        // Every slot starts at -1 so that only the alphabet entries set below become valid.
        for (int i = 0; i < 128; i++) { // for safety
            DECODE_TABLE[i] = -1;
        }
        // 'A'..'Z' map to 0..25, for example 'C' to 2.
        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        // 'a'..'z' map to 26..51, for example 'b' to 27.
        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        // '0'..'9' map to 52..61.
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        // Inverse of DECODE_TABLE: value 0..63 to character.
        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    /**
     * Null input gives null and an empty array gives an empty string.
     */
    public static String encode(byte[] s) {
        if (s == null)
            return null;
        else {
            byte[] data = s;
            int len = data.length;

            if (len == 0)
                return "";

            int len3 = len % 3;
            int len_3 = len / 3;

            // Equals 4 * ceil(len / 3); for len 4, (32+5)/6 = 6, then (6+3)/4*4 = 8 characters,
            // one full group plus one padded group.
            char[] out = new char[((8 * len + 5) / 6 + 3) / 4 * 4];

            int i = 0;
            int j = 0;
            int dataIndex = 0;
            byte b0, b1, b2, b12, b21;

            for (i = 0; i < len_3; i++) {
                b0 = data[dataIndex++];
                b1 = data[dataIndex++];
                b2 = data[dataIndex++];
                // b12 keeps the low 2 bits of b0 for character 2, and b21 keeps the low 4 bits of
                // b1 for character 3.
                b21 = (byte) (b1 & 0xF);
                b12 = (byte) (b0 & 0x3);

                // Java's >> copies the sign bit, so for a negative byte the XOR clears the copied
                // bits; (byte)0xFF >> 2 is still -1, and XOR 0xC0 leaves 0x3F = 63.
                if ((b0 & 0xFFFFFF80) == 0) {
                    b0 = (byte) (b0 >> 2);
                } else {
                    b0 = (byte) ((b0 >> 2) ^ 0xC0);
                }
                // Same correction for a 4-bit shift: the XOR with 0xF0 clears the four copied sign
                // bits.
                if ((b1 & 0xFFFFFF80) == 0) {
                    b1 = (byte) (b1 >> 4);
                } else {
                    b1 = (byte) ((b1 >> 4) ^ 0xF0);
                }
                // keep b2 intact: its low six bits form the last character
                byte b2Shift;
                // Keeps only the top two bits of b2; for example (byte)0xC0 >> 6 is -1, and XOR
                // 0xFC gives 3.
                if ((b2 & 0xFFFFFF80) == 0) {
                    b2Shift = (byte) (b2 >> 6);
                } else {
                    b2Shift = (byte) ((b2 >> 6) ^ 0xFC);
                }

                // For "Man" (0x4D 0x61 0x6E) the four indexes are 19, 22, 5 and 46, giving "TWFu".
                out[j++] = ENCODE_TABLE[b0];
                out[j++] = ENCODE_TABLE[b12 << 4 | b1];
                out[j++] = ENCODE_TABLE[b21 << 2 | b2Shift];
                out[j++] = ENCODE_TABLE[b2 & 0x3F];
            }

            // One leftover byte gives 2 characters plus "==" (0x4D becomes "TQ=="); two leftover
            // bytes give 3 characters plus "=".
            switch (len3) {
                case 1:
                    b0 = data[dataIndex++];
                    b12 = (byte) (b0 & 0x3);

                    if ((b0 & 0xFFFFFF80) == 0) {
                        b0 = (byte) (b0 >> 2);
                    } else {
                        b0 = (byte) ((b0 >> 2) ^ 0xC0);
                    }

                    out[j++] = ENCODE_TABLE[b0];
                    out[j++] = ENCODE_TABLE[b12 << 4];
                    out[j++] = '=';
                    out[j++] = '=';
                    break;
                case 2:
                    b0 = data[dataIndex++];
                    b1 = data[dataIndex++];
                    b21 = (byte) (b1 & 0xF);
                    b12 = (byte) (b0 & 0x3);

                    if ((b0 & 0xFFFFFF80) == 0) {
                        b0 = (byte) (b0 >> 2);
                    } else {
                        b0 = (byte) ((b0 >> 2) ^ 0xC0);
                    }
                    if ((b1 & 0xFFFFFF80) == 0) {
                        b1 = (byte) (b1 >> 4);
                    } else {
                        b1 = (byte) ((b1 >> 4) ^ 0xF0);
                    }

                    out[j++] = ENCODE_TABLE[b0];
                    out[j++] = ENCODE_TABLE[b12 << 4 | b1];
                    out[j++] = ENCODE_TABLE[b21 << 2];
                    out[j++] = '=';
                    break;
            }

            return new String(out);
        }
    }

    private static boolean isPadding(char octect) {
        return octect == '=';
    }

    /**
     * Null input gives null.
     */
    public static byte[] decode(String s) {
        char[] base64Data = null;
        int base64DataLen = 0;
        char[] data = null;
        if (s == null) {
            return null;
        } else {
            data = s.toCharArray();
        }
        if (data == null) {
            base64DataLen = 0;
        } else {
            int len = data.length;
            int i = 0;
            int cur = 0;
            // Whitespace is squeezed out in place in the char array; cur counts the kept
            // characters and anything past cur is ignored.
            for (i = 0, cur = 0; i < len; i++) {
                if (!(data[i] == ' ') && !(data[i] == '\r') && !(data[i] == '\n') && !(data[i] == '\t')) {
                    data[cur++] = data[i];
                    continue;
                }
            }
            base64DataLen = cur;
        }
        base64Data = data;
        int numberQuadruple = (base64Data == null) ? 0 : base64DataLen / 4;

        // The cleaned length must be a multiple of 4, otherwise null; empty or all-whitespace
        // input gives an empty array.
        if (base64DataLen % 4 != 0)
            return null;
        if (numberQuadruple == 0)
            return new byte[0];

        char d1, d2, d3, d4;
        int i = 0;
        int encodedIndex = 0;
        int dataIndex = 0;
        // Sized for full groups; a padded last group returns a shorter copy instead.
        byte[] decodedData = new byte[(numberQuadruple) * 3];

        // Every group but the last must be four alphabet characters, so '=' inside the text yields
        // null.
        for (; i < numberQuadruple - 1; i++) {

            if (!isBase64Char((d1 = base64Data[dataIndex++]))
                    || !isBase64Char((d2 = base64Data[dataIndex++]))
                    || !isBase64Char((d3 = base64Data[dataIndex++]))
                    || !isBase64Char((d4 = base64Data[dataIndex++])))
                return null;

            byte b1, b2, b3, b4;

            b1 = DECODE_TABLE[d1];
            b2 = DECODE_TABLE[d2];
            b3 = DECODE_TABLE[d3];
            b4 = DECODE_TABLE[d4];

            // Rebuilds three bytes from four 6-bit values; 19, 22, 5, 46 give 0x4D, 0x61, 0x6E.
            decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[encodedIndex++] = (byte) ((b2 & 0xf) << 4 | ((b3 >> 2) & 0xf));
            decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);
        }

        // The first two characters of the last group must always be real alphabet characters.
        if (!isBase64Char((d1 = base64Data[dataIndex++]))
                || !isBase64Char((d2 = base64Data[dataIndex++]))) {
            return null;
        }

        byte b1 = DECODE_TABLE[d1];
        byte b2 = DECODE_TABLE[d2];

        d3 = base64Data[dataIndex++];
        d4 = base64Data[dataIndex++];
        if (!isBase64Char(d3) || !isBase64Char(d4)) {

            // "xx==" carries one byte, and the low 4 bits of b2 must be zero; "TQ==" has b2 = 16
            // and decodes to 0x4D.
            if (isPadding(d3) && isPadding(d4)) {
                if ((b2 & 0xf) != 0)
                    return null;

                // encodedIndex equals i*3 here because each earlier group wrote three bytes.
                byte[] tmp = new byte[i * 3 + 1];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[encodedIndex] = (byte) (b1 << 2 | b2 >> 4);
                return tmp;
            } else if (!isPadding(d3) && isPadding(d4)) {
                byte b3 = DECODE_TABLE[d3];
                if ((b3 & 0x3) != 0)
                    return null;

                byte[] tmp = new byte[i * 3 + 2];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
                tmp[encodedIndex] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
                return tmp;
            } else {
                return null;
            }
        }

        // An unpadded last group fills the final three slots, so the full-size array is returned.
        byte b3 = DECODE_TABLE[d3];
        byte b4 = DECODE_TABLE[d4];

        decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
        decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
        decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);

        return decodedData;
    }

    /**
     * Characters at 128 and above are rejected before they can index past the 128-entry table.
     */
    private static boolean isBase64Char(char octect) {
        if (octect >= 128)
            return false;

        return DECODE_TABLE[octect] != (byte) -1;
    }

}
