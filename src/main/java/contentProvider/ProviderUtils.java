/*
 * Keeps the login in the account store through tools' dm_ calls. insertData saves the nickname and
 * session, and selectionData loads them back into Configure's static fields. deleteData blanks
 * both and clears the login flag. An empty session string means logged out, which is why
 * deleteData writes empty strings rather than removing the keys.
 */
package contentProvider;

import android.content.Context;

import cn.lanbedor.utils.Configure;
import cn.lanbedor.utils.FilePath;
import cn.lanbedor.utils.tools;

/** The saved login (session and nickname) of program B, kept across starts in the account store. */
public class ProviderUtils {
	/** Restores a saved login into Configure. */
	public static void selectionData(Context ctx) {
		String session = tools.dm_readString(FilePath.account, FilePath.USER_SESSION, ctx);
		// When no session is stored, Configure is left untouched, so any session already in memory
		// stays.
		if (!session.equals("")) {
			Configure.session = session;
			Configure.nickname = tools.dm_readString(FilePath.account, FilePath.USER_NICKNAME, ctx);
		}
	}

	public static void insertData(Context ctx, String nickname, String session) {
		tools.dm_writeString(FilePath.account, FilePath.USER_NICKNAME, nickname, ctx);
		tools.dm_writeString(FilePath.account, FilePath.USER_SESSION, session, ctx);
	}

	public static void deleteData(Context ctx) {
		tools.dm_writeString(FilePath.account, FilePath.USER_NICKNAME, "", ctx);
		tools.dm_writeString(FilePath.account, FilePath.USER_SESSION, "", ctx);
		tools.dm_setBool(FilePath.account, FilePath.USER_LOGIN_KEY, false, ctx);
	}
}
