/*
 * Supplies store names, store page URLs and store launches for this app and related packages.
 * Every method that switches on a store id sets that id locally to 1, so only the case 1 branches
 * run. The package-name checks test a fixed literal, so openStorePage and getPageUrl always take
 * their first branch. Open methods use ActivityLauncher: case 1 opens a market page by package
 * name, and cases 2 and 3 open a web URL. The label helpers join a resource string with
 * getStoreName.
 */
package com.valdarex.extern.store;

import android.app.Activity;
import android.content.Context;

import com.valdarex.R;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.ResourceHelper;

public final class RateHelper {

    public static String getStoreName() {
        // Defaults to the googlePlay resource and only ids 2, 3 and 8 override it, so with id 1
        // that default is returned.
        int storeName = R.string.googlePlay;
        int storeId = 1;
        switch (storeId) {
            case 2:
                storeName = R.string.SamsungApps; break;
            case 3:
                storeName = R.string.Onestore; break;
            case 8:
                storeName = R.string.Rakuten; break;
        }
        return ResourceHelper.getString(storeName);
    }

    public static void openStorePage(final Activity activity) {
        final String packageName = "com.valdarex.amznpro";
        // The checks run in order, and a name containing amznrkt matches no action and opens
        // nothing; with this literal, the pro page is opened.
        if (packageName.lastIndexOf("amznpro") >= 0) {
            openProApp(activity);
        } else if (packageName.lastIndexOf("amznrkt") < 0) {
            if (packageName.lastIndexOf("amzntrial") >= 0) {
                ActivityLauncher.openUrl(activity, "http://www.samsungapps.com/appquery/appDetail.as?appId=com.valdarex.amzntrial");
            } else {
                openFreeApp(activity);
            }
        }
    }

    public static void openFreeApp(final Activity activity) {
        int storeId = 1;
        // Ids outside 1 to 3 match no case and open nothing.
        switch (storeId) {
            case 1:
                ActivityLauncher.openMarketPage((Context) activity, "com.valdarex.amzn"); break;
            case 2:
                ActivityLauncher.openUrl(activity, "http://www.samsungapps.com/appquery/appDetail.as?appId=com.valdarex.amzn"); break;
            case 3:
                ActivityLauncher.openUrl(activity, "http://tsto.re/0000301753"); break;
        }
    }

    public static String getPageUrl() {
        final String packageName = "com.valdarex.amznpro";
        if (packageName.lastIndexOf("amznpro") >= 0) {
            return getProAppUrl();
        }
        // Callers must accept null, which is returned for a package containing amznrkt.
        if (packageName.lastIndexOf("amznrkt") >= 0) {
            return null;
        }
        if (packageName.lastIndexOf("amzntrial") >= 0) {
            return "http://www.samsungapps.com/appquery/appDetail.as?appId=com.valdarex.amzntrial";
        }
        return getFreeAppUrl();
    }

    public static String getFreeAppUrl() {
        // Stays null for an id outside 1 to 3; with id 1, the market URL for the free package is
        // returned.
        String freeAppUrl = null;
        final int storeId = 1;
        switch (storeId) {
            case 1:
                freeAppUrl = "https://play.google.com/store/apps/details?id=com.valdarex.amzn"; break;
            case 2:
                freeAppUrl = "http://www.samsungapps.com/appquery/appDetail.as?appId=com.valdarex.amzn"; break;
            case 3:
                freeAppUrl = "http://m.tstore.co.kr/userpoc/mp.jsp?pid=0000301753"; break;
        }
        return freeAppUrl;
    }

    public static String getProAppUrl() {
        // Same dispatch as getFreeAppUrl, but for the pro package.
        String proAppUrl = null;
        final int storeId = 1;
        switch (storeId) {
            case 1:
                proAppUrl = "https://play.google.com/store/apps/details?id=com.valdarex.amznpro"; break;
            case 2:
                proAppUrl = "http://www.samsungapps.com/appquery/appDetail.as?appId=com.valdarex.amznpro"; break;
            case 3:
                proAppUrl = "http://m.tstore.co.kr/userpoc/mp.jsp?pid=0000307771"; break;
        }
        return proAppUrl;
    }

    /** Title of the about row that opens the pro edition's store page: its label and store. */
    public static String getProVersionTitle() {
        // Puts a space before the parenthesis, e.g. label L and store S give L (S).
        return ResourceHelper.getString(R.string.config_about_view_proversion) + " (" + getStoreName() + ")";
    }

    public static void openProApp(final Activity activity) {
        // Same store dispatch as openFreeApp, but for the pro package.
        int storeId = 1;
        switch (storeId) {
            case 1:
                ActivityLauncher.openMarketPage((Context) activity, "com.valdarex.amznpro"); break;
            case 2:
                ActivityLauncher.openUrl(activity, "http://www.samsungapps.com/appquery/appDetail.as?appId=com.valdarex.amznpro"); break;
            case 3:
                ActivityLauncher.openUrl(activity, "http://tsto.re/0000307771"); break;
        }
    }

    /**
     * openNcmApp, openNctFreeApp and openNbcApp repeat openFreeApp's dispatch, each for the
     * package named in its case 1 branch.
     */
    public static void openNcmApp(final Activity activity) {
        int storeId = 1;
        switch (storeId) {
            case 1:
                ActivityLauncher.openMarketPage((Context) activity, "com.valdarex.ncm"); break;
            case 2:
                ActivityLauncher.openUrl(activity, "http://www.samsungapps.com/appquery/appDetail.as?appId=com.valdarex.ncm"); break;
            case 3:
                ActivityLauncher.openUrl(activity, "http://tsto.re/0000715577"); break;
        }
    }

    public static void openNctFreeApp(final Activity activity) {
        int storeId = 1;
        switch (storeId) {
            case 1:
                ActivityLauncher.openMarketPage((Context) activity, "com.valdarex.nctfree"); break;
            case 2:
                ActivityLauncher.openUrl(activity, "http://www.samsungapps.com/appquery/appDetail.as?appId=com.valdarex.nctfree"); break;
            case 3:
                ActivityLauncher.openUrl(activity, "http://tsto.re/0000703283"); break;
        }
    }

    public static void openNbcApp(final Activity activity) {
        int storeId = 1;
        switch (storeId) {
        case 1:
            ActivityLauncher.openMarketPage((Context) activity, "com.valdarex.nbc"); break;
        case 2:
            ActivityLauncher.openUrl(activity, "http://www.samsungapps.com/appquery/appDetail.as?appId=com.valdarex.nbc"); break;
        case 3:
            ActivityLauncher.openUrl(activity, "http://m.tstore.co.kr/userpoc/mp.jsp?pid=0000700715"); break;
    }
}

    public static String getAppLabel(final Context ctx) {
        // Reads the name through the context's resources rather than ResourceHelper and puts no
        // space before the parenthesis, e.g. name N and store S give N(S).
        final String appLabel = String.format("%s(%s)",
                ctx.getResources().getString(R.string.app_name_common), getStoreName());
        return appLabel;
    }
}
