/*
 * Gson target for one favorite entry, mapping the reply keys EditionID and UserID.
 */
package com.ee.jaldatix.core.dto.favourite;

import com.google.gson.annotations.SerializedName;

public class FavoriteDto {

  @SerializedName("EditionID")
  public String editionId;

  @SerializedName("UserID")
  public String userId;

}
