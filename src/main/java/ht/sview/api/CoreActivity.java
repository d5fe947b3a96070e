/*
 * Hosts the SView viewer screen with a custom title bar, and passes lifecycle and touch events to
 * the Bugtags reporting library. onCreate registers this activity as IntentHelper's shared
 * context, hides the joint view and fills the title bar from the launching intent's "name" extra.
 * Later setTitle calls from the base class only take effect from the second one on. Leaving
 * through the back key, the title icon or the top-bar back button finishes the activity, and
 * onDestroy closes the viewer and then ends the whole process.
 */
package ht.sview.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.ht.ebuild.R;

import ht.svbase.util.Log;
import ht.sview.SViewActivity;

public class CoreActivity extends SViewActivity implements View.OnClickListener{
    private ViewGroup gViewGroup;
    final String tag="CoreActivity";
    TextView txt_title;
    int setTitleCount=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bugtags.onCreate(this);
        // Must run before any IntentHelper navigation, since its go methods start activities from
        // this stored context.
        IntentHelper.setMcontext(this);
        initView();
        initTitlebar();

    }
    private void initView(){
        hideMeeting();
    }
    private void initTitlebar(){
        txt_title=(TextView)findViewById(R.id.sview_titlebar_name);
        txt_title.setTextColor(Color.WHITE);
        // The title comes from the launching intent, so callers must pass a "name" string extra.
        txt_title.setText(getIntent().getStringExtra("name"));
        ImageView ImageViewBack=(ImageView)findViewById(ht.sview.R.id.sview_titlebar_icon);
        Bitmap bmp=BitmapFactory.decodeResource(getResources(),R.drawable.btn_fh);
        ImageViewBack.setImageBitmap(bmp);
        // Tapping the icon reaches the sview_titlebar_icon case in onClick, which only finishes
        // the activity.
        ImageViewBack.setOnClickListener(this);
        RelativeLayout RL=(RelativeLayout)findViewById(R.id.id_title);
        RL.setBackgroundResource(R.drawable.title_bg);

    }
    private void hideMeeting(){
        View viewhuiyi= findViewById(R.id.sview_joint_view);
        Log.i(tag,viewhuiyi.toString());
        viewhuiyi.setVisibility(View.GONE);
    }
    // the first title update is skipped
    @Override
    protected void setTitle(String Ptitle){
        // setTitleCount counts every call, including the skipped first one, so the intent's "name"
        // title stays until the second setTitle.
        if(setTitleCount>0){
            txt_title.setText(Ptitle);
        }
        setTitleCount=setTitleCount+1;
    }
    /* (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and every other key also returns true, so no key reaches the
        // default Activity handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                finish();
                return true;
        }

        return true;
    }

    /* (non-Javadoc)
    * @see android.app.Activity#onDestroy()
    */
    @Override
    protected void onDestroy() {
        if(getSView().getModel()!=null){
            getSView().close();
        }
        super.getSView().close();
        super.onDestroy();
        // Killing the process after super.onDestroy also discards static state such as
        // IntentHelper's stored context.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            // The top-bar back button closes the viewer before finishing, unlike the title icon
            // case.
            case R.id.imb_top_bar_left_back:
                if(getSView().getModel()!=null){
                    getSView().close();
                }
                super.getSView().close();
                finish();

                break;
            case R.id.imb_id_meu:
                IntentHelper.goSettingActivity();
                break;
            case ht.sview.R.id.sview_titlebar_icon:
                finish();
                break;
            default:

                break;

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Bugtags sees each touch before normal dispatch, and the result is whatever the default
        // dispatch returns.
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }


}
