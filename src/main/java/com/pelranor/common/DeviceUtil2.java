/*
 * Gathers device and app facts: the CPU ABI from build.prop, version name, channel, a hashed
 * device sign, network and SIM operator type, an external-storage resource directory, long
 * preferences, command output, and JSON read from assets. Several results are cached in public
 * static fields (sdResPath with sdResPathResolved, operatorType, prefs), so a later call can
 * return what an earlier call found. Many methods catch their exceptions and fall back to an empty
 * string, 0, "1" or null instead of throwing.
 */
package com.pelranor.common;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.dallatro.sdk.core.utils.DeviceUtil;
import com.dallatro.sdk.core.utils.Md5Helper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class DeviceUtil2 {

	//路径缓存
	public static String sdResPath = "";
	/**
	 * Once true, getSdResPath returns the cached value, even if permission or the isTest argument
	 * later differ.
	 */
	public static boolean sdResPathResolved = false;

	/**
	 * Scans /system/build.prop and stops at the first line whose key is either
	 * ro.product.cpu.abilist or ro.product.cpu.abi, whichever comes first in the file. Only the
	 * first comma-separated entry is kept, so "arm64-v8a,armeabi-v7a" gives "arm64-v8a".
	 */
	public static String getCpuAbi() {
		FileReader fis = null;
		BufferedReader br = null;
		String result = null;

		try {
			fis = new FileReader("/system/build.prop");
			br = new BufferedReader(fis, 2048);
			String line = null;
			while ((line = br.readLine()) != null) {
				// The limit of 2 keeps any further '=' in the value, so "k=a=b" splits into "k"
				// and "a=b". Lines with no '=' are skipped.
				String[] pair = line.split("=",2);
				if (pair.length != 2) {
					continue;
				}
				if (pair[0].equals("ro.product.cpu.abilist")) {
					result = pair[1];
					break;
				}
				if (pair[0].equals("ro.product.cpu.abi")) {
					result = pair[1];
					break;
				}
			}
			if(result != null)
			{
				String[] abis = result.split(",");
				result = abis[0]; 
			}
			// The result is null when neither key is present; the empty string at the end is
			// reached only after an exception.
			return result;
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}
	
	public static String getAppChannel(Context context){
		return SignatureUtil.getChannel(context);
	}

	/**
	 * MD5 (lowercase hex) of this device's ANDROID_ID, maker and model, so the same device gives
	 * the same sign.
	 */
	public static String getDeviceSign(Context context) {
		return Md5Helper.encrypt(DeviceUtil.getAndroidId(context) + "|" + Build.MANUFACTURER + "|" + Build.MODEL);
	}
	

	public static String getAppVersion(Context ctx)
	{
		return getVersionName(ctx, ctx.getPackageName());
	}
	/**
	 * A failed lookup, such as an unknown package name, gives "1". A package whose versionName is
	 * null returns null.
	 */
	public static String getVersionName(Context ctx, String packageName)
	{
		try {
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(packageName, 0);
			if(pi != null){
				Log.i("Unity", "pi.versionName=" + pi.versionName);
				return pi.versionName;
			}else{
				return "1";
			}

		} catch (Exception e) {}
		return "1";
	}
	
	/**
	 * Reads mediaId from the asset ad_config.json. A missing or unparsable file gives 0, and so
	 * does an absent key, because optInt defaults to 0.
	 */
	public static int getMediaId(Context context){

		JSONObject config = readAssetJson(context, "ad_config.json");
		
		if(config != null){
			
			return config.optInt("mediaId");
		}
		return 0;
		
	}
		
	/**
	 * A connected Wi-Fi network gives "WIFI", and any other connected type gives "3G/GPRS". No
	 * active network, or one that is unavailable or not connected, gives "NO NETWORK".
	 */
	public static String getNetworkType(Context context){
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()
				&& networkInfo.isConnected()) {
			if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
				return "WIFI";
			}
			else{
				return "3G/GPRS";
			}
		}
		return "NO NETWORK";
	}
	
	/**
	 * Default SharedPreferences, created by the first getLongPref or putLongPref call and reused
	 * by both afterwards.
	 */
	static SharedPreferences prefs;
	
	

	/**
	 * Holds -1 until a lookup completes, then 1, 2 or 3 for the rest of the process.
	 */
	public static int operatorType = -1;
	/**
	 * Early returns of 0 (no TelephonyManager or no IMSI) are not cached, so the next call tries
	 * again.
	 */
	public static int getOperatorType(Context context) {
		if (operatorType > 0) return operatorType;

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
		if (telephonyManager == null) {
			Log.i("Unity", "读取SIM卡信息异常: telephonyManager=null");
			return 0;
		}
		
		String sSubscriberId = null;
		try {
			// getSubscriberId can throw, for example a SecurityException when phone-state access
			// is not granted. The exception is printed and handled like a null IMSI.
			sSubscriberId = telephonyManager.getSubscriberId();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		if (sSubscriberId == null) {
			Log.i("Unity", "读取SIM卡信息异常: IMSI=null");
			return 0;
		}
		
		String imsi = sSubscriberId;
		String sSimOperatorName = "未知移动运营商";
		int iNetType = 0;
		// The IMSI prefix picks the type: three prefix groups map to 1, 2 and 3, and any other
		// prefix leaves 0 for the fallback below.
		if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
			sSimOperatorName = "中国移动";
			iNetType = 1;
		} else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
			sSimOperatorName = "中国联通";
			iNetType = 2;
		} else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("20404")) {
			sSimOperatorName = "中国电信";
			iNetType = 3;
		}
		Log.i("Unity", "当前手机卡网络运营商为: " + sSimOperatorName + ",iNetType=" + iNetType + " imsi:" + sSubscriberId);
		
		//强制参数确认网络类型
		if (iNetType == 0) {
			// An unmatched prefix falls back to recharge_limit, read through ConfigReader from
			// agent.txt. Any value other than 1, 2 or 3 forces 1, so a lookup that gets this far
			// never returns 0.
			int iRechargeLimit = ConfigReader.getInt(context, "recharge_limit", "agent.txt");
			//1表示移动;
			//2表示联通;
			//3表示电信;
			if (iRechargeLimit == 1 || iRechargeLimit == 2 || iRechargeLimit == 3){
				iNetType = iRechargeLimit;
			} else {
				Log.i("Unity", "找不到运营商类型: iRechargeLimit" + iRechargeLimit + ",强制设置为移动卡");
				iNetType = 1;				
			}
		}
		operatorType = iNetType;
		return iNetType;
	}
	
	//type为true时使用测试目录
	public static String getSdResPath(Context ctx, boolean isTest) {
		
		// sdResPathResolved is set on every path, including those that leave "". An empty answer
		// is therefore cached just like a real path until the public flag is cleared.
		if (sdResPathResolved) {
			return sdResPath;
		}
		
		sdResPath = "";
		// Without WRITE_EXTERNAL_STORAGE granted, the path stays "" and no directory is created.
		int result = ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (result == PackageManager.PERMISSION_GRANTED) {
			try {
				int iVersion = ctx.getApplicationInfo().targetSdkVersion;
				if( iVersion >= Build.VERSION_CODES.R){
					//targetSdkVersion >= 30 时不使用SD卡路径
					sdResPath = "";
				} else {
					String sdcardState = Environment.getExternalStorageState();
					if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
						// With storage at /storage/emulated/0 and isTest true, the path becomes
						// /storage/emulated/0/pelranor_bydrqp_test/.
						sdResPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		
						if (isTest == false) {
							// The path ends with a slash, e.g. ".../pelranor_bydrqp/".
							sdResPath += "/pelranor_bydrqp/";
						} else {
							sdResPath += "/pelranor_bydrqp_test/";
						}
						// A missing directory is created here. If mkdirs fails, the path is reset
						// to "" rather than returning a directory that was not made.
						File f = new File(sdResPath);
						if (f.exists() == false) {// 判断目标所在目录是否存在
							if (f.mkdirs() == false) {// 目标目录所在路径不存在，则创建路径
								sdResPath = "";
								Log.i("Unity", "GetSDResPath:strPath=" + sdResPath + "  mkdirs---- error");
							}
						}
						Log.i("Unity", "GetSDResPath:strPath=" + sdResPath + "," + ctx.getPackageName());
					}
				}
			} catch (Exception e) {
				sdResPath = "";
				Log.i("Unity", "GetSDResPath:Exception=" + e.getMessage());
			}
		}
		sdResPathResolved = true;
		return sdResPath;
	}
	
	/**
	 * Returns 0 both when the key is absent and when reading fails, so a stored 0 looks the same
	 * as no entry. A value stored under the key as another type throws ClassCastException, which
	 * is caught and also gives 0.
	 */
	public static long getLongPref(Context ctx, String key) {
		try {
			if (prefs == null)
			{
				prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
			}
			return prefs.getLong(key, 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}

	public static void putLongPref(Context ctx, String key, long value) {
		try {
			if (prefs == null) {
				prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
			}
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong(key, value);
			// commit writes synchronously on the calling thread, so the value is on disk when this
			// method returns.
			editor.commit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

    /**
     * Runs the command and returns its stderr, a newline, then its stdout as one string decoded
     * with the platform charset. For example, empty stderr with stdout "ok" gives "\nok". Any
     * failure to start or read gives "". The exit code is not checked.
     */
    public static String execCommand(String[] command) {
        ProcessBuilder builder = new ProcessBuilder(command);
        InputStream errIs = null, inputIs = null;
        Process process = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            process = builder.start();
            errIs = process.getErrorStream();
            inputIs = process.getInputStream();
            // stdout is drained on its own thread while stderr is read, so a command that fills
            // one pipe is never blocked waiting for the other to be read.
            final InputStream outIs = inputIs;
            final ByteArrayOutputStream outBaos = new ByteArrayOutputStream();
            Thread outReader = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int b;
                        while ((b = outIs.read()) != -1) {
                            outBaos.write(b);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            outReader.start();
            int read = 0;
            while ((read = errIs.read()) != -1) {
                baos.write(read);
            }
            baos.write('\n');
            // join waits until the stdout reader reaches end of stream, so stdout is complete when
            // it is appended after stderr.
            outReader.join();
            outBaos.writeTo(baos);
            return new String(baos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (errIs != null) {
                    errIs.close();
                }
                if (inputIs != null) {
                    inputIs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                // destroy runs on every path, including after all output has been read.
                process.destroy();
            }
        }
        return "";
    }
	
    /**
     * Reads an asset's lines without their line breaks and parses the result as a JSON object. A
     * missing asset is logged as "not exist" and gives null, and empty content or invalid JSON
     * also gives null.
     */
    public static JSONObject readAssetJson(Context context, String filename) {
        JSONObject json = null;
        try {
            StringBuilder sb = new StringBuilder();
            AssetManager am = context.getAssets();
            // try-with-resources closes the reader and the asset stream even if reading throws.
            try (BufferedReader br = new BufferedReader(new InputStreamReader(
                    am.open(filename)))) {
                String next = null;
                while ((next = br.readLine()) != null) {
                    sb.append(next);
                }
            }
            String configContent = sb.toString();
            if(TextUtils.isEmpty(configContent))
            {
                return null;
            }
            json = new JSONObject(configContent);
        } catch (IOException e) {
            Log.i("Unity", filename + " not exist!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
	
}
