/*
 * Persists the signed-in user's profile, server-supplied domains and feature flags, and a few app
 * settings in the single private SharedPreferences file "user", through static getter and setter
 * pairs. Every method first makes sure the shared static prefs handle exists, then reads or writes
 * one key (or a ";"-separated list that is matched against URLs). The id, phone, head image,
 * password and device id are passed through XorUtil.encryptAsFix before being stored, and the same
 * call is applied again when reading. The user name is URL-encoded instead. Writes use apply(), so
 * the value is visible to later reads at once, while the disk write happens in the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.liyi.sutils.utils.encrypt.XorUtil;
import com.ralbenia.common.GetUUID;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class UserPrefs {
    /**
     * Lazily filled by whichever method runs first and then reused by all of them. Once set, later
     * calls take no notice of the Context they are given. Until it is set, a method that receives
     * a null Context throws, unless it checks the Context first as the profile setters do.
     */
    private static SharedPreferences prefs;
    /**
     * A null context makes the whole call a no-op, so nothing is stored and nothing is logged.
     */
    public static void saveId(Context context,String mId) {
        if(context!=null) {
            if (prefs == null) {
                prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            }
            // TextUtils.isEmpty is true for both null and "", so either one stores "" under "id",
            // and getId then returns "".
            if(TextUtils.isEmpty(mId)){
                Editor editor = prefs.edit();
                editor.putString("id", "");
                editor.apply();
            }else {
                Editor editor = prefs.edit();
                // The bytes from the platform's default charset go through encryptAsFix, and the
                // result is turned back into a String for storage. getId applies the same call to
                // get the value back.
                editor.putString("id", new String(XorUtil.encryptAsFix(mId.getBytes())));
                editor.apply();
            }
            // The null check keeps this log line from throwing when the method was given null. An
            // empty string is logged as the transform of no bytes.
            Logger2.log("121保存id:"+(mId == null ? "" : new String(XorUtil.encryptAsFix(mId.getBytes()))));
        }
    }

    /**
     * Returns "" when nothing or an empty value is stored. Otherwise it runs the stored string
     * through the same encryptAsFix call used by saveId.
     */
    public static String getId(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        String mId = prefs.getString("id", "");
        if(TextUtils.isEmpty(mId)){
            return "";
        }else {
            Logger2.log("121获取id:"+new String(XorUtil.encryptAsFix(mId.getBytes())));
            return new String(XorUtil.encryptAsFix(mId.getBytes()));
        }
    }

    /**
     * The user name is stored URL-encoded rather than run through encryptAsFix, and getUserName
     * decodes it.
     */
    public static void setUserName(Context context,String mUserName) {
        if(context!=null) {
            if (prefs == null) {
                prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            }
            if(TextUtils.isEmpty(mUserName)){
                Editor editor = prefs.edit();
                editor.putString("una", "");
                editor.apply();
            }else {
                Editor editor = prefs.edit();
                // The one-argument encode uses the platform default charset. For example "a b" is
                // stored as "a+b" and decoded back to "a b" on read.
                editor.putString("una", URLEncoder.encode(mUserName));
                editor.apply();
            }
            Logger2.log("121保存用户名："+(mUserName == null ? "" : URLEncoder.encode(mUserName)));
        }
    }

    /**
     * Unlike the other profile getters, the default for a missing key is a fixed non-empty
     * placeholder label. So before any setUserName call this returns that label. After setUserName
     * with null or "" it returns "".
     */
    public static String getUserName(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        // The default only applies when the "una" key is absent. A stored "" still takes the empty
        // branch below.
        String is = prefs.getString("una", "立即登录");
        if(TextUtils.isEmpty(is)){
            return "";
        }else {
            Logger2.log("121获取用户名："+URLDecoder.decode(is));
            return URLDecoder.decode(is);
        }
    }

    /**
     * Same flow as saveId but under "uph": empty or null input stores "", and anything else is
     * stored transformed. A null context skips everything.
     */
    public static void setPhone(Context context,String mPhone) {
        if(context!=null) {
            if (prefs == null) {
                prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            }
            if(TextUtils.isEmpty(mPhone)){
                Editor editor = prefs.edit();
                editor.putString("uph", "");
                editor.apply();
            }else {
                Editor editor = prefs.edit();
                editor.putString("uph", new String(XorUtil.encryptAsFix(mPhone.getBytes())));
                editor.apply();
            }
            Logger2.log("121保存手机号："+(mPhone == null ? "" : new String(XorUtil.encryptAsFix(mPhone.getBytes()))));
        }
    }

    /**
     * Returns the value from setPhone, or "" if none is stored. getRedBagDomain and
     * getNearShopDomain call this to pick between their normal and test keys.
     */
    public static String getPhone(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        String is = prefs.getString("uph", "");
        if(TextUtils.isEmpty(is)){
            return "";
        }else {
            Logger2.log("121获取手机号："+new String(XorUtil.encryptAsFix(is.getBytes())));
            return new String(XorUtil.encryptAsFix(is.getBytes()));
        }
    }

    /**
     * Same store and transform pattern as setPhone, under the key "img".
     */
    public static void setHeadImage(Context context,String mHeadImage) {
        if(context!=null) {
            if (prefs == null) {
                prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            }
            if(TextUtils.isEmpty(mHeadImage)){
                Editor editor = prefs.edit();
                editor.putString("img", "");
                editor.apply();
            }else {
                Editor editor = prefs.edit();
                editor.putString("img", new String(XorUtil.encryptAsFix(mHeadImage.getBytes())));
                editor.apply();
            }
            Logger2.log("121保存头像："+(mHeadImage == null ? "" : new String(XorUtil.encryptAsFix(mHeadImage.getBytes()))));
        }
    }

    public static String getHeadImage(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        String is = prefs.getString("img", "");
        if(TextUtils.isEmpty(is)){
            return "";
        }else {
            Logger2.log("121获取头像："+new String(XorUtil.encryptAsFix(is.getBytes())));
            return new String(XorUtil.encryptAsFix(is.getBytes()));
        }
    }

    /**
     * Same pattern as setPhone under "upw". The log line records only that a save happened and
     * leaves the value out.
     */
    public static void setPassword(Context context,String mPassword) {
        if(context!=null) {
            if (prefs == null) {
                prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            }
            if(TextUtils.isEmpty(mPassword)){
                Editor editor = prefs.edit();
                editor.putString("upw", "");
                editor.apply();
            }else {
                Editor editor = prefs.edit();
                editor.putString("upw", new String(XorUtil.encryptAsFix(mPassword.getBytes())));
                editor.apply();
            }
            Logger2.log("121保存密码");
        }
    }

    /**
     * Returns "" when unset. Otherwise it applies encryptAsFix to the stored string, as
     * setPassword did when saving.
     */
    public static String getPassword(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        String is = prefs.getString("upw", "");
        if(TextUtils.isEmpty(is)){
            return "";
        }else {
            Logger2.log("121获取密码");
            return new String(XorUtil.encryptAsFix(is.getBytes()));
        }
    }

    /**
     * Unlike the profile setters, there is no Context null check. Passing null as the score makes
     * putString remove the key.
     */
    public static void setScore(Context context,String mScore) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        Editor editor = prefs.edit();
        editor.putString("score", mScore);
        editor.apply();
        Logger2.log("积分缓存已更新");
    }

    public static void setMainColor(Context context,String mMainColor) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        Editor editor = prefs.edit();
        editor.putString("mainColor", mMainColor);
        editor.apply();
    }

    /**
     * The default depends on AppConfig.appKey: when it equals "18cnapp" an unset colour reads
     * "1b6ae0", otherwise "ff0000". A stored value always wins over either default.
     */
    public static String getMainColor(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        String defaultColor = "ff0000";
        // Written as a call on AppConfig.appKey, so a null appKey would throw here.
        if (AppConfig.appKey.equals("18cnapp")) {
            defaultColor = "1b6ae0";
        }
        return prefs.getString("mainColor", defaultColor);
    }

    public static void setShortVideoType(Context context,String mShortVideoType) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        Editor editor = prefs.edit();
        editor.putString("shortVideoType", mShortVideoType);
        editor.apply();
    }

    /**
     * Returns the string "0" until setShortVideoType stores something else.
     */
    public static String getShortVideoType(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getString("shortVideoType", "0");
    }

    public static void setSeeNumType(Context context,String mSeeNumType) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        Editor editor = prefs.edit();
        editor.putString("seeNumType", mSeeNumType);
        editor.apply();
    }

    /**
     * Returns the string "0" until setSeeNumType stores something else.
     */
    public static String getSeeNumType(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getString("seeNumType", "0");
    }

    /**
     * No method in this class writes "versionName", so this returns "" until something else in the
     * app writes that key into the "user" file.
     */
    public static String getVersionName(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getString("versionName", "");
    }

    public static String getAppDownloadUrl(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getString("appDownloadUrl", "");
    }

    public static String getScoreShopUrl(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getString("scoreShopUrl", "");
    }

    /**
     * The key read here is "isvideoAll" with a lower-case v, and the default is "0".
     */
    public static String getIsVideoAll(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getString("isvideoAll", "0");
    }

    public static String getHeadImgBg(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getString("headimg_bg", "");
    }

    public static String getMeMore(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getString("me_more", "");
    }

    public static String getIp(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getString("ip", "");
    }

    public static String getVideoIp(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getString("videoIP", "");
    }

    public static String getVideoIpDj(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getString("videoIP_DJ", "");
    }

    public static String getWechatPayIp(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getString("wechatpayIP", "");
    }

    public static String getElectrombileIp(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getString("electrombileIP", "");
    }

    public static String getSingleDomainName(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getString("singleDomainName", "");
    }

    /**
     * Stored as a boolean under "isHasGuangGao". getHasAd reads it back and returns false until
     * this has been called.
     */
    public static void setHasAd(Context context,boolean mHasAd) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        Editor editor = prefs.edit();
        editor.putBoolean("isHasGuangGao", mHasAd);
        editor.apply();
    }

    public static boolean getHasAd(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getBoolean("isHasGuangGao", false);
    }

    public static String getTitleIcon1Url(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getString("title_icon1_url", "");
    }

    public static String getTitleIcon2Url(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getString("title_icon2_url", "");
    }

    /**
     * When the decoded phone equals either of two fixed numbers, this returns getRedBagDomainTest
     * instead of the "Domain_redBag" value. getPhone runs twice in the condition, so its log line
     * can appear twice.
     */
    public static String getRedBagDomain(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        if(getPhone(context).equals("15000000001") || getPhone(context).equals("15000000002")){
            return getRedBagDomainTest(context);
        }
        return prefs.getString("Domain_redBag", "");
    }

    /**
     * Reads the key exactly as spelled, "Domain_redBag_tast", and returns "" if it is absent.
     */
    public static String getRedBagDomainTest(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getString("Domain_redBag_tast", "");
    }

    /**
     * Same phone-based switch as getRedBagDomain, choosing between "Domain_nearShop" and
     * "Domain_nearShop_tast".
     */
    public static String getNearShopDomain(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        if(getPhone(context).equals("15000000001") || getPhone(context).equals("15000000002")){
            return getNearShopDomainTest(context);
        }
        return prefs.getString("Domain_nearShop", "");
    }

    public static String getNearShopDomainTest(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getString("Domain_nearShop_tast", "");
    }

    public static String getWeatherDomain(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getString("Domain_weather", "");
    }

    public static String getFaceOnlineDomain(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getString("Domain_faceOnline", "");
    }

    public static String getShortVideoDomain(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getString("Domain_shortVideo", "");
    }

    public static String getShortVideoDownloadDomain(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getString("Domain_shortVideoDownUrl", "");
    }

    /**
     * Returns null rather than an empty array when the key is missing or empty, so callers must
     * check for null. Otherwise it returns the entries split on ";". For example "a.com;b.com"
     * gives two entries.
     */
    public static String[] getYidianDomains(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        String result = prefs.getString("Domain_Yidian", "");
        if (TextUtils.isEmpty(result))
            return null;
        else
            return result.split(";");
    }

    /**
     * Same contract as getYidianDomains but for "Domain_WhiteList". isInWhiteList reads the same
     * key directly instead of calling this.
     */
    public static String[] getWhiteList(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        String result = prefs.getString("Domain_WhiteList", "");
        if (TextUtils.isEmpty(result))
            return null;
        else
            return result.split(";");
    }

    /**
     * Returns true as soon as mUrl contains any ";"-separated entry as a substring, not as an
     * exact host match. An empty or missing list gives false.
     */
    public static boolean isInWhiteList(Context context,String mUrl) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        String result = prefs.getString("Domain_WhiteList", "");
        if (TextUtils.isEmpty(result)) {
            return false;
        } else {
            try {
                // split drops trailing empty strings, so a stored ";" yields a zero-length array
                // and takes the length check's false branch. An empty entry in the middle, as in
                // "a;;b", matches every URL, because contains("") is always true.
                String[] results = result.split(";");
                if (results.length > 0) {
                    for (int i = 0; i < results.length; i++) {
                        if (mUrl.contains(results[i])) {
                            return true;
                        }
                    }
                    return false;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * URLs containing either of two fixed fragments count as listed before the stored list is
     * read. Both checks come before the try block, so a null mUrl throws out of this method
     * instead of returning false.
     */
    public static boolean isInBlueList(Context context,String mUrl) {
        if (mUrl.contains("changning_Civilization") || mUrl.contains("ad.portal.example")) {
            Logger2.log("页面包含指定字段changning_Civilization，不添加onapp=yes");
            return true;
        }
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        // From here on the matching is the same substring test over ";"-separated entries as in
        // isInWhiteList, using the "Domain_BlueList" key.
        String result = prefs.getString("Domain_BlueList", "");
        if (TextUtils.isEmpty(result)) {
            return false;
        } else {
            try {
                String[] results = result.split(";");
                if (results.length > 0) {
                    for (int i = 0; i < results.length; i++) {
                        if (mUrl.contains(results[i])) {
                            return true;
                        }
                    }
                    return false;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Same substring matching as isInWhiteList over "Domain_GreenList". A null mUrl gives false
     * through the catch block.
     */
    public static boolean isInGreenList(Context context,String mUrl) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        String result = prefs.getString("Domain_GreenList", "");
        if (TextUtils.isEmpty(result)) {
            return false;
        } else {
            try {
                String[] results = result.split(";");
                if (results.length > 0) {
                    for (int i = 0; i < results.length; i++) {
                        if (mUrl.contains(results[i])) {
                            return true;
                        }
                    }
                    return false;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Same substring matching as isInWhiteList over "Domain_YellowList".
     */
    public static boolean isInYellowList(Context context,String mUrl) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        String result = prefs.getString("Domain_YellowList", "");
        if (TextUtils.isEmpty(result)) {
            return false;
        } else {
            try {
                String[] results = result.split(";");
                if (results.length > 0) {
                    for (int i = 0; i < results.length; i++) {
                        if (mUrl.contains(results[i])) {
                            return true;
                        }
                    }
                    return false;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Any URL containing "guajiang" returns true without reading prefs. That check is outside the
     * try block, so a null mUrl throws here.
     */
    public static boolean isInGreyList(Context context,String mUrl) {
        if (mUrl.contains("guajiang")) {
            Logger2.log("页面包含指定字段guajiang，不允许刷新");
            return true;
        } else {
            if (prefs == null) {
                prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            }
            // The list under "Domain_GreyList" is matched by substring, in the same way as the
            // other list checks.
            String result = prefs.getString("Domain_GreyList", "");
            if (TextUtils.isEmpty(result)) {
                return false;
            } else {
                try {
                    String[] results = result.split(";");
                    if (results.length > 0) {
                        for (int i = 0; i < results.length; i++) {
                            if (mUrl.contains(results[i])) {
                                return true;
                            }
                        }
                        return false;
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }
            }
        }
    }

    /**
     * Unlike most domain getters, a missing key falls back to a fixed URL on portal.example
     * instead of "".
     */
    public static String getMineDomain(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getString("Domain_mine", "http://portal.example/index.php?m=content&c=sitePeizhiInfo&a=showDetail&domain=me.portal.example");
    }

    /**
     * Falls back to the same fixed URL pattern as getMineDomain, with the domain parameter set to
     * find.portal.example.
     */
    public static String getFindDomain(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getString("Domain_find", "http://portal.example/index.php?m=content&c=sitePeizhiInfo&a=showDetail&domain=find.portal.example");
    }

    public static String getValmeliaNewsDomain(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getString("Domain_valmelia_news", "");
    }

    /**
     * The parameter name mHasAd is just carried over; the value is stored under "mustBindPhone",
     * and getMustBindPhone defaults to false.
     */
    public static void setMustBindPhone(Context context,boolean mHasAd) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        Editor editor = prefs.edit();
        editor.putBoolean("mustBindPhone", mHasAd);
        editor.apply();
    }

    public static boolean getMustBindPhone(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getBoolean("mustBindPhone", false);
    }

    /**
     * Only the exact string "1" counts as on. A missing key, "", "0" or any other value reports
     * the broadcast as off.
     */
    public static boolean isVoiceBroadcastOff(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        String voicebroadcast = prefs.getString("voiceBroadcast", "");
        if(voicebroadcast.equals("1")) {
            return false;//开启
        } else {
            return true;//关闭
        }
    }

    /**
     * The key is read exactly as spelled, "localPayDomian", and falls back to a fixed https pay
     * URL when it is absent.
     */
    public static String getLocalPayDomain(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getString("localPayDomian", "https://pay.shop.example");
    }

    /**
     * Builds a device id once and stores it transformed under "umi". Later calls return it by
     * applying the same transform to the stored string.
     */
    public static String getDeviceId(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        String umi = prefs.getString("umi", "");
        if(TextUtils.isEmpty(umi)){
            // GetUUID supplies the first choice. A null, empty or all-whitespace result falls
            // through to the AppConfig.appKey-based fallbacks below.
            String deviceId = GetUUID.getUUID(context);

            if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(deviceId.trim())) {
                try {
                    // For example appKey "abc" at time 1700000000000 gives "abc-1700000000000".
                    // The later isEmpty check and the fixed "-0000-0000-0000" suffix only come
                    // into play if this assignment fails.
                    deviceId = AppConfig.appKey + "-" + System.currentTimeMillis();
                } catch (Exception e) {
                    deviceId = AppConfig.appKey + "-0000-0000-0000";
                }
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = AppConfig.appKey + "-0000-0000-0000";
                }
            }

            // Only the transformed form is written. The plain deviceId is what the caller gets
            // back, both on this first call and, after decoding, on later calls.
            Editor editor = prefs.edit();
            editor.putString("umi", new String(XorUtil.encryptAsFix(deviceId.getBytes())));
            Logger2.log("121保存："+new String(XorUtil.encryptAsFix(deviceId.getBytes())));
            editor.apply();
            return deviceId;
        }else {
            Logger2.log("121获取："+new String(XorUtil.encryptAsFix(umi.getBytes())));
            return new String(XorUtil.encryptAsFix(umi.getBytes()));
        }
    }

    /**
     * Keeps a growing bracketed list in one string. The first call turns "a" into "[a]", and a
     * second call with "b" turns "[a]" into "[a," and then "[a,b]". The combined string is stored
     * and also returned.
     */
    public static String appendVideoInfo(Context context,String videoInfo){
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        String videoInfos = prefs.getString("videoInfos", "");
        String result;
        if(TextUtils.isEmpty(videoInfos)){
            result = "["+videoInfo+"]";
        }else {
            // Every "]" in the stored string is replaced, not just the closing one, so entries
            // must not contain "]" or the earlier text changes.
            result = videoInfos.replace("]",",");
            result = result+videoInfo+"]";
        }
        Editor editor = prefs.edit();
        editor.putString("videoInfos", result);
        editor.apply();
        return result;
    }

    /**
     * Returns the accumulated list and resets the key to "", so the next appendVideoInfo starts a
     * fresh list. It returns null, not "", when nothing has been appended.
     */
    public static String popVideoInfos(Context context){
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        String result = prefs.getString("videoInfos", "");
        if(TextUtils.isEmpty(result)){
            return null;
        }

        Editor editor = prefs.edit();
        editor.putString("videoInfos", "");
        editor.apply();
        return result;
    }

    public static boolean hasVideoUser(Context context){
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getBoolean("isHaveVideoUser",false);
    }

    /**
     * Can only set the flag to true. No method here clears "isHaveVideoUser", so hasVideoUser
     * stays true after the first call.
     */
    public static void setHaveVideoUser(Context context){
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        Editor editor = prefs.edit();
        editor.putBoolean("isHaveVideoUser",true);
        editor.apply();
    }

    /**
     * Stores the agreement choice under "isAgreeAgreement". getAgreeAgreement returns false until
     * this is called.
     */
    public static void setAgreeAgreement(Context context, boolean isAgree){
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        Editor editor = prefs.edit();
        editor.putBoolean("isAgreeAgreement", isAgree);
        editor.apply();
    }

    public static boolean getAgreeAgreement(Context context){
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getBoolean("isAgreeAgreement",false);
    }

    /**
     * Any string is stored as given. A null value makes putString remove the key, and
     * getUserAgreement then returns "".
     */
    public static void setUserAgreement(Context context, String agreement){
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        Editor editor = prefs.edit();
        editor.putString("userAgreement", agreement);
        editor.apply();
    }

    public static String getUserAgreement(Context context){
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getString("userAgreement","");
    }

    /**
     * When no area id is stored, the app key itself is returned as the default.
     */
    public static String getAreaId(Context context){
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getString("areaId",AppConfig.appKey);
    }

    /**
     * Stored as plain text, with no encryptAsFix, under "LPToken". getLPToken returns "" until
     * this is called.
     */
    public static void setLPToken(Context context, String token){
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        Editor editor = prefs.edit();
        editor.putString("LPToken", token);
        editor.apply();
    }

    public static String getLPToken(Context context){
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getString("LPToken","");
    }

    /**
     * Despite the parameter name, the value is a String stored as given under "privacyPolicy".
     * getPrivacyPolicy returns "" when unset.
     */
    public static void setPrivacyPolicy(Context context, String isAccept){
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        Editor editor = prefs.edit();
        editor.putString("privacyPolicy", isAccept);
        editor.apply();
    }

    public static String getPrivacyPolicy(Context context){
        if (prefs == null) {
            prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        }
        return prefs.getString("privacyPolicy","");
    }
}
