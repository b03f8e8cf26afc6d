/*
 * Checks under Robolectric that a server port saved through one HTSharedPreference instance is
 * read back by a new one, that the register flag reads -1 when nothing set it, and that FileUtils
 * copies the asset sample.txt into a cache file with the same bytes.
 */
package com.bradevel.softchiper;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bradevel.softchiper.util.FileUtils;
import com.bradevel.softchiper.util.HTSharedPreference;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void settingsAreKeptAndAnAssetIsCopiedToTheCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new HTSharedPreference(context).saveServerPort("8090");
        assertEquals("8090", new HTSharedPreference(context).getServerPort());
        // Nothing in this test stores the register flag, so -1 is the expected unset value.
        assertEquals(-1, new HTSharedPreference(context).getIsRegister());
        String copy = FileUtils.getAssetsCacheFile(context, "sample.txt");
        // The asset must hold exactly "asset text" and a newline; new String decodes the copied
        // bytes with the platform charset.
        assertEquals("asset text\n", new String(Files.readAllBytes(Paths.get(copy))));
    }
}
