/*
 * Side panel with three lists chosen by viewID: 0 shows the assembly tree with a search bar, 1
 * shows saved model views with a toolbar, and 2 shows notes. The adapters are created in onShow,
 * so tab clicks, refresh and removeView rely on onShow having run first. Adding a view saves a PNG
 * preview named after the view, then creates a UserView through ModelViewManger and makes it
 * current. Each search button drops keyboard focus and passes the edit text to the model view's
 * search. Taps on the edit text alternate between taking and releasing focus.
 */
package ht.sview.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import ht.svbase.model.SModelView;
import ht.svbase.model.SModelViewType;
import ht.svbase.util.SDCardHelper;
import ht.svbase.views.ModelViewManger;
import ht.svbase.views.SView;
import ht.sview.R;
import ht.sview.SApplication;
import ht.sview.SViewDialog;
import ht.sview.SViewTitleBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SimpleDateFormat")
public class AssemblyDialog extends SViewDialog {

	private View assemblyView;
	private View modelView;
	private ListView assemblyList;
	private ListView modelViewList;
	private ListView noteViewList;
	private View modelViewToolbar;
	private EditText editText = null;
	private LinearLayout searchLayout = null;
	private LinearLayout searchopera = null;
	/**
	 * Selects the visible list in setLayoutState. 0 is the assembly list, 1 is model views and 2
	 * is notes.
	 */
	private int viewID = 0;
	private AssemblyTreeAdapter assemblyAdapter;
	ModelViewAdapter modelViewAdapter;
	private SView sview;

	public AssemblyDialog(View parent, SView sview) {
		super(parent, R.layout.sview_dialog_assembly);
		this.sview = sview;
		modelViewManger = sview.getModelViewManger();

		initialize();
	}

	protected void initialize() {

		this.addClickHandle(this.dialog.findViewById(R.id.sview_viewdialog_closebutton));
		assemblyView = this.dialog.findViewById(R.id.sview_viewdialog_assemblyview);
		this.addClickHandle(assemblyView);
		modelView = this.dialog.findViewById(R.id.sview_viewdialog_modelview);
		this.addClickHandle(modelView);
		this.addClickHandle(this.dialog.findViewById(R.id.sview_viewdialog_remove_button));
		this.addClickHandle(this.dialog.findViewById(R.id.sview_viewdialog_add_button));
		this.addClickHandle(this.dialog.findViewById(R.id.sview_viewdialog_rename_button));
		this.addClickHandle(this.dialog.findViewById(R.id.sview_searchdialog_search_button));
		this.addClickHandle(this.dialog.findViewById(R.id.sview_searchdialog_searchnext_button));
		this.addClickHandle(this.dialog.findViewById(R.id.sview_searchdialog_searchnpri_button));
		modelViewToolbar = this.dialog.findViewById(R.id.sview_viewdialog_toolbar);
		assemblyList = ((ListView) this.dialog.findViewById(R.id.sview_viewdialog_assemblylist));
		modelViewList = ((ListView) this.dialog.findViewById(R.id.sview_viewdialog_pmilist));
		noteViewList = ((ListView) this.dialog.findViewById(R.id.sview_viewdialog_notelist));
		searchopera = ((LinearLayout) this.dialog.findViewById(R.id.sview_viewdialog_search_opera));
		searchLayout = ((LinearLayout) this.dialog.findViewById(R.id.sview_viewdialog_search));
		editText = (EditText) this.dialog.findViewById(R.id.sview_edittext_searchcontext);
		editText.setOnTouchListener(new View.OnTouchListener() {

			// Switches between 0 and 1 on each press. The first press gives the field focus, the
			// next press releases it, and so on.
			private int editTouchStep = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (editTouchStep == 0) {
						editTouchStep++;
						setEditFocus();
					} else {
						editTouchStep = 0;
						removeEditFocus();
					}
				}
				// The touch is always consumed, so the EditText's own touch handling never runs;
				// focus comes only from the toggle above.
				return true;
			}

		});
	}

	@Override
	protected void onClickHandle(View view) {

		int id = view.getId();
		if (id == R.id.sview_viewdialog_closebutton) {
			this.Hide();
		} else if (id == R.id.sview_viewdialog_assemblyview) {
			viewID = 0;
			assemblyAdapter.refresh();
			this.setLayoutState();
		} else if (id == R.id.sview_viewdialog_modelview) {
			viewID = 1;
			modelViewAdapter.refresh();
			this.setLayoutState();
		} else if (id == R.id.sview_viewdialog_remove_button) {
			removeView();
		} else if (id == R.id.sview_viewdialog_add_button) {
			addView("");
		} else if (id == R.id.sview_viewdialog_rename_button) {
			renameView();
		} else if (id == R.id.sview_searchdialog_search_button) {
			searchAll();
		} else if (id == R.id.sview_searchdialog_searchnext_button) {
			searchNext();
		} else if (id == R.id.sview_searchdialog_searchnpri_button) {
			searchPri();
		} else if (id == R.id.sview_searchdialog_searchconfig_button) {
			searchConfig();
		}
	}

	String previewName;

	/**
	 * Does nothing when no model is loaded. The name is the time in yy-MM-dd HH:mm:ss form, placed
	 * after viewName when one is given.
	 */
	public void addView(String viewName) {
		if (sview.getModel() != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			if (viewName.equals("")) {
				previewName = String.format("%s", sdf.format(new Date()));
			} else {
				previewName = String.format(viewName + "%s", sdf.format(new Date()));
			}
			// previewName must be set before this call, because the PNG path is built from it.
			addPreViewPNG();

			// addView can be called before onShow has created the adapter, so the adapter is made
			// here if it is still null.
			if (modelViewAdapter == null) {
				modelViewAdapter = new ModelViewAdapter(getContext(), sview);
			}
			SModelView modelView = modelViewManger.create(SModelViewType.UserView.getValue(), previewName);
			modelViewManger.add(modelView);
			modelViewManger.setCurrentModelView(modelView);
			modelViewAdapter.refresh();
			sview.showMessage(this.getContext().getResources().getString(R.string.ViewAdduccess));
		}
	}

	/**
	 * Creates the preview folder if it is missing, then saves the current view as previewName.png
	 * through the title bar.
	 */
	public void addPreViewPNG() {
		String previewFolder = SDCardHelper.getSDRootDir() + "/examplevendor/Sview/data/perview";
		File folder = new File(previewFolder);
		if (!folder.exists()) {
			folder.mkdirs();
		}

		String previewPath = previewFolder + "/" + previewName + ".png";
		SViewTitleBar titleBar = SApplication.getCurrent().getSViewActivity().getTitleBar();
		titleBar.savePreview(previewPath, sview);
	}

	@Override
	public void onHide() {

		sview.refresh();

	};

	ModelViewManger modelViewManger;

	@Override
	public void refresh() {
		assemblyAdapter.refresh();
		modelViewAdapter.refresh();
	}

	@Override
	public void reMeasureSize() {
		// The width is a quarter of the SView's width, but at least 300: a width of 1000 gives
		// 300, and 2000 gives 500. The height fills the SView below the title bar.
		int width = sview.getWidth() / 4 > 300 ? sview.getWidth() / 4 : 300;
		this.setSize(width, sview.getHeight() - SApplication.getCurrent().getSViewActivity().getTitleBar().getViewGroup().getHeight());
	}

	/**
	 * Deletes the current model view unless it is the default one. If no view is selected, it
	 * shows a prompt to pick one.
	 */
	public void removeView() {
		if (sview.getModel() != null) {
			SModelView mv = sview.getModelViewManger().getCurrentModelView();
			if (mv == null) {
				sview.showMessage(this.getContext().getResources().getString(R.string.selViewTip));
			} else if (mv.getViewType() != SModelViewType.DefaultView) {
				modelViewManger.delete(mv);
				modelViewAdapter.refresh();
				sview.showMessage(this.getContext().getResources().getString(R.string.ViewDeletesuccess));
			} else {
				sview.showMessage(this.getContext().getResources().getString(R.string.defaultViewDeleteTip));
			}
		}
	}

	/**
	 * Only refreshes the list; the name itself is not changed here.
	 */
	public void renameView() {
		if (sview.getModel() != null) {
			modelViewAdapter.refresh();
		}
	}

	/**
	 * 取消界面焦点
	 */
	private void removeEditFocus() {
		// The popup is made unfocusable as well, and update() applies the new focusable state to
		// the window that is already showing.
		editText.setFocusable(false);
		editText.setFocusableInTouchMode(false);
		getPopupWindow().setFocusable(false);
		getPopupWindow().update();

		// The keyboard is hidden 500 ms later on a Timer thread, which then ends.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager imManager = (InputMethodManager) sview.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imManager.hideSoftInputFromWindow(sview.getWindowToken(), 0);// close input
				timer.cancel();
			}
		}, 500);

	}

	/**
	 * 查找全部
	 */
	private void searchAll() {
		removeEditFocus();
		// Searches all shapes whose names contain the typed text.
		sview.getModelView().getSearch().searchAllFromNameContain(editText.getText().toString());
	}

	private void searchConfig() {
		removeEditFocus();
	}

	/**
	 * 查找下一个
	 */
	private void searchNext() {
		removeEditFocus();
		sview.getModelView().getSearch().searchNextShape(editText.getText().toString());
	}

	/**
	 * 查找上一个
	 */
	private void searchPri() {
		removeEditFocus();
		sview.getModelView().getSearch().searchPriShape(editText.getText().toString());
	}

	/**
	 * 编辑框获取焦点
	 */
	private void setEditFocus() {
		// The popup has to be focusable before the EditText can take input. The keyboard opens 500
		// ms later on a Timer thread, which then ends.
		getPopupWindow().setFocusable(true);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();

		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager imManager = (InputMethodManager) sview.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imManager.showSoftInput(sview, InputMethodManager.SHOW_FORCED);
				imManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);// open input
				timer.cancel();
			}
		}, 500);
		getPopupWindow().update();
	}

	/**
	 * 显示或隐藏搜索框
	 */
	private void showSearchView() {
		// Hiding the search controls also releases focus, and showing them takes it.
		if (searchopera.getVisibility() == View.VISIBLE) {
			searchopera.setVisibility(View.GONE);
			removeEditFocus();
		} else {
			searchopera.setVisibility(View.VISIBLE);
			setEditFocus();
		}
	}

	@Override
	protected void onShow() {
		// New adapters are built on every show, so the lists reflect the model at that moment.
		assemblyAdapter = new AssemblyTreeAdapter(this.getContext(), sview, assemblyList);
		assemblyList.setAdapter(assemblyAdapter);
		modelViewAdapter = new ModelViewAdapter(this.getContext(), sview);
		modelViewList.setAdapter(modelViewAdapter);

	}

	@Override
	protected void setLayoutState() {
		// Each branch sets the pressed state of both tab buttons and shows exactly one list.
		// Branch 2 leaves the search layout's visibility as it was.
		if (viewID == 0) {
			assemblyView.setPressed(true);
			assemblyList.setVisibility(View.VISIBLE);
			modelView.setPressed(false);
			modelViewList.setVisibility(View.GONE);
			noteViewList.setVisibility(View.GONE);
			modelViewToolbar.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
		} else if (viewID == 1) {
			assemblyView.setPressed(false);
			assemblyList.setVisibility(View.GONE);
			modelView.setPressed(true);
			modelViewList.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
			noteViewList.setVisibility(View.GONE);
			modelViewToolbar.setVisibility(View.VISIBLE);
		} else if (viewID == 2) {
			assemblyView.setPressed(false);
			assemblyList.setVisibility(View.GONE);
			modelView.setPressed(false);
			modelViewList.setVisibility(View.GONE);
			noteViewList.setVisibility(View.VISIBLE);
			modelViewToolbar.setVisibility(View.GONE);

		}

	}

}
