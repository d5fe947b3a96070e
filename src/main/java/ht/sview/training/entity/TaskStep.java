package ht.sview.training.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of a task: its name, its type ("Detach" or "Attach"), the paths of the parts it
 * handles and its parts states. A task's start state is kept in a TaskStep too, with only the
 * parts state set.
 */
public class TaskStep {
	private String name;
	private String stepType;
	private List<String> partslist = new ArrayList<String>();
	/**
	 * Each parts state is the list of its windows. A step's parts state is the state once the
	 * step is done; only the first one is read.
	 */
	private List<List<Window>> partsstatelist = new ArrayList<List<Window>>();

	public TaskStep() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStepType() {
		return stepType;
	}

	public void setStepType(String stepType) {
		this.stepType = stepType;
	}

	public List<String> getPartslist() {
		return partslist;
	}

	public List<List<Window>> getPartsstatelist() {
		return partsstatelist;
	}
}
