/*
 * Pairs one model with a step-type string; a plain holder whose fields are set by the constructor
 * or the setters.
 */
package ht.sview.training;

import ht.svbase.model.SModel;

public class ModelElement {
	private SModel model;
	private String stepType;

	public SModel getModel() {
		return model;
	}

	public void setModel(SModel model) {
		this.model = model;
	}

	public String getStepType() {
		return stepType;
	}

	public void setStepType(String stepType) {
		this.stepType = stepType;
	}

	public ModelElement(SModel model, String stepType) {
		this.model = model;
		this.stepType = stepType;
	}

}
