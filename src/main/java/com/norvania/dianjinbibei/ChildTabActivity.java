/*
 * Activity hosted in a MainActivityGroup that forwards every key press to the parent group and
 * always reports it handled; a parent of another type makes the cast in onCreate throw.
 */
package com.norvania.dianjinbibei;

import android.os.Bundle;
import android.view.KeyEvent;

public class ChildTabActivity extends BaseLoadingActivity {

	private MainActivityGroup parentGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentGroup = (MainActivityGroup) getParent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		parentGroup.onKeyDown(keyCode, event);
		return true;
	}

}
