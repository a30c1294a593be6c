package com.baidu.aip.fp;

/**
 * Keys and host of the face-check service, from -Daip.apikey, -Daip.secretkey and -Daip.host. The default keys
 * are placeholders, not real keys.
 */
public class Config {
    public static String apiKey = System.getProperty("aip.apikey", "your-api-key");
    public static String secretKey = System.getProperty("aip.secretkey", "your-secret-key");
    public static String host = System.getProperty("aip.host", "https://aip.baidubce.com");
}
