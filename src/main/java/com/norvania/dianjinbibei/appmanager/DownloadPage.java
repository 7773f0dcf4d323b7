/*
 * Shows the download manager screen: an expandable list fed by DownloadListAdapter, plus the
 * dialogs and actions behind each row's controls. setup must run first, because it creates the
 * adapter that the other methods and helper classes read through the package-visible adapter
 * field. While the page is shown, taskListener is registered with the download registry and the
 * page itself with UpdateListenerHub, so callbacks reach the adapter. Both are removed when the
 * page pauses or stops.
 */
package com.norvania.dianjinbibei.appmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;

import com.norvania.dianjinbibei.MessageListener;
import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.UpdateListenerHub;
import com.norvania.dianjinbibei.appmanager.download.DownloadManager;
import com.norvania.dianjinbibei.appmanager.download.DownloadTask;
import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.cache.AppStateChecker;
import com.norvania.dianjinbibei.cache.ImagePreloadThread;
import com.norvania.dianjinbibei.cache.Logger;
import com.norvania.dianjinbibei.widget.StatusOverlay;
import com.norvania.downloader.core.DataObserverRegistry;

import java.text.MessageFormat;

public class DownloadPage extends StatusOverlay
  implements View.OnClickListener, MessageListener
{
  /**
   * Created with the page and reused for each add and remove on the registry.
   */
  private DownloadTaskListener taskListener = new DownloadTaskListener(this);
  private ExpandableListView listView;
  DownloadListAdapter adapter;

  public DownloadPage(Context context)
  {
    super(context);
  }

  private void showDeleteDialog(DownloadTask bean)
  {
    DeleteConfirmListener listener = new DeleteConfirmListener(this, bean);
    new AlertDialog.Builder(this.context).setTitle("确定删除" + bean.getAppName() + "安装包?").setPositiveButton("确定", listener).setNegativeButton("取消", null).show();
  }

  /**
   * Repaints the row to the opposite state ahead of the registry call: 3 becomes 4 (resume
   * control) and 4 becomes 3 (pause control). Any other value does nothing.
   */
  private void switchDownloadStatus(AppInfo appBean, int status)
  {
    if (status == 3)
        adapter.updateItemStatus(appBean, 4);
    else if(status == 4)
        adapter.updateItemStatus(appBean, 3);
  }

  private void showCancelDialog(DownloadTask bean)
  {
    new AlertDialog.Builder(this.context).setMessage(MessageFormat.format(this.context.getString(R.string.appmanager_download_cancel), new Object[] { bean.getInfo().appName })).setPositiveButton(R.string.app_ok, new CancelDownloadListener(this, bean)).setNegativeButton(R.string.app_cancel, null).show();
  }

  private void initListView()
  {
    Logger.error("new", "prepareView方法执行");
    this.listView = ((ExpandableListView)findView(R.id.downloader_list));
    this.adapter = new DownloadListAdapter(this.context, this.listView, this);
    this.listView.setAdapter(this.adapter);
    // Both groups start expanded.
    this.listView.expandGroup(0);
    this.listView.expandGroup(1);
  }

  protected void setup()
  {
    super.setup();
    setContentLayout(R.layout.appmanager_downloader_page);
    Logger.error("new", "oncreate方法执行");
    this.initListView();
    // Preloads every task's icon and reports to DownloadPageHandler, whose messages refresh the
    // list.
    new ImagePreloadThread(new DownloadPageHandler(this), DownloadManager.getInstance().getIconUrls(), 100).start();
  }

    /**
     * Called by UpdateListenerHub; the package name is only logged, and the whole list refreshes.
     */
    @Override
    public void onMessage(String packageName)
    {
        Logger.error("DownloadPage", "DownloadPage-----packageName="+packageName);
        adapter.notifyDataSetChanged();
    }

  public void refreshList()
  {
    // Posts to a Handler bound to the calling thread's looper, so the refresh runs after the
    // current callback returns.
    new Handler().post(new DownloadPageRefresher(this));
  }

  public void onResume()
  {
    Logger.error("onResume", "DownloadPage onShow");
    super.onResume();
      DataObserverRegistry.getInstance().addObserver(this.taskListener);
      UpdateListenerHub.getInstance().addListener(this);
    refreshList();
  }

  public void onPause()
  {
    Logger.error("onResume", "DownloadPage onHide");
      DataObserverRegistry.getInstance().removeObserver(this.taskListener);
      UpdateListenerHub.getInstance().removeListener(this);
    super.onPause();
  }

  public void onStart()
  {
    super.onStart();
    Logger.error("onResume", "DownloadPage onResume");
      DataObserverRegistry.getInstance().addObserver(this.taskListener);
      UpdateListenerHub.getInstance().addListener(this);
    refreshList();
  }

  public void onStop()
  {
    Logger.error("onResume", "DownloadPage onPause");
      DataObserverRegistry.getInstance().removeObserver(this.taskListener);
      UpdateListenerHub.getInstance().removeListener(this);
      this.adapter.notifyDataSetChanged();
    super.onStop();
  }

  /**
   * Dispatches on view id; each tag carries the DownloadTask set by getChildView. For the action
   * button, the checked app status chooses the step: 3 pauses, 5 installs, 0 launches, 4 resumes
   * only if WifiDownloadGuard allows it, and any other value does nothing.
   */
  public void onClick(View v)
  {
    DownloadTask bean;
    switch (v.getId())
    {
    default:
      break;
    case R.id.downloading_view:
      showCancelDialog((DownloadTask)v.getTag());
      break;
    case R.id.downloaded_view:
      this.showDeleteDialog((DownloadTask)v.getTag());
      break;
    case R.id.download_action_button:
      bean = (DownloadTask)v.getTag();
      int status = AppStateChecker.checkAppStatus(bean.getInfo());
        Logger.error("download_action_button", "appName"+bean.info.appName+"---status="+status);
      // The row flips before the registry pauses, so the button changes at once.
      if (status == 3) {
          this.switchDownloadStatus(bean.info, status);
          DataObserverRegistry.getInstance().pauseDownloads(this.context, new String[] { bean.getUrl() });

      } else if (status == 5) {
        AppControl.installApp(bean.info);
      } else if (status == 0) {
        AppControl.launchApp(bean.getInfo().identifier);
      } else if (status == 4) {
        // When the guard refuses, neither the row nor the download changes.
        if (WifiDownloadGuard.checkWifiDownload(this.context)) {
          this.switchDownloadStatus(bean.info, status);
            DataObserverRegistry.getInstance().resumeDownload(this.context,bean.getUrl());
        }
      }
      break;
    }
  }
}
