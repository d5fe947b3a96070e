/*
 * Fragment with no view that holds a ContactsContract.Data reference. setRetainInstance(true)
 * keeps this same instance, and so getData's value, across activity re-creation.
 */
package ht.sview.filetabhost;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;

@SuppressLint("ValidFragment")
public class DataFragment extends Fragment {

	public static final String TAG = "bitmapsaver";
	private ContactsContract.Data data;
	
	/**
	 * Needed so the framework can re-create the fragment; an instance built this way has null
	 * data.
	 */
	public DataFragment() {
	}

	private DataFragment(ContactsContract.Data data) {
		this.data = data;
	}

	public static DataFragment newInstance(ContactsContract.Data data){
		return new DataFragment(data);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}
	
	public ContactsContract.Data getData(){
		return data;
	}
}
