package ht.svbase.walkthrough;

import ht.svbase.measure.Measure;

/**
 * The walk-through modes as a measure of the measure commands: 170 surround, 171 fixed point,
 * 172 walking. The picked point shape is kept as its native shape id.
 */
public class WalkThrough extends Measure {
}
