/*
 * Static helpers that turn bytes into hex text and pack or unpack a two-byte big-endian value.
 */
package com.renvetro.spa.dspampctrl.util;

public class Utils {
    /**
     * Each of the first len bytes becomes unpadded lowercase hex followed by a space, so {0x0A,
     * 0xFF} gives "a ff ".
     */
    public static String toHex (byte[] payload,int len){
        String output = "";
        for (int i = 0; i < len; i++) {
            output += byteToHex(payload[i]);
            output +=" ";
        }
        return output;
    }

    private static String byteToHex(byte b){
        int value=b&0xFF;
        return Integer.toHexString(value);

    }

    public static int bytesToInt(byte biggerValue, byte smallerValue) {
        int ret = 0;
        ret = ret << 8;
        ret = ret | (1 & 0xff << 8);
        // Joins the bytes high then low: 0x01 and 0x2C give 300.
        ret = ret | (biggerValue & 0xff) << 8;
        ret = ret | (smallerValue & 0xff);
        return ret;
    }

    /**
     * Keeps only the low 16 bits, high byte first: 300 gives {0x01, 0x2C}.
     */
    public static byte[] intToBytes(int value ) {
        byte[] targets=new byte[2];
        targets[1] = (byte) (value & 0xff);
        targets[0] = (byte) (value >> 8 & 0xff);
        return targets;
    }

    /**
     * Returns null for null or empty input; otherwise it joins zero-padded pairs with colons, so
     * {0x0A, 0xFF} gives "0a:ff".
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
            if (i < src.length - 1) {
                stringBuilder.append(":");
            }
        }
        return stringBuilder.toString();
    }
}
