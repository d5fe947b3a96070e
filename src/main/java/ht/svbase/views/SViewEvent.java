package ht.svbase.views;

/**
 * Event sent to SViewListener: a message code and the object that raised it.
 */
public class SViewEvent {

	private final Object source;
	private final int msg;

	public SViewEvent(Object source, int msg) {
		this.source = source;
		this.msg = msg;
	}

	public int getMsg() {
		return msg;
	}

	public Object getSource() {
		return source;
	}
}
