/*
 * Creates BKBYProvider by hand with the app's share authority and its paths resource, then writes
 * a file under the files directory. It checks that FileUriHelper's content URI reads back the
 * file's bytes, name and size. A file under no configured root is refused.
 */
package com.pelranor.bydrqp.nfilehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import com.lanrelor.reunion.R;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileUriHelperTest {

    @Test
    public void providerServesTheFileBehindItsContentUri() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The provider is created from a hand-built ProviderInfo. Its authority must match the one
        // FileUriHelper builds URIs with, and its metadata names the XML that lists the allowed
        // roots.
        ProviderInfo info = new ProviderInfo();
        info.authority = context.getPackageName() + ".share.fileProvider";
        info.packageName = context.getPackageName();
        info.applicationInfo = context.getApplicationInfo();
        info.metaData = new Bundle();
        info.metaData.putInt("android.support.FILE_PROVIDER_PATHS", R.xml.bkby_file_paths);
        Robolectric.buildContentProvider(BKBYProvider.class).create(info);

        // The space in the name checks that the URI encodes it and that the display name decodes
        // back to "game 1.apk".
        File file = new File(context.getFilesDir(), "update/game 1.apk");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "apk-bytes".getBytes(StandardCharsets.UTF_8));

        Uri uri = FileUriHelper.getFileUri(context, file);
        assertEquals("content", uri.getScheme());
        assertEquals(info.authority, uri.getAuthority());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            assertEquals("apk-bytes", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("game 1.apk", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // SIZE is the byte length, 9 for "apk-bytes".
            assertEquals(9, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        // A file outside every configured root has no content URI.
        assertThrows(IllegalArgumentException.class,
                () -> FileUriHelper.getFileUri(context, new File("/proc/version")));
    }
}
