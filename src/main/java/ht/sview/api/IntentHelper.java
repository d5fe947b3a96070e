/*
 * Keeps one shared Context in a static field and starts the settings, open-file or about screens
 * from it. setMcontext has to be called first, which CoreActivity does in onCreate. Each go method
 * then builds an explicit intent with FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing instance of
 * the target is brought forward instead of a new one being stacked.
 */
package ht.sview.api;

import android.content.Context;
import android.content.Intent;

import ht.sview.dialog.AboutDialog;
import ht.sview.dialog.SettingActivity;
import ht.sview.filetabhost.OpenFileActivity;

public final  class IntentHelper {
    public static Context mcontext;

    public static Context getMcontext() {
        return mcontext;
    }

    public static void setMcontext(Context mcontext) {
        IntentHelper.mcontext = mcontext;
    }

    public static void goSettingActivity(){
        final Intent intent = new Intent(mcontext, SettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mcontext.startActivity(intent);
    }
    public static void goOpenFileActivity(){
        final Intent intent = new Intent(mcontext, OpenFileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mcontext.startActivity(intent);
    }
    public static void goAboutActivity(){
        final Intent intent = new Intent(mcontext, AboutDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mcontext.startActivity(intent);
    }




}
