package pt.norvatra.bibliotecadaines.Util.db;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * Local record of an issue: its id and its view count as sent by the web service.
 */
@Entity
public class IssueInfo {
    @PrimaryKey
    @NonNull
    public String id;
    public String views;

    public IssueInfo(@NonNull String id, String views) {
        this.id = id;
        this.views = views;
    }
}
