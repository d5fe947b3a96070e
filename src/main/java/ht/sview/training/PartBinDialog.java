/*
 * Shows the training parts in a bin list and moves parts between that list and the 3D view by
 * dragging. A drag that starts on a list row goes through the ListView touch listener: ACTION_DOWN
 * picks the row, ACTION_MOVE shows the part and moves it with the finger once it leaves the bin
 * area, and ACTION_UP judges the drop, which counts as placed when it lands within 100 pixels of
 * the part's original screen position. Drops of parts dragged inside the 3D view arrive at
 * s3dTouchCallback, which hides a part dropped on the bin area and hands its id to TrainingDialog
 * for the bin. In task mode both paths check for an open exam, the current step's part id list and
 * its step type from StepTipBoxDialog, and they mark the step done through TrainingDialog once
 * that list is empty. Free-handle mode skips those checks. The drag fields are shared by the three
 * touch cases and are reset after each drop that follows a move.
 */
package ht.sview.training;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import ht.svbase.model.SModel;
import ht.svbase.model2d.Vector2;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.views.S3DNativeView;
import ht.svbase.views.SView;
import ht.svbase.views.Vector3;
import ht.sview.R;
import ht.sview.SApplication;
import ht.sview.SViewDialog;
import ht.sview.dialog.TrainingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
 * 封装试块盒子弹窗
 */
public class PartBinDialog extends SViewDialog {
    
    /**
     * List-local touch point of the last ACTION_DOWN on a row; a move of more than 5 pixels from
     * it on either axis counts as a drag.
     */
    private float lastX,lastY;
    /**
     * Screen point of the drag, equal to the finger's screen position minus 100 on each axis; set
     * to null after each drop that follows a move.
     */
    private Vector2 from_2;
    /**
     * Screen distance in pixels from the part's projected original world position to from_2; below
     * 100 counts as the right place.
     */
    private float distance;
    /**
     * Id of the part being dragged out of the bin, copied from holdingItemId on each move.
     */
    private int modelId;
    /**
     * Handles the end of a drag of a part inside the 3D view. The bin area is the part of the view
     * to the right of view width minus list width minus 20 and above list height plus 100; e.g.
     * width 1080 with a list 200 wide and 600 high gives x > 860 and y < 700.
     */
    S3DNativeView.S3DNativeView_onTouchEventCallback s3dTouchCallback=new S3DNativeView.S3DNativeView_onTouchEventCallback() {
        @Override
        public void onTouchMove(){

        }
        @Override
        public void onTouchFinish(int modelId,float x,float y){
            // This local point shadows the field of the same name, so the list drag state is left
            // untouched.
            Vector2 from_2 = new Vector2(x,y);
            Vector3 to_3= new Vector3(0,0,0);
            // The drop point in the part's local space, passed with the zero vector to
            // transformShape on each path that keeps the part in the scene.
            Vector3 from_3 = ShapeNatives.screenToLocalPointByShape(
                    from_2, modelId, sView.getNativeViewID());
            // Task mode: a drop counts only when it is on the bin area, an exam is open, and the
            // part belongs to the current step and that step's type is Detach.
            if(!trainingDialog.isFreeHandle()){
                // Outside the bin area the part stays in the scene, and the selection is cleared
                // and the part unhighlighted before returning.
                if(!(x > sView.getWidth()
                        -partBinlistview.getWidth()-20
                        && y < partBinlistview.getHeight()+100)){
                    ShapeNatives.transformShape(
                            from_3, to_3, modelId, sView.getNativeViewID());
                    sView.getSelector().getShapes().clear();
                    sView.preSelect(modelId,false);
                    return;
                };
                // No exam is open, so a toast is shown and the part stays in the scene, as above.
                if(!stepTipDialog.isOpenExam()) {
                    traningManager.showToast(R.string.train_sel_task);
                    ShapeNatives.transformShape(
                            from_3, to_3, modelId, sView.getNativeViewID());
                    sView.getSelector().getShapes().clear();
                    sView.preSelect(modelId,false);
                    return;
                }
                // The part must still be in the step's remaining id list, and the step type must
                // be Detach.
                if((stepTipDialog.getTaskStepPartIdList().contains(modelId)
                        && stepTipDialog.getStepType().equals("Detach"))){
                    // Looks up the id's index because remove(int) removes by position, not by
                    // value.
                    for (int i = 0; i < stepTipDialog.getTaskStepPartIdList().size(); i++) {
                        int id = stepTipDialog.getTaskStepPartIdList().get(i);
                        if(id == modelId){
                            stepTipDialog.getTaskStepPartIdList().remove(i);
                            SModel model=sView.getModel(modelId);
                            // Hides the part, puts it back in the bin and records it as removed.
                            model.setVisible(false);
                            trainingDialog.addPartBinItemWhichRemoved(modelId);
                            traningManager.getModelHasRemovedList().add(modelId);
                            //完成此步骤顶部显示对号
                            if(stepTipDialog.getTaskStepPartIdList().size() == 0){
                                trainingDialog.changeTopTaskStepImgWhichAssembled(R.drawable.yes);
                                // Refreshes the bin for the step at index getWhichTaskStep() minus
                                // 1, read before changeStepTipBox is called.
                                trainingDialog.changePartBin(
                                        stepTipDialog.getStepTipBoxTaskStepList().
                                                get(stepTipDialog.getWhichTaskStep()-1));
                                stepTipDialog.changeStepTipBox();
                            }
                            model.setSelected(false);
                        };
                    }
                }else {
                    // Wrong part or wrong step type: shows a toast, sets the error icon on the top
                    // step image and leaves the part in the scene.
                    traningManager.showToast(R.string.train_task_tips);
                    trainingDialog.changeTopTaskStepImgWhichAssembled(R.drawable.deletetextnote);
                    ShapeNatives.transformShape(
                            from_3, to_3, modelId, sView.getNativeViewID());
                }
                // Clears the selection for every task-mode drop that gets this far.
                sView.getSelector().getShapes().clear();
                sView.preSelect(modelId,false);
            }else {
                // Free-handle mode: any part dropped on the bin area goes back to the bin, with no
                // task checks.
                if(x > sView.getWidth() - partBinlistview.getWidth()-20
						&& y < partBinlistview.getHeight()+100){
                    SModel model=sView.getModel(modelId);
                    model.setVisible(false);
                    trainingDialog.addPartBinItemWhichRemovedInFreeHandle(modelId);
                    traningManager.getModelHasRemovedList().add(modelId);
                    model.setSelected(false);
                }else {
                    ShapeNatives.transformShape(
                            from_3, to_3, modelId, sView.getNativeViewID());
                }
                sView.getSelector().getShapes().clear();
                sView.preSelect(modelId,false);
            }
        }
    };
    /**
     * Adapter position shown as highlighted, or -1 when none; tapping the same row again turns it
     * off.
     */
    int clickNum=-1;
    /**
     * Set once a move passes the 5 pixel threshold; ACTION_UP judges a drop only when it is true.
     */
    private boolean isActionMove = false;
    /**
     * Clears consumeTouch on message what == 2, which is posted 50 ms after a drop that follows a
     * move. The no-argument Handler binds to the looper of the thread that creates this dialog.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    consumeTouch = false;
                    break;
            }
        }
    };
    /**
     * Scene model of the dragged part; null outside a drag, which the drop paths check before
     * hiding it.
     */
    private SModel model = null;
	/**
	 * Set on ACTION_DOWN over a row; the left-of-bin drop tests require it.
	 */
	private boolean isLongClicked = false;
    /**
     * Row under the last ACTION_DOWN, or ListView.INVALID_POSITION.
     */
    private int pos = -1;
	/**
	 * True once the dragged part has left the bin area and been shown; from then on each move
	 * positions it.
	 */
	private boolean isOutPartBin = false;
	/**
	 * Returned by onTouch; while it is true the ListView does not also handle the touch.
	 */
	private boolean consumeTouch = false;
	private SView sView = null;
	private TrainingDialog trainingDialog = null;
	private TraningManager traningManager ;
	
	private ListView partBinlistview = null;
	private PartBinAdapter partBinAdapter = null;
	private List<PartBinItem> partBinItemList = new ArrayList<PartBinItem>();
	private StepTipBoxDialog stepTipDialog = null ;
	private PartBinItem binItemClicked = null ; 
	private int clickedPartId = 0 ;   //当前拖动的PartBinItem的Id
	private boolean isClickPartBinItem = false ;
	/**
	 * Position of the last tapped row; positionCount holds its offset from the first visible row.
	 */
	private int ClickedNum=0;
	private int firstVisiblePosition = 0;
	private int positionCount = 0;
	/**
	 * Id of the part held since ACTION_DOWN, or -1; ACTION_MOVE does nothing while it is -1.
	 */
	private int holdingItemId = -1;
	/**
	 * Time in ms of the last move that positioned the part; a part is shown only when more than
	 * 100 ms have passed since then.
	 */
	private long lastOnDragTime = -1;
	/**
	 * Item list from StepTipBoxDialog that the adapter's list is copied from.
	 */
	private List<PartBinItem> initializePartBinItemOfTaskList = new ArrayList<PartBinItem>();
	
	/**
	 * sView must be set before the manager lookup and before initialize(), because both read it.
	 */
	public PartBinDialog(View parent,SView sview, TrainingDialog trainingDialog) {
		super(parent, R.layout.trainning_partbin);
        this.sView=sview;
        this.traningManager=TraningManager.getTraningManager(sView);
		initialize();
	}

	/**
	 * Fetches the training and step dialogs from the manager, installs the drag touch listener,
	 * then builds the adapter. The dialogs are fetched first because the adapter's items come from
	 * StepTipBoxDialog.
	 */
	public void initialize() {
		trainingDialog = traningManager.getTrainingDialog();
		stepTipDialog = traningManager.getStepTipBoxDialog();
		partBinItemList = stepTipDialog.getPartBinItemOfTaskList();
		// 获取试块盒子ListView控件，并创建适配器加载Item数据
		partBinlistview = (ListView) dialog.findViewById(R.id.sview_activity_Binlist);
		partBinlistview.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ShowToast")
			@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			switch (event.getActionMasked()) {
    			case MotionEvent.ACTION_DOWN:
                    // Get the selected item from the ListView
    				pos = partBinlistview.pointToPosition((int) event.getX(), (int) event.getY());
                    // pointToPosition gives INVALID_POSITION when the touch is not over a row. In
                    // that case no part is held, not even the one an earlier tap left set.
                    holdingItemId = -1;
                    // Records the row's part id and the press point. The press point is converted
                    // to screen coordinates by adding the list's on-screen origin, with the same
                    // -100 offset used in ACTION_MOVE.
                    if (pos != ListView.INVALID_POSITION) {
                        binItemClicked = (PartBinItem) partBinAdapter.getItem(pos);
                        clickedPartId = binItemClicked.getId();
                        holdingItemId = clickedPartId;
                        isLongClicked = true;
                        lastX = event.getX();
                        lastY = event.getY();
                        int[] lvPos = new int[2];
                        partBinlistview.getLocationOnScreen(lvPos);
                        float scrX = lastX + lvPos[0] - 100;
                        float scrY = lastY + lvPos[1] - 100;
                        from_2 = new Vector2(scrX,scrY);
                    }
    				break;
    				case MotionEvent.ACTION_MOVE:
                        // Moves that began off a row are ignored.
                        if(holdingItemId != -1){
                            float lvX = event.getX();
                            float lvY = event.getY();
                            int[] lvPos = new int[2];
                            partBinlistview.getLocationOnScreen(lvPos);
                            float scrX = lvPos[0] + lvX - 100;
                            float scrY = lvPos[1] + lvY - 100;
                            from_2 = new Vector2(scrX,scrY);

                            modelId = holdingItemId;
                            model=sView.getModel(modelId);
                            Vector3 from_3 = ShapeNatives.screenToLocalPointByShape(
                                    from_2, modelId, sView.getNativeViewID());
                            Vector2 scrPosOriginal = ShapeNatives.WorldToScreenProjection(
                                    model.getModelOriginalWorldPosition(), sView.getNativeViewID());
                            // Pythagorean distance; e.g. original at (500,400) and from_2 at
                            // (550,440) gives sqrt(2500+1600) ≈ 64, which snaps, while (560,480)
                            // gives exactly 100, which does not.
                            distance = (float) Math.sqrt((scrPosOriginal.x-from_2.x)*(scrPosOriginal.x-from_2.x)+(scrPosOriginal.y-from_2.y)*(scrPosOriginal.y-from_2.y));
                            if(Math.abs(lvX-lastX)>5||Math.abs(lvY-lastY)>5){
                                isActionMove = true;
                            }
                            // Adding 100 back to from_2 gives the raw screen point, which must lie
                            // left of the bin area or below its bottom. The single & gives the
                            // same result as && for booleans. The row stays highlighted, and the
                            // part is shown only once 100 ms have passed since the last positioned
                            // move, so the test runs again on later moves until it passes.
                            if((from_2.x + 100 < sView.getWidth() - partBinlistview.getWidth()-20 & !isOutPartBin)||(from_2.y +100 > partBinlistview.getHeight()+100 & !isOutPartBin)){
                                partBinAdapter.setClickedItem(pos);
                                clickNum = pos;
                                partBinAdapter.notifyDataSetChanged();
                                if ((System.currentTimeMillis() - lastOnDragTime) > 100) {
                                    model.setVisible(true);
                                    isOutPartBin = true;
                                    consumeTouch = true;
                                }
                            }
                            // Near the original spot the part is drawn at its original world
                            // position; farther away it follows the finger in local space.
                            if(isOutPartBin){
                                if(distance < 100) {
                                    ShapeNatives.setWorldPosition(model.getModelOriginalWorldPosition(),
                                            modelId, sView.getNativeViewID());
                                }else{
                                    ShapeNatives.setPosition(from_3, modelId, sView.getNativeViewID());
                                }
                                // Logs the original and current screen points and the distance on
                                // each move that positions the part.
                                Log.i("ASView",String.format("ox:%f,oy:%f cx:%f,cy:%f distance:%f",
                                        scrPosOriginal.x, scrPosOriginal.y, from_2.x, from_2.y, distance));
                                lastOnDragTime = System.currentTimeMillis();
                            }
                        }
    				break;
    				case MotionEvent.ACTION_UP:
    					// A tap without movement toggles the highlight: tapping the highlighted
    					// row clears it, and tapping any other row takes it. A tap leaves the drag
    					// fields as they are until the next ACTION_DOWN overwrites them.
    					if(pos!= ListView.INVALID_POSITION && !isActionMove){
    						if(clickNum!=-1&&clickNum==pos){
        						if(clickNum==pos){
        							partBinAdapter.setClickedItem(-1);
                        			partBinAdapter.notifyDataSetChanged();
                        			clickNum = -1;
                        			clickedPartId = 0;
        						}
        					}else{
        						partBinAdapter.setClickedItem(pos);
                                partBinAdapter.notifyDataSetChanged();
                                clickNum = pos;
        					}
    						// positionCount is the tapped row's offset among the visible rows;
    						// e.g. position 7 with first visible 5 gives 2.
    						firstVisiblePosition = partBinlistview.getFirstVisiblePosition();
    						ClickedNum = pos;
    						positionCount = ClickedNum - firstVisiblePosition;
    					}
    					// Task-mode drop after a drag. It is judged as a drop into the scene when
    					// the part left the bin or when the finger ended left of the bin area.
    					if((!trainingDialog.isFreeHandle() && isActionMove)){
    						if((isLongClicked && from_2.x + 100 < sView.getWidth()
                                    - partBinlistview.getWidth()-20) || isOutPartBin){
    							if (!stepTipDialog.isOpenExam()) {//没有打开考试，给出提示
    								Toast toast=Toast.makeText(sView.getContext(), R.string.train_sel_task, Toast.LENGTH_SHORT);
    								toast.setGravity(Gravity.TOP,0,150);
    								toast.show();
                                    // The part is hidden again and recorded as removed.
                                    if(model != null) {
                                        model.setVisible(false);
                                        traningManager.getModelHasRemovedList().add(modelId);
                                    }
								}else {
									// Attach steps accept only ids still in the current step's
									// list.
									if((stepTipDialog.getTaskStepPartIdList().contains(modelId)
                                        && stepTipDialog.getStepType().equals("Attach"))){
										for (int i = 0; i < stepTipDialog.getTaskStepPartIdList().size(); i++) {
											int id = stepTipDialog.getTaskStepPartIdList().get(i);
											if(id == modelId){
                                                // Placed when the drop is within 100 pixels of the
                                                // original screen position; the id then leaves the
                                                // step list and the item leaves the bin.
                                                if(distance < 100) {
                                                    //拖拽成功判定
                                                    trainingDialog.getPartShowedList().add(binItemClicked);
                                                    traningManager.getModelHasRemovedList().add(modelId);
                                                    stepTipDialog.getTaskStepPartIdList().remove(i);
                                                    trainingDialog.removePartBinItemWhichAssembled();
                                                    //完成此步骤顶部显示对号
                                                    if (stepTipDialog.getTaskStepPartIdList().size() == 0) {
                                                        trainingDialog.changeTopTaskStepImgWhichAssembled(R.drawable.yes);
                                                        stepTipDialog.changeStepTipBox();
                                                    }
                                                }else{
                                                    // 提示试块未拖入正确位置，未完成指定装配任务
                                                    Toast toast = Toast.makeText(sView.getContext(), R.string.train_location_error, Toast.LENGTH_SHORT);
                                                    toast.setGravity(Gravity.TOP, 0, 150);
                                                    toast.show();
                                                    trainingDialog.changeTopTaskStepImgWhichAssembled(R.drawable.deletetextnote);
                                                    if(model != null) {
                                                        model.setVisible(false);
                                                        traningManager.getModelHasRemovedList().add(modelId);
                                                    }
                                                }
											};
										}
									}else {
										//提示用户任务单还有任务未完成
										Toast toast=Toast.makeText(sView.getContext(), R.string.train_task_tips, Toast.LENGTH_SHORT);
			    						toast.setGravity(Gravity.TOP,0,150);
			    						toast.show();
										trainingDialog.changeTopTaskStepImgWhichAssembled(R.drawable.deletetextnote);
                                        if(model != null) {
                                            model.setVisible(false);
                                            traningManager.getModelHasRemovedList().add(modelId);
                                        }
									}
								}
    						}else {
                                // Released without ever leaving the bin area: the part is hidden
                                // again.
                                if (model != null) {
                                    model.setVisible(false);
                                    traningManager.getModelHasRemovedList().add(modelId);
                                }
    						}
    						// Clears all per-drag state so the next ACTION_DOWN starts fresh.
    						// holdingItemId at -1 makes ACTION_MOVE ignore moves until a row is
    						// hit again.
    						if(holdingItemId != -1){
                                holdingItemId = -1;
                            }
                            isLongClicked = false;
                            isOutPartBin = false;
                            model = null;
                            from_2 = null;
                            clickedPartId = 0;
                            isActionMove = false;
                            // Waits 50 ms on a worker thread, then posts what=2 so myHandler
                            // clears consumeTouch on its own thread rather than here.
                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        Thread.sleep(50);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    Message msgMessage = new Message();
                                    msgMessage.what = 2;
                                    myHandler.sendMessage(msgMessage);
                                }
                            }).start();
    					}else {
    						// Free-handle drop after a drag. Unlike task mode, it tests only the
    						// release point (left of or below the bin area) and skips all step
    						// checks.
    						if(trainingDialog.isFreeHandle()&&isActionMove){
    							if((isLongClicked && from_2.x + 100 < sView.getWidth()
                                        - partBinlistview.getWidth()-20)
                                        || (from_2.y +100 > partBinlistview.getHeight()+100 && isLongClicked)){
                                    // Same 100 pixel rule as task mode, but a placed part is not
                                    // removed from any step list.
                                    if (distance < 100) {
                                        // 拖拽成功判定
                                        trainingDialog.getPartShowedList().add(binItemClicked);
                                        traningManager.getModelHasRemovedList().add(modelId);
                                        trainingDialog.removePartBinItemWhichAssembled();
                                    }else{
                                        // 提示试块未拖入正确位置，未完成指定装配任务
                                        Toast toast = Toast.makeText(sView.getContext(), R.string.train_location_error, Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.TOP, 0, 150);
                                        toast.show();
                                        if(model != null) {
                                            model.setVisible(false);
                                            traningManager.getModelHasRemovedList().add(modelId);
                                        }
                                    }
								}else {
                                    if (model != null) {
                                        model.setVisible(false);
                                        traningManager.getModelHasRemovedList().add(modelId);
                                    }
								}
    							// Same reset and delayed clearing of consumeTouch as in task mode.
    							if(holdingItemId != -1){
                                    holdingItemId = -1;
                                }
                                isLongClicked = false;
                                isOutPartBin = false;
                                model = null;
                                from_2 = null;
                                clickedPartId = 0;
                                isActionMove = false;
    							new Thread(new Runnable() {
    	                            public void run() {
    	                                try {
    	                                    Thread.sleep(50);
    	                                } catch (InterruptedException e) {
    	                                    e.printStackTrace();
    	                                }
    	                                Message msgMessage = new Message();
    	                                msgMessage.what = 2;
    	                                myHandler.sendMessage(msgMessage);
    	                            }
    	                        }).start();
    						}//end if
    					}
    					break;
    			}
    			// While consumeTouch is true the touch is consumed, so the ListView does not also scroll
    			// under a dragged part. It is set when the part leaves the bin and cleared about
    			// 50 ms after ACTION_UP, so this ACTION_UP still returns true.
    			return consumeTouch;
            }
    		
    	});
		setParBinAdapter();
	}
	
	/**
	 * Builds the adapter from a sorted copy of StepTipBoxDialog's initial item list, so sorting
	 * does not reorder that list. When the manager reports that free handle was entered directly,
	 * the adapter starts empty.
	 */
	public void setParBinAdapter() {
		LayoutInflater inflater = SApplication.getCurrent().getSViewActivity().getInflater();
        List<PartBinItem> partBinItemAttachList = new ArrayList<>();
		if(!traningManager.isDirectEnterFreeHandle()){
			initializePartBinItemOfTaskList = stepTipDialog.getInitializePartBinItemOfTaskList();
			for (int k = 0; k < initializePartBinItemOfTaskList.size(); k++) {
				PartBinItem partBinItem = initializePartBinItemOfTaskList.get(k);
				partBinItemAttachList.add(partBinItem);
			}
			Collections.sort(partBinItemAttachList, new Comparator<PartBinItem>() {
                public int compare(PartBinItem o1, PartBinItem o2) {
                    // String.compareTo makes the order case-sensitive and lexicographic; an item
                    // with a null English name makes the sort throw.
                    return o1.getEnglishName().compareTo(o2.getEnglishName());
                }
            });
		}
		partBinAdapter = new PartBinAdapter(partBinItemAttachList, inflater);
		partBinlistview.setAdapter(partBinAdapter);
	}
	
	/**
	 * Refreshes the item list and reruns initialize, which installs a new touch listener and a new
	 * adapter, so the old highlight is dropped.
	 */
	public void setStartData(){
		partBinItemList = stepTipDialog.getPartBinItemOfTaskList();
		initialize();
	}
	
	/**
	 * Width follows the list's layout width. Height is the view height minus 100 when entered
	 * horizontally, otherwise half of it; e.g. 1920 gives 1820 or 960.
	 */
	@Override
	public void reMeasureSize() {
        if(traningManager.isHorEnter()) {
			int width = partBinlistview.getLayoutParams().width;
			this.setSize(width, sView.getHeight() - 100);
		}else {
			int width = partBinlistview.getLayoutParams().width;
            this.setSize(width, sView.getHeight() / 2);
		}
	}
	
	/**
	 * Height here is taken from the view's width, halved; e.g. width 1080 gives 540.
	 */
	public void reMeasureSizeOfVertical () {
		int width = partBinlistview.getLayoutParams().width;
		this.setSize(width, sView.getWidth() / 2);
	}
	
	/**
	 * Height is the view width minus 100; e.g. 1080 gives 980.
	 */
	public void reMeasureSizeOfHor () {
		int width = partBinlistview.getLayoutParams().width;
		this.setSize(width, sView.getWidth() - 100);
	}
	
	/**
	 * The dialog is hidden while it is resized and moved, then shown again. The last offset is a
	 * twentieth of the view width, e.g. 54 for 1080.
	 */
	public void horToVertical(){
		Hide();
		reMeasureSizeOfVertical();
		setLocation(null, 0, sView.getHeight()-this.getWidth() - 20, sView.getWidth()/ 20, true);
		Show();
	}
	
	/**
	 * Same as horToVertical, but with the width-minus-100 size and a fixed offset of 20.
	 */
	public void verticalToHor(){
		Hide();
		reMeasureSizeOfHor();
		setLocation(null, 0, sView.getHeight()-this.getWidth() - 20, 20, true);
		Show();
	}
	
	public List<PartBinItem> getInitializePartBinItemOfTaskList() {
		return initializePartBinItemOfTaskList;
	}

	public void setInitializePartBinItemOfTaskList(
			List<PartBinItem> initializePartBinItemOfTaskList) {
		this.initializePartBinItemOfTaskList = initializePartBinItemOfTaskList;
	}
	
	/**
	 * Offset of the last tapped row from the first visible row, set on a tap.
	 */
	public int getPositionCount() {
		return positionCount;
	}

	public void setPositionCount(int positionCount) {
		this.positionCount = positionCount;
	}

	public int getFirstVisiblePosition() {
		return firstVisiblePosition;
	}

	public void setFirstVisiblePosition(int firstVisiblePosition) {
		this.firstVisiblePosition = firstVisiblePosition;
	}
	
	public ListView getPartBinlistview() {
		return partBinlistview;
	}

	public void setPartBinlistview(ListView partBinlistview) {
		this.partBinlistview = partBinlistview;
	}

	public PartBinAdapter getPartBinAdapter() {
		return partBinAdapter;
	}

	public void setPartBinAdapter(PartBinAdapter partBinAdapter) {
		this.partBinAdapter = partBinAdapter;
	}

	public List<PartBinItem> getPartBinItemList() {
		return partBinItemList;
	}

	public void setPartBinItemList(List<PartBinItem> partBinItemList) {
		this.partBinItemList = partBinItemList;
	}

	public StepTipBoxDialog getStepTipDialog() {
		return stepTipDialog;
	}

	public void setStepTipDialog(StepTipBoxDialog stepTipDialog) {
		this.stepTipDialog = stepTipDialog;
	}

	public PartBinItem getBinItemClicked() {
		return binItemClicked;
	}

	public void setBinItemClicked(PartBinItem binItemClicked) {
		this.binItemClicked = binItemClicked;
	}

	public int getClickedPartId() {
		return clickedPartId;
	}

	public void setClickedPartId(int clickedPartId) {
		this.clickedPartId = clickedPartId;
	}

	public boolean isClickPartBinItem() {
		return isClickPartBinItem;
	}

	public void setClickPartBinItem(boolean isClickPartBinItem) {
		this.isClickPartBinItem = isClickPartBinItem;
	}

	/**
	 * Adapter position of the last tapped row.
	 */
	public int getClickedNum() {
		return ClickedNum;
	}

	public void setClickedNum(int clickedNum) {
		ClickedNum = clickedNum;
	}

    /**
     * Drop handler for parts dragged in the 3D view; a handler set through the setter replaces the
     * one defined above.
     */
    public S3DNativeView.S3DNativeView_onTouchEventCallback getS3dTouchCallback() {
        return s3dTouchCallback;
    }

    public void setS3dTouchCallback(S3DNativeView.S3DNativeView_onTouchEventCallback s3dTouchCallback) {
        this.s3dTouchCallback = s3dTouchCallback;
    }
}
