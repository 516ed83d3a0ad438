/*
 * Checks that the singleton's Room database is created once and has an IssueInfo table that
 * accepts rows. getDB is called only after a screen has registered itself. The singleton is reset
 * before and after, and the database closed, so neither an open handle nor a cached instance
 * reaches other tests.
 */
package pt.norvatra.bibliotecadaines;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pt.norvatra.bibliotecadaines.Activities.ApresentationActivity;
import pt.norvatra.bibliotecadaines.Util.db.AppDatabase;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewsstandSingletonDbTest {

    /**
     * Kept in a field so tearDown can close it even when an assertion fails midway.
     */
    private AppDatabase db;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
    }

    @After
    public void tearDown() throws Exception {
        if (db != null) {
            db.close();
        }
        TestSupport.resetApp();
    }

    @Test
    public void getDbOpensOneRoomDatabaseWithTheIssueInfoTable() {
        // Any of the app's screens registers itself as currentActivity.
        Robolectric.buildActivity(ApresentationActivity.class).setup();
        NewsstandSingleton singleton = NewsstandSingleton.getInstance();
        db = singleton.getDB();
        // A second call returns the same instance rather than opening another database.
        assertSame(db, singleton.getDB());
        SupportSQLiteDatabase sql = db.getOpenHelper().getWritableDatabase();
        // sqlite_master lists the schema, so a row here shows that Room created the IssueInfo
        // table.
        try (Cursor c = sql.query("SELECT name FROM sqlite_master WHERE type='table' AND name='IssueInfo'")) {
            assertTrue(c.moveToFirst());
        }
        // Raw SQL through the open helper checks only that the id and views columns exist and give
        // back the stored value.
        sql.execSQL("INSERT INTO IssueInfo (id, views) VALUES ('1', '7')");
        try (Cursor c = sql.query("SELECT views FROM IssueInfo WHERE id='1'")) {
            assertTrue(c.moveToFirst() && "7".equals(c.getString(0)));
        }
    }
}
