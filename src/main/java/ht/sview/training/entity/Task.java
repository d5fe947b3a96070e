package ht.sview.training.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One task of a task file: a practice or exam task with its start state and its steps.
 */
public class Task {
	private String name;
	/**
	 * "true" for an exam task, "false" for a practice task
	 */
	private String isExamMode;
	/**
	 * Exam time in whole minutes, as written in the file; null when the file gives none.
	 */
	private String examtime;
	/**
	 * The start state of the task; only its parts state is set.
	 */
	private TaskStep taskStep = new TaskStep();
	private List<TaskStep> stepList = new ArrayList<TaskStep>();

	public Task(String name, String isExamMode, String examtime) {
		this.name = name;
		this.isExamMode = isExamMode;
		this.examtime = examtime;
	}

	public String getName() {
		return name;
	}

	public String getIsExamMode() {
		return isExamMode;
	}

	public String getExamtime() {
		return examtime;
	}

	public TaskStep getTaskStep() {
		return taskStep;
	}

	public List<TaskStep> getStepList() {
		return stepList;
	}
}
