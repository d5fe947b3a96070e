/*
 * An IntentService whose worker thread, named ExitAppService, passes each received intent to
 * onHandleIntent.
 */
package ht.sview;

import android.app.IntentService;
import android.content.Intent;

public class ExitAppService extends IntentService{

	public ExitAppService() {
		super("ExitAppService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
	}

}
