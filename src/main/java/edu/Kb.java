package edu;

/**
 * An ad task: its kType as name, the show call's parameter, the task that shows the ad and the
 * callback that a finished ad calls (such as the reward).
 */
public class Kb {
	private String name;
	private String para;
	private Cb task;
	private Cb doneCallback;

	/**
	 * arg0 and arg1 are not kept; name, para and the done callback stay null until their setters
	 * run.
	 */
	public Kb(int arg0, int arg1, Cb task) {
		this.task = task;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPara(String para) {
		this.para = para;
	}

	public String getPara() {
		return para;
	}

	public void setDoneCallback(Cb doneCallback) {
		this.doneCallback = doneCallback;
	}

	public Cb getDoneCallback() {
		return doneCallback;
	}

	public void setTask(Cb task) {
		this.task = task;
	}

	/**
	 * A null task (Comm.createTask's answer for an unknown type) does nothing.
	 */
	public void runTask() {
		if (task != null)
			task.callback();
	}
}
