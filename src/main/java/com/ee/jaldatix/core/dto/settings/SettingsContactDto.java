/*
 * Gson target for a contact request reply, holding the status and output strings from the
 * response.
 */
package com.ee.jaldatix.core.dto.settings;

import com.google.gson.annotations.SerializedName;

public class SettingsContactDto {

    @SerializedName("status")
    public String contactStatus;

    @SerializedName("output")
    public String contactOutput;
}
