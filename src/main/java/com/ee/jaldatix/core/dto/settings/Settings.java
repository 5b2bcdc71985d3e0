/*
 * Loads FAQ entries and contact information from URLs on a CommonAsyncTask, parses the response
 * with Gson and passes the outcome to a caller-supplied listener. Each loader executes its task
 * right away; the callback parses the result and then calls the listener, passing null when the
 * JSON does not fit the expected shape.
 */
package com.ee.jaldatix.core.dto.settings;

import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

public class Settings {

    public static void startLoadingFaq(String url, final OnSettingFaqLoadedListener listener) {
        CommonAsyncTask task = new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {


            @Override
            public void onTaskComplete(final String result) {

                List<SettingsFaqDto> settingsItems = null;
                try {
                    // parseFaqData catches malformed JSON itself and returns null, so the listener
                    // receives null rather than an exception.
                    settingsItems = parseFaqData(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Send back to listener
                listener.onSettingFaqLoaded(settingsItems);
            }
        });
        task.execute();
    }

    public interface OnSettingFaqLoadedListener {
        void onSettingFaqLoaded(List<SettingsFaqDto> settingsFaqItems);
    }

    public static void startLoadingContact(String url, final OnSettingContactLoadedListener listener) {
        CommonAsyncTask task = new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {


            @Override
            public void onTaskComplete(final String result) {

                SettingsContactDto settingsItems = null;
                try {
                    settingsItems = parseContactData(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Send back to listener
                listener.onSettingContactLoaded(settingsItems);
            }
        });
        task.execute();
    }

    public interface OnSettingContactLoadedListener {
        void onSettingContactLoaded(SettingsContactDto settingsContact);
    }

    private static List<SettingsFaqDto> parseFaqData(final String result) throws JSONException {
        List<SettingsFaqDto> settingsList = null;

        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the element type List<SettingsFaqDto> at
            // runtime, which Gson needs because a plain List class loses it to erasure and yields
            // generic maps.
            Type type = new TypeToken<List<SettingsFaqDto>>() {}.getType();
            settingsList = gson.fromJson(result, type);
            return settingsList;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static SettingsContactDto parseContactData(final String result) throws JSONException {
        SettingsContactDto settingContact = null;

        try {
            Gson gson = new Gson();
            Type type = new TypeToken<SettingsContactDto>() {}.getType();
            // The response is expected to be a single object with status and output keys; an array
            // here raises JsonSyntaxException and gives null.
            settingContact = gson.fromJson(result, type);
            return settingContact;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
