/*
 * Plays the steps of an animation file held by a native engine, with every native call keyed by
 * the view's native ID. openFile has the file opened natively, then setupTasks turns the engine's
 * JSON task descriptions into process and step objects. Each play method empties a work queue,
 * fills it with steps, then arms a Timer task; every 200 ms that task starts the head step when
 * native playback is idle, and drops the step once playback stops. Listeners get onActive,
 * onExecute, onTick and onStopTask callbacks from both the caller's thread and the timer thread.
 * Overall progress treats each step as an equal share of 0 to 100.
 */
package ht.svbase.animation;

import ht.svbase.natives.AnimationNatives;
import ht.svbase.util.Log;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AnimationPlayer {
	/**
	 * 相机是否使用动画
	 */
	private boolean useCamera;
	/**
	 * 任务轮询监听
	 * Copy-on-write: the timer thread walks it while the UI thread adds and removes listeners.
	 */
	private List<AnimatinTaskListener> animatinTaskListeners = new CopyOnWriteArrayList<AnimatinTaskListener>();
	/**
	 * 动画播放速度
	 */
	private float speed=1f;
	/**
	 * 当前活动任务
	 */
	private AnimationTask activeTask = null;
	/**
	 * 待处理得动画任务队列
	 */
	private List<AnimationTask> workTaskList = Collections.synchronizedList(new ArrayList<AnimationTask>());
	/**
	 * 所有的动画组和步骤
	 */
	private List<AnimationTask> animationTasksWithProcess = new ArrayList<AnimationTask>();
	/**
	 * 所有动画步骤
	 */
	private List<AnimationTask> animationTasks = new ArrayList<AnimationTask>();
	/**
	 * 动画临时暂停位置
	 */
	int pausePos = 0;
	/**
	 * 临时存储位置
	 */
	int temPausePos = 0;
	/**
	 * 动画循环播放
	 */
	private boolean isLoop = false;
	/**
	 * 动画定时执行
	 */
	private AnimationTimerTask animationTask = new AnimationTimerTask();
	/**
	 * 文件加载后是否播放
	 */
	private boolean isStartAvi = false;
	/**
	 * 执行任务的定时器
	 */
	private Timer taskTimer = null;

	int priPercent = -1;
	
	/**
	 * Supplies the native view ID passed to the native calls and the model file name used by
	 * getFile.
	 */
	SView sView;
	
	public List<AnimationTask> getAnimationTasksWithProcess() {
		return animationTasksWithProcess;
	}

	public void setAnimationTasksWithProcess(
			List<AnimationTask> animationTasksWithProcess) {
		this.animationTasksWithProcess = animationTasksWithProcess;
	}

	/**
	 * True for zero or one step; playPre and playNext then nudge the percent instead of jumping
	 * between steps.
	 */
	public boolean isSingleAnimation() {
		boolean isSingle = true;
		if (this.getAnimationTasks().size() > 1) {
			isSingle = false;
		}
		return isSingle;
	}

	public AnimationPlayer(SView sView) {
		super();
		this.sView = sView;
	}

	/**
	 * 添加任务状态监听
	 * @param listener
	 * @return
	 */
	public boolean addTaskListener(AnimatinTaskListener listener){
		// Null and duplicate listeners are rejected; the result is true only when the listener was
		// actually added.
		boolean ret = false;
		if (listener != null && !this.animatinTaskListeners.contains(listener)) {
			this.animatinTaskListeners.add(listener);
			ret = true;
		}
		return ret;
	}
	/**
	 * 清理多有状态监听
	 * @return
	 */
	public boolean clearTaskListeners(){
		this.animatinTaskListeners.clear();
		return true;
	}
	/**
	 * 移除一个状态监听
	 * @param listener
	 */
	public boolean removeTaskListeners(AnimatinTaskListener listener){
		// Returns false when the listener is null or not registered, so callers can tell whether
		// anything was removed.
		boolean ret = false;
		if (listener != null && this.animatinTaskListeners.contains(listener)) {
			this.animatinTaskListeners.remove(listener);
			ret = true;
		}
		return ret;
	}
	
	public List<AnimationTask> getAnimationTasks() {
		return animationTasks;
	}

	public void setAnimationTasks(List<AnimationTask> animationTasks) {
		this.animationTasks = animationTasks;
	}
	/**
	 * 获取指定下标任务
	 * @param pos
	 * @return
	 */
	public AnimationTask getTask(int pos) {
		// An index outside the step list yields null instead of throwing.
		AnimationTask task = null;
		if (pos >= 0 && pos < animationTasks.size()) {

			task = animationTasks.get(pos);

		}
		return task;
	}
	/**
	 * 播放所有动画
	 */
	public void playAll() {
		// Steps are queued in list order; addTask ignores anything that is not a step, and
		// executeTaskList then opens the timer gate.
		closeTaskList();
		for (AnimationTask task : animationTasks) {
			this.addTask(task);
		}
		executeTaskList();
	}
	/**
	 * 暂停动画
	 */
	public void pause(){
		// getPercent is called for its side effect: it stores the active step's own percent in
		// temPausePos, which becomes the seek position the timer applies when the step restarts.
		getPercent();
		pausePos = this.temPausePos;
		stopPlayer();
	}
	/**
	 * 恢复播放暂停的动画
	 */
	public void resume() {
		// Restarts from the active step, or from the beginning when no step is active, and carries
		// on to the last step.
		this.playNextAll();
	}
	/**
	 * 播放动画中的步骤
	 */
	public void playProcess() {
		// Queues the steps whose processId is that of the active step. Nothing is queued
		// unless the active task is a step.
		closeTaskList();
		AnimationTask task = getActiveTask();
		if (task != null && task instanceof AnimationStep) {
			AnimationStep step = (AnimationStep) task;
			String processId = step.getProcessId();
			List<AnimationTask> filterTasks = filterTasks(processId);
			for (AnimationTask animationTask : filterTasks) {
				this.addTask(animationTask);	
			}
		}
		executeTaskList();
	}
	/**
	 * 步骤：播放前步骤
	 */
	public void playPre() {
		// Single animation: moves back five percent, clamped at zero, so 3 becomes 0 and 40
		// becomes 35.
		if (this.isSingleAnimation()) {
			int percent = getPercent();
			int newpercent = percent - 5;
			if (newpercent < 0) {
				newpercent = 0;
			}
			setPercent(newpercent);
		}else {
			playPreSeg();
		}
	}
	
	public void playPreSeg(){
		closeTaskList();
		// getPreTask stops at the first step, so stepping back from the first step replays it.
		setActiveTask(getPreTask(getActiveTask()));
		playNextAll();
	}
	/**
	 * 步骤：播放下一步骤
	 */
	public void playNext() {
		if (this.isSingleAnimation()) {
			int percent = getPercent();
			// Single animation: moves forward five percent and wraps past the end, so 95 becomes
			// 100 but 97 becomes 0.
			int newpercent = percent + 5;
			if (newpercent > 100) {
				newpercent = 0;
			}
			setPercent(newpercent);
		}else {
			playNextSeg();
		}
		
	}
	
	public void playNextSeg(){
		closeTaskList();
		// getNextTask wraps from the last step back to the first.
		setActiveTask(getNextTask(getActiveTask()));
		playNextAll();
	}
	
	public void playNextAll(){
		closeTaskList();
		// With no active task everything is played; otherwise the steps from the active one to the
		// end are queued. A task missing from the step list gives index -1, which play(start, end)
		// rejects with a log.
		if (this.getActiveTask() == null) {
			this.playAll();
		}else {
			int activePos = this.animationTasks.indexOf(getActiveTask());
			if(activePos<animationTasks.size()) 
				this.play(activePos, this.animationTasks.size());
		}
		executeTaskList();
	}
	
	
	/**
	 * Queues only the active task, so just that single step is replayed.
	 */
	public void play() {
		closeTaskList();
		if (this.getActiveTask() != null) {
			this.addTask(getActiveTask());
		}
		executeTaskList();
	}

	/**
	 * 播放指定范围的动画步骤
	 * @param start
	 * @param end
	 */
	public void play(int start, int end) {
		closeTaskList();
		// The range is half-open: play(2, 5) queues the steps at indices 2, 3 and 4. An empty or
		// out-of-bounds range queues nothing.
		if (start < end && start >= 0 && end <= this.animationTasks.size()) {
			for (int i = start; i < end; i++)
				this.addTask(this.animationTasks.get(i));
		} else {
			Log.Err("指定动画区域无效");
		}
		executeTaskList();
	}

	public float getSpeed() {
		return speed;
	}
	/**
	 * 设置动画播放速度
	 * @param speed
	 */
	public void setSpeed(float speed) {
		this.speed = speed;
		
		// The speed is kept locally for getSpeed and also sent to the native engine.
		AnimationNatives.animationPlaySpeed(speed, this.sView.getNativeViewID());
	}
	/**
	 * 获取当前活动任务
	 * @return
	 */
	public AnimationTask getActiveTask() {
		return activeTask;
	}
	/**
	 * 设置动画活动任务
	 * @param activeTask
	 */
	public void setActiveTask(AnimationTask activeTask) {
		// Listeners are told on every change, including when the active task is cleared to null.
		this.activeTask = activeTask;
		for (AnimatinTaskListener l : this.animatinTaskListeners) {
			l.onActive(this, this.activeTask);
		}
	}
	/**
	 * 重置动画
	 */
	public void reset(){
		this.stopPlayer();
	}
	/**
	 * 执行待处理得任务
	 */
	private void executeTaskList() {
		// The gate opens before the timer is created. Only one timer is ever created: its first
		// tick comes after 10 ms and later ticks every 200 ms, so later calls just reopen the
		// gate.
		animationTask.canBegin = true;
		if (null == taskTimer) {
			taskTimer = new Timer();
			taskTimer.schedule(animationTask, 10, 200);
		}
	}
	/**
	 * 判断动画是否处于播放中
	 * @return
	 */
	private Boolean isTransition() {
		return AnimationNatives
				.animationTransitionIsPlaying(sView.getNativeViewID());
	}
	/**
	 * 停止动画队列
	 */
	private void closeTaskList() {
		// The queue is emptied between two timer ticks (a tick holds the timer task's lock), and
		// canBegin is cleared first, so no tick starts a task from a half-refilled queue. The timer
		// also forgets its step, or its next tick would drop that step from the refilled queue.
		animationTask.canBegin = false;
		synchronized (animationTask) {
			workTaskList.clear();
			animationTask.currentWorkTask = null;
		}
		if (this.getActiveTask() != null) {
			this.getActiveTask().pause();
		}
	}
	/**
	 * 添加执行任务
	 * @param task
	 */
	private void addTask(AnimationTask task){
		// Only steps are queued; null tasks and processes are ignored.
		if (task != null && task.Type() == AnimationTask.STEP) {
			workTaskList.add(task);
		}
		
	}
	
	/**
	 * 停止正在执行得动画
	 */
	public void stopPlayer() {
		closeTaskList();
	}
	
	/**
	 * 动画定时器此处通过定时监听判断执行得动画执行结束 结束后动画开始被叫
	 *
	 */
	public class AnimationTimerTask extends TimerTask {
		/**
		 * 当前动画执行任务
		 */
		private AnimationTask currentWorkTask = null;
		
		/**
		 * Makes onStopTask fire once per idle stretch; it is reset whenever a tick finds queued
		 * work.
		 */
		private boolean stopped = false;
		/**
		 * 判断任务是否可以执行
		 */
		public boolean canBegin = false;
		/**
		 * Synchronized so closeTaskList cannot clear the queue in the middle of a tick. The head
		 * step starts only if native playback is idle. A pausePos of zero or more is applied as a
		 * seek and then reset to 0; the -1 left by clearData skips the seek on the first play
		 * after opening.
		 */
		@Override
		public synchronized void run() {

			AnimationPlayer manager = AnimationPlayer.this;
			if (manager.workTaskList.size() > 0 && canBegin) {
				if (null == currentWorkTask) {

					currentWorkTask = manager.workTaskList.get(0);
					if (!currentWorkTask.isRun()) {
						currentWorkTask.active();
						if (manager.pausePos >= 0) {
							currentWorkTask.setPercent(manager.pausePos);
							manager.pausePos = 0;
						}
						currentWorkTask.play();
						manager.setActiveTask(currentWorkTask);
						for (AnimatinTaskListener l : animatinTaskListeners) {
							l.onExecute(manager, manager.getActiveTask());
						}
					}

				} else {
					// The step stays current until native playback stops; it is then removed, and
					// the next tick starts the new head of the queue.
					if (!currentWorkTask.isRun()) {
						manager.workTaskList.remove(currentWorkTask);
						currentWorkTask = null;
					}
				}

				for (AnimatinTaskListener l : animatinTaskListeners) {
					l.onTick(manager, manager.getActiveTask());
				}
				stopped = false;
			} else {
				currentWorkTask = null;
				if(!stopped){
					stopped = true;
					for (AnimatinTaskListener l : animatinTaskListeners) {
						l.onStopTask(manager, manager.getActiveTask());
					}
					// Above 99 means the final step has reached its end: with four steps, the last
					// one at 100 gives 75 + 25 = 100. Progress is then reset and, when looping,
					// all steps are queued again.
					if(manager.getPercent()>99){
						manager.pausePos = 0;
						manager.setActiveTask(null);
						if(manager.isLoop()){
							manager.playAll();
						}
					}
				}
			}
		}
	}
	/**
	 * 打开由模型文件名得到的动画文件
	 * @return
	 */
	public boolean openFile() {
		return openFile(getFile());
	}
	/**
	 * 打开动画文件
	 * @param avifilePath
	 * @return
	 */
	public boolean openFile(String avifilePath) {
		// Returns false for a null path or a failed native open. Otherwise it returns true only if
		// at least one process or step was parsed.
		boolean ret = false;
		clearData();
		String file = avifilePath;
		Log.Info("Open AniFile:" + file);
		do {
			if (file == null) {
				Log.Info("Open AniFile failure :" + file);
				break;
			}
			
			boolean ok = AnimationNatives.animationOpen(this.sView, file, this.sView.getNativeViewID());
			
			if (!ok) {
				Log.Info("Open AniFile failure :" + file);
				break;
			} else {
				// The model view is told to play once the native open succeeds, before the tasks
				// are parsed.
				this.sView.getModelView().aviPlay();
			}
			setupTasks();
			if (animationTasksWithProcess.size() > 0) {
				ret = true;
			}
		} while (false);
		return ret;
	}
	/**
	 * 打开新文件前清理旧数据
	 */
	private void clearData(){
		// Stops queued playback and forgets the active step. pausePos -1 tells the timer not to
		// seek when it starts the first step.
		closeTaskList();
		animationTasks.clear();
		animationTasksWithProcess.clear();
		setActiveTask(null);
		pausePos = -1;
	}
	/**
	 * 解析已打开的动画文件并填充到任务队列
	 */
	private void setupTasks() {
		clearData();
		// Each entry is JSON with TaskType, TaskId and Name; steps also carry ProcessId and
		// StepInfo. Entries that fail to parse are printed and skipped, and unknown types are
		// ignored.
		List<String> tasksInfo = AnimationNatives.animationGetTasksInfo(this.sView.getNativeViewID());
		for (String taskInfo : tasksInfo) {
			try {
				JSONObject retJson = new JSONObject(taskInfo);
				String taskType = retJson.getString("TaskType");
				if (taskType.equals("Process")) {
					AnimationProcess process = new AnimationProcess(sView);
					String id = retJson.getString("TaskId");
					String name = retJson.getString("Name");
					process.setId(id);
					process.setName(name);
					// TaskId is read twice, as the string id used for lookups and as the integer
					// native task handle.
					int nativeTaskId = retJson.getInt("TaskId");
					process.setNativeTask(nativeTaskId);
					animationTasksWithProcess.add(process);
				} else if(taskType.equals("Step")){
					AnimationStep step = new AnimationStep(sView);
					String id = retJson.getString("TaskId");
					String name = retJson.getString("Name");
					step.setId(id);
					step.setName(name);
					int nativeTaskId = retJson.getInt("TaskId");
					step.setNativeTask(nativeTaskId);
					String processId = retJson.getString("ProcessId");
					step.setProcessId(processId);
					// The "--;;--" separators in the step text become line breaks.
					step.setStepInfo(retJson.getString("StepInfo").replaceAll("--;;--", "\n"));
					
					animationTasks.add(step);
					animationTasksWithProcess.add(step);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * 获取上一次执行的任务
	 * @param task
	 * @return
	 */
	private AnimationTask getPreTask(AnimationTask task){
		// A null task starts from the last index, so after the decrement it returns the
		// second-to-last step: with 3 steps, index 2 becomes 1. Before the first step, the first
		// step is returned.
		int taskIndex = animationTasks.size() - 1;
		if (task != null) {
			taskIndex = animationTasks.indexOf(task);
		}
		taskIndex --;
		if (taskIndex >= 0) {
			return animationTasks.get(taskIndex);
		}
		
		return animationTasks.get(0);
	}
	/**
	 * 获取下一个任务
	 * @param task
	 * @return
	 */
	private AnimationTask getNextTask(AnimationTask task){
		// A null task gives index 0 after the increment; past the last step it wraps to the first.
		int taskIndex = -1;
		if (task != null) {
			taskIndex = animationTasks.indexOf(task);
		}
		taskIndex ++;
		if (taskIndex < animationTasks.size()) {
			return animationTasks.get(taskIndex);
		}
		return animationTasks.get(0);
	}
	
	/**
	 * 过滤步骤
	 * @param processId
	 * @return
	 */
	private List<AnimationTask> filterTasks(String processId){
		// Collects the steps whose processId exactly equals the given string, in list order.
		List<AnimationTask> filterTasks = new ArrayList<AnimationTask>();
		
		for (AnimationTask animationTask : animationTasks) {
			if (animationTask instanceof AnimationStep) {
				AnimationStep step = (AnimationStep) animationTask;
				if (step.getProcessId().equals(processId)) {
					filterTasks.add(step);
				}
			}
		}
		return filterTasks;
	}
	
	public boolean isLoop() {
		return isLoop;
	}

	public void setLoop(boolean isLoop) {
		this.isLoop = isLoop;
		if (this.sView != null) {
			AnimationNatives.animationContinuousPlay(false, this.sView.getNativeViewID());
		}
	}
	/**
	 * 相机动画是否执行
	 * @param useCamera
	 */
	public void setUseCamera(boolean useCamera) {
		this.useCamera = useCamera;
		// Stored locally for getUseCamera and forwarded so the native engine includes or skips
		// camera motion.
		AnimationNatives.animationPalyCamera(useCamera, this.sView.getNativeViewID());
	}

	public boolean getUseCamera(){
		return useCamera;
	}
	
	/**
	 * 获取动画文件名称
	 * @return
	 */
	public String getFile(){
		// Takes the text after the last backslash, replaces ".svl" with "SA" and appends ".xml":
		// "C:\m\part.svl" becomes "partSA.xml". A null model file gives null.
		String modelFile = sView.getModelFile();
		String aviFile = null;
		
		if (modelFile != null) {
			String fileName = modelFile.substring(modelFile.lastIndexOf("\\") + 1).replace(".svl", "SA");
			aviFile =  fileName + ".xml";
		}
		return aviFile;
	}
	/**
	 * 判断动画是否播放
	 * @return
	 */
	public boolean isPlaying(){
		return AnimationNatives.animationIsPlaying(sView.getNativeViewID());
	}
	/**
	 * 获取当前任务执行进度
	 * @return
	 */
	public int getTaskPercent() {
		// The active step's own progress, 0 when no task is active.
		int percent = 0;
		AnimationTask task = getActiveTask();
		if (task != null) {
			percent = getActiveTask().percent();
		}
		return percent;
	}
	/**
	 * 获取动画完整进度
	 * @return
	 */
	public int getPercent(){
		// With several steps, each step spans 100 / size points: with 4 steps, index 2 at 40
		// percent gives 50 + 10 = 60. temPausePos records the step's own 40.
		int percent = 0;
		if (animationTasks.size() == 1) {
			AnimationTask task = getActiveTask();
			if (task != null) {
				percent = task.percent();
				temPausePos = percent;
			}
		}else if(animationTasks.size() > 1){
			AnimationTask task = getActiveTask();
			if (task != null) {
				int index = animationTasks.indexOf(task);
				float step = 100f / animationTasks.size();
				float pastPercent = index * step;
				percent = (int) ((pastPercent + (task.percent() * step / 100f)));
				temPausePos = task.percent();
			}
		}
		return percent;
	}
	/**
	 * 设置动画得执行进度
	 * @param percent
	 */
	public void setPercent(int percent) {
		if (animationTasks.size() == 1) {
			AnimationTask task = getActiveTask();
			if (task != null) {
				// Single animation: seeks the native tick directly and keeps the value in pausePos
				// for the timer's next start.
				getActiveTask().setPercent(percent);
				pausePos = percent;
			}
		} else if (animationTasks.size() > 1) {
			float step = 100f / animationTasks.size();
			// With 4 steps, 60 gives index floor(60 / 25) = 2 and a step percent of (60 - 50) *
			// 100 / 25 = 40. A value of 100 gives index 4, which is out of range, so nothing
			// changes.
			int index = (int) Math.floor(percent / step);
			if (index < animationTasks.size() && index >= 0) {
				AnimationTask task = animationTasks.get(index);
				setActiveTask(task);
				playNextAll();
				// pausePos is set after the queue is refilled; the timer applies it as a seek when
				// it starts the step.
				int segPercent = (int) (((percent - (index * step))* 100f / step));
				pausePos = segPercent;
			}
		}
	}

	public AnimationProcess getProcess(String processId) {
		AnimationProcess process = null;
		for (AnimationTask task : animationTasksWithProcess) {
			// If several processes share the id, the last one in the list wins; no match gives
			// null.
			if (task instanceof AnimationProcess && task.getId().equals(processId)) {
				process = (AnimationProcess) task;
			}
		}
		return process;
	}

	/**
	 * 动画任务基本执行单元 可为动画步骤或动画组
	 *
	 */
	public static class AnimationTask {
		/**
		 * Codes returned by Type(); only STEP tasks are accepted into the play queue.
		 */
		public static final int BASE = 0;
		public static final int STEP = 1;
		public static final int PROCESS = 2;
		/**
		 * 动画id 步骤或动画组 id
		 */
		private String id;
		/**
		 * 动画组或步骤名称
		 */
		private String name;

		List<AnimationTask> subAnimationTasks = new ArrayList<AnimationPlayer.AnimationTask>();
		
		/**
		 * -1 marks a task with no native handle, and taskValid then reports false.
		 */
		private int nativeTask = -1;
		
		protected SView sView;
		
		public AnimationTask(SView sView) {
			this.sView = sView;
		}

		public String  getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
		/**
		 * 任务类型
		 * @return
		 */
		public int Type() {
			return BASE;
		}

		public boolean taskValid() {
			if (this.nativeTask < 0) {
				return false;
			}
			return true;
		}
		/**
		 * 执行动画任务
		 */
		public void play() {
			// The base type has no playback of its own; only the validity check runs until a
			// subclass overrides it.
			if (!taskValid())
				return;
		}
		/**
		 * 停止动画
		 */
		public void stop() {
			if (!taskValid())
				return;
		}
		/**
		 * 暂停动画
		 */
		public void pause() {
			if (!taskValid()) {
				return;
			} else {

			}
		}
		/**
		 * 任务执行进度
		 * @return
		 */
		public int percent() {
			if (!taskValid()) {

			} else {

			}
			return 0;
		}
		/**
		 * 激活动画任务
		 */
		public void active() {
			if (!taskValid()) {

			} else {
				
			}
		}
		/**
		 * 设置任务执行进度
		 * @param percent
		 */
		public void setPercent(int percent) {
			if (!taskValid()) {

			} else {
				
			}
		}
		/**
		 * 获取内核任务id
		 * @return
		 */
		public int getNativeTask() {
			return nativeTask;
		}
		/**
		 * 设置内核任务Id
		 * @param nativeTask
		 */
		public void setNativeTask(int nativeTask) {
			this.nativeTask = nativeTask;
		}
		/**
		 * 任务是否执行
		 * @return
		 */
		public boolean isRun(){
			// Asks whether the view's native animation is playing at all, not whether this
			// particular task is.
			return AnimationNatives.animationIsPlaying(sView.getNativeViewID());
		}
	}

	/**
	 * 动画步骤，属于某个动画组
	 *
	 */
	public static class AnimationStep extends AnimationTask {
		private String processId = "";

		public AnimationStep(SView sView) {
			super(sView);
		}

		public String getProcessId() {
			return processId;
		}

		public void setProcessId(String processId) {
			this.processId = processId;
		}

		@Override
		public int Type() {
			return AnimationTask.STEP;
		}
		@Override
		public void play() {
			if (!taskValid() || sView == null)
				return;
			
			AnimationNatives.animationPlay(this.sView.getNativeViewID());
		}
		@Override
		public void stop() {
			if (!taskValid() || sView == null)
				return;
			
			AnimationNatives.animationRewind(this.sView.getNativeViewID());
		}
		@Override
		public void active() {
			if (!taskValid() || sView == null) {

			} else {
				// Needs processId to be a decimal integer string, because it is parsed with
				// Integer.valueOf before the native call.
				AnimationNatives.animationActiveStep(Integer.valueOf(this.processId), this.getNativeTask(), this.sView.getNativeViewID());
			}
		}
		@Override
		public void pause() {
			if (!taskValid() || sView == null) {
				return;
			} else {
				Boolean isPlay = AnimationNatives.animationIsPlaying(this.sView.getNativeViewID());
				// Native play acts as a toggle, so the call is made only while playing; a paused
				// or stopped step is left alone.
				if(isPlay){
					// 播放中再次调用播放接口即暂停
					AnimationNatives.animationPlay(this.sView.getNativeViewID());
				}
			}
			
		}
		@Override
		public int percent() {
			if(!taskValid() || sView == null){
				return 0;	
			}else {
				// The native tick is truncated to an int, so 99.9 reports as 99.
				float percent = AnimationNatives.animationGetTick(this.sView.getNativeViewID());
				return (int)percent;
			}
		}
		@Override
		public void setPercent(int percent) {
			if(!taskValid())
				return;
			// Seeks the native tick directly; unlike the other overrides this only checks the
			// native handle.
			AnimationNatives.animationSetTick(percent, this.sView.getNativeViewID());
		}
		/**
		 * 获取步骤所在动画组
		 * @return
		 */
		public AnimationProcess getProcess() {
			return process;
		}
		/**
		 * 设置步骤所在动画组
		 * @param process
		 */
		public void setProcess(AnimationProcess process) {
			this.process = process;
		}
		private AnimationProcess process;
		String stepInfo;

		/**
		 * 获取步骤信息
		 * @return
		 */
		public String getStepInfo() {
			return stepInfo;
		}
		/**
		 * 设置步骤信息
		 * @param stepInfo
		 */
		public void setStepInfo(String stepInfo) {
			this.stepInfo = stepInfo;
		}
		
	}

	/**
	 * 动画组  由动画步骤组成
	 *
	 */
	public static class AnimationProcess extends AnimationTask {
		/**
		 * Groups steps by id. Type() returns PROCESS, so addTask never queues it and it only feeds
		 * getProcess lookups.
		 */
		public AnimationProcess(SView sView) {
			super(sView);
		}

		@Override
		public int Type() {
			return AnimationTask.PROCESS;
		}
	}
	
	
	/**
	 * 动画状态监听
	 *
	 */
	public interface AnimatinTaskListener{
		/**
		 * 任务处于轮询状态
		 * @param player
		 * @param activeTask
		 */
		public void onTick(Object player, Object activeTask);
		/**
		 * 只行处理
		 * @param player
		 * @param activeTask
		 */
		public void onExecute(Object player, Object activeTask);
		/**
		 * 活动任务
		 * @param player
		 * @param activeTask
		 */
		public void onActive(Object player, Object activeTask);
		/**
		 * 暂停任务
		 * @param player
		 * @param activeTask
		 */
		public void onStopTask(Object player, Object activeTask);
	}
}
