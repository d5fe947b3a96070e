/*
 * Lets the user edit two colors with a color picker; tapping either preview swatch chooses which
 * one the picker changes. Both colors are kept as red, green and blue ints in the default shared
 * preferences, and fixed defaults are seeded on first use. Picker changes are staged in one editor
 * and written only when OK is pressed. OK then returns all six components plus the incoming
 * bgPosition to the caller with result code 999. Cancel finishes without writing the staged
 * changes.
 */
package com.draritec.conference.ui.action.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import ht.sview.R;
import ht.sview.util.ColorPickerView;

public class SettingColorActivity extends Activity implements View.OnClickListener {
    ImageView firstImg, secondImg;
    /**
     * Selects which swatch the picker edits: 0 for the first, 1 for the second; the first is
     * selected on start.
     */
    int index = 0;
    ColorPickerView colorPickerView;
    SharedPreferences pref;
    /**
     * One editor is shared by every picker callback, so changes pile up until OK commits them.
     */
    SharedPreferences.Editor editor;
    int bgPosition;

    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sview_setcolor);
        // Not used for anything here except being passed back unchanged in the OK result.
        bgPosition = getIntent().getIntExtra("bgPosition", 0);
        firstImg = (ImageView) findViewById(R.id.id_first_img);
        firstImg.setOnClickListener(this);
        secondImg = (ImageView) findViewById(R.id.id_second_img);
        secondImg.setOnClickListener(this);
        pref = PreferenceManager.getDefaultSharedPreferences(SettingColorActivity.this);
        editor = pref.edit();
        if (pref.contains("color_red1")) {
            firstImg.setBackgroundColor(Color.rgb(pref.getInt("color_red1", 0),
                    pref.getInt("color_green1", 0), pref.getInt("color_blue1", 0)));
        } else {
            // The defaults are committed right away, so OK can read valid values even if the
            // picker never touches this color.
            int r1 = 63, g1 = 160, b1 = 255;
            firstImg.setBackgroundColor(Color.rgb(r1, g1, b1));
            pref.edit().putInt("color_red1", r1).putInt("color_green1", g1).putInt("color_blue1", b1)
                    .commit();
        }
        if (pref.contains("color_red2")) {
            secondImg.setBackgroundColor(Color.rgb(pref.getInt("color_red2", 0),
                    pref.getInt("color_green2", 0), pref.getInt("color_blue2", 0)));
        } else {
            int r2 = 224, g2 = 244, b2 = 255;
            secondImg.setBackgroundColor(Color.rgb(r2, g2, b2));
            pref.edit().putInt("color_red2", r2).putInt("color_green2", g2).putInt("color_blue2", b2)
                    .commit();
        }

        Button okBtn = (Button) findViewById(R.id.id_ok);
        okBtn.setOnClickListener(this);
        Button cancelBtn = (Button) findViewById(R.id.id_cancel);
        cancelBtn.setOnClickListener(this);
        colorPickerView = (ColorPickerView) findViewById(R.id.cpv);
        colorPickerView.setColorChangedListener(new ColorPickerView.onColorChangedListener() {
            @Override
            public void colorChanged(int r, int b, int g) {
                if (index == 0) {
                    firstImg.setBackgroundColor(Color.rgb(r, g, b));
                    editor.putInt("color_red1", r).putInt("color_green1", g)
                            .putInt("color_blue1", b);
                } else if (index == 1) {
                    secondImg.setBackgroundColor(Color.rgb(r, g, b));
                    editor.putInt("color_red2", r).putInt("color_green2", g)
                            .putInt("color_blue2", b);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_first_img) {
            index = 0;
        } else if (id == R.id.id_second_img) {
            index = 1;
        } else if (id == R.id.id_ok) {
            // Committing before reading back makes the extras carry the newly picked values
            // instead of the previously stored ones.
            editor.commit();
            Intent dataIntent = new Intent();
            dataIntent.putExtra("r1", pref.getInt("color_red1", 0));
            dataIntent.putExtra("g1", pref.getInt("color_green1", 0));
            dataIntent.putExtra("b1", pref.getInt("color_blue1", 0));
            dataIntent.putExtra("r2", pref.getInt("color_red2", 0));
            dataIntent.putExtra("g2", pref.getInt("color_green2", 0));
            dataIntent.putExtra("b2", pref.getInt("color_blue2", 0));
            dataIntent.putExtra("bgPosition", bgPosition);
            setResult(999, dataIntent);
            this.finish();
        } else if (id == R.id.id_cancel) {
            // Only the staged picker edits are dropped here; defaults seeded in onCreate were
            // already committed.
            this.finish();
        }
    }
}
