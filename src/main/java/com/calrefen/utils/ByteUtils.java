/*
 * Converts integer values to and from byte arrays with the most significant byte first, and joins,
 * cuts and tests byte arrays. The writers and readers use the same byte order, so
 * getInteger(getBytes(x), 0) returns x.
 */
package com.calrefen.utils;

/**
 * 字节数据转换工具类
 */
public class ByteUtils {

    /**
     * short转为byte[]
     * @param src
     * @return
     */
    public static byte[] getBytes(short src){
        // (short)0x1234 becomes {0x12, 0x34}.
        return new byte[]{
                (byte)(src >> 8 & 0xFF),
                (byte)(src & 0xFF)
        };
    }

    /**
     * int转为byte[]
     * @param src
     * @return
     */
    public static byte[] getBytes(int src){
        // 0x01020304 gives {1, 2, 3, 4}.
        return new byte[]{
                (byte)(src >> 24 & 0xFF),
                (byte)(src >> 16 & 0xFF),
                (byte)(src >> 8 & 0xFF),
                (byte)(src & 0xFF)
        };
    }

    /**
     * long转为byte[]
     * @param src
     * @return
     */
    public static byte[] getBytes(long src){
        // Same layout over eight bytes: 1L gives seven zero bytes followed by 1.
        return new byte[]{
                (byte)(src >> 56 & 0xFF),
                (byte)(src >> 48 & 0xFF),
                (byte)(src >> 40 & 0xFF),
                (byte)(src >> 32 & 0xFF),
                (byte)(src >> 24 & 0xFF),
                (byte)(src >> 16 & 0xFF),
                (byte)(src >> 8 & 0xFF),
                (byte)(src & 0xFF)
        };
    }


    /**
     * 字节数组转为int
     * @param src
     * @param begin
     * @return
     */
    public static Integer getInteger(byte[] src, int begin){
        // Bytes past the array end add nothing but keep their place value, so {0x01, 0x02} read
        // from 0 yields 0x01020000.
        int restult = 0;
        for(int i=0;i<4;i++){
            if(i + begin < src.length){
                // Masking with 0xFF keeps a negative byte from sign-extending before the shift.
                restult += (src[i + begin] & 0xFF) << (3-i)*8;
            }
        }
        return restult;
    }

    /**
     * 字节数组转为long
     * @param src
     * @param begin
     * @return
     */
    public static Long getLong(byte[] src, int begin){
        long result = 0;
        for(int i=0;i<8;i++){
            if(i + begin < src.length){
                // The byte is widened to long before shifting because int shift distances are
                // taken modulo 32, so a shift of 56 on an int would act as 24.
                result += (((long)src[i + begin]) & 0xFF) << (long)((7-i)*8);
            }
        }
        return result;
    }

    /**
     * 数组合并
     * @param first
     * @param second
     * @param others
     * @return
     */
    public static byte[] concat(byte[] first, byte[] second, byte[]... others) {
        // Null inputs are skipped. When every input is null or empty the result is null, not an
        // empty array.
        byte[] result = null;

        int total = 0;
        if(first != null) total += first.length;
        if(second != null) total += second.length;
        if(others != null && others.length > 0) {
            for(int i=0;i<others.length;i++){
                if(others[i]!= null) total += others[i].length;
            }
        }

        if(total > 0) {
            result = new byte[total];

            int offset = 0;
            if(first != null) {
                System.arraycopy(first, 0, result, offset, first.length);
                offset += first.length;
            }
            if(second != null) {
                System.arraycopy(second, 0, result, offset, second.length);
                offset += second.length;
            }
            if(others != null && others.length > 0) {
                for(int i=0;i<others.length;i++){
                    if(others[i]!= null) {
                        System.arraycopy(others[i], 0, result, offset, others[i].length);
                        offset += others[i].length;
                    }
                }
            }
        }

        return result;
    }

    /**
     * 字节数组切片
     * @param source
     * @param start
     * @param len
     * @return
     */
    public static byte[] slice(byte[] source,int start,int len){
        byte[] result = null;

        if(source != null && start < source.length){
            // The length is clamped to what remains: a 5-byte source with start 2 and len 10 gives
            // the 3 bytes at positions 2 to 4. A null source, or a start at or past the end,
            // returns null.
            int total = start + len >= source.length ? source.length - start : len;
            result = new byte[total];

            System.arraycopy(source, start, result, 0, total);
        }

        return result;
    }

    /**
     * 空字节判断
     * @param bytes
     * @return
     */
    public static boolean isBlank(byte[] bytes){
        // An array holding only zero bytes also counts as blank.
        if(bytes == null || bytes.length == 0)return true;
        for(byte b : bytes){
            if(b != 0)return false;
        }
        return true;
    }

}
