/*
 * The store is one private SharedPreferences file, with strings for the session and JSON written
 * by Gson for the User and Active objects. getInstance makes a new wrapper on each call, but every
 * wrapper reads the same file, so what one writes the others see. The login check looks only at
 * the session, not at the stored profile. Writes use apply, which updates memory at once and saves
 * to disk in the background.
 */
package cn.lanbedor.ibst.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import cn.lanbedor.ibst.Bean.Active;
import cn.lanbedor.ibst.Bean.User;
import cn.lanbedor.ibst.SJ.DM;

/**
 * What the app keeps between starts: the session of the signed-in user, the user's profile, the
 * current activity and the time of the last use.
 */
public class PreferencesUtility {

    private static final String NAME = "lanbedor";
    private static final String SESSION = "session";
    private static final String USER = "user";
    private static final String ACTIVE = "active";
    private static final String LAST_USE = "last_use";

    private final Context mContext;
    private final SharedPreferences mPreferences;
    private final Gson mGson = new Gson();

    private PreferencesUtility(Context context) {
        // Holding the application context keeps no activity alive through this object.
        mContext = context.getApplicationContext();
        mPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static PreferencesUtility getInstance(Context context) {
        return new PreferencesUtility(context);
    }

    public boolean checkUserLogin() {
        // It returns false when no session was ever stored, after logout, or when the stored
        // session is empty.
        return !TextUtils.isEmpty(getSession());
    }

    public String getSession() {
        return mPreferences.getString(SESSION, "");
    }

    public void registerLogin(String session) {
        mPreferences.edit().putString(SESSION, session).apply();
    }

    public void setLoginUser(User user) {
        mPreferences.edit().putString(USER, mGson.toJson(user)).apply();
    }

    public User getLoginUser() {
        // If no user was stored, getString returns null and Gson turns that into a null User, so
        // callers must expect null.
        return mGson.fromJson(mPreferences.getString(USER, null), User.class);
    }

    /**
     * Forgets the session and the profile, and the purchases stored for that session.
     */
    public void userLogout() {
        // Session and profile go in one edit, before the purchases are cleared.
        mPreferences.edit().remove(SESSION).remove(USER).apply();
        DM.init(mContext).clearBuyInfo();
    }

    public void setActive(Active active) {
        mPreferences.edit().putString(ACTIVE, mGson.toJson(active)).apply();
    }

    public Active getActive() {
        // It returns null when no activity has been saved, just as getLoginUser does.
        return mGson.fromJson(mPreferences.getString(ACTIVE, null), Active.class);
    }

    public void setLastUseTime() {
        // The time is stored as wall-clock milliseconds.
        mPreferences.edit().putLong(LAST_USE, System.currentTimeMillis()).apply();
    }
}
