/*
 * Holds one ad record that Gson fills from JSON keys such as "ID" and "Type". The type and screen
 * are kept as int codes and only turned into enum constants when asked for.
 */
package com.ee.jaldatix.core.dto.ad;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdDTO implements Serializable {

    @SerializedName("ID")
    public int Id;
    @SerializedName("Type")
    public int TypeINT;
    @SerializedName("Screen")
    public int ScreenINT;
    @SerializedName("Position")
    public int Position;
    @SerializedName("Priority")
    public int Priority;
    @SerializedName("MaxFrequency")
    public int MaxFrequency;
    @SerializedName("Content")
    public String Content;
    @SerializedName("FilterStoreID")
    public int FilterStoreID;
    @SerializedName("Link")
    public String Link;
    @SerializedName("AppPageID")
    public int AppPageID;
    @SerializedName("AdSize")
    public int AdSize;
    @SerializedName("CustomWidth")
    public int CustomWidth;
    @SerializedName("CustomHeight")
    public int CustomHeight;


    public Adtype getType() {
        // TypeINT is used directly as the enum ordinal, so 0 gives Image and 7 gives Pubble; any
        // value outside 0 to 7 throws ArrayIndexOutOfBoundsException.
        return Adtype.values()[TypeINT];
    }

    public AdScreen getScreen() {
        // AdScreen has no code 8, so codes above 8 shift down one to reach the ordinal: 9 gives
        // index 8 (MagazineDetail) and 12 gives index 11 (Category). Code 8 itself is not shifted
        // and also lands on index 8.
        return AdScreen.values()[ScreenINT > 8 ? ScreenINT - 1 : ScreenINT];
    }

    public enum Adtype {
        @SerializedName("0") Image,
        @SerializedName("1") Video,
        @SerializedName("2") Animated,
        @SerializedName("3") Html,
        @SerializedName("4") Url,
        @SerializedName("5") Google_Ad,
        @SerializedName("6") Appnexus,
        @SerializedName("7") Pubble
    }

    /**
     * Constants are declared in code order with 8 skipped, and getScreen relies on that order.
     */
    public enum AdScreen {
        @SerializedName("0") Articles,
        @SerializedName("1") Magazines,
        @SerializedName("2") Splash,
        @SerializedName("3") AllMagazines,
        @SerializedName("4") ArticleMessage,
        @SerializedName("5") KiwiHome,
        @SerializedName("6") KiwiMagazines,
        @SerializedName("7") ArticleDetail,
        @SerializedName("9") MagazineDetail,
        @SerializedName("10") Interstitial,
        @SerializedName("11") Takeover,
        @SerializedName("12") Category
    }


}
