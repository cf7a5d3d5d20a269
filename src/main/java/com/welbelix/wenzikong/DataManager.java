/*
 * Keeps a per-day usage count and a VIP flag in the app's shared preferences. It combines them
 * with RemoteManager's review flag to decide limits and ads. The day key is today's local date as
 * yyyy-MM-dd, and the stored last_use is compared with it, so the count starts over on each new
 * date.
 */
package com.welbelix.wenzikong;

import android.os.Build;

import com.welbelix.lib.RemoteManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DataManager {

    private static DataManager _instance;

    /**
     * Creates the instance on the first call and returns the same one after that.
     */
    public static DataManager sharedManager() {
        if (_instance == null) {
            _instance = new DataManager();
        }

        return _instance;
    }

    /**
     * Returns the stored count only when last_use is today's date, so a count from an earlier day
     * reads as 0.
     */
    public int todayTime() {
        String dateString = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        String lastUse = UIApplication.getSharedPreferences().getString("last_use", "");
        if (lastUse.equalsIgnoreCase(dateString)) {
            return UIApplication.getSharedPreferences().getInt("today_time", 0);
        }

        return 0;
    }

    /**
     * Bumps today's count, or on a new date stores the date and starts at 1; for example, with
     * last_use today and today_time 2 it writes 3.
     */
    public void updateUse() {
        String dateString = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        String lastUse = UIApplication.getSharedPreferences().getString("last_use", "11");
        if (lastUse.equalsIgnoreCase(dateString)) {
            int times = todayTime();
            times++;

            UIApplication.getSharedPreferences().edit().putInt("today_time", times).commit();
        } else {
            UIApplication.getSharedPreferences().edit().putString("last_use", dateString).commit();
            UIApplication.getSharedPreferences().edit().putInt("today_time", 1).commit();
        }
    }

    /**
     * Review mode or VIP lifts the limit; otherwise a count of 3 or more for today gives true.
     */
    public boolean isLimited() {
        if (RemoteManager.sharedManager().inReview()) {
            return false;
        }

        if (sharedManager().isVip()) {
            return false;
        }

        return todayTime() >= 3;
    }

    public void setVip(boolean vip) {
        UIApplication.getSharedPreferences().edit().putBoolean("is_vip", true).commit();
    }

    public boolean isVip() {
        return UIApplication.getSharedPreferences().getBoolean("is_vip", false);
    }

    /**
     * Returns false in review mode, for VIP, or when the lowercased Build.BRAND contains either
     * listed brand string.
     */
    public boolean showChaping() {
        if (RemoteManager.sharedManager().inReview()) {
            return false;
        }

        if (isVip()) {
            return false;
        }

        String brand = Build.BRAND;
        if (brand != null) {
            if (brand.toLowerCase().contains("huawei") || brand.toLowerCase().contains("honor")) {
                return false;
            }
        }

        return true;
    }

    public boolean showAd() {
        if (RemoteManager.sharedManager().inReview()) {
            return false;
        }

        return !isVip();
    }
}
