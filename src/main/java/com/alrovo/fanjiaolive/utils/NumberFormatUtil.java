/*
 * Turns numeric strings into short display forms. Each converter divides by 10,000, 1,000,000 or
 * 100,000,000 and appends a unit suffix, picking the divisor from the string's length rather than
 * its numeric value. All converters share the same rules: null or empty input yields "0", text
 * that Long.parseLong rejects comes back unchanged, and the scaled value is rendered through
 * formatDecimal with a DecimalFormat pattern. A separate helper masks the middle of a phone-style
 * string.
 */
package com.alrovo.fanjiaolive.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;

/*
 * 格式化数字
 * */
public class NumberFormatUtil {

    /**
     * A new DecimalFormat is built on every call, so any pattern string works without shared
     * state; "0.0" keeps exactly one fraction digit and "0" drops the fraction entirely.
     */
    public static String formatDecimal(double  value, String pattern) {
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(value);
    }
    public static String formatDecimal(float  value, String pattern) {
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(value);
    }
    
    /**
     * Length alone picks the precision: six or more characters get one decimal, exactly five get
     * two, and four or fewer pass through. For example "123456" becomes 12.3456 and then "12.3w",
     * while "12345" becomes 1.2345 and then "1.23w".
     */
    public final static String fixWan(String num){
        if (TextUtils.isEmpty(num)) return "0";
        if(num.length() > 5){
            //100000 ~ xxx
            try{
                // A non-numeric string makes parseLong throw, and the empty catch leaves num as
                // the original text, so "12ab56" is returned unchanged.
                long longNum = Long.parseLong(num);
                double dst = (double)longNum/(double)10000;
                num = formatDecimal(dst,"0.0") + "w";
            }catch (Exception e){}
        } else if(num.length() > 4){
            //10000 ~ 99999
            try{
                long longNum = Long.parseLong(num);
                double dst = (double)longNum/(double)10000;
                num = formatDecimal(dst,"0.00") + "w";
            }catch (Exception e){}
        }

        return num;
    }

    /**
     * Any length above four is divided by 10,000 with one decimal, so "25000" becomes "2.5万" and
     * "9999" is returned as is.
     */
    public final static String fixWanZn(String num){
        if (TextUtils.isEmpty(num)) return "0";
        if(num.length() > 4){
            //10000 ~ xxx
            try{
                long longNum = Long.parseLong(num);
                double dst = (double)longNum/(double)10000;
                num = formatDecimal(dst,"0.0") + "万";
            }catch (Exception e){}
        }

        return num;
    }

    /**
     * Nine or more characters scale to 亿 and seven or eight scale to 百万, both with two decimals.
     * For example "12345678" becomes 12.345678 and then "12.35百万", while six or fewer characters
     * pass through.
     */
    public final static String fixBaiwan(String num){
        if (TextUtils.isEmpty(num)) return "0";
        if(num.length() > 8){
            //100000000 ~ xxx
            try{
                long longNum = Long.parseLong(num);
                double dst = (double)longNum/(double)100000000;
                num = formatDecimal(dst,"0.00") + "亿";
            }catch (Exception e){}
        } else if(num.length() > 6){
            //1000000 ~ 99999999
            try{
                long longNum = Long.parseLong(num);
                double dst = (double)longNum/(double)1000000;
                num = formatDecimal(dst,"0.00") + "百万";
            }catch (Exception e){}
        }
        return num;
    }

    /**
     * The length == 5 test comes before the > 5 test, so five-digit values keep one decimal while
     * longer ones are rounded to whole units. For example "12345" gives "1.2万", "1234567" gives
     * 123.4567 and then "123万", and "123456789" gives "1亿".
     */
    public final static String fixWanWithoutPoint(String num){
        if (TextUtils.isEmpty(num)) return "0";
        if(num.length() > 8){
            //100000000 ~ xxx
            try{
                long longNum = Long.parseLong(num);
                double dst = (double)longNum/(double)100000000;
                num = formatDecimal(dst,"0") + "亿";
            }catch (Exception e){}
        }else if(num.length() == 5){
            //10000 ~ 99999
            try{
                long longNum = Long.parseLong(num);
                double dst = (double)longNum/(double)10000;
                num = formatDecimal(dst,"0.0") + "万";
            }catch (Exception e){}
        } else if(num.length() > 5){
            //100000 ~ 99999999
            try{
                long longNum = Long.parseLong(num);
                double dst = (double)longNum/(double)10000;
                num = formatDecimal(dst,"0") + "万";
            }catch (Exception e){}
        }
        return num;
    }

    /**
     * Keeps the first three and last two characters with six asterisks between them, whatever the
     * input length, so "12345678901" becomes "123******01". Input shorter than five characters
     * yields "".
     */
    public static String hidePhoneNumber(String number) {
        if (number == null) {
            return "";
        }

        if (number.length() < 5) {
            return "";
        }
        return number.substring(0, 3) + "******" + number.substring(number.length() - 2);
    }
}
