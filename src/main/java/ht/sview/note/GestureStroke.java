/*
 * Holds one drawn stroke: a color, an android Path, and a flat list of x, y coordinates kept
 * beside the path so the stroke can be written out as text.
 */
package ht.sview.note;

import android.graphics.Path;

import java.util.ArrayList;

public class GestureStroke {
    int color = 0xFF000000;
    Path path = new Path();
    ArrayList<Integer> points = new ArrayList<Integer>();
    /**
     * Expects an even-length array of x, y pairs, and each pair extends the path with a straight
     * segment.
     */
    public void addPoints(int[] points){
        for (int index = 0; index < points.length; index+=2) {
            this.path.lineTo(points[index],points[index + 1]);
            this.points.add(points[index]);
            this.points.add(points[index + 1]);
        }
    }
    public int getColor(){
        return this.color;
    }
    public ArrayList<Integer> getPointBuf(){
        return this.points;
    }
    public String pointsToString(){
        StringBuilder sb = new StringBuilder();
        for (Integer f : points){
            sb.append(f + " ");
        }
        return sb.toString();
    }
}
