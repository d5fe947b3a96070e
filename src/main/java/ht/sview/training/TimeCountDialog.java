/*
 * Runs the countdown for a training exam task. initialize takes the step tip box, part bin and
 * training dialogs from the shared TraningManager, reads the current task's exam time in minutes
 * and builds a TimeCount that ticks each second. Each tick shows the remaining time as HH:MM:SS.
 * On finish it marks time as over, shows the result dialog with the completion percentage, leaves
 * exam mode and clears any selected shape in the view. initialize must run before the timer or
 * getResult is used, because stepTipBoxDialog and time stay null until then.
 */
package ht.sview.training;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import ht.svbase.model.SShape;
import ht.svbase.views.SView;
import ht.sview.R;
import ht.sview.SViewDialog;
import ht.sview.dialog.TrainingDialog;

/**
 * 时间控制
 * 
 */
public class TimeCountDialog extends SViewDialog {
	private SView sView = null;
	private TextView timeCount = null;
	private TextView resultTextView = null;
	private TimeCount time;
	private TrainingDialog trainingDialog = null;
	private StepTipBoxDialog stepTipBoxDialog = null;
	private PartBinDialog partBinDialog = null;
	private TraningManager traningManager;
	private String hour = null;
	private String minute = null;
	private String second = null;
	private boolean isTimeOver = false;// 时间到达
	/**
	 * Total countdown length in milliseconds, fixed when initialize runs.
	 */
	private long allMillis;

	public TimeCountDialog(View parent, SView sview) {
		super(parent, R.layout.trainning_timecount);
		this.sView = sview;
		timeCount = (TextView) dialog.findViewById(R.id.trainning_timeCount);
		resultTextView = (TextView) dialog.findViewById(R.id.trainning_result);
		traningManager = TraningManager.getTraningManager(sView);
	}

	/**
	 * The minute field briefly holds the raw exam-time string here; onTick later reuses it for the
	 * formatted minutes.
	 */
	public void initialize() {
		trainingDialog = traningManager.getTrainingDialog();
		partBinDialog = traningManager.getPartBinDialog();
		stepTipBoxDialog = traningManager.getStepTipBoxDialog();
		minute = stepTipBoxDialog.getCurStepTipBoxTaskList()
				.get(stepTipBoxDialog.getWhichTask()).getExamTime();
		// The exam time is read as whole minutes and converted to milliseconds into
		// allMillis; "30" gives 1,800,000. A non-numeric value makes parseInt throw.
		allMillis = Integer.parseInt(minute) * 60 * 1000;
		time = new TimeCount(allMillis, 1000);
	}

	/**
	 * Pads a single digit to two characters, so 7 becomes "07"; values of two or more digits are
	 * returned unchanged.
	 */
	public String getString(long second) {
		String strTime = String.valueOf(second);
		if (strTime.length() == 1) {
			strTime = "0" + strTime;
		}
		return strTime;
	}

	// 定义一个内部类，继承CountDownTimer类
	public class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// 参数millisInFuture表示以毫秒为单位倒计时的时间
			// 参数countDownInterval表示间隔时间 比如每隔一秒countDownInterval就会回调一次onTick()
		}

		public void onFinish() {
			// 倒计时完成执行的操作
			timeCount.setText(R.string.train_time_over);
			isTimeOver = true;
			// The percentage from getResult is truncated to an int before it is shown.
			stepTipBoxDialog.showResultDialog((int) getResult(),
					stepTipBoxDialog.getWhichTask());
			stepTipBoxDialog.setOpenExam(false);
			stepTipBoxDialog.changeExpandedState(
					stepTipBoxDialog.getWhichTask(),
					stepTipBoxDialog.setStepItemAttr(
							stepTipBoxDialog.getWhichTask(), false));
			// Only when a shape is selected: the selection list is emptied and the shape's
			// preselection is turned off.
			SShape shape = sView.getSelector().getShape();
			if (shape != null) {
				sView.getSelector().getShapes().clear();
				sView.preSelect(shape.getID(), false);
			}
		}

		public void onTick(long millisUntilFinished) {
			// 倒计时期间执行的操作
			long leftTime = millisUntilFinished / 1000;
			if (leftTime >= 60) {
				second = getString((leftTime) % 60);
				minute = getString((leftTime) / 60);
				if (Integer.parseInt(minute) >= 60) {
					hour = getString((Integer.parseInt(minute)) / 60);
					minute = getString((Integer.parseInt(minute)) % 60);
				} else {
					minute = getString((Integer.parseInt(minute)) % 60);
					hour = "00";
				}
			} else {
				second = getString((leftTime) % 60);
				minute = "00";
				hour = "00";
			}
			String textString = sView.getResources().getString(
					R.string.train_lasttime);
			timeCount.setText(textString + hour + ":" + minute + ":" + second);
		}
	}

	/**
	 * 重置大小
	 */
	@Override
	public void reMeasureSize() {
		// Width and height depend on whether training was entered in landscape or portrait.
		if (traningManager.isHorEnter()) {// 横着进入
			int w = sView.getWidth() / 3;
			int h = 100;
			setSize(w, h);
		} else {// 竖着进入
			int w = sView.getWidth() / 3 * 2;
			int h = sView.getHeight() / 20;
			setSize(w, h);
		}
	}

	/**
	 * 重置大小 竖着进
	 */
	public void reMeasureSizeOfVertical() {
		// Takes the width from the view's height and the height from the view's width, the
		// opposite of reMeasureSize.
		int w = sView.getHeight() / 3 * 2;
		int h = sView.getWidth() / 20;
		setSize(w, h);
	}

	/**
	 * 重置大小 横着进
	 */
	public void reMeasureSizeOfHor() {
		int w = sView.getHeight() / 3;
		int h = 100;
		setSize(w, h);
	}

	/**
	 * 横着切换到竖着
	 */
	public void horToVertical() {
		Hide();
		reMeasureSizeOfVertical();
		setLocation(null, 0, (sView.getHeight() - getWidth()) / 2, 0, true);
		Show();
	}

	/**
	 * 竖着切换到横着
	 */
	public void verticalToHor() {
		Hide();
		reMeasureSizeOfHor();
		setLocation(null, 0, (sView.getHeight() - getWidth()) / 2, 0, true);
		Show();
	}

	/**
	 * Completed steps are the current step minus one, divided by the task's total step count,
	 * times 100; for step 4 of 6, that is 3 / 6 * 100 = 50. An empty step list divides by zero in
	 * double arithmetic and gives NaN or Infinity rather than throwing.
	 */
	public double getResult() {
		double curStepCount = stepTipBoxDialog.getWhichTaskStep() - 1;
		double allStepCount = stepTipBoxDialog.getStepTipBoxTaskStepList()
				.size();
		return (curStepCount / allStepCount) * 100;
	}

	/**
	 * Set to true only by onFinish; setTimeOver lets callers clear it.
	 */
	public boolean isTimeOver() {
		return isTimeOver;
	}

	public void setTimeOver(boolean isTimeOver) {
		this.isTimeOver = isTimeOver;
	}

	public TextView getTimeCount() {
		return timeCount;
	}

	public void setTimeCount(TextView timeCount) {
		this.timeCount = timeCount;
	}

	public TimeCount getTime() {
		return time;
	}

	public void setTime(TimeCount time) {
		this.time = time;
	}

	public TextView getResultTextView() {
		return resultTextView;
	}

	public void setResultTextView(TextView resultTextView) {
		this.resultTextView = resultTextView;
	}

}
