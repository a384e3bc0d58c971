/*
 * Makes and reformats the timestamp strings used for notes. getTime stamps the current minute as
 * yyyyMMddHHmm, and dateConvert parses such a stamp and prints it in the date format saved in the
 * shared preferences.
 */
package com.brisatec.notes;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

    static Context context;

    public Util(Context context) {
        Util.context = context;
    }

    public static String getTime() {
        // HH is the 24-hour clock, so every stamp is twelve fixed-width digits and stamps sort in
        // time order as plain text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());

        return sdf.format(new Date());
    }

    public static String dateConvert(String targetDate, Context context) {

        SharedPreferences pref = context.getSharedPreferences(Define.SPF_NAME, Context.MODE_PRIVATE);
        int dateFormat = pref.getInt(Define.SPF_DATE_FORMAT_KEY, Define.DATE_FORMAT1);

        String preFormat = "yyyyMMddHHmm";

        SimpleDateFormat storedFormat = new SimpleDateFormat(preFormat);
        SimpleDateFormat shownFormat = null;

        if(dateFormat == Define.DATE_FORMAT1) {
            // hh together with a gives a 12-hour clock with an AM/PM marker, and the default
            // locale decides the marker's wording.
            shownFormat = new SimpleDateFormat("yyyy-MM-dd a hh:mm", Locale.getDefault());
        } else if (dateFormat == Define.DATE_FORMAT2) {
            shownFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.getDefault());
        } else if (dateFormat == Define.DATE_FORMAT3) {
            shownFormat = new SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.getDefault());
        }

        // If parsing fails, or the saved format matches none of the three so shownFormat stays
        // null, the exception is logged and the empty string is returned.
        String strDate = "";
        try {
            Date mDate = storedFormat.parse(targetDate);
            long timeInMilliseconds = mDate.getTime();
            strDate = shownFormat.format(timeInMilliseconds);
        } catch (Exception e) {
            Log.i("NotesApp", "dateConvert e = " + e);
        }

        return strDate;
    }
}
