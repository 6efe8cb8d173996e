package com.pelranor.common;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class ConfigReaderTest {
    @Test
    public void warm() {
        assertNotNull(RuntimeEnvironment.getApplication().getString(com.lanrelor.reunion.R.string.app_name));
    }
}
