/*
 * Process-wide shared state: loaded issues and contents, the current activity, the billing helper,
 * the base URL, subscription flags, and lazily created database and file helpers. Activities
 * register themselves as currentActivity when created. getDB and getNewsstandFileUtils use that
 * activity as context on their first call, so one must be set before either is used.
 */
package pt.norvatra.bibliotecadaines;

import android.app.Activity;
import android.arch.persistence.room.Room;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import pt.norvatra.bibliotecadaines.Filetasks.NewsstandFileUtils;
import pt.norvatra.bibliotecadaines.Util.AppType;
import pt.norvatra.bibliotecadaines.Util.IabHelper;
import pt.norvatra.bibliotecadaines.Util.db.AppDatabase;
import pt.norvatra.bibliotecadaines.WS.Models.Issue;
import pt.norvatra.bibliotecadaines.WS.Models.IssueContent;

public class NewsstandSingleton {

    private static NewsstandSingleton instance = null;

    public static final boolean DEBUG_ACT_AS_SUBSCRIBED = false;
    public static final String PAGE_ITEM_KEY = "PAGE_ITEM_KEY";
    public static final String PAGE_TITLE_KEY = "PAGE_TITLE_KEY";
    public static final String PAGE_DATA_KEY = "PAGE_DATA_KEY";
    public static final String PAGE_TYPE_KEY = "PAGE_TYPE_KEY";
    public static final String ISSUE_KEY = "ISSUE_KEY";
    public static final String URL_HTTP_PREFIX = "http";
    public static final String URL_WWW_PREFIX = "www";
    public static final String PACKAGE_NAME = "os-livros-da-maria-ines";

    public final AppType appMode = AppType.OS_LIVROS_DA_MARIA_INES;

    public List<Issue> issues;
    public List<IssueContent> contents;
    public Activity currentActivity;
    public IabHelper mHelper;

    public String baseUrl;
    public boolean releasePageFlipMediaView = true;
    public boolean isSubscribed = false;

    private AppDatabase db;
    private NewsstandFileUtils mNewsstandFileUtils;

    private NewsstandSingleton() {
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized NewsstandSingleton getInstance() {
        if (instance == null) {
            instance = new NewsstandSingleton();
        }
        return instance;
    }

    public AppDatabase getDB() {
        if (db == null) {
            // Built once from whichever activity is current on the first call. Later calls return
            // the same database.
            db = Room.databaseBuilder(currentActivity, AppDatabase.class, "newsstand.db").build();
        }
        return db;
    }

    public NewsstandFileUtils getNewsstandFileUtils() {
        if (mNewsstandFileUtils == null) {
            // Uses the application context of the current activity, so the helper does not hold
            // that activity itself.
            mNewsstandFileUtils = new NewsstandFileUtils(currentActivity.getApplicationContext());
        }
        return mNewsstandFileUtils;
    }

    public boolean isPurchased(String productId) {
        // Queries inventory synchronously for just this product. A null helper, or any exception
        // from the query, yields false.
        if (mHelper != null) {
            List<String> productIds = new ArrayList<>();
            productIds.add(productId);
            try {
                if (mHelper.queryInventory(false, productIds).hasPurchase(productId)) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public String getCompleteUrl(String url) {
        try {
            // Drops one slash when both sides have one: a base ending in "/" plus "/a" gives the
            // base followed by "a". If the check throws, for example on an empty baseUrl, the
            // error is logged and plain concatenation is used.
            if (baseUrl.charAt(baseUrl.length() - 1) == '/' && url.charAt(0) == '/') {
                return baseUrl.concat(url.substring(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ERRO", "INVALID URL OR OBJECT");
        }
        return baseUrl.concat(url);
    }
}
