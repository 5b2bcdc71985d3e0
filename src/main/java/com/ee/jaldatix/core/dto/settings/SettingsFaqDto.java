/*
 * Gson target for one FAQ entry, mapping the Question and Answer JSON keys to two strings.
 */
package com.ee.jaldatix.core.dto.settings;

import com.google.gson.annotations.SerializedName;

public class SettingsFaqDto {

    @SerializedName("Question")
    public String settingQuestion;

    @SerializedName("Answer")
    public String settingAnswer;
}
