/*
 * Holds reading-time counts that Gson maps from snake_case keys; ArticleDTO carries one in
 * remainingTimeDto. Each count is 0 when its key is missing.
 */
package nl.jaldatix.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ArticleRemainingTimeDto implements Serializable {

    private static final long serialVersionUID = 1L;


    @SerializedName("total")
    public int total;

    @SerializedName("read")
    public int read;

    @SerializedName("available_permanent")
    public int availablePermanent;

    @SerializedName("available_month")
    public int availableMonth;

    @SerializedName("total_month")
    public int totalMonth;

    @SerializedName("total_permanent")
    public int totalPermanent;

}
