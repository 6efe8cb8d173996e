/*
 * Checks that a_2 builds an SSL context from a base64 certificate passed to the static a(String),
 * and that a string it cannot read makes the constructor set isNeedToGetCert in the given Bundle.
 * The static call always comes before new a_2(bundle), because the constructor's outcome depends
 * only on what that call was given.
 */
package com.cmic.sso.sdk.b.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class a_2Test {
    /** A self-signed certificate made for this test with keytool (CN=test). */
    private static final String CERT = "MIIBNzCB3qADAgECAgkA+AryCaUZY0EwCgYIKoZIzj0EAwIwDzENMAsGA1UEAxMEdGVzdDAgFw0yNjEyMTUxNjE3MTNaGA8y"
            + "MTI2MTEyMTE2MTcxM1owDzENMAsGA1UEAxMEdGVzdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABNM9d4n3wMbUgUedU4DjttFhtDMBIdlTi1edLtAX"
            + "6tF40+flq3nJAz1tswMoE4Di5zb3rw1NrId5WCZIAYPIZ2qjITAfMB0GA1UdDgQWBBTIivnwdZ79AtBvlxGs2eA6brAyWDAKBggqhkjOPQQDAgNIADBF"
            + "AiEAkaV1y97GJdNKZMDDKuJiJeT/0Q/tfkc/jUQJMDyVOfICIB/JuB6sqBc5gWQLO4Ag4MvLuBku3MbmafFQHSgwjdQB";

    @Test
    public void buildsSslContextTrustingTheGivenCertificate() {
        a_2.a(CERT);
        Bundle bundle = new Bundle();
        a_2 ssl = new a_2(bundle);
        assertNotNull(ssl.a());
        // The field a holds the parsed certificate, so its subject must be the CN the test
        // certificate was made with.
        assertEquals("CN=test", ssl.a.getSubjectX500Principal().getName());
        // getBoolean gives false for a missing key, so this holds whether the constructor writes
        // false or writes nothing at all.
        assertFalse(bundle.getBoolean("isNeedToGetCert"));
    }

    @Test
    public void unreadableCertificateAsksForANewOne() {
        // The constructor must take this string in without throwing and only raise the flag.
        a_2.a("bm90IGEgY2VydGlmaWNhdGU=");
        Bundle bundle = new Bundle();
        new a_2(bundle);
        assertTrue(bundle.getBoolean("isNeedToGetCert"));
    }
}
