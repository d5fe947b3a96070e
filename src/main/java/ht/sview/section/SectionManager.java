/*
 * Keeps a list of section planes for one SView and orders them by a scalar key that is stored on
 * each plane as the "Dis" tag. optimize computes that key and sorts by it, findNearest matches a
 * plane against the stored keys, and getPercent places a plane between the begin and end planes
 * that ChangeDir fetches. findNearest reads the "Dis" tag of every stored plane, so optimize must
 * run after planes are added.
 */
package ht.sview.section;

import ht.svbase.base.Plane;
import ht.svbase.base.Vector3;
import ht.svbase.natives.SectionNative;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SectionManager {
    private SView sView;
    private List<Plane> sectionPlanes = new ArrayList<Plane>();
    public List<Plane> getSectionPlanes() {
        return sectionPlanes;
    }

    public void setSectionPlanes(List<Plane> sectionPlanes) {
        this.sectionPlanes = sectionPlanes;
    }

    public void clear(){
        this.sectionPlanes.clear();
    }
    public boolean add(Plane plane){
        if(!sectionPlanes.contains(plane)){
            sectionPlanes.add(plane);
            return true;
        }
        return false;
    }
    public boolean remove(Plane plane){
        return sectionPlanes.remove(plane);
    }
    Vector3 min = Vector3.Zero;
    public void optimize() {
        for(Plane plane : sectionPlanes){
            Vector3 pro1 = plane.Project(min);
            Vector3 pro2 = pro1.reduce(min);
            // The key is the squared length of the projection of min reduced by min, scaled by
            // plane.position(min), where min is the zero vector.
            float dis = pro2.LengthSquared() * plane.position(min);
            plane.setTag("Dis", dis);
        }
        Collections.sort(sectionPlanes,new PlaneCompare());
    }
    public Plane findNearest(Plane plane, float range){
        Vector3 pro = plane.Project(min);
        float dis = pro.reduce(min).LengthSquared() * plane.position(min);
        Plane plane_searched = null;
        // Starts far above any expected difference so the first plane is normally taken; an empty
        // list returns null.
        float priDis = (float)1e9,dis1;
        for(Plane p : sectionPlanes){

            dis1 = Math.abs(dis - (Float)p.getTag("Dis"));
            if(priDis > dis1){
                plane_searched = p;
                priDis = dis1;
            }
        }
        // A positive range rejects a match farther away than range, and zero or a negative range
        // means no limit. For example, key 5 against keys 3 and 8 picks the plane with key 3
        // (difference 2), but a range of 1 turns that into null.
        if(priDis > range && range > 0){
            plane_searched = null;
        }
        return plane_searched;
    }
    public static class PlaneCompare implements Comparator<Plane>{
        Vector3 min = Vector3.Zero;
        @Override
        public int compare(Plane lhs, Plane rhs) {
            float d1 = (Float)lhs.getTag("Dis");
            float d2 = (Float)rhs.getTag("Dis");
            return Float.compare(d1, d2);
        }
    }

    private Plane beginSectionPlane;
    private Plane endSectionPlane;

    public SectionManager(SView sView){
        this.sView = sView;
    }

    public void ChangeDir(int direction){
        if(sView != null){
            beginSectionPlane = SectionNative.getSectionPlane(direction, 0.0f,sView.getNativeViewID());
            endSectionPlane = SectionNative. getSectionPlane(direction, 1.0f,sView.getNativeViewID());
        }
    }
    public float getPercent(Plane plane){
        float percent = 0.0f;
        if(beginSectionPlane != null && endSectionPlane != null){
            float dis1 = (Float)plane.getTag("Dis");
            float beginDis = (Float)beginSectionPlane.getTag("Dis");
            float endDis = (Float)endSectionPlane.getTag("Dis");
            if(dis1 >= beginDis && dis1 <= endDis){
                // Gives the linear position of the key between the bounds: begin 2, end 6 and key
                // 3 give 0.25. Keys outside the bounds, or missing bounds, give 0.
                percent = (dis1 - beginDis)/(endDis - beginDis);
            }
        }
        return percent;
    }
}
