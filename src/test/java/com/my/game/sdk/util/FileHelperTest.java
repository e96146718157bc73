/*
 * Checks that a failed copyFile with true as its last argument leaves the source file in place.
 */
package com.my.game.sdk.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

public class FileHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aMoveThatCantWriteItsTargetKeepsTheSource() throws Exception {
        File source = folder.newFile("game.apk");

        // The missing folder is never made, so the target cannot be written.
        assertFalse(FileHelper.copyFile(source.getPath(), folder.getRoot() + "/missing/game.apk", true));
        assertTrue(source.exists());
    }
}
