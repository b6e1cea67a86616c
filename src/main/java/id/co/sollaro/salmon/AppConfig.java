// The app's shared settings (the company server's address) and its small format helpers.
package id.co.sollaro.salmon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;

import id.co.sollaro.salmon.diskon.Request;
import id.co.sollaro.salmon.sales.SalesRequest;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AppConfig {

    /**
     * Base URL of the company server; endpoint names are appended to it. It points at the server
     * stand-in on this machine, and a run may set it to another address.
     */
    public static String SERVER_SOLLARO = "http://127.0.0.1:8080/";

    /** The screen Login opens after a successful sign-in (only its class is used). */
    public static Main MainApp = new Main();

    /** The request list that Diskon shows; setData() refreshes it. */
    public static Request DiskonRequestApp = new Request();

    /** The open sales request list, set by SalesRequest itself; setData() syncs and redraws it. */
    public static SalesRequest SalesApp;

    public static String[] bulan = {"Januari", "Februari", "Maret", "April", "Mei", "Juni",
            "Juli", "Agustus", "September", "Oktober", "November", "Desember"};

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String NullString(Object value) {
        if (value == null || value.toString().equalsIgnoreCase("null"))
            return "";

        return value.toString();
    }

    public static Integer NullNumber(Object value) {
        String text = NullString(value).trim();

        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            try {
                return Double.valueOf(text).intValue();
            } catch (NumberFormatException ex) {
                return 0;
            }
        }
    }

    /** 1500000 gives "1.500.000". */
    public static String number(long value) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');

        return new DecimalFormat("#,##0", symbols).format(value);
    }

    /** Today as yyyy-MM-dd. */
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
    }

    /** dd/MM/yyyy to yyyy-MM-dd. */
    public static String getDate(String date) {
        return convert(date, "dd/MM/yyyy", "yyyy-MM-dd");
    }

    /** yyyy-MM-dd to dd/MM/yyyy. */
    public static String format(String date) {
        return convert(date, "yyyy-MM-dd", "dd/MM/yyyy");
    }

    /** yyyy-MM-dd HH:mm:ss to dd/MM/yyyy HH:mm. */
    public static String formatDatetime(String date) {
        return convert(date, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm");
    }

    /** yyyy-MM-dd HH:mm:ss to, e.g., 5 Januari 2024 10:30. */
    public static String formatLongDateTime(String date) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);

            return calendar.get(Calendar.DAY_OF_MONTH) + " " + bulan[calendar.get(Calendar.MONTH)] + " "
                    + calendar.get(Calendar.YEAR) + " " + new SimpleDateFormat("HH:mm", Locale.US).format(d);
        } catch (ParseException e) {
            return date;
        }
    }

    /** A Base64 image to a Bitmap. */
    public static Bitmap decodeBitmap(String image) {
        byte[] bytes = Base64.decode(image, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Returns the input when it does not parse. */
    private static String convert(String date, String from, String to) {
        try {
            return new SimpleDateFormat(to, Locale.US).format(new SimpleDateFormat(from, Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
