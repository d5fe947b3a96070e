package ht.sview.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import ht.sview.training.entity.Task;
import ht.sview.training.entity.TaskStep;
import ht.sview.training.entity.Window;

/**
 * Reads the .task file that sits beside a model. It is plain XML:
 * <pre>
 * &lt;Tasks&gt;
 *   &lt;Task name="..." isExamMode="true|false" examtime="minutes"&gt;
 *     &lt;PartsState&gt;&lt;Window name="Workspace|Bin"&gt;&lt;Path&gt;Housing&lt;/Path&gt;...&lt;/Window&gt;...&lt;/PartsState&gt;
 *     &lt;Step name="..." type="Detach|Attach"&gt;
 *       &lt;Parts&gt;&lt;Path&gt;Bolt&lt;/Path&gt;...&lt;/Parts&gt;
 *       &lt;PartsState&gt;&lt;Window name="..."&gt;&lt;Path&gt;...&lt;/Path&gt;&lt;/Window&gt;...&lt;/PartsState&gt;
 *     &lt;/Step&gt;...
 *   &lt;/Task&gt;...
 * &lt;/Tasks&gt;
 * </pre>
 * The task's own PartsState is its start state; a step's is the state once the step is done.
 * A Path is a part's path in the model tree (SModel.getPlcPath()).
 */
public class TaskReader {

	public TaskReader() {
	}

	/**
	 * Reads every task of the stream, in file order, and closes the stream. A missing isExamMode
	 * reads as "false", and a task or step without a PartsState gets an empty one.
	 */
	public List<Task> ReadTask(InputStream inputStream) throws Exception {
		List<Task> tasks = new ArrayList<Task>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			Task task = null;
			// 当前读取的步骤：任务的起始状态或其中一步
			TaskStep current = null;
			List<Window> windows = null;
			Window window = null;
			boolean inParts = false;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if ("Task".equals(tag)) {
						String isExamMode = parser.getAttributeValue(null, "isExamMode");
						task = new Task(parser.getAttributeValue(null, "name"),
								isExamMode == null ? "false" : isExamMode.trim(),
								parser.getAttributeValue(null, "examtime"));
						task.getTaskStep().setName(task.getName());
						current = task.getTaskStep();
					} else if ("Step".equals(tag) && task != null) {
						current = new TaskStep();
						current.setName(parser.getAttributeValue(null, "name"));
						current.setStepType(parser.getAttributeValue(null, "type"));
						task.getStepList().add(current);
					} else if ("Parts".equals(tag)) {
						inParts = true;
					} else if ("PartsState".equals(tag) && current != null) {
						windows = new ArrayList<Window>();
						current.getPartsstatelist().add(windows);
					} else if ("Window".equals(tag) && windows != null) {
						window = new Window(parser.getAttributeValue(null, "name"));
						windows.add(window);
					} else if ("Path".equals(tag)) {
						String path = parser.nextText().trim();
						if (inParts && current != null) {
							current.getPartslist().add(path);
						} else if (window != null) {
							window.getPathlist().add(path);
						}
					}
				} else if (event == XmlPullParser.END_TAG) {
					String tag = parser.getName();
					if ("Parts".equals(tag)) {
						inParts = false;
					} else if ("Window".equals(tag)) {
						window = null;
					} else if ("PartsState".equals(tag)) {
						windows = null;
					} else if ("Step".equals(tag) && task != null) {
						addEmptyPartsState(current);
						current = task.getTaskStep();
					} else if ("Task".equals(tag) && task != null) {
						addEmptyPartsState(task.getTaskStep());
						tasks.add(task);
						task = null;
						current = null;
					}
				}
				event = parser.next();
			}
		} finally {
			inputStream.close();
		}
		return tasks;
	}

	/** Callers read the first parts state of every step, so one must exist. */
	private void addEmptyPartsState(TaskStep step) {
		if (step.getPartsstatelist().isEmpty()) {
			step.getPartsstatelist().add(new ArrayList<Window>());
		}
	}
}
