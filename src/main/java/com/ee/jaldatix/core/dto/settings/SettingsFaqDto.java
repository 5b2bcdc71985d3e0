/*
 * Carries one question and its answer, which Gson reads and writes under the JSON keys "Question"
 * and "Answer".
 */
package com.ee.jaldatix.core.dto.settings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SettingsFaqDto implements Serializable {

    @SerializedName("Question")
    public String settingQuestion;

    @SerializedName("Answer")
    public String settingAnswer;
}
