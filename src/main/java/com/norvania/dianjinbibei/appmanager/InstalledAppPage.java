/*
 * Shows installed apps in a list whose adapter is built lazily. Loading starts from loadData, or
 * from onResume when there is no adapter yet and no loading overlay is showing, by registering an
 * AppInfoLoadListener with AppInfoListBean. Once the list has loaded, that listener waits two
 * seconds and signals handler, which builds the adapter, hides the overlay and shows the count. A
 * click on a row's uninstall button uninstalls the app; any other click opens an operations
 * dialog.
 */
package com.norvania.dianjinbibei.appmanager;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.bean.AppInfoListBean;
import com.norvania.dianjinbibei.bean.InstalledAppInfo;
import com.norvania.dianjinbibei.widget.StatusOverlay;

import java.text.MessageFormat;

public class InstalledAppPage extends StatusOverlay implements View.OnClickListener {
  InstalledAppAdapter adapter;
  ListView listView;

  public InstalledAppPage(Context context)
  {
    super(context);
  }

    /**
     * Created during construction on the constructing thread's looper; it receives the delayed
     * signal sent from the timer's thread.
     */
    Handler handler = new InstalledPageHandler(InstalledAppPage.this);

  private void findListView() {
    this.listView = ((ListView)this.findView(R.id.appmanager_instaled_list));
  }

  private void waitForInstalledApps()
  {
    AppInfoListBean.getInstance().setOnLoadedListener(new AppInfoLoadListener(InstalledAppPage.this));
  }

  protected void setup()
  {
    super.setup();
    setContentLayout(R.layout.appmanager_installed_page);
    findListView();
  }

  public void updateInstalledCount(int count) {
    TextView installedNumberView = (TextView)findView(R.id.appmanager_installed_number);
    installedNumberView.setText(MessageFormat.format(context.getString(R.string.appmanager_installed_all), count));
  }

  public void loadData()
  {
    this.waitForInstalledApps();
  }

  public void onResume() {
    super.onResume();
    if ((this.adapter == null) && (!isLoadingShowing())) {
      showLoading();
      this.waitForInstalledApps();
    }
  }

  public void onClick(View v) {
      InstalledAppInfo appInfo = (InstalledAppInfo)v.getTag(R.layout.appmanager_installed_item);
    if (v.getId() == R.id.appmanager_installed_uninstall_but)
        AppControl.uninstallApp(appInfo.packageName);
    else
        AppControl.createOperationDialog(context, appInfo).show();
  }
}
