/*
 * Gson and Parcelable model of one newsstand issue, joined with local state: a read state and a
 * download progress. getIssueState and the Parcel constructor rebuild the state through
 * updateIssueState. That method asks NewsstandSingleton about purchases and subscription, and asks
 * isDownloaded, which looks for the file named by the last segment of pages in the app's private
 * "jornal" directory. writeToParcel and the constructor share one fixed field order, and
 * issueState is not parcelled but recomputed on read.
 */
package pt.norvatra.bibliotecadaines.WS.Models;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.File;

import pt.norvatra.bibliotecadaines.NewsstandSingleton;
import pt.norvatra.bibliotecadaines.Util.IssueState;

public class Issue implements Parcelable {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("subtitle")
    @Expose
    private String subtitle;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("cover")
    @Expose
    private String cover;
    /**
     * The last "/" segment of pages names the local file, and both isDownloaded and deleteIssue
     * need pages to contain "/".
     */
    @SerializedName("pages")
    @Expose
    private String pages;
    /**
     * type is compared case-insensitively with "free" and "paid" to decide whether a purchase is
     * needed.
     */
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("android_purchase_id")
    @Expose
    private String androidPurchaseId;
    @SerializedName("apple_purchase_id")
    @Expose
    private String applePurchaseId;
    /**
     * size is the expected byte length that the downloaded file must match.
     */
    @SerializedName("size")
    @Expose
    private Integer size;
    @SerializedName("hasExtraContent")
    @Expose
    private Boolean hasExtraContent;

    @SerializedName("number_pages")
    @Expose
    private String numberPages;
    @SerializedName("content_type")
    @Expose
    private String contentType;

    /**
     * issueState is not parcelled, so after unparcelling it starts here and the constructor
     * recomputes it. Only DOWNLOADING survives recomputation, so download code must set it through
     * setIssueState.
     */
    private IssueState issueState = IssueState.NOT_AVAILABLE;

    private Integer views;
    /**
     * Starts at 0 and can become null only through the setter or a parcel. getDownloadProgress
     * reports null as 0.
     */
    private Integer downloadProgress = 0;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getCover() {
        return cover;
    }

    public String getPages() {
        return pages;
    }

    public String getnumberPages(){return  numberPages;}

    public String getType() {
        return type;
    }

    public Integer getSize() {
        return size;
    }

    public Boolean getHasExtraContent() {
        return hasExtraContent;
    }

    public Integer getViews() {
        return views;
    }

    /**
     * The state is recomputed before it is returned, so it follows the current file and purchase
     * status. The one exception is DOWNLOADING, which is returned as stored.
     */
    public IssueState getIssueState() {
        updateIssueState();
        return issueState;
    }

    private boolean isFree(){
        if(this.type.equalsIgnoreCase("free"))
            return true;
        return false;
    }

    /**
     * A value set here may be replaced at the next getIssueState; see updateIssueState for which
     * values survive.
     */
    public void setIssueState(IssueState issueState) {
        this.issueState = issueState;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding or moving a field needs the same
     * change in both methods, or every later field is read misaligned.
     */
    protected Issue(Parcel in) {
        id = in.readString();
        name = in.readString();
        title = in.readString();
        subtitle = in.readString();
        description = in.readString();
        date = in.readString();
        cover = in.readString();
        pages = in.readString();
        type = in.readString();
        price = in.readString();
        androidPurchaseId = in.readString();
        applePurchaseId = in.readString();
        // Each nullable number is preceded by a flag byte: 0 means null and no int follows, 1
        // means the int follows.
        if (in.readByte() == 0) {
            size = null;
        } else {
            size = in.readInt();
        }
        // 0 = null, 1 = true, anything else = false
        byte tmpHasExtraContent = in.readByte();
        hasExtraContent = tmpHasExtraContent == 0 ? null : tmpHasExtraContent == 1;
        if (in.readByte() == 0) {
            views = null;
        } else {
            views = in.readInt();
        }
        if (in.readByte() == 0) {
            downloadProgress = null;
        } else {
            downloadProgress = in.readInt();
        }
        numberPages = in.readString();
        contentType = in.readString();

        // Recomputing here needs NewsstandSingleton and its currentActivity to be ready whenever
        // an Issue is unparcelled.
        updateIssueState();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(description);
        dest.writeString(date);
        dest.writeString(cover);
        dest.writeString(pages);
        dest.writeString(type);
        dest.writeString(price);
        dest.writeString(androidPurchaseId);
        dest.writeString(applePurchaseId);
        if (size == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(size);
        }
        dest.writeByte((byte) (hasExtraContent == null ? 0 : hasExtraContent ? 1 : 2));
        if (views == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(views);
        }
        if (downloadProgress == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(downloadProgress);
        }
        dest.writeString(numberPages);
        dest.writeString(contentType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Issue> CREATOR = new Creator<Issue>() {
        @Override
        public Issue createFromParcel(Parcel in) {
            return new Issue(in);
        }

        @Override
        public Issue[] newArray(int size) {
            return new Issue[size];
        }
    };

    /**
     * Reports a null progress, which can arrive by parcel or setter, as 0.
     */
    public Integer getDownloadProgress() {
        if (downloadProgress == null)
            return 0;
        return downloadProgress;
    }

    public void setDownloadProgress(Integer downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAndroidPurchaseId() {
        return androidPurchaseId;
    }

    public void setAndroidPurchaseId(String androidPurchaseId) {
        this.androidPurchaseId = androidPurchaseId;
    }

    public String getApplePurchaseId() {
        return applePurchaseId;
    }

    public void setApplePurchaseId(String applePurchaseId) {
        this.applePurchaseId = applePurchaseId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Trace: not DOWNLOADING, no file, type "Paid", not purchased and not subscribed gives
     * AVALIABLE_TO_PURCHASE. After a purchase or subscription it becomes DOWNLOADABLE, and once
     * the file matches size it becomes AVAILABLE_TO_READ, which is checked before any purchase
     * test. A "free" issue without the file goes to DOWNLOADABLE.
     */
    private void updateIssueState() {
        if (issueState != IssueState.DOWNLOADING) {
            if (isDownloaded()) {
                issueState = IssueState.AVAILABLE_TO_READ;
            } else if(!isFree() && !NewsstandSingleton.getInstance().isPurchased(androidPurchaseId) && !NewsstandSingleton.getInstance().isSubscribed){
                if (type.equalsIgnoreCase("paid")) {
                    issueState = IssueState.AVALIABLE_TO_PURCHASE;
                }
            }else{
                issueState = IssueState.DOWNLOADABLE;
            }
        }
    }

    // The issue counts as downloaded when the local file matches the expected size
    public boolean isDownloaded() {
        // Example: pages "files/7/issue.zip" gives the filename "issue.zip" inside the "jornal"
        // directory. A pages value without "/" always counts as not downloaded.
        if (getPages() != null && getPages().contains("/")) {
            String[] zipSplit = getPages().split("/");
            String filename = zipSplit[zipSplit.length-1];

            // Context.getDir creates the directory when it is missing. The context comes from
            // currentActivity, so an activity must be set.
            File jornalDir = new ContextWrapper(NewsstandSingleton.getInstance().currentActivity).getDir("jornal", Context.MODE_PRIVATE);

            File downloadedFile = new File(jornalDir, filename);
            // File.length() is 0 when the file does not exist, so a missing file matches only a
            // zero size. Without a size, the file being there is enough.
            long length = downloadedFile.length();
            return getSize() == null ? downloadedFile.exists() : length == getSize();
        }
        return false;
    }

    /**
     * Derives the same file as isDownloaded, so the two must change together. Returns false when
     * pages has no "/" or the delete fails, and leaves issueState alone, since the next
     * getIssueState recomputes it.
     */
    public boolean deleteIssue() {
        if (getPages() != null && getPages().contains("/")) {
            String[] zipSplit = getPages().split("/");
            String filename = zipSplit[zipSplit.length-1];

            File jornalDir = new ContextWrapper(NewsstandSingleton.getInstance().currentActivity).getDir("jornal", Context.MODE_PRIVATE);

            File downloadedFile = new File(jornalDir, filename);
            return downloadedFile.delete();
        }
        return false;
    }
}
