/*
 * Measure command that turns touches into walk-through camera modes on the SView. onTouchHandle
 * first lets the inherited edit and drag handling take the event, then dispatches on the measure
 * type. Surround and fixed-point modes pick a point at the touch and start native bird's-eye or
 * fixed-point rotation around it, while plain walking only enables walk-through. The picked id is
 * kept in walkThroughShapeId and on the WalkThrough measure, and clearTmpSource removes that shape
 * from the native view before each new pick and when the command closes.
 */
package ht.sview.dialog;

import android.view.MotionEvent;

import ht.svbase.measure.Measure;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.util.Log;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.svbase.walkthrough.WalkThrough;
import ht.svbase.walkthrough.WalkThroughManager;
import ht.sview.measure.SMeasureCommand;

public class WalkThroughCommand extends SMeasureCommand {
	public WalkThroughCommand(SView sView) {
		super(sView);
		setCommandType(MeasureCommandType.WALKTHROUGH);
		// Taken from the view once; getFirstPersonSpeed is read from it each time a rotation
		// starts.
		walkThroughManager = sView.getWalkThroughManager();
	}
	WalkThroughManager walkThroughManager;

	@Override
	protected void onAsyncExecute(String... params) {
		Measure measure = getMeasure();
		int measureType = measure.getMeasureType();
		// 170: bird's-eye view, 171: fixed-point view
		if(measureType == Measure.WALKING_SURROUND || measureType == Measure.WALKING_FIXEDPOINT){
			// Shows the walk-through tip only for the two modes that need a point to be picked.
			UIHelper.mHandler.sendEmptyMessage(Measure.WALKTHROUGH_TIPS);
			
		}
	}

	@Override
	public void close() {
		super.close();
		// Removes the picked point shape after the base close.
		clearTmpSource();
	}

	private void clearTmpSource() {
		WalkThrough measure = (WalkThrough)getMeasure();
		if(measure != null ){
			// The id is read from the measure, so only a shape recorded on the measure is removed.
			walkThroughShapeId = measure.getNativeShapeId();
			if(Natives.nativeIDValid(walkThroughShapeId)){
				ShapeNatives.RemoveShape(walkThroughShapeId, getsView().getNativeViewID());
			}
		}
	}

	/**
	 * -1 means no point is picked.
	 */
	int walkThroughShapeId = -1;
	@Override
	public boolean onTouchHandle(Object sender, MotionEvent event) {
		// A result of 1 means editing or dragging consumed the event, and 2 means it must be
		// passed on; any other value continues to the walk-through handling.
		int processState = processEditAndDrag(sender, event);
		if(processState == 1){
			return true;
		}else if(processState == 2){
			return false;
		}
		Measure measure = getMeasure();
		if(measure == null)
			return false;
		int measureType = measure.getMeasureType();
		boolean ret = false;
		if(measureType == Measure.WALKING_SURROUND) {
			 birdEye(event);
			 ret =  true;
		 }else if(measureType == Measure.WALKING_FIXEDPOINT){
			 fixedPoint(event);
			 ret = true;
		 }
		// Separate from the chain above; a type other than these three returns false.
		if(measureType == Measure.WALKING) {
			 walking(event);
			 ret = true;
		 }
		
		 return ret;
	}
	private void walking(MotionEvent event) {
		getsView().setWalkThrough(true);
	}
	private void birdEye(MotionEvent event) {
		birdEyeStep0(event);
	}
	
	private void birdEyeStep0(MotionEvent event){
		// Removes the previous point first, so a new tap replaces it.
		clearTmpSource();
		WalkThrough measure = (WalkThrough)getMeasure();
		float x = event.getX();
		float y = event.getY();
		walkThroughShapeId = selectedPnt(x, y, isUseFeaturePnt());
		Log.Err("环绕查看");
		// On a hit the tip is cancelled, the id is saved on the measure and the rotation starts.
		// On a miss the mode is switched off with id -1 and speed 1.
		if(walkThroughShapeId != -1){
			UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCEL);
			measure.setNativeShapeId(walkThroughShapeId);
			birdEyeStep1(event);
		}else{
			ViewNatives.setBirdEye(getsView().getNativeViewID(), false, walkThroughShapeId,1);
		}
	}
	private void birdEyeStep1(MotionEvent event){
		getsView().setWalkThrough(true);
		System.out.println("walkThroughShapeId的值："+walkThroughShapeId);
		ViewNatives.setBirdEye(getsView().getNativeViewID(), true, walkThroughShapeId,walkThroughManager.getFirstPersonSpeed());
	}
	
	private void fixedPoint(MotionEvent event){
		fixedPointStep0(event);
	}
	
	private void fixedPointStep0(MotionEvent event){
		clearTmpSource();
		WalkThrough measure = (WalkThrough)getMeasure();
		float x = event.getX();
		float y = event.getY();
		Log.Err("定点查看");
		walkThroughShapeId = selectedPnt(x, y, isUseFeaturePnt());
		// Same flow as birdEyeStep0, but it drives fixed-point rotation.
		if(walkThroughShapeId != -1){
			UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCEL);
			measure.setNativeShapeId(walkThroughShapeId);
			fixedPointStep1(event);
		}else{
			ViewNatives.setFixedPointRotate(getsView().getNativeViewID(), false, walkThroughShapeId,1);
		}
	}
	private void fixedPointStep1(MotionEvent event){
		getsView().setWalkThrough(true);
		System.out.println("walkThroughShapeId的值："+walkThroughShapeId);
		ViewNatives.setFixedPointRotate(getsView().getNativeViewID(), true, walkThroughShapeId,walkThroughManager.getFirstPersonSpeed());
	}

}
