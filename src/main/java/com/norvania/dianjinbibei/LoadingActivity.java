/*
 * Splash screen that starts a new session, clears the shared app list and waits for
 * LoadingReadyListener to report it loaded, recording back presses meanwhile.
 */
package com.norvania.dianjinbibei;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.norvania.dianjinbibei.bean.AppInfoListBean;

public class LoadingActivity extends Activity {

	boolean backPressed = false;

	Handler handler = new LoadingHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout._loading);

        long timeMillis = System.currentTimeMillis();
        // The session id is the current time cut down to whole seconds; 1234567 ms becomes
        // 1234000.
        DianjinbibeiApplication.sessionId = timeMillis - timeMillis % 1000L;
        AppInfoListBean.clear();
        AppInfoListBean.getInstance().setOnLoadedListener(new LoadingReadyListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first press counts, not key repeats.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backPressed = true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
