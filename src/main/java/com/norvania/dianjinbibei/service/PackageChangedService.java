/*
 * Keeps two broadcast receivers registered for as long as the service runs: one for package
 * installs and removals, one for connectivity changes. onStartCommand registers both on the first
 * start and returns START_STICKY, so the system restarts the service after killing it. onDestroy
 * unregisters both and empties the downloading, waiting-install and installing lists.
 */
package com.norvania.dianjinbibei.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.norvania.dianjinbibei.bean.DownloadingAppList;
import com.norvania.dianjinbibei.bean.InstallingAppList;
import com.norvania.dianjinbibei.bean.WaitingInstallList;
import com.norvania.dianjinbibei.receiver.NetworkStateReceiver;
import com.norvania.dianjinbibei.receiver.PackageChangedReceiver;

public class PackageChangedService extends Service {
	private PackageChangedReceiver packageReceiver;
	private NetworkStateReceiver connectivityReceiver;
	private final String connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE";


	private void registerPackageReceiver() {
		
		packageReceiver = new PackageChangedReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// The package actions carry a package: URI, so without this data scheme the filter would
		// match none of them.
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
	}

	private void registerConnectivityReceiver() {
		connectivityReceiver = new NetworkStateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(connectivityAction);
		filter.setPriority(1000);
		registerReceiver(connectivityReceiver, filter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		unregisterReceiver(packageReceiver);
		unregisterReceiver(connectivityReceiver);
		// Clearing the three shared list singletons here means no download or install state
		// outlives the service.
		DownloadingAppList.getInstance().clear();
		WaitingInstallList.getInstance().clear();
		InstallingAppList.getInstance().clear();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Registered on the first start only; onDestroy unregisters this one pair.
		if (packageReceiver == null) {
			registerPackageReceiver();
			registerConnectivityReceiver();
		}
		return Service.START_STICKY;
	}

}
