/*
 * Static UI glue for one activity: a single reused Toast with a timed cancel, builders for
 * progress and choice dialogs, soft keyboard toggles, a screen-size test, a width clamp for a
 * scrolling view, and a Handler that turns measurement message codes into tip text. The shared
 * static fields (activity, default context, tip layout and tip text view) must be set through
 * their setters before isPad, showMessage(String) or mHandler can use them. The handler ignores
 * every message until both tip views have been set. Toast state and its cancel timer are shared by
 * the two showMessage overloads through execToast.
 */
package ht.svbase.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ht.svbase.R;
import ht.svbase.measure.Measure;
import ht.svbase.views.SView;

import java.util.Timer;
import java.util.TimerTask;

public class UIHelper {

    /**
     * Public and also set through setSviewActivity; isPad dereferences it, so it must be set
     * first.
     */
    public static Activity sviewActivity;

    /**
     * A single Toast is reused for every message, so new text replaces the old instead of queuing
     * behind it.
     */
    private static Toast toast = null;

    private static RelativeLayout TextContentLayout;

    private static Context defaultContext = null;

    private static TextView ToastByTextView;

    public static boolean toastCancel = true;

    /**
     * Holds the timer for the pending cancel; it is replaced on each message.
     */
    private static Timer toastTimer;

    public static TextView getToastByTextView() {
        return ToastByTextView;
    }

    public static void setToastByTextView(TextView toastByTextView) {
        ToastByTextView = toastByTextView;
    }

    public static RelativeLayout getTextContentLayout() {
        return TextContentLayout;
    }

    public static void setTextContentLayout(RelativeLayout textContentLayout) {
        TextContentLayout = textContentLayout;
    }

    public static Activity getSviewActivity() {
        return sviewActivity;
    }

    public static void setSviewActivity(Activity sviewActivity) {
        UIHelper.sviewActivity = sviewActivity;
    }

    public static void hideProgressDialog(ProgressDialog progressDialog) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showMessage(Context context, String msg) {
        if (context != null) {
            // Only the first call creates the toast and fixes its context, its top gravity and its
            // 250 px offset; later calls only swap the text, so a different context passed later
            // is not used.
            if (toast == null) {
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 250);
                toast.setDuration(500);
            } else {
                toast.setText(msg);
            }
            toast.show();
            // Each call schedules the cancel 1500 ms later on a new Timer thread and drops the
            // cancel of the message before, so the toast shows each text its full time.
            execToast(toast);
        }
    }

    public static void showMessage(String msg) {
        // Same as the overload above but uses defaultContext; when that is null the call does
        // nothing.
        Context context = getDefaultContext();
        if (context != null) {
            if (toast == null) {
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 250);
                toast.setDuration(500);
            } else {
                toast.setText(msg);
            }
            toast.show();
            execToast(toast);
        }
    }

    /**
     * The dialog is returned without being shown, so the caller must call show(). It is a
     * horizontal bar from 0 to 100, and touches outside it do not cancel it.
     */
    public static ProgressDialog showProgressDialog(Context context, String title, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    /**
     * Returns the builder without creating or showing the dialog; title and the button text are
     * resource ids, and the only button set here just dismisses the dialog.
     */
    public static AlertDialog.Builder showChoiceDialog(Context context, int title, String message, int NegativeButtonTextId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(NegativeButtonTextId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder;
    }

    public static void showSoftInput(View view) {
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Cancelling the old Timer also drops its pending task, so a burst of messages leaves a single
     * cancel, 1500 ms after the last one. The task runs on the Timer's own background thread.
     */
    private static void execToast(final Toast toast) {
        if (toastTimer != null) {
            toastTimer.cancel();
        }
        toastTimer = new Timer();
        toastTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, 1500);

    }

    public static Context getDefaultContext() {
        return defaultContext;
    }

    public static void setDefaultContext(Context defaultContext) {
        UIHelper.defaultContext = defaultContext;
    }

    /**
     * Diagonal in inches from the most recent isPad call; it is 0 until isPad has run.
     */
    public static double screenInches;

    /**
     * 判断是手机还是平板
     *
     * @return
     */
    public static boolean isPad() {

        // sviewActivity must already be set, or this throws.
        Display display = getSviewActivity().getWindowManager().getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        //像素宽高的平方
        double x = Math.pow(dm.widthPixels, 2);

        double y = Math.pow(dm.heightPixels, 2);

        //勾股定理求出对角线的（英寸）
        screenInches = Math.sqrt(x + y) / (DisplayMetrics.DENSITY_DEFAULT * dm.density);

        // A diagonal above 5.5 inches counts as a tablet.
        return screenInches > 5.5;
    }

    /**
     * 计算控件的宽度
     *
     * @param view
     * @return
     */
    public static int getGroupWidth(View view) {
        // UNSPECIFIED with size 0 lets the view take its natural size, and measuring here makes
        // the width available before a layout pass.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredWidth();
    }

    /**
     * 设置宽度，小于getSView;
     *
     * @param showWidth
     */
    public static void initHorizontalScrollviewWidth(SView sview,
                                                     View myHorizontalScrollview, int showWidth, int deleteWidth) {
        // Landscape caps the width at the sview width minus deleteWidth, and portrait allows 20 px
        // more. Example: sview width 1000, deleteWidth 200, showWidth 900 gives 800 in landscape
        // and 820 in portrait. Other orientations leave the width unchanged; only the LayoutParams
        // width field is set.
        Configuration mConfiguration = sview.getResources().getConfiguration(); // 获取设置的配置信息
        int ori = mConfiguration.orientation; // 获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //横
            if (showWidth > sview.getWidth() - deleteWidth) {
                myHorizontalScrollview.getLayoutParams().width = sview
                        .getWidth() - deleteWidth;
            } else {
                myHorizontalScrollview.getLayoutParams().width = showWidth;
            }

        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            //竖
            if (showWidth > sview.getWidth() - deleteWidth + 20) {
                myHorizontalScrollview.getLayoutParams().width = sview
                        .getWidth() - deleteWidth + 20;
            } else {
                myHorizontalScrollview.getLayoutParams().width = showWidth;
            }


        }


    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that first initialises
     * UIHelper, and messages are handled there.
     */
    public static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Until both tip views are set, every message is dropped.
            if (UIHelper.getTextContentLayout() == null
                    || UIHelper.getToastByTextView() == null)
                return;

            // Each tip code makes the layout visible and sets its string; 101 and 102 are literal
            // codes, and unknown codes change nothing. Case labels must be compile-time constants,
            // so the Measure fields used here are static final constants.
            switch (msg.what) {
                case Measure.MEASURE_FIRST_SHAPE_PNT:
                    UIHelper.getTextContentLayout().setVisibility(View.VISIBLE);
                    UIHelper.getToastByTextView().setText(
                            R.string.measure_fristshapepnt);
                    break;
                case Measure.WALKTHROUGH_TIPS:
                    UIHelper.getTextContentLayout().setVisibility(View.VISIBLE);
                    UIHelper.getToastByTextView().setText(
                            R.string.walkthrough_tips);
                    break;
                case Measure.MEASURE_FIRST_SHAPE_LINE:
                    UIHelper.getTextContentLayout().setVisibility(View.VISIBLE);
                    UIHelper.getToastByTextView().setText(
                            R.string.measure_fristshapeline);
                    break;
                case Measure.MEASURE_FIRST_SHAPE_FACE:
                    UIHelper.getTextContentLayout().setVisibility(View.VISIBLE);
                    UIHelper.getToastByTextView().setText(
                            R.string.measure_fristshapeface);
                    break;
                case Measure.MEASURE_SECOND_SHAPE_PNT:
                    UIHelper.getTextContentLayout().setVisibility(View.VISIBLE);
                    UIHelper.getToastByTextView().setText(
                            R.string.measure_secendshapepnt);
                    break;
                case Measure.MEASURE_SECOND_SHAPE_LINE:
                    UIHelper.getTextContentLayout().setVisibility(View.VISIBLE);
                    UIHelper.getToastByTextView().setText(
                            R.string.measure_secendshapeline);
                    break;
                case Measure.MEASURE_SECOND_SHAPE_FACE:
                    UIHelper.getTextContentLayout().setVisibility(View.VISIBLE);
                    UIHelper.getToastByTextView().setText(
                            R.string.measure_secendshapeface);
                    break;
                case Measure.MEASURE_SHAPE_PNT:
                    UIHelper.getTextContentLayout().setVisibility(View.VISIBLE);
                    UIHelper.getToastByTextView().setText(
                            R.string.measure_shapepnt);
                    break;
                case Measure.MEASURE_SHAPE_LINE:
                    UIHelper.getTextContentLayout().setVisibility(View.VISIBLE);
                    UIHelper.getToastByTextView().setText(
                            R.string.measure_shapeline);

                    break;

                case Measure.MEASURE_SHAPE_FACE:
                    UIHelper.getTextContentLayout().setVisibility(View.VISIBLE);
                    UIHelper.getToastByTextView().setText(
                            R.string.measure_shapeface);

                    break;
                case 101:// 标注位置
                    UIHelper.getTextContentLayout().setVisibility(View.VISIBLE);
                    UIHelper.getToastByTextView().setText(
                            R.string.measure_noteposition);
                    break;
                case 102:
                    UIHelper.getTextContentLayout().setVisibility(View.VISIBLE);
                    UIHelper.getToastByTextView().setText(
                            R.string.measure_showpositon);
                    break;

                // INVISIBLE hides the tip but keeps its space in the layout; the last text stays
                // in the view.
                case Measure.MEASURE_TIPS_CANCEL:
                    UIHelper.getTextContentLayout().setVisibility(View.INVISIBLE);
                    break;

                case Measure.MEASURE_SHOW_RESULT:
                    UIHelper.getTextContentLayout().setVisibility(View.VISIBLE);
                    UIHelper.getToastByTextView().setText(
                            R.string.measure_showresult);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


}
