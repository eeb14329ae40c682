/*
 * Persists the signed-in user's data as key/value pairs in the private "user.db" SharedPreferences
 * file, through static save/get pairs. Each method fetches the preferences itself from the Context
 * it is given, so no call order is required and no method depends on state left by another. Every
 * save writes with commit(), which stores the value synchronously before returning. The password
 * is the exception: it is held only in a static field. clearUser resets the login-related keys,
 * and isLoggedIn reads one of them back to decide whether a user is present.
 */
package com.miroria.customer.verify;

import android.content.Context;
import android.content.SharedPreferences;

import com.miroria.customer.bean.Contants;
import com.miroria.customer.event.Event;
import com.miroria.customer.util.CookieUtils;

import de.greenrobot.event.EventBus;

public class ShareHelper {

    /**
     * Static handles that every method overwrites before use; they carry nothing meaningful from
     * one call to the next.
     */
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;
    /**
     * Held only in process memory, so it is null again after the process restarts, whatever was
     * saved before.
     */
    private static String password;

    /**
     * The stored instance context is not read by any of the static methods, which each take their
     * own Context.
     */
    public ShareHelper(Context context) {
        this.context=context;
    }

    private Context context;

    /**
     * On SharedPreferences, putString with a null value removes the key, so saveToken(context,
     * null) from clearUser makes getToken fall back to "".
     */
    public static void saveToken(Context context, String access) {
        preferences = context.getSharedPreferences("user.db",Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("token", access);
        editor.commit();
    }

    /**
     * Returns "" rather than null when no token was stored or it was removed.
     */
    public static String getToken(Context context) {
        preferences = context.getSharedPreferences("user.db",Context.MODE_PRIVATE);
        String token=preferences.getString("token","");
        return token;
    }

    public static void saveUid(Context context, String userId) {
        preferences = context.getSharedPreferences("user.db",Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("uid", userId);
        editor.commit();
    }

    /**
     * clearUser stores "" rather than null here, so after a logout this returns "" while the key
     * still exists.
     */
    public static String getUid(Context context) {
        preferences = context.getSharedPreferences("user.db",Context.MODE_PRIVATE);
        return preferences == null ? null : preferences.getString("uid", "");
    }

    public static void saveUserType(Context context, int userType) {
        preferences = context.getSharedPreferences("user.db", Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putInt("userType", userType);
        editor.commit();
    }

    /**
     * -1 is the default when nothing is stored, and clearUser also writes -1, so "never set" and
     * "logged out" read the same.
     */
    public static int getUserType(Context context) {
        preferences = context.getSharedPreferences("user.db",Context.MODE_PRIVATE);
        return preferences == null ? -1 : preferences.getInt("userType",-1);
    }

    public static void saveSessionId(Context context, String sessionId) {
        preferences = context.getSharedPreferences("user.db",Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("sessionid", sessionId);
        editor.commit();
    }

    public static String getSessionId(Context context) {
        preferences = context.getSharedPreferences("user.db",Context.MODE_PRIVATE);
        // Unlike getToken, this defaults to null, and clearUser never touches the sessionid key.
        return preferences == null ? null : preferences.getString("sessionid", null);
    }

    public static void saveUsername(Context context, String username) {
        preferences = context.getSharedPreferences("user.db",Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("username", username);
        editor.commit();
    }

    public static String getUsername(Context context) {
        preferences = context.getSharedPreferences("user.db",Context.MODE_PRIVATE);
        return preferences == null ? null : preferences.getString("username", null);
    }

    //保存手机号
    public static void savePhone(Context context, String phone) {
        preferences = context.getSharedPreferences("user.db",Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("userphone", phone);
        editor.commit();
    }

    //获取手机号
    public static String getPhone(Context context) {
        preferences = context.getSharedPreferences("user.db",Context.MODE_PRIVATE);
        return preferences == null ? null : preferences.getString("userphone", null);
    }

    //保存密码：只留在内存中，文件里不存密码（并删去旧版本存下的）
    public static void savePassword(Context context,String password){
        // The remove only takes effect on commit, so commit is needed even though nothing is put.
        // A call with null (as in clearUser) clears the in-memory copy and deletes any "userpass"
        // entry.
        ShareHelper.password = password;
        preferences=context.getSharedPreferences("user.db",Context.MODE_PRIVATE);
        editor=preferences.edit();
        editor.remove("userpass");
        editor.commit();
    }
    //获取密码
    public static String getPassword(Context context){
        // Ignores the context and returns null until savePassword has run in this process.
        return password;
    }

    //保存判断状态
    public static void saveInto(Context context,int into){
        preferences = context.getSharedPreferences("user.db",Context.MODE_PRIVATE);
        editor=preferences.edit();
        editor.putInt("into",into);
        editor.commit();
    }
    //获取判断状态
    public static int getInto(Context context){
        preferences = context.getSharedPreferences("user.db",Context.MODE_PRIVATE);
        // Defaults to 0 when no state has been saved.
        return preferences == null ? 0 : preferences.getInt("into", 0);
    }
    //判断是否登录
    public static boolean isLoggedIn(Context context){
         // Only tests whether the "userphone" key exists. A stored empty string still counts as
         // logged in, while clearUser's savePhone(context, null) removes the key, so getPhone
         // returns null and this returns false.
         return getPhone(context) == null ? false : true;
    }

    public static void saveName(Context context, String name){
        preferences = context.getSharedPreferences("user.db", Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("name", name);
        editor.commit();
    }

    public static String getName(Context context){
        preferences = context.getSharedPreferences("user.db", Context.MODE_PRIVATE);
        // Defaults to null, and clearUser leaves this key in place.
        return preferences.getString("name", null);
    }

    //保存历史搜索
    public static void saveHistory(Context context,String his){
        preferences = context.getSharedPreferences("user.db", Context.MODE_PRIVATE);
        editor=preferences.edit();
        // The whole history is one string, so any separator or ordering is up to the caller; each
        // save replaces the previous value.
        editor.putString("history", his);
        editor.commit();
    }

    //获取历史搜索
    public static String getHistory(Context context){
        preferences=context.getSharedPreferences("user.db", Context.MODE_PRIVATE);
        return preferences == null ? null : preferences.getString("history", null);
    }

    public static void saveHotSearch(Context context, String hotSearch){
        preferences=context.getSharedPreferences("user.db", Context.MODE_PRIVATE);
        editor=preferences.edit();
        editor.putString("hotsearch", hotSearch);
        editor.commit();
    }

    public static String getHotSearch(Context context){
        preferences=context.getSharedPreferences("user.db", Context.MODE_PRIVATE);
        return preferences == null ? null : preferences.getString("hotsearch", null);
    }

    public static void saveRequestTime(Context context, String requestTime){
        preferences=context.getSharedPreferences("user.db", Context.MODE_PRIVATE);
        editor=preferences.edit();
        editor.putString("requestTime", requestTime);
        editor.commit();
    }

    public static String getRequestTime(Context context){
        preferences=context.getSharedPreferences("user.db", Context.MODE_PRIVATE);
        return preferences == null ? null : preferences.getString("requestTime",null);
    }

    public static void saveApkSize(Context context,int apkSize){
        preferences=context.getSharedPreferences("user.db", Context.MODE_PRIVATE);
        editor=preferences.edit();
        editor.putInt("apkSize",apkSize);
        editor.commit();
    }

    public static int getApkSize(Context context){
        preferences=context.getSharedPreferences("user.db", Context.MODE_PRIVATE);
       // Returns 0 when no size has been saved.
       return    preferences.getInt("apkSize",0);
    }

    public static void saveDownloadedSize(Context context,int downloadedSize){
        preferences=context.getSharedPreferences("user.db", Context.MODE_PRIVATE);
        editor=preferences.edit();
        editor.putInt("downloadedSize",downloadedSize);
        editor.commit();
    }

    public static int getDownloadedSize(Context context){
        preferences=context.getSharedPreferences("user.db", Context.MODE_PRIVATE);
        // Returns 0 when nothing has been saved.
        return   preferences.getInt("downloadedSize",0);
    }



    public static void saveApkUrl(Context context,String apkUrl){
        preferences=context.getSharedPreferences("user.db", Context.MODE_PRIVATE);
        editor=preferences.edit();
        editor.putString("apkUrl",apkUrl);
        editor.commit();
    }

    public static String getApkUrl(Context context){
        preferences=context.getSharedPreferences("user.db", Context.MODE_PRIVATE);
        // Defaults to "" rather than null, so callers must check for an empty string, not for
        // null.
        return preferences == null ? "" : preferences.getString("apkUrl", "");
    }

    public static void saveCartNum(Context context, int number){
        preferences=context.getSharedPreferences("user.db", Context.MODE_PRIVATE);
        editor=preferences.edit();
        editor.putInt("cartNum",number);
        editor.commit();
    }

    public static int getCartNum(Context context){
        preferences=context.getSharedPreferences("user.db", Context.MODE_PRIVATE);
        // Defaults to 0, and clearUser writes 0 explicitly.
        return   preferences.getInt("cartNum", 0);
    }

    //刷新token：MainActivity收到事件后请求token/refresh并保存新token
    public static void refreshToken(Context context){
        // Only posts RefreshTokenEvent(true) on the default EventBus and returns at once, so the
        // stored token is still the old one when this returns. The context argument is unused.
        EventBus.getDefault().post(new Event.RefreshTokenEvent(true));
    }

    /**
     * Removes the phone, username and token keys, sets uid to "", userType to -1 and cartNum to 0,
     * and clears the in-memory password. The sessionid, name, history, hotsearch, into,
     * requestTime and apk/download keys are left untouched.
     */
    public static void clearUser(Context context){
        saveUid(context,"");
        savePhone(context,null);
        savePassword(context,null);
        saveUsername(context,null);
        // The value held by Contants is cleared separately, because saveToken below only changes
        // the file.
        Contants.setMTOKEN(null);
        // Passes null to CookieUtils.setCookieStore so that cookies tied to the old session go
        // along with the token.
        CookieUtils.setCookieStore(context, null);
        saveToken(context,null);
        saveUserType(context,-1);
        saveCartNum(context,0);
    }
}
