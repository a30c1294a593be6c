/*
 * Small helpers: current Unix time in seconds, dotted IPv4 text from an int, and a random 32-char
 * hex token.
 */
package com.ralbenia.common;

import java.security.MessageDigest;
import java.util.Random;
import java.util.UUID;

public class Common {

public static Long currentTime() {
    return System.currentTimeMillis() / 1000L;
}
public static String intToIp(int i) {

    // Takes the lowest byte first, so 0x0100A8C0 gives 192.168.0.1.
    return (i & 0xFF) + "." +
            ((i >> 8) & 0xFF) + "." +
            ((i >> 16) & 0xFF) + "." +
            (i >> 24 & 0xFF);
}

public static String getUUID()
{
    // A random UUID's hex digits plus a random long, which is then MD5-hashed below.
    String uuid = UUID.randomUUID().toString().replaceAll("-", "") + new Random().nextLong();

    try 
    {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(uuid.getBytes());
        byte[] enc = md.digest();// 摘要结果
        
        StringBuffer sb = new StringBuffer("");
        int temp = 0;
        for (int i = 0; i < enc.length; i++)
        {
          temp = enc[i];
          // Java bytes are signed, so adding 256 maps for example -1 to 255, printed as ff.
          if (temp < 0)
            temp += 256;
          
          // Padding values under 16 gives exactly two hex digits per byte, so the 16-byte digest
          // becomes 32 chars.
          if (temp < 16)
            sb.append("0");
          
          sb.append(Integer.toHexString(temp));
        }
        
        uuid = sb.toString();
    } 
    catch (Exception ex) 
    {
      // If MD5 fails, the unhashed string is returned instead.
      ConsoleLog.error("run error: " + ex.getStackTrace());
    }

    return uuid;
 }
}
