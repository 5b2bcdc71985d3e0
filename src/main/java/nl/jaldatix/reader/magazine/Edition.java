/*
 * Models one magazine edition: catalogue fields loaded from JSON, pricing and store-identifier
 * helpers, and its pages, articles and page thumbnails. Page thumbnails are reached in two ways.
 * setMagazinePageThumbPath records a file path per page index, which getMagazinePageThumb decodes
 * synchronously. getPageThumbFromCache instead hands the lookup to a LoadMagazinePageThumb task
 * and relays the resulting bitmap to the caller's listener. An edition can be flattened as a
 * "||"-joined string through toString and fromString, or as a Parcel through writeToParcel and the
 * Parcel constructor. Neither form carries pages, articles, bitmaps, Status or EditionType, so
 * those are lost on a round trip.
 */
package nl.jaldatix.reader.magazine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;

import nl.jaldatix.reader.interfaces.LoadMagazinePageThumb;

import org.json.JSONException;
import org.json.JSONObject;

public class Edition implements Parcelable {

    /**
     * Type codes stored in EditionType. getEditionSubType gives a display name for each code it
     * lists and an empty string for any other code.
     */
    public static class Type {
        public static final int Physical = 1;
        public static final int Bundle = 2;
        public static final int Video = 3;
        public static final int Audio = 4;
        public static final int Download = 5;
        public static final int Data = 6;
        public static final int Related = 7;
        public static final int Podcast = 8;
        public static final int Epub = 10;

        public static String getEditionSubType(int editionType) {
            switch (editionType) {
                case 1:
                    return "Physical";
                case 2:
                    return "Bundle";
                case 3:
                    return "Video";
                case 4:
                    return "Audio";
                case 5:
                    return "Download";
                case 6:
                    return "Data";
                case 7:
                    return "Related";
                case 8:
                    return "Podcast";
                case 9:
                    return "Epub";
                default:
                    return "";
            }
        }
    }

    /**
     * Refers to the task in flight and is cleared when that task completes. A second request
     * replaces the reference to the first.
     */
    private LoadMagazinePageThumb mLoadPageThumbTask;
    public int AccountID;
    public int NumberOfPages;
    public int Version;
    public int ID;
    public String Title;
    public String Description;
    public String Thumbnail;
    public String Price;
    public String Publisher;
    public String PublicationDate;
    public String PublishDate;
    public String StoreKitIdentifier;
    public String TypeBasedContent;
    public ArrayList<Page> Pages = new ArrayList<Page>();
    public ArrayList<Bitmap> pageThumbs = new ArrayList<Bitmap>();
    public ArrayList<Article> Articles = new ArrayList<Article>();
    /**
     * Read by isFree: 0 counts as free only with a price of exactly "0.0", while 2 counts as free
     * whatever the price.
     */
    public int Status = 0;
    /**
     * Maps page index to thumbnail file path; entries come only from setMagazinePageThumbPath.
     */
    private SparseArray<String> mPageThumbPaths = new SparseArray<>();
    public boolean HasChildren;
    public String ChildrenCollection;
    public int EditionType;
    private Bitmap _thumb = null;


    public Edition() {
    }

    /**
     * Creates a fresh task on each call and starts it with this edition and the page index. The
     * wrapper listener clears mLoadPageThumbTask before forwarding the bitmap, and a null listener
     * is tolerated.
     */
    public void getPageThumbFromCache(Context context, int pageIndex, LoadMagazinePageThumb.OnMagazinePageThumbLoadListener listener) {
        mLoadPageThumbTask = new LoadMagazinePageThumb();
        mLoadPageThumbTask.setOnMagazinePageThumbLoadListener(context, new LoadMagazinePageThumb.OnMagazinePageThumbLoadListener() {
            @Override
            public void onComplete(Bitmap bitmap) {
                mLoadPageThumbTask = null;

                if (listener != null) {
                    listener.onComplete(bitmap);
                }
            }
        });
        mLoadPageThumbTask.handleRequest(this, pageIndex);
    }

    public void setMagazinePageThumbPath(int pageIndex, String path) {
        mPageThumbPaths.put(pageIndex, path);
    }

    /**
     * Decodes on the calling thread using only the stored path; the context argument is not used.
     */
    public Bitmap getMagazinePageThumb(Context context, int pageIndex) {
        return BitmapFactory.decodeFile(mPageThumbPaths.get(pageIndex));
    }

    public Bitmap getThumbnailBitmap() {
        return _thumb;
    }

    public void setThumbnailBitmap(Bitmap _thumbnailBitmap) {
        _thumb = _thumbnailBitmap;
    }

    public String formatPrice() {
        return formatPrice("Gratis");
    }

    /**
     * Prefixes a space to the price, so Price "4.99" gives " 4.99". A free edition that has a
     * price returns the gratis argument instead. A null Price gives "" even when isFree is true.
     */
    public String formatPrice(String gratis) {
        String _price = Price != null ? " " + Price : "";
        if (Price != null && isFree()) _price = gratis;

        return _price;
    }

    public Boolean isFree() {
        // && binds tighter than ||, so the test reads (Status 0 and Price exactly "0.0") or Status
        // 2. A Status of 0 with "0" or "0.00" is therefore not free.
        if (Status == 0 && "0.0".equals(Price) || Status == 2) {
            return true;
        } else {
            return false;
        }

    }

    public String getStoreKitIdentifier() {
        // A free edition returns null without reading the field. Otherwise a null
        // StoreKitIdentifier throws.
        return isFree() ? null : StoreKitIdentifier.trim();
    }

    public void setStoreKitIdentifier(String ident) {

        // The stored form is always lower-cased and trimmed, and a null argument throws.
        StoreKitIdentifier = ident.toLowerCase().trim();
    }

    public String getPublishDate() {
        return PublishDate;
    }

    public void setPublishDate(String pubDate) {
        PublishDate = pubDate;
    }



    @Override
    public String toString() {
        // Every value, including the last, is followed by "||", and null fields become the text
        // "null". For example, ID 7, Title "A" and the other fields null give
        // "7||A||null||null||null||".
        String data = "";

        data += ID + "||";
        data += Title + "||";
        data += Description + "||";
        data += Thumbnail + "||";
        data += Publisher + "||";

        return data;
    }

    public void fromString(String content) {
        // split drops the trailing empty piece, so the five values written by toString come back
        // as div[0] to div[4]. Fewer than five pieces throws ArrayIndexOutOfBoundsException, and a
        // non-numeric first piece throws NumberFormatException. A field that was null comes back
        // as the string "null", and a value containing "||" shifts every later field.
        String[] div = content.split("\\|\\|");

        this.ID = Integer.parseInt(div[0]);
        this.Title = div[1];
        this.Description = div[2];
        this.Thumbnail = div[3];
        this.Publisher = div[4];
    }

    public void loadFromJson(JSONObject json) {
        // Fields are assigned in order, and the first missing or mistyped key ends the block.
        // Fields before that key keep their new values and later ones keep their old values; the
        // exception is only printed.
        try {
            Status = json.getInt("Status");
            ID = json.getInt("ID");
            Publisher = json.getString("Publisher").toString();
            setStoreKitIdentifier(json.getString("StoreKitIdentifier").toString().toLowerCase());
            NumberOfPages = json.getInt("NumberOfPages");
            Title = json.getString("Title").toString();
            Description = json.getString("Description").toString();
            Version = json.getInt("Version");
            Price = json.getString("Price");
            Thumbnail = json.getString("Thumbnail").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search that returns null when nothing matches. An article in the list with a null ID
     * throws NullPointerException when the loop reaches it.
     */
    public Article getArticleById(Long id) {
        Article ep = null;
        Iterator iter = Articles.iterator();

        while (iter.hasNext()) {
            ep = (Article) iter.next();
            if (ep.ID.equals(id)) {
                return ep;
            }
        }

        return null;

    }

    public String getBackground() {
        // Replaces every "thumb_" occurrence in the path, so "x/thumb_12.jpg" becomes
        // "x/background_12.jpg". A null Thumbnail throws.
        return Thumbnail.replace("thumb_", "background_");
    }

    public String getTypeBasedContent() {
        return TypeBasedContent;
    }

    public void setTypeBasedContent(String content) {
        TypeBasedContent = content;
    }

    /**
     * Empties only Pages; articles, thumbnails and thumbnail paths remain.
     */
    public void Strip() {
        Pages.clear();
    }


    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show here.
     */
    public void setPageThumbs(ArrayList<Bitmap> _pageThumbs) {
        pageThumbs = _pageThumbs;
    }

    public boolean isHasChildren() {
        return HasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        HasChildren = hasChildren;
    }

    public String getChildrenCollection() {
        return ChildrenCollection;
    }

    public void setChildrenCollection(String childrenCollection) {
        ChildrenCollection = childrenCollection;
    }

    /**
     * Android rebuilds a parcelled Edition through this public static field named CREATOR.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Edition createFromParcel(Parcel parcel) {
            return new Edition(parcel);
        }

        @Override
        public Edition[] newArray(int size) {
            return new Edition[size];
        }
    };
    /**
     * Must read in the same order that writeToParcel writes: ID, Title, Description, Thumbnail,
     * Price, StoreKitIdentifier. All other fields keep their defaults.
     */
    public Edition(Parcel in) {

        this.ID = in.readInt();

        this.Title = in.readString();

        this.Description = in.readString();

        this.Thumbnail = in.readString();

        this.Price= in.readString();

        this.StoreKitIdentifier= in.readString();

    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeInt(ID);

        parcel.writeString(Title);

        parcel.writeString(Description);

        parcel.writeString(Thumbnail);

        parcel.writeString(Price);

        parcel.writeString(StoreKitIdentifier);
    }

    public int getEditionType() {
        return EditionType;
    }

    public void setEditionType(int editionType) {
        EditionType = editionType;
    }


    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }
}
