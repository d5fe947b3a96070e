/*
 * Lists the current user's download records from FileLoaderManager, newest first, in a
 * swipe-to-delete list, and opens finished entries with a viewer chosen by their declared app
 * type. The gdata list is shared by the adapter, the row and menu click handlers and the event
 * handlers. Every reload replaces gdata with a fresh query and reverses it; the adapter reads the
 * field directly, so notifyDataSetChanged is enough to show the new list. Each row's ViewHolder
 * registers on the EventBus and updates its own progress, size text and play/stop icons from
 * events that match its URL. onDestroy unregisters the activity and every holder collected in
 * holders.
 */
package ht.sv3d.community.expand;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.pc.ioc.download.FileEntity;
import com.android.pc.ioc.download.FileLoaderManager;
import com.android.pc.ioc.download.FileResultEntity;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.image.DisplayerLister;
import com.android.pc.ioc.image.ImageDownloader;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.ht.ebuild.R;
import com.ht.ebuild.SApplication;
import com.kyleduo.circleprogressbar.CircleProgressBar;

import ht.sv3d.community.SharedPreferencesUtil;
import ht.sv3d.community.Views;
import ht.sv3d.community.avtivity.BaseActivity;
import ht.sv3d.community.util.CallOtherOpeanFile;
import ht.svbase.util.Log;
import ht.svbase.util.SDCardHelper;
import ht.sview.api.CoreActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TransActivity extends BaseActivity{
    /**
     * The activity registers itself on this default bus in onCreate, so its onEventMainThread
     * methods receive FileResultEntity and FileEntity events until onDestroy unregisters it.
     */
    EventBus eventBus=EventBus.getDefault();
    Context context;

    TextView tv_download;
    TextView tv_upload;
    SwipeMenuListView downList;

    /**
     * The adapter, click handlers and event handlers all index into this field at the moment they
     * run, so a position is only meaningful against the list that is current at that time.
     */
    List<FileEntity> gdata;
    List<FileEntity> tmpDownInfos;

    DownLoadAdapter adapter;
    String userid;
    Handler mHandler;
    ImageDownloader mImageFetcher;
    AlertDialog.Builder delbuilder;
    SweetAlertDialog delDialog;
    /**
     * Holds the URL of the row most recently bound by initViewItem.
     */
    String fileurl;
    /**
     * Position of the row whose delete menu was opened last; the confirm listener reads it later,
     * when the user confirms.
     */
    int gindex;
    TextView tv_downpath;
    /**
     * Every ViewHolder the adapter creates is added here, so onDestroy can unregister each one
     * from the EventBus.
     */
    List<ViewHolder> holders=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseSetContentView(R.layout.activity_trans);
        // userid keys every FileLoaderManager query and delete in this activity, so it must be
        // read before gdata is loaded below.
        userid=SharedPreferencesUtil.readspf("userinfo","userinfoid",this).getValue();
        initView(getIntent());
        setOnClick((ViewGroup) findViewById(R.id.main),this,"本地文件");

        tv_download=(TextView) findViewById(R.id.id_download);
        tv_upload=(TextView) findViewById(R.id.id_upload);
        // A null result leaves gdata null here, and the DownLoadAdapter constructor then replaces
        // it with an empty list.
        gdata= FileLoaderManager.getAllDownloaded("file_download",userid);
        if(gdata!=null){
            Collections.reverse(gdata);
        }
        // Must run after gdata is loaded, because the adapter constructor checks the gdata field.
        initDownListView();
        context=this.getApplicationContext();
        // Registration comes after initDownListView, so the adapter already exists when an event
        // handler calls notifyDataSetChanged.
        eventBus.register(this);
        Views.setOnClick((ViewGroup) findViewById(R.id.main),TextView.class,this);
        tv_downpath=(TextView) findViewById(R.id.tv_downloadpath);


        // Used by initViewItem to load each row's thumbnail from the entry's image path.
        mImageFetcher = new ImageDownloader(this);
    }

    /**
     * Reads the bundle extra, defaulting to 0. The value 1000 hides the back button and shows the
     * menu button with the login icon, wired to onClick. The Handler is created for every value,
     * and its only handled message, what == 1000, refreshes the adapter.
     */
    private void initView(Intent intent) {
        int bundle = intent.getIntExtra("bundle", 0);
        if (bundle == 1000) {
            Views.setVisibility((ViewGroup) findViewById(R.id.main),R.id.imb_top_bar_left_back, View.GONE, ImageButton.class);
            ImageButton imageButton = (ImageButton) findViewById(R.id.imb_id_meu);
            Drawable drawable = getResources().getDrawable(R.drawable.iconfont_login);
            // The cast assumes the login icon resource decodes to a BitmapDrawable.
            BitmapDrawable bd=(BitmapDrawable)drawable;
            imageButton.setImageBitmap(bd.getBitmap());
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setOnClickListener(this);

        }
        mHandler=new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1000:
                        adapter.notifyDataSetChanged();
                        break;

                    default:
                        break;
                }
                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;
            }
        });
    }

    /**
     * Wires three handlers: a row click opens the entry, the swipe menu deletes it, and swipe
     * events are ignored. It then attaches a DownLoadAdapter to the list.
     */
    private void initDownListView() {
        downList=(SwipeMenuListView)findViewById(R.id.id_downList);
        downList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                final List<FileEntity> listEntities=gdata;
                // A completed, unzipped entry opens its unzipped file in SView, and only that.
                if(listEntities.get(position).isUnZIP() && listEntities.get(position).getStatus()==3){
                    SApplication.openSView(getApplicationContext(), gdata.get(position).getUnZipFile());
                    return;
                }

                String filePath=listEntities.get(position).getPath();
                String appName=listEntities.get(position).getDeclare();
                // Only status 3 entries open. The declared app name, compared in lower case, picks
                // the viewer: cad opens CadActivity, sview opens CoreActivity with a font path,
                // other goes to CallOtherOpeanFile, and any other value does nothing.
                if(listEntities.get(position).getStatus()==3){
                    switch (appName.toLowerCase()) {
                        case "cad": {
                            Intent intent = new Intent(getApplicationContext(),CadActivity.class);
                            intent.putExtra("file",filePath);
                            intent.putExtra("name", listEntities.get(position).getName());
                            // onActivityResult refreshes the adapter whatever the request code.
                            startActivityForResult(intent, 10000);
                        }
                        break;
                        case "sview": {
                            Intent intent = new Intent(getApplicationContext(),CoreActivity.class);
                            intent.setData(Uri.parse(filePath));
                            // The font path uses the SD card root when one exists and the system
                            // root directory otherwise, giving
                            // <root>/hoteamsoft/SView/FontsHT_bold.ttf.
                            String root;
                            if(SDCardHelper.ExistSDCard()){
                                root= SDCardHelper.getSDRootDir();
                            }
                            else{
                                root= Environment.getRootDirectory().getPath();
                            }

                            String fontpath= root+"/hoteamsoft/SView/FontsHT_bold.ttf";
                            intent.putExtra("path",fontpath);
                            intent.putExtra("name", listEntities.get(position).getName());
                            intent.putExtra("packagename", "com.ht.ebuild");
                            startActivityForResult(intent, 10000);
                        }
                        break;
                        case "other":{
                            File file=new File(filePath);
                            CallOtherOpeanFile.openFile(TransActivity.this,file);
                        }
                        break;
                        default:
                            break;
                    }
                }
            }
        });

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Every row's menu gets exactly one item, so index 0 in the menu click listener below
            // is always the delete item.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);

                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        downList.setMenuCreator(creator);
        // step 2. listener item click event
        downList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu,int index) {
                // Index 0 is the only item the creator adds.
                switch (index) {
                    case 0:
                        //delete
                        gindex=position;
                        delDialog=	new SweetAlertDialog(TransActivity.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("确定要删除?")
                                .setCancelText("取消")
                                .setConfirmText("确定")
                                .showCancelButton(true)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {

                                        // Stops any running transfer for the URL, clears its
                                        // stored record for this user, and removes the file or
                                        // directory at its path, before reloading the list.
                                        int position=gindex;
                                        FileEntity file = gdata.get(position);

                                        FileLoaderManager.stop(file.getUrl());
                                        FileLoaderManager.clearByUrlAndUserid(file.getUrl(),userid);
                                        deleteFile(new File(file.getPath()));
                                        delDialog.dismiss();
                                        // Reloading, rather than removing one element, keeps the
                                        // list equal to the stored records. A null result skips
                                        // the refresh.
                                        gdata= FileLoaderManager.getAllDownloaded("file_download",userid);
                                        if(gdata!=null){
                                            Collections.reverse(gdata);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                        delDialog.show();

                        break;
                }
            }
        });

        // step 3. listener item swipe event
        downList.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

        adapter=new DownLoadAdapter(gdata);
        downList.setAdapter(adapter);
    }

    /**
     * Deletes depth first. A plain file is deleted directly, a directory only after each of its
     * children, and a missing path is only logged. The final delete removes the now-empty
     * directory; for a plain file it repeats a delete that has already happened.
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        } else {
            Log.i("delete","文件不存在！" + "\n");
        }
    }


    /**
     * Switches between the download and upload tabs by showing or hiding the list and moving the
     * title_bg background to the selected tab. The menu button opens LoginActivity with bundle
     * 1001. View.setBackground needs API 16, hence the NewApi suppression; super.onClick runs
     * first for every click.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Drawable drawable = getResources().getDrawable(R.drawable.title_bg);
        switch (v.getId()) {
            case R.id.imb_id_meu:
                Intent i = new Intent(this,LoginActivity.class);
                i.putExtra("bundle", 1001);
                startActivity(i);
                break;
            case R.id.id_download:
                downList.setVisibility(View.VISIBLE);
                tv_download.setBackground(drawable);
                tv_upload.setBackground(null);
                break;
            case R.id.id_upload:
                downList.setVisibility(View.GONE);
                tv_upload.setBackground(drawable);
                tv_download.setBackground(null);
                break;

            default:
                break;
        }
    }
    /**
     * Converts dp to pixels with the current display metrics and truncates the result; for
     * example, 90 dp at density 2.0 gives 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * Every method reads the outer gdata field, so reassigning gdata and calling
     * notifyDataSetChanged is enough to show a new list.
     */
    class DownLoadAdapter extends BaseAdapter{
        /**
         * Ensures gdata is non-null once the adapter exists, by putting an empty list in place of
         * null.
         */
        public DownLoadAdapter(List<FileEntity> plist) {
            if(gdata==null){
                gdata=new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            return gdata==null?0:gdata.size();
        }

        @Override
        public Object getItem(int position) {
            return gdata.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FileEntity file = gdata.get(position);

            ViewHolder holder=null;
            if(convertView==null){
                convertView=View.inflate(getApplicationContext(), R.layout.sview_community_trans_listitem, null);
                holder=new ViewHolder(convertView,file);
                convertView.setTag(holder);
            }
            else{
                holder=(ViewHolder) convertView.getTag();
            }
            // Any exception while binding is caught and ignored, leaving the row as inflated or as
            // it was last bound.
            try{
                initViewItem(convertView,file,position,holder,gdata.get(position).getUrl());
            }catch(Exception i){}
            return convertView;
        }

        /**
         * Sets the holder's URL and entry first, so progress events match this entry, then fills
         * name, time, thumbnail, size and progress, and finally adjusts icons and visibility by
         * status.
         */
        private void initViewItem(View convertView, FileEntity file,
                                  int position, ViewHolder holder,String urlString) {
            holder.urlString=file.getUrl();
            holder.mFileEntity=file;
            holder.filename.setText(file.getName());
            holder.id_tvtime.setText(file.getTime());
            FileEntity fileEntity= gdata.get(position);
            fileurl=urlString;
            // If the thumbnail fails to load, the row shows the itemnknow drawable instead.
            mImageFetcher.loadImage(fileEntity.getImagepath(), holder.imageView, new DisplayerLister() {
                @Override
                public void failLoader(ImageView imageView) {
                    super.failLoader(imageView);
                    Drawable drawable = getResources().getDrawable(R.drawable.itemnknow);
                    holder.imageView.setImageDrawable(drawable);
                }
            });

            // Bytes become megabytes with two decimals; for example, 5242880 total and 2621440
            // loaded give "2.50/5.00MB".
            double lengthMb = (double) fileEntity.getLength()/1024/1024;
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String lengthText = decimalFormat.format(lengthMb);

            double loadedMb = (double)fileEntity.getLoadsize()/1024/1024;
            String loadedText = decimalFormat.format(loadedMb);

            holder.filesize.setText(loadedText+"/"+lengthText+"MB");

            // The percentage is truncated to an int; 2621440 of 5242880 gives 50, and one third
            // gives 33.
            holder.progressBar.setProgress((int) (   (double)fileEntity.getLoadsize()/(double)fileEntity.getLength() *100) );

            // Status 3 shows only the total size and hides the progress frame and the note; a
            // successful entry hides the same two views.
            if(fileEntity.getStatus()==3){
                holder.filesize.setText(lengthText+"MB");
                holder.frameLayout.setVisibility(View.INVISIBLE);
                holder.note.setVisibility(View.GONE);
            }

            if(fileEntity.isSucess()){
                holder.frameLayout.setVisibility(View.INVISIBLE);
                holder.note.setVisibility(View.GONE);
            }
            // For status 0 the URL is looked up in the loading map, and a missing key counts as
            // not loading. Loading shows the stop icon; otherwise the play icon is shown.
            if(fileEntity.getStatus()==0){
                holder.note.setVisibility(View.GONE);

                Boolean isLoading=(Boolean) FileLoaderManager.getLoadingMap().get(fileEntity.getUrl());
                if(isLoading==null){
                    isLoading=false;
                }
                if(isLoading){
                    holder.imViewPlay.setVisibility(View.INVISIBLE);
                    holder.imViewStop.setVisibility(View.VISIBLE);
                    holder.note.setText("下载中");
                }
                else{
                    holder.imViewPlay.setVisibility(View.VISIBLE);
                    holder.imViewStop.setVisibility(View.INVISIBLE);
                    holder.note.setText("暂停下载");
                }
            }
            // Status 2 shows the play icon with the same note text as a stopped download.
            if(fileEntity.getStatus()==2){
                holder.imViewPlay.setVisibility(View.VISIBLE);
                holder.imViewStop.setVisibility(View.INVISIBLE);
                holder.note.setText("暂停下载");
            }
        }
    }
    /**
     * Holds one row's views and the entry it shows. It receives EventBus events itself, so a
     * running download updates its row without going through the adapter.
     */
    class ViewHolder {

        EventBus eventBus=EventBus.getDefault();
        ImageView imViewPlay;
        ImageView imViewStop;
        TextView filesize;
        TextView filename;
        ImageView imageView;
        FileEntity mFileEntity;
        TextView note;
        TextView id_tvtime;
        CircleProgressBar progressBar;
        FrameLayout frameLayout;
        String urlString;

        public ViewHolder(View convertView, FileEntity fileEntity) {
            // Each holder registers at construction and joins holders; onDestroy unregisters it.
            eventBus.register(this);
            holders.add(this);
            mFileEntity=fileEntity;
            imageView=(ImageView) convertView.findViewById(R.id.id_modelImg);
            note= (TextView) convertView.findViewById(R.id.id_note);
            filename=(TextView)convertView.findViewById(R.id.id_childTitle);
            filesize=(TextView)convertView.findViewById(R.id.id_childSize);
            imViewPlay=(ImageView) convertView.findViewById(R.id.image_play);
            imViewStop=(ImageView) convertView.findViewById(R.id.image_stop);
            progressBar=(CircleProgressBar) convertView.findViewById(R.id.pg_progressbar);
            frameLayout=(FrameLayout) convertView.findViewById(R.id.id_framlayout);
            id_tvtime=(TextView) convertView.findViewById(R.id.id_tvtime);
            progressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An invisible play icon means the row shows as downloading, so the click
                    // stops the download and switches the icons to paused. Otherwise the click
                    // restarts the download, passing 2 as the third argument.
                    if(imViewPlay.getVisibility()==View.INVISIBLE){
                        FileLoaderManager.stop(mFileEntity.getUrl());
                        imViewPlay.setVisibility(View.VISIBLE);
                        imViewStop.setVisibility(View.INVISIBLE);
                        note.setText("暂停下载");
                    }
                    else{
                        imViewPlay.setVisibility(View.INVISIBLE);
                        imViewStop.setVisibility(View.VISIBLE);
                        FileLoaderManager.download(mFileEntity.getUrl(), mFileEntity.getPath(), 2);
                        note.setText("下载中");
                    }
                }
            });


            filesize=(TextView)convertView.findViewById(R.id.id_childSize);
        }

        /**
         * Events for other URLs are ignored; urlString is the URL of the last bind. The row is
         * first put in the running state. If the loading map is non-empty and does not map this
         * URL to TRUE, it switches back to the play icon; an empty map leaves the running state.
         * At progress 100 the frame and note are hidden and the adapter refreshes.
         */
        public void onEventMainThread(FileEntity entity){
            if(entity.getUrl().equals(urlString)){
                progressBar.setProgress(entity.getProgress());

                note.setText("下载中");
                imViewPlay.setVisibility(View.INVISIBLE);
                imViewStop.setVisibility(View.VISIBLE);

                // Same formatting as initViewItem; for example, 1048576 of 3145728 bytes shows
                // "1.00/3.00MB".
                double lengthMb = (double) entity.getLength()/1024/1024;
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String lengthText = decimalFormat.format(lengthMb);

                double loadedMb = (double)entity.getLoadsize()/1024/1024;
                String loadedText = decimalFormat.format(loadedMb);

                filesize.setText(loadedText+"/"+lengthText+"MB");
                if(FileLoaderManager.getLoadingMap().size()>0 ){
                    Boolean isLoading=(Boolean) FileLoaderManager.getLoadingMap().get(entity.getUrl());
                    if(!Boolean.TRUE.equals(isLoading)){
                        note.setText("暂停下载");
                        imViewPlay.setVisibility(View.VISIBLE);
                        imViewStop.setVisibility(View.INVISIBLE);
                    }
                }
            }
            if(entity.getProgress()==100 && entity.getUrl().equals(urlString)){
                frameLayout.setVisibility(View.INVISIBLE);
                note.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();

            }
        }
        /**
         * A status 2 result for this row's URL shows the failure note and the play icon. A status
         * 2 or 3 result for any URL reloads gdata and refreshes the whole list.
         */
        public void onEventMainThread(FileResultEntity fileResultEntity){
            if(fileResultEntity.getStatus()==2 && fileResultEntity.getUrl().equals(urlString)){
                note.setText("下载失败");
                imViewPlay.setVisibility(View.VISIBLE);
                imViewStop.setVisibility(View.INVISIBLE);
            }

            if(fileResultEntity.getStatus()==2 ||fileResultEntity.getStatus()==3){
                gdata= FileLoaderManager.getAllDownloaded("file_download",userid);
                if(gdata!=null){
                    Collections.reverse(gdata);
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }

    private void UnPackage(FileResultEntity fileResultEntity){
        for(FileEntity fileEntity:gdata){
            if(fileEntity.getUrl().equals(fileResultEntity.getUrl())){
                break;
            }
        }
    }

    /**
     * The activity and every holder are unregistered before super.onDestroy, so no later event
     * reaches this activity's views.
     */
    @Override
    public void onDestroy() {
        //取消注册
        eventBus.unregister(this);
        for(ViewHolder holder:holders){
            eventBus.unregister(holder);
        }
        super.onDestroy();
    }

    /**
     * The negative button only dismisses the dialog. The positive button stops the transfer and
     * clears the record at gindex for this user, then refreshes the adapter.
     */
    private class DelDialogListener implements DialogInterface.OnClickListener{

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(DialogInterface.BUTTON_NEGATIVE==which){
                dialog.dismiss();
            }
            else if(DialogInterface.BUTTON_POSITIVE==which){
                int position=gindex;
                FileEntity file = gdata.get(position);

                FileLoaderManager.stop(file.getUrl());
                FileLoaderManager.clearByUrlAndUserid(file.getUrl(),userid);

                adapter.notifyDataSetChanged();
            }
        }

    }
    /**
     * Runs after onCreate on every return to the foreground, so the adapter exists, and records
     * changed while the user was away show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        gdata= FileLoaderManager.getAllDownloaded("file_download",userid);

        if(gdata!=null){
            Collections.reverse(gdata);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Status 3 reloads the list; status 0 only prints the progress; status 2 does nothing here,
     * because the row holders handle it.
     */
    public void onEventMainThread(FileResultEntity entity){
        System.out.println(entity);
        if(entity.getStatus()==3){
            gdata= FileLoaderManager.getAllDownloaded("file_download",userid);
            if(gdata!=null){
                Collections.reverse(gdata);
                adapter.notifyDataSetChanged();
            }
        }else if(entity.getStatus()==2){

        }else if(entity.getStatus()==0){
            System.out.println(entity.getProgress());
        }
    }
    public void onEventMainThread(FileEntity mFileEntitys){
    }

    /**
     * Any returning activity, including the viewers started with code 10000, refreshes the rows
     * without reloading gdata.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        adapter.notifyDataSetChanged();
    }

}
