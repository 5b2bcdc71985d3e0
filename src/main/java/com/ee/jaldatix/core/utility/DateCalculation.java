/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a short relative-age label: a count followed by
 * localized text, or a day-and-month date for older items. Both methods parse the input, measure
 * the gap to the current clock and pick a label from a chain of thresholds. They differ in their
 * thresholds, in which string resources they append, and in what they return for items older than
 * a week. The label text comes from the Context passed to the constructor.
 */
package com.ee.jaldatix.core.utility;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import androidx.core.os.ConfigurationCompat;

import com.example.nmcore.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateCalculation {
    private Context mContext;
    private String contentDate;

    public DateCalculation(Context context) {
        this.mContext = context;
    }

    /**
     * If parsing fails, the catch leaves dateReturned at its initial value, so the method returns
     * an empty string. Otherwise the result starts as the formatted date and is replaced only when
     * a threshold matches.
     */
    public String dateCalculator(String dateString) {
        String dateReturned = "";
        try {
            String curLang = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getLanguage();
            // Month names follow the language of the first system locale, while the input parser
            // uses the default locale.
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMMM", new Locale(curLang));
            SimpleDateFormat inPutDateForm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date contentDate;
            contentDate = inPutDateForm.parse(dateString);
            Date currentDate = new Date();
            // Each unit is truncated separately from the same millisecond gap, so a gap of 90
            // minutes gives minutes 90 and hours 1.
            long diff = currentDate.getTime() - contentDate.getTime();
            long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            long hours = TimeUnit.MILLISECONDS.toHours(diff);
            long days = TimeUnit.MILLISECONDS.toDays(diff);
            Log.d("mytag", "dateCalculator: days: " + days + " hours::" + hours + " minutes::" + minutes + " seconds::" + seconds);
            dateReturned = outputFormat.format(contentDate);
            // minutes is 0 only for gaps under one minute, so 45 s gives "45" plus the few-seconds
            // text. A gap of 30 hours reaches the hours < 48 branch with days 1. Exactly 168 hours
            // gives the one-week label, and any longer gap keeps the formatted date.
            if (minutes == 0) {
                dateReturned = seconds + mContext.getResources().getString(R.string.few_seconds_ago);
            } else if (minutes < 60) {
                dateReturned = minutes + mContext.getResources().getString(R.string.minutes_ago);
            } else if (hours < 2) {
                dateReturned = hours + mContext.getResources().getString(R.string.hour_ago);
            } else if (hours < 24) {
                dateReturned = hours + mContext.getResources().getString(R.string.hours_ago);
            } else if (hours < 48) {
                dateReturned = days + mContext.getResources().getString(R.string.day_ago);
            } else if (hours < 168) {
                dateReturned = days + mContext.getResources().getString(R.string.days_ago);
            } else if (hours == 168) {
                dateReturned = "1" + mContext.getResources().getString(R.string.weeks_ago);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("mytag", "dateCalculator: EXC::" + ex);
        }
        Log.e("DateCalculation", "DateReturned " + dateReturned);
        return dateReturned;
    }

    /**
     * Parses the input and measures the gap the same way as dateCalculator, but returns directly
     * from each branch and yields "" when any step throws. The first four branches all append the
     * hour_ago text, whatever unit the number counts.
     */
    public String dateCalculatorBackup(String dateString) {
        try {
            String curLang = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getLanguage();
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMMM", new Locale(curLang));
            SimpleDateFormat inPutDateForm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date contentDate;
            contentDate = inPutDateForm.parse(dateString);
            Date currentDate = new Date();
            long diff = currentDate.getTime() - contentDate.getTime();
            long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            long hours = TimeUnit.MILLISECONDS.toHours(diff);
            long days = TimeUnit.MILLISECONDS.toDays(diff);
            String strDate = outputFormat.format(contentDate);
            if (seconds < 60) {
                return seconds + mContext.getResources().getString(R.string.hour_ago);
            } else if (minutes < 60) {
                return minutes + mContext.getResources().getString(R.string.hour_ago);
            } else if (hours < 2) {
                return hours + mContext.getResources().getString(R.string.hour_ago);
            } else if (hours < 24) {
                return hours + mContext.getResources().getString(R.string.hour_ago);
            } else if (hours < 48) {
                return days + mContext.getResources().getString(R.string.day_ago);
            } else if (hours < 168) {
                return days + mContext.getResources().getString(R.string.days_ago);
            } else if (currentDate.getDay() != contentDate.getDay() && currentDate.getDay() - contentDate.getDay() < 7) {
                return Math.abs(currentDate.getDay() - contentDate.getDay()) + mContext.getResources().getString(R.string.weeks_ago);
            } else {
                return strDate;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }
}
