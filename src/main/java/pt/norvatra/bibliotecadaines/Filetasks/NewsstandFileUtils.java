/*
 * Manages issue files in the app-private "jornal" folder: it checks a file against an issue's
 * expected size, unpacks a downloaded archive into a per-issue subfolder, sets each issue's state
 * from what is on disk, and deletes stored files. Each file is named by the last '/'-segment of
 * the issue's pages path, the same name IssueDownloadTask writes. lookForExistingIssues and
 * clearAllIssues work on the singleton's shared issues list, and lookForExistingIssues returns at
 * once when that list is null or empty.
 */
package pt.norvatra.bibliotecadaines.Filetasks;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import pt.norvatra.bibliotecadaines.NewsstandSingleton;
import pt.norvatra.bibliotecadaines.Util.IssueState;
import pt.norvatra.bibliotecadaines.WS.Models.Issue;

public class NewsstandFileUtils {

    public static final String ISSUES_DOWNLOADED_DIR = "jornal";
    /**
     * Used only to reach the private folder through getDir.
     */
    private Context mContext;

    public NewsstandFileUtils(Context context) {
        this.mContext = context;
    }

    /**
     * Returns 0 if the file is absent, 1 if its length equals the issue size (or the issue has no
     * size), and 2 otherwise. The size is compared as an int.
     */
    public int checkFile(String filename, Issue issue) {

        ContextWrapper cw = new ContextWrapper(mContext);
        // getDir creates the folder if it is absent, so a missing folder yields 0 rather than an
        // error.
        File directory = cw.getDir(ISSUES_DOWNLOADED_DIR, Context.MODE_PRIVATE);
        File myImage = new File(directory, filename);
        if (myImage.exists()) {
            // E.g. an expected size of 1000 with a 1000-byte file gives 1, and a 600-byte file
            // gives 2.
            if (issue.getSize() != null && myImage.length() != issue.getSize().intValue()) {
                return 2;
            } else {
                return 1;
            }
        } else {
            return 0;
        }
    }

    /**
     * Extracts each entry of path/zipname into path/dirName, returning false on the first
     * IOException and true otherwise; entries whose resolved path leaves that folder are skipped
     * without error.
     */
    boolean unpackZip(String path, String zipname, String dirName) {
        FileInputStream is;
        ZipInputStream zis = null;
        try {
            String filename;
            is = new FileInputStream(path + "/" + zipname);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;
            // The canonical form plus a trailing separator makes the prefix test exact, so a
            // sibling such as dirName + "2" does not count as inside dirName.
            String targetDir = new File(path + "/" + dirName).getCanonicalPath() + File.separator;

            while ((ze = zis.getNextEntry()) != null) {
                filename = ze.getName();

                Log.v("Decompress", "Unzipping " + ze.getName());

                // skip entries that would end up outside the target directory
                if (!new File(path + "/" + dirName + "/" + filename).getCanonicalPath().startsWith(targetDir)) {
                    continue;
                }

                if (ze.isDirectory()) {
                    File fmd = new File(path + "/" + dirName + "/" + filename);
                    fmd.mkdirs();
                    continue;
                }

                // The parent folders must already exist, either as the target folder made by the
                // caller or from an earlier directory entry; otherwise this throws and the unpack
                // ends with false.
                FileOutputStream fout = new FileOutputStream(path + "/" + dirName + "/" + filename);

                try {
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                } finally {
                    // Closing in finally releases the output file even when a write throws.
                    fout.close();
                }
                zis.closeEntry();
                Log.d("Decompressed", "Unzipping " + ze.getName());
            }

            zis.close();

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closed on the error path too; a second close does nothing.
            try {
                if (zis != null)
                    zis.close();
            } catch (IOException ignored) {
            }
        }
        return true;
    }

    /**
     * Sets each issue's state from its local file: present with a matching or unknown size gives
     * AVAILABLE_TO_READ, present with another size INCOMPLETE_DOWNLOAD; absent and "paid" gives
     * AVALIABLE_TO_PURCHASE, and absent and free gives DOWNLOADABLE for subscribers and
     * NEEDS_SUBSCRIPTION otherwise.
     */
    public void lookForExistingIssues() {
        ContextWrapper cw = new ContextWrapper(mContext);
        List<Issue> issues = NewsstandSingleton.getInstance().issues;
        if (issues == null || issues.isEmpty())
            return;
        for (Issue i : issues) {
            // Errors are caught per issue, so a null pages path or type leaves that issue's state
            // unchanged and the loop goes on.
            try {
                File directory = cw.getDir(ISSUES_DOWNLOADED_DIR, Context.MODE_PRIVATE);
                String[] fileDir = i.getPages().split("/");
                File issue = new File(directory, fileDir[fileDir.length - 1]);
                Log.i("ISSUE", new File(directory, fileDir[fileDir.length - 1]).getAbsolutePath());
                Log.i("ISSUE", new File(directory, i.getName()).getAbsolutePath());
                if (issue.exists()) {
                    Log.i("IssuesAdapter", "Edition file already exists!");
                    if (i.getSize() != null && issue.length() != i.getSize().intValue()) {
                        Log.i("IssuesAdapter", "Edition found, but the site doesn't match");
                        i.setIssueState(IssueState.INCOMPLETE_DOWNLOAD);
                    } else {
                        Log.i("IssuesAdapter", "Edition found, and ready to be read");
                        i.setIssueState(IssueState.AVAILABLE_TO_READ);
                    }
                } else {
                    // The type is tested before the subscription, so a paid issue without its file
                    // is offered for purchase even to a subscriber.
                    if (i.getType().equals("paid")) {
                        i.setIssueState(IssueState.AVALIABLE_TO_PURCHASE);
                    } else {
                        Log.i("IssuesAdapter", "Edition file(" + issue.getPath() + ") not found!");
                        if (NewsstandSingleton.getInstance().isSubscribed) {
                            Log.i("IssuesAdapter", "Edition found, and ready to be downloaded");
                            i.setIssueState(IssueState.DOWNLOADABLE);
                        } else {
                            Log.i("IssuesAdapter", "Edition found, but needs subscription");
                            i.setIssueState(IssueState.NEEDS_SUBSCRIPTION);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("IssuesAdapter", "Error getting file data\n" + e.getMessage());
            }
        }
    }

    /**
     * Deletes the entries directly under the issues folder, then calls deleteIssue on each
     * non-null issue whatever the deletions returned.
     */
    public void clearAllIssues() {
        ContextWrapper cw = new ContextWrapper(mContext);
        File directory = cw.getDir(ISSUES_DOWNLOADED_DIR, Context.MODE_PRIVATE);
        if (directory.isDirectory()) {
            String[] children = directory.list();
            if (children != null && children.length > 0) {
                for (String child : children) {
                    File file = new File(directory, child);
                    // File.delete removes a folder only when it is empty; the logged boolean shows
                    // each result.
                    Log.i("IssuesAdapter", "File(" + child + ") deleted: " + file.delete());
                }
            }
        }
        for (Issue issue : NewsstandSingleton.getInstance().issues) {
            if (issue != null)
                issue.deleteIssue();
        }
    }
}
