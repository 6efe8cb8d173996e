package com.pelranor.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class MarketJumper {

    private static MarketJumper instance;

    public static MarketJumper getInstance() {
        if (instance == null) {
            instance = new MarketJumper();
        }
        return instance;
    }

    /**
     * 跳转到指定应用市场
     *
     * @param context
     * @param appPkg
     *            应用包名
     * @param marketPkg
     *            应用市场包名
     */
    private boolean startMarket(Context context, String appPkg,
                                   String marketPkg) {
        boolean marketExit = false;
        String error = "要跳转的应用市场不存在!";
        try {
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // setPackage limits resolution to that one store app. If it is not installed,
            // startActivity throws ActivityNotFoundException and the method returns false.
            intent.setPackage(marketPkg);
            // 设置了此标识符将会以类似于一个新的Stack开启一个Task,
            // 但是若具有相同affinity的task已经在运行了，则不再重新启动这个task，而是将那个task调度到前台
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            marketExit = true;
        } catch (ActivityNotFoundException e) {
            error = "要跳转的应用市场不存在!";
            marketExit = false;
        } catch (Exception e) {
            error = "其他错误：" + e.getMessage();
            marketExit = false;
        }
        if (!marketExit) {
            Log.e("MarketTools", error);
        }
        return marketExit;
    }

    /**
     * 在指定应用市场中打开本应用的详情页
     *
     * @param context
     * @param marketPkg
     *            市场包名
     */
    public boolean jumpToMarket(Context context, String marketPkg) {
        String pkg = "";
        String error = "要跳转的应用市场不存在!";
        try {
            pkg = context.getPackageName();
            // A null or empty store package returns false without logging, because the early
            // return skips the Log.e below.
            if (marketPkg != null && !"".equals(marketPkg)) {
                return startMarket(context, pkg, marketPkg);
            }
            return false;
        } catch (ActivityNotFoundException e) {
            error = "要跳转的应用市场不存在!";
        } catch (Exception e) {
            error = "其他错误：" + e.getMessage();
        }
        Log.e("MarketTools", error);
        return false;
    }

}
