/*
 * Room database at schema version 1 with the IssueInfo entity as its only table, and schema export
 * disabled.
 */
package pt.norvatra.bibliotecadaines.Util.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

@Database(entities = {IssueInfo.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
}
