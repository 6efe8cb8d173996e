/*
 * Builds an SSLContext that trusts one X.509 certificate supplied as Base64 text through the
 * static setter a(String). The constructor first decodes that text into field a, puts it into an
 * empty in-memory key store, builds trust managers from that store, and exposes the resulting
 * context through a(). The static text must be set before an instance is created. Any failure
 * during loading or setup puts "isNeedToGetCert" = true into the caller's Bundle, which is the
 * same object the caller passed in.
 */
package com.cmic.sso.sdk.b.c;

import android.os.Bundle;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class a_2 {

	/**
	 * Static, so every instance built later decodes whichever value a(String) stored most
	 * recently.
	 */
	public static String d= "";
	public Bundle c;

	public SSLContext b;
	public X509Certificate a;



	public a_2(Bundle bundle){
		this.c=bundle;
		// loadCertificate() has to run first so that a is filled before it is added to the key
		// store.
		loadCertificate();

		try {
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// A KeyStore must be loaded before entries can be added, and loading with null input
			// creates an empty store.
			keyStore.load(null,null);
			keyStore.setCertificateEntry("cert",a);

			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init(keyStore);

			 b = SSLContext.getInstance("SSL");
			// Null key managers mean no client certificate is offered, and a null SecureRandom
			// selects the default source.
			b.init(null, trustManagerFactory.getTrustManagers(), null);
		} catch (KeyStoreException | KeyManagementException | IOException | NoSuchAlgorithmException | CertificateException e) {
			// On failure b keeps its last value, so a() returns null if init never completed;
			// callers can read the flag from the bundle instead.
			c.putBoolean("isNeedToGetCert", true);
			e.printStackTrace();
		}

	}


	public static void a(String certBase64) {
		a_2.d = certBase64;
	}

	/**
	 * 从Base64文本加载X.509证书，失败时标记需要重新获取证书
	 */
	private void loadCertificate() {
		if(a == null){
			CertificateFactory certificateFactory;
			ByteArrayInputStream bis = null;
			try{
				// Every exception here, including bad Base64 or bad certificate data, is caught
				// below and only sets the flag, leaving a unset.
				bis = new ByteArrayInputStream(Base64.decode(d.getBytes(),Base64.DEFAULT));
				certificateFactory = CertificateFactory.getInstance("X.509");
				a = (X509Certificate)certificateFactory.generateCertificate(bis);
			}catch(Exception e){
				c.putBoolean("isNeedToGetCert", true);
				e.printStackTrace();
			} finally {
				// Closing in finally runs on both paths; bis is still null if decoding threw
				// before the stream was built.
				try {
					if (bis != null) {
						bis.close();
					}
				}catch (IOException io){
					io.printStackTrace();
				}
			}
		}
	}

	public SSLContext a() {
		return b;
	}
}
