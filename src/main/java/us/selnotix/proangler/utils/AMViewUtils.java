/*
 * Dialog and view helpers for activities. One static progress dialog is shared by
 * showProgressDialog, dismissProgressDialog and showAlert. showProgressDialog builds it only when
 * none is held, and dismissProgressDialog clears the reference so the next show builds a fresh
 * one. Alerts, a date-picker adjustment for older API levels, a reflective call that hides the
 * picker's calendar and a recursive focus toggle make up the rest.
 */
package us.selnotix.proangler.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.ImageView;

import com.google.gson.JsonElement;

import java.lang.reflect.Method;
import java.util.Calendar;

import us.selnotix.proangler.R;

public class AMViewUtils extends AMUtils {

    /**
     * Holds the progress dialog currently shown, or null; the null check in showProgressDialog is
     * what prevents building a second one.
     */
    public static Dialog progressDialog;


    public static void showProgressDialog(final Activity activity) {
        if (progressDialog == null) {
            // The dialog is made and set up on the UI thread, so callers may be on any thread.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        progressDialog = new Dialog(activity);

                        // requestFeature must be called before setContentView or Android throws.
                        // The clear background lets the layout draw without the default dialog
                        // frame.
                        progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        progressDialog.getWindow().setBackgroundDrawableResource(R.color.clear);
                        progressDialog.setContentView(R.layout.dialog_progress);
                        // show() raises BadTokenException when the activity's window is no longer
                        // valid, for example while it finishes. The exception is swallowed and no
                        // dialog appears.
                        progressDialog.show();
                    } catch (WindowManager.BadTokenException badToken) {

                    }
                }
            });
        }
    }

    public static void dismissProgressDialog() {
        try {
            // isShowing avoids dismissing a dialog that never appeared, and any exception, such as
            // one from a destroyed window, is ignored.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {

        } finally {

            // Cleared in finally so the next showProgressDialog builds a new dialog whether or not
            // the dismissal succeeded.
            progressDialog = null;
        }
    }


    public static String getStringFromJson(JsonElement jsonElement) {
        // A JSON null becomes an empty string; any other element goes through Gson's getAsString.
        if (jsonElement.isJsonNull()) {
            return "";
        } else {
            return jsonElement.getAsString();
        }
    }


    /**
     * context must be an Activity, because it is cast to one for runOnUiThread. The alert is built
     * on the UI thread, so callers may be on any thread.
     */
    public static void showAlert(final String title, final String msg, final Context context) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {

        }
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle(title);
                alertDialog.setMessage(msg);
                // The single Ok button only cancels the dialog.
                alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.show();
            }
        });
    }


    /**
     * Unlike showAlert, this builds and shows the dialog directly, so it must be called on the UI
     * thread. imageView must not already have a parent, because setView adds it to the dialog and
     * a view with a parent makes Android throw.
     */
    public static void showAlertWithImage(final String title, final String msg, final Context context,final ImageView imageView) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .setView(imageView)
                .create().show();
    }


    public static void fixUpDatePickerCalendarView(DatePickerDialog mCustomDateDialog,Calendar calendar){
        // Runs only on API 11 through 20, where the picker embeds a CalendarView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            CalendarView cal = mCustomDateDialog
                    .getDatePicker().getCalendarView();

            if( cal != null){
                // Setting a date 24 months ahead and then the original one makes the CalendarView
                // move away and back, ending on calendar's date. The caller's calendar is shifted
                // forward and then back by the same amount.
                calendar.add( Calendar.MONTH, 24 );
                cal.setDate(calendar.getTimeInMillis(), false, true);
                calendar.add( Calendar.MONTH,-24);
                cal.setDate(calendar.getTimeInMillis(), false, true);
            }
        }
    }
    public static void hideCalendarView(DatePickerDialog mCustomDateDialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                DatePicker datePicker = mCustomDateDialog.getDatePicker();
                // setCalendarViewShown is looked up by reflection with a primitive boolean
                // parameter. Any failure is ignored and leaves the calendar visible.
                Method mMethodCalendarDatePicker = datePicker.getClass().getMethod("setCalendarViewShown",Boolean.TYPE);
                mMethodCalendarDatePicker.invoke(datePicker,false);

            } catch (Exception e) {
                // the method may be unavailable; ignore silently
            }
        }
    }

    public static void setFocusableControls(boolean enable,ViewGroup layout) {
        // Recurses into nested groups so every descendant view changes, while the layout passed in
        // keeps its own focusability.
        for (int i = 0; i < layout.getChildCount(); i++) {
            final View child = layout.getChildAt(i);
            child.setFocusable(enable);
            if (child instanceof ViewGroup) {
                setFocusableControls(enable, (ViewGroup) child);
            }
        }
    }


}
