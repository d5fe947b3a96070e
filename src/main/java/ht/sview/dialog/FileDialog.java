/*
 * Lists a folder's entries in a dialog for browsing and opening model files. setFileList builds
 * the list for one folder: first the parent folder if there is one, then the filtered children. It
 * also remembers that folder as localPath, which showHistory later puts at the top of the history
 * list. Clicking a folder lists that folder; clicking anything else hides the dialog and asks the
 * main activity to open it as a file URI.
 */
package ht.sview.dialog;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import ht.svbase.views.SView;
import ht.sview.R;
import ht.sview.SApplication;
import ht.sview.SViewDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileDialog extends SViewDialog {
    private SView sview;
    String [] files;
    public FileDialog(View parentView,SView sview) {
        super(parentView, R.layout.sview_dialog_files);
        this.sview = sview;
        initialize();
    }
    /**
     * Folders whose names end in 3ds, ms3d or obj, and two named files, are left out. Entries that
     * are neither a folder nor a file are dropped too. At the file-system root getParent returns
     * null, so no parent entry is added.
     */
    public void setFileList(String path){
        localPath=path;
        File file=new File(path);
        String parentPath=file.getParent();
        ArrayList<String> filePath=new ArrayList<>();
        if(parentPath!=null)
            filePath.add(parentPath);
        files= SApplication.getCurrent().getFileManager().getFiles(path);
        for (int i=0;i<files.length;i++){
            File iFile=new File(files[i]);
            if(iFile.isDirectory()&&(!files[i].endsWith("3ds")&&!files[i].endsWith("ms3d")&&!files[i].endsWith("obj"))){
                filePath.add(files[i]);
            }
            else if(iFile.isFile()&&(!files[i].endsWith("lost_empire.obj")&&!files[i].endsWith("elbow.asm.lz4.svl"))){
                filePath.add(files[i]);
            }
        }
        FileListAdapter adapter = new FileListAdapter(dialog.getContext(),  filePath);
        adapter.IsShowPreview=sview.getConfigure().IsShowPreview;
        ListView list = (ListView) dialog.findViewById(R.id.filedialog_file_listView);
        list.setAdapter(adapter);
    }
    /**
     * The current folder comes first, then the stored history paths in reverse order, with
     * duplicates skipped. For example, history [a, b, a] with local folder c gives c, a, b.
     */
    public void showHistory(){
        ArrayList<String> filePath=new ArrayList<>();
        filePath.add(localPath);
        Object[] objects=  sview.getConfigure().HistoryPaths.toArray();
        for(int i=objects.length-1;i>=0;i--){
            String iPath=objects[i].toString();
            if(!filePath.contains(iPath))
                filePath.add(iPath);
        }
        FileListAdapter adapter = new FileListAdapter(dialog.getContext(),  filePath);
        adapter.IsShowPreview = sview.getConfigure().IsShowPreview;
        ListView list = (ListView) dialog.findViewById(R.id.filedialog_file_listView);
        list.setAdapter(adapter);
    }
    File file_edit;
    String localPath= null;
     String footPath;
     String fileName = null;
     String curPath;
    List<String> explosiveStrings =new ArrayList<>();
    /**
     * The root folder is listed during construction, so localPath is set before showHistory can
     * run.
     */
    protected void initialize() {
        isFocusable=true;
        footPath=SApplication.FootFolder;
        setFileList(footPath);
        curPath = footPath;
        this.dialog.findViewById(R.id.filedialog_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Hide();
            }
        });
        this.dialog.findViewById(R.id.filedialog_home_button).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setFileList(footPath);
            curPath = footPath;
        }
    });
        this.dialog.findViewById(R.id.filedialog_history_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHistory();
            }
        });
        ListView list = (ListView)dialog.findViewById(R.id.filedialog_file_listView);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter items are full paths, so the item's text can be used directly as a
                // File path.
                fileName=parent.getItemAtPosition(position).toString();
                File file=new File(fileName);
                if((file.isDirectory())){

                    setFileList(fileName);
                    curPath = fileName;
                }
                else{
                        Uri uri=Uri.fromFile(file);
                    Hide();
                        SApplication.getCurrent().getSViewActivity().openUri(uri);

                }
            }
        });
    }
}
