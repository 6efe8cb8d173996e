/*
 * Pins how ConfigReader parses INI-style text: a byte-order mark, comment lines and blank lines
 * are skipped, key and section lookups ignore case, an empty value reads as 0, and a key before
 * any section fails the whole file. write() puts text into a temporary file whose path is read
 * with a null context. The last test passes the application context and a name that is not an
 * asset.
 */
package com.pelranor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String write(String name, String text) throws Exception {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    @Test
    public void readsSectionsKeysAndValues() throws Exception {
        // The URL value holds '=' and '?', so only the first equals sign may split key from value;
        // getInt with no section gives 7 from [main], while getIntInSection with "OTHER" reaches
        // the 9 of [other].
        String path = write("game.ini", "\uFEFF[main]\n# comment\n\nurl = http://a/b?x=1\nlevel=7\nempty=\n"
                + "[other]\nlevel=9\n");
        assertEquals("http://a/b?x=1", ConfigReader.getString(null, "URL", path, null));
        assertEquals(7, ConfigReader.getInt(null, "level", path));
        assertEquals(9, ConfigReader.getIntInSection(null, "level", path, "OTHER"));
        assertEquals(0, ConfigReader.getInt(null, "empty", path));
        assertEquals("d", ConfigReader.getStringWithDefault(null, "missing", path, "main", "d"));
    }

    @Test
    public void keyBeforeAnySectionFailsTheFileAndGivesTheDefault() throws Exception {
        // orphan=1 comes before any section header, so loadConfigFile gives null and even the
        // [main] key cannot be read.
        String path = write("bad.ini", "orphan=1\n[main]\nlevel=7\n");
        assertEquals("none", ConfigReader.getStringWithDefault(null, "level", path, null, "none"));
        assertNull(ConfigReader.loadConfigFile(path, null));
    }

    @Test
    public void missingAssetGivesTheDefault() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("d", ConfigReader.getStringWithDefault(context, "k", "no_such.ini", null, "d"));
        assertEquals(0, ConfigReader.getInt(context, "k", "no_such.ini"));
    }
}
