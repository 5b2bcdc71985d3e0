/*
 * Holds one ad record as Gson maps it from JSON, with the ad type and the target screen kept as
 * raw ints and turned into enums on request. getType maps by ordinal. getScreen also maps by
 * ordinal, except that screen code 9 stands for MagazineDetail, whose ordinal is 8.
 */
package nl.jaldatix.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdDTO implements Serializable {
    @SerializedName("AppPageID")
    public int AppPageID;
    @SerializedName("Screen")
    public int ScreenINT;
    @SerializedName("Type")
    public int TypeINT;
    @SerializedName("Content")
    public String Content;
    @SerializedName("Link")
    public String Link;
    @SerializedName("FilterStoreID")
    public int FilterStoreID;
    @SerializedName("ID")
    public int Id;
    @SerializedName("Position")
    public int Position;
    @SerializedName("Priority")
    public int Priority;
    @SerializedName("MaxFrequency")
    public int MaxFrequency;

    @SerializedName("CustomHeight")
    public int CustomHeight;

    @SerializedName("CustomWidth")
    public int CustomWidth;
    @SerializedName("AdSize")
    public int AdSize;

    /**
     * Indexes by ordinal, so TypeINT 5 gives Google_Ad. A value below 0 or above 7 throws
     * ArrayIndexOutOfBoundsException.
     */
    public Adtype getType() {
        return Adtype.values()[TypeINT];
    }

    /**
     * Worked cases: 9 returns MagazineDetail, 8 (MagazineDetail's ordinal) returns null, and 3
     * returns AllMagazines. Values above 9 or below 0 throw ArrayIndexOutOfBoundsException.
     */
    public AdScreen getScreen() {
        if (ScreenINT == 9) {
            return AdScreen.MagazineDetail;
        }
        if (ScreenINT == AdScreen.MagazineDetail.ordinal()) {
            return null;
        }
        return AdScreen.values()[ScreenINT];
    }

    /**
     * ENUM Specifying Adtype
     */
    public enum Adtype {
        @SerializedName("0")
        Image,
        @SerializedName("1")
        Video,
        @SerializedName("2")
        Animated,
        @SerializedName("3")
        Html,
        @SerializedName("4")
        Url,
        @SerializedName("5")
        Google_Ad,
        @SerializedName("6")
        Appnexus,
        @SerializedName("7")
        Pubble
    }


    /**
     * ENUM Specifying AdScreen
     */
    public enum AdScreen {
        @SerializedName("0")
        Articles,
        @SerializedName("1")
        Magazines,
        @SerializedName("2")
        Splash,
        @SerializedName("3")
        AllMagazines,
        @SerializedName("4")
        ArticleMessage,
        @SerializedName("5")
        KiwiHome,
        @SerializedName("6")
        KiwiMagazines,
        @SerializedName("7")
        ArticleDetail,
        /**
         * Code 8 is skipped, so this constant's ordinal (8) differs from its serialized name "9";
         * getScreen bridges the gap.
         */
        @SerializedName("9")
        MagazineDetail
    }
}
