package torsavio.yarapps.com.classes;

import android.graphics.Bitmap;

/**
 * One row of the app list. isBannerAd is the list's view type: 1 an app, 2 the user-apps header.
 * is_lock is 1 for a locked app, 0 otherwise. type is 1 for a system app, 0 for a user app.
 */
public class Item {
    Bitmap icon;
    String appname;
    String packagename;
    int type;
    String size;
    int isBannerAd;
    int is_lock;

    public Item(Bitmap icon, String appname, String packagename, int type, String size, int isBannerAd, int is_lock) {
        this.icon = icon;
        this.appname = appname;
        this.packagename = packagename;
        this.type = type;
        this.size = size;
        this.isBannerAd = isBannerAd;
        this.is_lock = is_lock;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getAppname() {
        return appname;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getSize() {
        return size;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }

    public int isBannerAd() {
        return isBannerAd;
    }
}
