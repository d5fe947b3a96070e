/*
 * Keeps an ordered list of strokes for one note, reads the list from and writes it to an XML file,
 * and lazily builds the overlay view that displays it. save writes a strokes element with one
 * stroke element per stroke, each holding a color and a space-separated points text, and load
 * rebuilds the strokes from that layout. load and both save methods go ahead only when the stored
 * file path is non-empty, so setFile has to run first. getStrokes hands out the live list, so a
 * caller's edits change what gets saved.
 */
package ht.sview.note;

import android.util.Xml;
import android.view.ViewGroup;

import ht.sview.SApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class GestureView {
    private ArrayList<GestureStroke> strokeList;
    private ViewGroup parent = null;

    public ViewGroup getParent() {
        return parent;
    }

    public void setParent(ViewGroup parent) {
        this.parent = parent;
    }

    private GestureOverlayView innerView;
    private String filePath;
    public GestureView(){
        strokeList = new ArrayList<GestureStroke>();
    }
    public void addStroke(GestureStroke stroke){
        this.strokeList.add(stroke);
    }
    public String getFile(){
        return this.filePath;
    }
    /**
     * Builds the overlay once from the current activity and links it back to this object, and
     * later calls return that same instance.
     */
    public GestureOverlayView getOverlayView(){
        if(innerView == null){
            innerView = new GestureOverlayView(SApplication.getCurrent().getSViewActivity());
            innerView.setGestureView(this);
        }
        return innerView;
    }
    public ArrayList<GestureStroke> getStrokes(){
        return this.strokeList;
    }
    /**
     * 加载曲线
     *
     * @param filepath
     * @throws Exception
     */
    public void load(String filepath) throws Exception {
        // The check reads the stored filePath field, not the argument, so calling load before
        // setFile returns without reading anything.
        if(filePath == null || filePath.length() == 0){
            return;
        }
        this.filePath = filepath;
        // This placeholder stroke means color or points tags found outside a stroke element are
        // read into a throwaway object instead of a null one.
        GestureStroke curStroke = new GestureStroke();
        File file = new File(filepath);
        if (file.exists()) {
            InputStream xmlstream = new FileInputStream(filepath);
            try {
                XmlPullParser pullParser = Xml.newPullParser();
                pullParser.setInput(xmlstream, "UTF-8");
                int event = pullParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_DOCUMENT:
                            // An existing file replaces the current strokes instead of adding to
                            // them, and a missing file leaves them unchanged.
                            strokeList.clear();
                            break;
                        case XmlPullParser.START_TAG:
                            if ("stroke".equals(pullParser.getName())) {
                                curStroke = new GestureStroke();
                            }
                            if ("color".equals(pullParser.getName())) {
                                // The color is stored as a signed decimal, so the default
                                // 0xFF000000 is written and read back as -16777216.
                                curStroke.color = Integer.valueOf(pullParser.nextText());
                            }
                            if ("points".equals(pullParser.getName())) {
                                int x,y;
                                // save writes a trailing space after the last value, and split
                                // drops trailing empty tokens, so the values still pair up.
                                String[] array = pullParser.nextText().split(" ");
                                float px = 0, py = 0;
                                for (int i = 0; i < array.length; i = i + 2) {
                                    x = Integer.valueOf(array[i]);
                                    y = Integer.valueOf(array[i+1]);
                                    if(i == 0){
                                        curStroke.path.moveTo(x,y);
                                    }else{
                                        // Later points are smoothed: the previous point is the
                                        // control point and the curve ends halfway to the new
                                        // point. For example, (0,0) then (10,20) gives
                                        // quadTo(0,0,5,10), so the path stops short of the last
                                        // point.
                                        curStroke.path.quadTo(px,py,(x + px)/2,(y+py)/2);
                                    }
                                    curStroke.points.add(x);
                                    curStroke.points.add(y);
                                    px = x;
                                    py = y;
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            if ("stroke".equals(pullParser.getName())) {
                                // A stroke is kept only when its closing tag is reached.
                                this.strokeList.add(curStroke);
                            }
                            break;
                        default:
                            break;
                    }
                    event = pullParser.next();
                }
            } finally {
                xmlstream.close();
            }
        }
    }
    public void removeLast(){
        int size = this.strokeList.size();
        // An empty list is left as it is.
        if(size > 0){
            this.strokeList.remove(size - 1);
        }
    }
    public void removeStroke(GestureStroke stroke){
        // GestureStroke does not override equals, so this removes the given instance by identity.
        this.strokeList.remove(stroke);
    }
    /**
     * 保存曲线
     */
    public void save() throws Exception {
        this.save(this.filePath);
    }
    public void save(String file) throws Exception {
        // Like load, this checks the stored path and not the argument, so a named target is
        // ignored until setFile has run.
        if(filePath == null || filePath.length() == 0){
            return;
        }
        FileOutputStream out = new FileOutputStream(file);
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(out, "UTF-8");
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, "strokes");
        for (GestureStroke stroke : this.strokeList) {
            serializer.startTag(null, "stroke");
            serializer.startTag(null, "color");
            serializer.text(String.valueOf(stroke.color));
            serializer.endTag(null, "color");
            serializer.startTag(null, "points");
            serializer.text(stroke.pointsToString());
            serializer.endTag(null, "points");
            serializer.endTag(null, "stroke");
        }
        serializer.endTag(null, "strokes");
        serializer.endDocument();
        out.flush();
        out.close();
    }
    public void setFile(String filePath){
        this.filePath = filePath;
    }
    public void setStrokes(ArrayList<GestureStroke> strokeList){
        this.strokeList = strokeList;
    }
}
