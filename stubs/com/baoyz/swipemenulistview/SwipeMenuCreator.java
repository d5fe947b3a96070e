/*
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), which no registry
 * serves: builds the menu of each row.
 */
package com.baoyz.swipemenulistview;

/** Fills the menu a row shows when it is swiped. */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
