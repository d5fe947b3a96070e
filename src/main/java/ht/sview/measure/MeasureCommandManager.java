/*
 * Keeps one shared instance that caches one SMeasureCommand per command type and tracks which one
 * is running. executeCommand gets or builds the command through getCommand and points it at the
 * given view. It then registers the command with the view's command manager, attaches a Measure (a
 * new one from createMeasure or one from the caller) and executes it. Closing commands leaves them
 * in the cache, so the same command objects serve later runs.
 */
package ht.sview.measure;

import ht.svbase.measure.Measure;
import ht.svbase.measure.MeasureAngle;
import ht.svbase.measure.MeasureDistance;
import ht.svbase.measure.MeasureProperty;
import ht.svbase.model.SShape;
import ht.svbase.note.TextNote;
import ht.svbase.note.VoiceNote;
import ht.svbase.views.SView;
import ht.svbase.walkthrough.WalkThrough;
import ht.sview.dialog.WalkThroughCommand;
import ht.sview.measure.SMeasureCommand.MeasureCommandType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MeasureCommandManager {
	/**
	 * Built on the first GetCommand call and returned to every caller after that.
	 */
	private static MeasureCommandManager command = null;
	/**
	 * Keyed by MeasureCommandType.getValue().
	 */
	private Map<Integer, SMeasureCommand> commandsMap = new HashMap<>();

	private SMeasureCommand currentCommand = null;

	/**
	 * Set when a command is found and started; only closeAllCommand puts it back to MEASURE_NONE.
	 */
	private SMeasureCommand.MeasureCommandType measureCommandType = SMeasureCommand.MeasureCommandType.MEASURE_NONE;

	/**
	 * The view from the latest executeCommand; getCommand builds new commands with it and points
	 * cached ones at it.
	 */
	private SView sView = null;

	public static MeasureCommandManager GetCommand() {
		if (command == null) {
			command = new MeasureCommandManager();
		}
		return command;
	}

	public SMeasureCommand getCurrentCommand() {
		return currentCommand;
	}

	public void setCurrentCommand(SMeasureCommand measureCommand) {
		this.currentCommand = measureCommand;
	}

	/**
	 * Closes the running command and forgets it, while its entry stays in commandsMap for reuse.
	 */
	public void closeCurrentCommand() {
		if (currentCommand != null) {
			currentCommand.close();
			currentCommand = null;
		}
	}

	/**
	 * Closes whatever is running and switches the selection type to note shapes, then runs the
	 * edit command with measure type 0.
	 */
	public void executeEditCommand(SView sView) {
		closeCurrentCommand();
		sView.getModelView().setSelShapeType(SShape.ShapeType.SHAPE_NOTE_BASE);
		executeCommand(sView, MeasureCommandType.MEASURE_EDIT, 0);

	}

	/**
	 * Clears the current command and type, then calls close on every cached command. The entries
	 * stay in the map, so later runs reuse the same objects.
	 */
	public void closeAllCommand() {
		currentCommand = null;
		measureCommandType = SMeasureCommand.MeasureCommandType.MEASURE_NONE;
		Iterator<Map.Entry<Integer, SMeasureCommand>> it = commandsMap.entrySet()
				.iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, SMeasureCommand> entry = it.next();
			SMeasureCommand command = entry.getValue();
			command.close();
		}
	}

	/**
	 * setsView comes before getCommand because new commands are built from the sView field. Each
	 * run gets a new measure rather than the previous run's. Example: (view, MEASURE_ANGLE,
	 * MEASURE_TYPE_FACE_FACE_ANGLE) reuses or creates the MeasureAngleCommand and gives it a new
	 * MeasureAngle set to face-face.
	 */
	public void executeCommand(SView sView,
			SMeasureCommand.MeasureCommandType measureCommandType,
			int measureType) {
		setsView(sView);
		currentCommand = getCommand(measureCommandType);
		if (currentCommand != null) {
			this.measureCommandType = measureCommandType;
			sView.getCommandManager().addCommand(currentCommand);
			Measure measure = createMeasure(measureCommandType);
			measure.setMeasureType(measureType);
			currentCommand.setMeasure(measure);
			// execute comes last, so the command starts with its view and measure already set.
			currentCommand.execute();
		}

	}

	/**
	 * Maps each command type to the Measure subclass its command works on and binds that measure
	 * to the current view. A type with no case, such as MEASURE_NONE, returns null.
	 */
	private Measure createMeasure(MeasureCommandType measureCommandType) {

		Measure measure = null;
		switch (measureCommandType) {
		case MEASURE_DISTANCE:
			measure = new MeasureDistance();
			break;
		case MEASURE_ANGLE:
			measure = new MeasureAngle();
			break;
		case MEASURE_PROPERTY:
			measure = new MeasureProperty();
			break;
		// Both property command types use a MeasureProperty, as do the one-edge commands.
		case MEASURE_PROPERTYNew:
		case MEASURE_LENGTH:
		case MEASURE_DIAMETER:
		case MEASURE_RADIUS:
			measure = new MeasureProperty();
			break;
		case MEASURE_TEXT_NOTE:
			measure = new TextNote();
			break;
		case MEASURE_VOICD_NOTE:
			measure = new VoiceNote();
			break;

		case MEASURE_EDIT:
			measure = new Measure();
			break;
		case WALKTHROUGH:
			measure = new WalkThrough();
			break;
		default:

			break;
		}

		if (measure != null) {
			measure.setsView(getsView());
		}

		return measure;

	}

	/**
	 * Same as executeCommand above, except that it runs a measure supplied by the caller instead of
	 * creating a new one.
	 */
	public void executeCommand(SView sView,
			SMeasureCommand.MeasureCommandType measureCommandType,
			Measure measure) {
		// Unlike the other overload, this one sets no measure type, so the supplied measure keeps
		// its own.
		setsView(sView);
		currentCommand = getCommand(measureCommandType);
		if (currentCommand != null) {
			this.measureCommandType = measureCommandType;
			sView.getCommandManager().addCommand(currentCommand);
			currentCommand.setMeasure(measure);
			currentCommand.execute();
		}
	}

	public MeasureCommandType getMeasureCommandType() {
		return measureCommandType;
	}

	public SView getsView() {
		return sView;
	}

	public void setsView(SView sView) {
		this.sView = sView;
	}

	/**
	 * Undo goes only to the running command and does nothing when none is running.
	 */
	public void undo() {
		if (currentCommand != null) {
			currentCommand.undo();
		}

	}

	/**
	 * Each listed type creates its command once under its own value and reuses it on later calls.
	 * Unlisted types fall to default, but the lookup below uses the requested type's own key. So
	 * MEASURE_DISTANCE finds that entry, while another unlisted type comes back null unless its
	 * value matches a stored key. A null result makes executeCommand do nothing.
	 */
	private SMeasureCommand getCommand(MeasureCommandType measureCommandType) {

		SMeasureCommand comm = null;

		switch (measureCommandType) {
		case MEASURE_ANGLE:// 角度
			if (commandsMap
					.get(MeasureCommandType.MEASURE_ANGLE.getValue()) == null) {
				commandsMap.put(MeasureCommandType.MEASURE_ANGLE.getValue(),
						new MeasureAngleCommand(sView));
			}

			break;
		case MEASURE_PROPERTY:// 属性
			if (commandsMap
					.get(MeasureCommandType.MEASURE_PROPERTY.getValue()) == null) {
				commandsMap.put(MeasureCommandType.MEASURE_PROPERTY
						.getValue(), new MeasurePorpertyCommand(sView));
			}

			break;
		case MEASURE_PROPERTYNew:// 属性New
			if (commandsMap
					.get(MeasureCommandType.MEASURE_PROPERTYNew.getValue()) == null) {
				commandsMap.put(MeasureCommandType.MEASURE_PROPERTYNew
						.getValue(), new MeasurePorpertyCommandNew(sView));
			}
			break;
		case MEASURE_TEXT_NOTE:// 批注
			if (commandsMap.get(MeasureCommandType.MEASURE_TEXT_NOTE
					.getValue()) == null) {
				commandsMap.put(MeasureCommandType.MEASURE_TEXT_NOTE.getValue(),
						new TextNoteCommand(sView));
			}
			break;
		case MEASURE_VOICD_NOTE:// 语音批注
			if (commandsMap.get(MeasureCommandType.MEASURE_VOICD_NOTE.getValue()) == null) {
				commandsMap
						.put(MeasureCommandType.MEASURE_VOICD_NOTE.getValue(),
								new VoiceNoteCommand(sView));
			}
			break;
		case MEASURE_EDIT:// 编辑
			if (commandsMap.get(MeasureCommandType.MEASURE_EDIT.getValue()) == null) {
				commandsMap.put(MeasureCommandType.MEASURE_EDIT.getValue(),
						new MeasureEditCommand(sView));
			}
			break;
		case WALKTHROUGH:// 三维浏览
			if (commandsMap.get(MeasureCommandType.WALKTHROUGH.getValue()) == null) {
				commandsMap.put(MeasureCommandType.WALKTHROUGH.getValue(),
						new WalkThroughCommand(sView));
			}
			break;
		case MEASURE_LENGTH:
			if (commandsMap.get(MeasureCommandType.MEASURE_LENGTH.getValue()) == null) {
				commandsMap.put(MeasureCommandType.MEASURE_LENGTH.getValue(),
						new SLineLengthMeasureCommand(sView));
			}
			break;
		case MEASURE_DIAMETER:
			if (commandsMap.get(MeasureCommandType.MEASURE_DIAMETER.getValue()) == null) {
				commandsMap.put(MeasureCommandType.MEASURE_DIAMETER.getValue(),
						new SDiameterMeasureCommand(sView));
			}
			break;
		case MEASURE_RADIUS:
			if (commandsMap.get(MeasureCommandType.MEASURE_RADIUS.getValue()) == null) {
				commandsMap.put(MeasureCommandType.MEASURE_RADIUS.getValue(),
						new SRadiusMeasureCommand(sView));
			}
			break;

		default: {
			if (commandsMap
					.get(MeasureCommandType.MEASURE_DISTANCE.getValue()) == null) {
				// The fallback creates a MeasureDistanceCommand once and stores it under the
				// MEASURE_DISTANCE key.
				commandsMap.put(MeasureCommandType.MEASURE_DISTANCE.getValue(),
						new MeasureDistanceCommand(sView));
			}
			break;
		}
		}
		comm = commandsMap.get(measureCommandType.getValue());
		// A cached command works on the view it is run for now, which may be a later one.
		if (comm != null) {
			comm.setsView(sView);
		}

		return comm;
	}

}
