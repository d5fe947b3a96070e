package ht.svbase.views;

/**
 * Receives the events of an SView on the UI thread.
 */
public interface SViewListener {

	void onHandle(SView sView, SViewEvent event);
}
