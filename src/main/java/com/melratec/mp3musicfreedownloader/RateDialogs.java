/*
 * Builds two alert dialogs over an activity: an update prompt taken from the update stored in
 * MyApplication, and a rating prompt whose answer is kept in the private preferences file "rate".
 * shouldShowRating reads the same flag that the rating button writes, so once the user taps rate
 * it returns false from then on.
 */
package com.melratec.mp3musicfreedownloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.melratec.mp3musicfreedownloader.MusicBean.MusicUpdate;

public class RateDialogs {

    private static final String PREFS = "rate";
    private static final String KEY_RATED = "rated";

    /**
     * Shows the update's title and message; the button opens its url. A constrained update can't
     * be dismissed.
     */
    public static void showPromotionDialog(final Activity activity) {
        // Expects MyApplication to hold an update already; a null one fails on the next line. A
        // null constraint counts as false.
        final MusicUpdate update = MyApplication.getMusicUpdate();
        final boolean constraint = Boolean.TRUE.equals(update.getConstraint());
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(update.getTitle())
                .setMessage(update.getMessage())
                .setPositiveButton(R.string.update_now, null)
                .setCancelable(!constraint)
                .show();
        // The listener is set on the shown dialog's button rather than through the builder,
        // because builder listeners close the dialog after every click. This way a constrained
        // prompt stays up after opening the url.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getUrl())));
            if (!constraint) {
                dialog.dismiss();
            }
        });
    }

    /**
     * True until the user has chosen to rate.
     */
    public static boolean shouldShowRating(Context context) {
        return !context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_RATED, false);
    }

    public static void showRateDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> {
                    SharedPreferences.Editor editor = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
                    // The flag is written before the store opens, so shouldShowRating turns false
                    // even if the user leaves the store without rating.
                    editor.putBoolean(KEY_RATED, true).apply();
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                })
                .setNegativeButton(R.string.exit, (dialog, which) -> activity.finish())
                .show();
    }
}
