/*
 * Asks the user for a percentage in a standalone dialog with a 0–100 seek bar and OK and Cancel
 * buttons. The constructor stores the caller's OK listener and the window size before calling
 * InitDialog, because InitDialog sizes the window from width and height. OK runs the caller's
 * listener before hiding the dialog; Cancel only hides it.
 */
package ht.sview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import ht.sview.R;

public class SeekBarDialog extends Dialog {

	Context curContext ;

	Button btnOK;
	Button btnCancel ;
	TextView tvSeekbarLabel;
	SeekBar seekbar ;

	View.OnClickListener curOkListener ;

	int width ;
	int height ;
	
	public SeekBarDialog(Context context, String title, int w, int h,  View.OnClickListener  okListener ) 
	{
		super(context);
		curContext = context ;
		curOkListener = okListener ;
		width = w ;
		height = h ;

		InitDialog(title) ;
	}
	
	public int getProgress() {
		// Returns 0 if the seek bar has not been found yet.
		int ret = 0 ;
		if (seekbar != null)
			ret = seekbar.getProgress() ;
		
		return ret ;
	}
	
	public void InitDialog(String title) {
		
		LayoutInflater inflater = (LayoutInflater) curContext.getSystemService(
	                Context.LAYOUT_INFLATER_SERVICE);
		
		View layout = inflater.inflate( R.layout.tool_seekbar_dialog , null);

		setContentView(layout);
		getWindow().setLayout(width, height);
		setTitle(title);
		
		btnOK = (Button )layout.findViewById(R.id.tool_seekbar_dialog_btnOK);
		// Each button's tag holds this dialog so its click handler can reach it from the clicked
		// view; the caller's listener receives the OK button and can read the dialog the same way.
		btnOK.setTag(this) ;
		btnOK.setOnClickListener(new  View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				curOkListener.onClick(v) ;

				Dialog sbDialog = (Dialog) v.getTag();
				// hide keeps the dialog object, so the same instance can be shown again with its
				// progress intact.
				sbDialog.hide() ;
			}
		}) ;
		
		tvSeekbarLabel = (TextView )layout.findViewById(R.id.tool_seekbar_dialog_seekBar_Label);
		seekbar = (SeekBar)layout.findViewById(R.id.tool_seekbar_dialog_seekBar);
		seekbar.setMax(100);
		seekbar.setTag(this) ;

		
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser ) {
				// Shows the value with a percent sign, e.g. progress 40 becomes 40 %; the label
				// changes only when progress changes.
				tvSeekbarLabel.setText(String.format("%d %%", seekbar.getProgress()));
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		} ) ;

		btnCancel = (Button )layout.findViewById(R.id.tool_seekbar_dialog_btnCancel);
		btnCancel.setTag(this);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog sbDialog = (Dialog) v.getTag();
				sbDialog.hide() ;
			}
		} ) ;
	}
	
	public void setProgress(int progress) {
		// Does nothing if the seek bar has not been found yet; SeekBar clamps values outside
		// 0–100.
		if (seekbar != null)
			seekbar.setProgress(progress) ;
	}
}
