/*
 * Wraps an inflated layout in a PopupWindow that is created on first use and shown either as a
 * drop-down from an anchor view or at a gravity-based location in the parent. Callers set the
 * position with setDropDown or setLocation and the size with setSize or reMeasureSize, then call
 * Show. Hide, or the window closing by itself, runs the dismiss listener, which clears isShow and
 * the anchor's pressed state. Subclasses react through the empty on* hooks and setLayoutState, and
 * addClickHandle routes touches on their own views into onTouchDownHandle and onClickHandle.
 */
package ht.sview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 浮动对话框类
 */
public class SViewDialog{
	/**
	 * 存放对话框内容的view
	 */
	protected View dialog = null;
	/**
	 * 对话框锚定的view
	 */
	private View anchor;
	/**
	 * 对话框的父view
	 */
	protected View parent = null;
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 显示和隐藏时是否设置锚定view的按下状态
	 */
	private boolean isSetAnchorState;
	/**
	 * 监听接口
	 */
	private TouchListener touchlistener = new TouchListener();
	/**
	 * 是否使用DropDown方法显示,默认为false,即使用showAsLocation显示
	 */
	private boolean useDropDown = false;
	/**
	 * dialog的宽度
	 */
	private int width;
	/**
	 * 对话框显示位置的gravity
	 */
	private int gravity = 0;
	/**
	 * dialog的高度
	 */
	private int height;
	/**
	 * dialog在屏幕上的X坐标
	 */
	private int x;
	/**
	 * dialog在屏幕上的Y坐标
	 */
	private int y;
	/**
	 * 对话框是否显示
	 */
	private boolean isShow = false;
	/**
	 * Created lazily by getPopupWindow, so anything read at creation, such as isOutTouch, must be
	 * set before the first Show or Hide.
	 */
	private PopupWindow popupWindow = null;
	protected boolean isFocusable = false;
	protected boolean isOutTouch = false;
	/**
	 * 构造函数
	 */
	public SViewDialog(View parent)
	{
	}
	/**
	 * 构造函数
	 * @param parent
	 * @param dialogID
	 */
	public SViewDialog(View parent, int dialogID)
	{
		// parent supplies the context used for inflating and is the view handed to showAtLocation.
		setParent(parent);
		setContext(parent.getContext());
		LayoutInflater inflater = LayoutInflater.from(context);
	    // Inflated with a null root, so layout_ attributes on the layout's root are ignored and
	    // the window size comes from width and height instead.
	    dialog = inflater.inflate(dialogID, null);
	}
	/**
	 * 给view添加onTouchListener监听器，onTouch里调用onTouchDownHandle和onClickHandle
	 * @param view
	 */
	public void addClickHandle(View view){
		view.setOnTouchListener(touchlistener);
	}

	public Context getContext() {
		return context;
	}

	public int getHeight() {
		return height;
	}
	/**
	 * 获取对话框的父view
	 */
	public View getParent() {
		return parent;
	}
	public int getWidth() {
		return width;
	}
	/**
	 * isShow is not reset here; dismiss triggers the listener set in getPopupWindow, which resets
	 * it.
	 */
	public void Hide() {
		if(isSetAnchorState&&anchor!=null)
			anchor.setPressed(false);
		getPopupWindow().dismiss();
		onHide();
	}

	/**
	 * 判断对话框是否显示
	 */
	public boolean isShow() {
		return isShow;
	}

	/**
	 * 刷新对话框
	 */
	public void refresh() {

	}
	/**
	 * 重新测量对话框的大小
	 */
	public void reMeasureSize(){
		System.out.println("reMeasureSize");
		if(dialog!=null){
			// UNSPECIFIED lets the content report its natural size, which replaces any size given
			// to setSize; a layout whose children need 320×180 px yields width 320 and height 180.
			int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			dialog.measure(widthSpec, heightSpec);
			this.width=dialog.getMeasuredWidth();
			this.height=dialog.getMeasuredHeight();
		}
	}
	/**
	 * 用于派生类重写
	 */
	protected void onReMeasureSize() {
	}
	/**
	 * 设置上下文
	 * @param context
	 */
	public void setContext(Context context)
	{
		this.context=context;
	}
	
	
	/**
	 * 用于派生类重写
	 */
	protected void onTouchUpHandle(View anchor) {
	}
	/**
	 * 设置弹出式view是否弹出和所在的位置
	 * 通过DropDown(下拉方式)显示
	 * @param anchor
	 * @param x
	 * @param y
	 * @param isSetAnchorState
	 */
	public void setDropDown(View anchor, int x, int y,boolean isSetAnchorState){
		// gravity keeps its old value and is not used in drop-down mode; x and y become offsets
		// from the anchor's bottom-left corner.
		this.anchor=anchor;
		this.x=x;
		this.y=y;
		this.isSetAnchorState=isSetAnchorState;
		useDropDown=true;
	}
	/**
	 * 设置对话框的信息
	 * @param gravity
	 * @param x
	 * @param y
	 */
	public void setLocation(int gravity, int x, int y,boolean isSetAnchorState){
		// Any anchor from an earlier call is kept, but only its pressed state is used; parent,
		// gravity, x and y place the window.
		this.gravity=gravity;
		this.x=x;
		this.y=y;
		this.isSetAnchorState=isSetAnchorState;
		useDropDown=false;
	}
	/**
	 * 设置对话框的信息
	 * @param anchor 锚定的view
	 * @param gravity，对话框显示的属性值
	 * @param x
	 * @param y
	 */
	public void setLocation(View anchor, int gravity, int x, int y,boolean isSetAnchorState){
		this.anchor=anchor;
		this.gravity=gravity;
		this.x=x;
		this.y=y;
		this.isSetAnchorState=isSetAnchorState;
		useDropDown=false;
	}
	/**
	 * 设置触摸外部对话框是否消失
	 * @param isOutTouch
	 */
	public void setOutsideTouchable(boolean isOutTouch)
	{
		this.isOutTouch=isOutTouch;
	}
   
	/**
	 * 设置对话框的父view
	 * @param parent
	 */
	public void setParent(View parent) {
		this.parent = parent;
	}
	/**
	 * 
	 * 设置对话框的大小
	 * @param width
	 * @param height
	 */
	public void setSize(int width, int height){
		this.width=width;
		this.height=height;
	}
	/**
	 * 设置对话框内容的触摸监听，根据是否在外部触摸更新弹窗的状态
	 */
	public void setTouchListener(){
		dialog.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				PopupWindow popwindow = getPopupWindow();
				// An outside touch turns outside touch off on the window; a touch on the content
				// keeps the setting given to setOutsideTouchable. update() pushes the change to a
				// window that is already shown.
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
					popwindow.setFocusable(false);
					popwindow.setOutsideTouchable(false);
				}else{
					popwindow.setTouchable(true);
					popwindow.setOutsideTouchable(isOutTouch);
				}
				popwindow.update();
				return false;
			}
		});
	}
	/**
	 * 显示对话框
	 * 
	 */
	public void Show(){
		// Creates the window on the first call; width and height stay 0 until setSize or
		// reMeasureSize has run.
		getPopupWindow();
		popupWindow.setWidth(width);
		popupWindow.setHeight(height);
		if(useDropDown) {
			popupWindow.showAsDropDown(anchor, x, y);
		}
		else {
			popupWindow.showAtLocation(parent, gravity, x, y);
		}
		if(isSetAnchorState&&anchor!=null)
			anchor.setPressed(true);
		// Focusability is set after showing, so the update() call that follows is needed to apply
		// it to the live window.
		popupWindow.setFocusable(isFocusable);
		popupWindow.update();

		isShow = true;
		onShow();
		setLayoutState();
	}
	protected PopupWindow getPopupWindow(){
		if(popupWindow==null){
			popupWindow = new PopupWindow(dialog);
			setTouchListener();
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Runs on every dismissal, whether from Hide or from the window closing by
					// itself, so isShow and the anchor state follow the window.
					if(isSetAnchorState&&anchor!=null)
						anchor.setPressed(false);
					isShow=false;
					onHide();
				}
			});
			// The background drawable lets an outside touch dismiss the window; this is checked
			// only when the window is created, so setOutsideTouchable must come before the first
			// Show.
			if(isOutTouch){
				popupWindow.setBackgroundDrawable( new BitmapDrawable() );
				popupWindow.setOutsideTouchable(true);
			}
		}
		// 判断输入法显示 和弹窗的显示问题
		popupWindow.setInputMethodMode( PopupWindow.INPUT_METHOD_NEEDED );
		return popupWindow;
	}
	/**
	 * 用于派生类重写
	 */
	protected void onClickHandle(View view) {
		setLayoutState();
	}
	/**
	 * 用于派生类重写
	 */
	protected void onHide() {
	}
	/**
	 * 用于派生类重写
	 */
	protected void onShow() {
	}
	/**
	 * 用于派生类重写
	 */
	protected void onTouchDownHandle(View view) {
	}


	/**
	 * 用于派生类处理UI的变化，比如设置按钮的状态。
	 */
	protected void setLayoutState() {
	}


	/**
	 * 重新测量对话框的大小并显示。
	 */
	public void reSizeChange(){
			// Measures first so Show uses the new natural size; the position is reused from the
			// last setDropDown or setLocation.
			reMeasureSize();
			Show();
	}
	/**
	 * 监听点击事件的类
	 *
	 */
	class TouchListener implements View.OnTouchListener{
		/**
		 * 监听并处理
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN leaves the view pressed; MOVE, UP and CANCEL all clear it. DOWN and
			// UP return true, so the view's own touch handling never receives them, while MOVE and
			// other actions are passed on.
			boolean handled=true;
			v.setPressed(event.getAction() == MotionEvent.ACTION_DOWN ? true
					: false);
			if(event.getAction()== MotionEvent.ACTION_DOWN){
				onTouchDownHandle(v);
			} else if(event.getAction()== MotionEvent.ACTION_MOVE){
				handled = false;
			}
			else {
				// Runs for UP and for every other action that is neither DOWN nor MOVE, such as
				// CANCEL, so the layout state is refreshed even when a touch is aborted.
				setLayoutState();
				if(event.getAction()== MotionEvent.ACTION_UP)
					onClickHandle(v);
				else
					handled = false;
			}
			return handled;
		}
		
	}


}
