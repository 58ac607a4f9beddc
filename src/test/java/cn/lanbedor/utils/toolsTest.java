/*
 * Checks that tools.checkVer compares a new "name,version" list with the one stored under
 * ver3_MainActivity and returns the names to fetch again. A name is needed when it is new, when
 * its version changed, or when its file is missing from the save directory. Lines starting with
 * '#' are skipped, and null comes back when nothing is needed or the list is null.
 */
package cn.lanbedor.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

/** The start's resource list (MainActivity3.0.txt) against the one kept from the last start. */
@RunWith(RobolectricTestRunner.class)
public class toolsTest {
	@Test
	public void checkVerFetchesNewChangedAndMissingFilesOnly() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Clears the static path so getSaveDir sets it again for this application.
		FilePath.saveDirFile = "";
		FilePath.getSaveDir(app);
		for (String f : new String[] { "same", "older", "gone" }) {
			new File(FilePath.saveDirFile + f).createNewFile();
		}
		// "gone" keeps version 1 in both lists, so only its missing file puts it in the result.
		new File(FilePath.saveDirFile + "gone").delete();
		tools.dm_writeString("txDatas", "ver3_MainActivity", "same,2\nolder,1\ngone,1\n", app);
		String list = "# comment\nsame,2\nolder,2\ngone,1\nnew,1\n";
		String[] need = tools.checkVer("ver3_MainActivity", list, app);
		Arrays.sort(need);
		assertArrayEquals(new String[] { "gone", "new", "older" }, need);
		// Only "same" is listed, at its stored version, with its file present, so nothing is
		// needed.
		assertNull(tools.checkVer("ver3_MainActivity", "same,2\n", app));
		assertNull(tools.checkVer("ver3_MainActivity", null, app));
	}
}
