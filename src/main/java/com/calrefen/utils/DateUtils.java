/*
 * Parses strings into Date values from a small set of layouts and formats Date values back to
 * text. PATTERNS and formats are matched by index, so the regex at position i selects the
 * SimpleDateFormat layout at position i.
 */
package com.calrefen.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 日期类型处理工具类
 */
public class DateUtils {

    static Pattern[] PATTERNS = new Pattern[]{
            Pattern.compile("^\\d{4}\\-\\d{1,2}\\-\\d{1,2}$"),
            Pattern.compile("^\\d{4}\\-\\d{1,2}\\-\\d{1,2}\\s+\\d{1,2}:\\d{1,2}:\\d{1,2}$"),
            Pattern.compile("^\\d{4}\\-\\d{1,2}\\-\\d{1,2}:\\d{1,2}:\\d{1,2}:\\d{1,2}$")
    };

    static String[] formats = new String[]{
            "yyyy-MM-dd",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd:HH:mm:ss"
    };


    /**
     * 字符串转日期格式
     * @param value
     * @return
     */
    public static Date valueOf(String value){
        Date date = null;

        if(value != null && !value.isEmpty()){
            if(value.equalsIgnoreCase("now()")){
                date = new Date();
            }
            else if(Pattern.matches("^(\\d{10})|(\\d{13})$", value)){
                // Exactly 10 or 13 digits are read as epoch seconds or milliseconds. Ten digits
                // get three zeros appended, so 1000000000 becomes 1000000000000 ms.
                if(value.length() == 10){
                    value += "000";
                }

                date = new Date(Long.valueOf(value));
            }
            else{
                for(int i=0;i<PATTERNS.length;i++){
                    if(PATTERNS[i].matcher(value).matches()){
                        // A parse failure is printed and leaves date null, and the loop goes on to
                        // the remaining patterns.
                        SimpleDateFormat format = new SimpleDateFormat(formats[i]);
                        try {
                            date = format.parse(value);
                            break;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return date;
    }

    /***
     * 日期转字符串
     * @param date
     * @param pattern
     * @return
     */
    public static String format(Date date, String pattern){
        if(date != null){
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            return format.format(date);
        }

        return null;
    }

    /**
     * 是否为日期
     * @param value
     * @return
     */
    public static boolean isDate(String value){
        // Only the shape is checked against PATTERNS, without parsing, so 2020-13-45 still counts
        // as a date. The epoch-digit and now() forms that valueOf accepts return false here.
        if(!StringUtils.isBlankString(value)){
            for(int i=0;i<PATTERNS.length;i++){
                if(PATTERNS[i].matcher(value).matches()){
                    return true;
                }
            }
        }
        return false;
    }

}
