/*
 * Downloads one issue's file on a background thread into the app-private issues folder and, after
 * success, unpacks it into a folder named after the issue. doInBackground takes the first Issue,
 * marks it DOWNLOADING, streams the response body to disk and publishes percentages.
 * onProgressUpdate passes even percentages to the listener. onPostExecute either shows the error
 * text in a toast or marks the issue AVAILABLE_TO_READ, unpacks it and reports onIssueDownloaded.
 * A null result from doInBackground means success, including when a file of the expected size is
 * already present.
 */
package pt.norvatra.bibliotecadaines.Filetasks;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pt.norvatra.bibliotecadaines.NewsstandSingleton;
import pt.norvatra.bibliotecadaines.Util.IssueState;
import pt.norvatra.bibliotecadaines.WS.Models.Issue;

public class IssueDownloadTask extends AsyncTask<Issue, Integer, String> {

    private Context context;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Set from the first argument in doInBackground on the background thread and read later on the
     * main thread; it stays null if no Issue was passed.
     */
    private Issue issue;
    private DownloadTaskStatusListener mDownloadTaskStatusListener;

    public IssueDownloadTask(Context context, DownloadTaskStatusListener downloadTaskStatusListener) {
        this.context = context;
        this.mDownloadTaskStatusListener = downloadTaskStatusListener;
    }

    @Override
    protected String doInBackground(Issue... sUrl) {
        InputStream input = null;
        FileOutputStream output = null;
        HttpURLConnection connection = null;
        try {
            issue = sUrl[0];
            issue.setIssueState(IssueState.DOWNLOADING);
            // The singleton expands the issue's pages path into the full URL; a malformed result
            // throws and takes the catch path.
            URL url = new URL(NewsstandSingleton.getInstance().getCompleteUrl(issue.getPages()));
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // As on an exception, the issue leaves DOWNLOADING and the listener hears of the
                // error; the returned text reaches the toast, and finally still disconnects.
                issue.setIssueState(IssueState.DOWNLOADABLE);
                if (mDownloadTaskStatusListener != null)
                    mDownloadTaskStatusListener.onIssueError(issue, connection.getResponseMessage());
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();


            // The local file name is the last '/'-separated segment of the pages path, e.g.
            // "x/y/issue.zip" gives "issue.zip"; onPostExecute derives the same name to find the
            // archive it unpacks.
            String[] fileName = issue.getPages().split("/");
            // The folder is reached here through the singleton's current activity and in
            // onPostExecute through context, but getDir with the same name gives the same
            // app-private folder.
            ContextWrapper cw = new ContextWrapper(NewsstandSingleton.getInstance().currentActivity);
            File directory = cw.getDir(NewsstandFileUtils.ISSUES_DOWNLOADED_DIR, Context.MODE_PRIVATE);
            File file = new File(directory, fileName[fileName.length - 1]);
            // a file of the expected size is already there (without a size, it is downloaded again)
            if (issue.getSize() != null && file.length() == issue.getSize().intValue()) {
                if (input != null)
                    input.close();
                if (connection != null)
                    connection.disconnect();
                // Returning null skips the download but still counts as success, so onPostExecute
                // marks the issue readable and unpacks it if its folder does not exist yet; the
                // finally block still runs.
                return null;
            } else
                output = new FileOutputStream(file);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // allow canceling
                if (isCancelled()) {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                    if (connection != null)
                        connection.disconnect();
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // issue is null when no argument was passed, and the listener is then called with a
            // null issue.
            if (issue != null)
                issue.setIssueState(IssueState.DOWNLOADABLE);
            if (mDownloadTaskStatusListener != null) {
                mDownloadTaskStatusListener.onIssueError(issue, e.getLocalizedMessage());
            }
            return e.toString();
        } finally {
            try {
                // Runs on every exit, including the early returns, so the streams are closed even
                // after a failed write.
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        // Reaching here means the whole body was written to the file.
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        Log.d("Progress", "Progress: " + progress[0]);

        // Each percentage is logged, but only even ones reach the listener, e.g. 50 but not 25.
        if (issue != null && mDownloadTaskStatusListener != null && progress[0] % 2 == 0)
            mDownloadTaskStatusListener.onDownloadProgressUpdated(issue, progress[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        // A non-null result is error text from doInBackground, which has already set the state and
        // told the listener, so only the toast remains.
        if (result != null)
            Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
        else {
            if (issue != null) {
                issue.setIssueState(IssueState.AVAILABLE_TO_READ);
                String[] fileName = issue.getPages().split("/");
                ContextWrapper cw = new ContextWrapper(context);
                File directory = cw.getDir(NewsstandFileUtils.ISSUES_DOWNLOADED_DIR, Context.MODE_PRIVATE);

                File wallpaperDirectory = new File(directory.getAbsoluteFile() + "/" + issue.getName() + "/");

                // mkdirs returns false when the folder already exists or cannot be made, so the
                // archive is unpacked only when the folder is new; the listener is notified either
                // way, and unpackZip's result is not checked.
                if (wallpaperDirectory.mkdirs()) {

                    NewsstandSingleton.getInstance().getNewsstandFileUtils().unpackZip(directory.getAbsolutePath(), fileName[fileName.length - 1], issue.getName());
                }

                if (mDownloadTaskStatusListener != null)
                    mDownloadTaskStatusListener.onIssueDownloaded(issue);
            }
        }
    }
}
