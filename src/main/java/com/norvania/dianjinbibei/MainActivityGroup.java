/*
 * Hosts the app's main pages as child activities inside one window and slides them sideways to
 * reveal a side menu or a search page. A menu click maps a view id to an activity class and starts
 * it through the local activity manager. Its decor view is then placed in container, which sits
 * inside drawer. Opening and closing play a TranslateAnimation on drawer; the package-level state
 * methods fix each end position as layout margins and clear the animating flag that blocks clicks
 * and back presses while a slide runs. onCreate also starts update checks, the package-change
 * service and an update-count receiver, which onDestroy undoes.
 */
package com.norvania.dianjinbibei;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.d;
import com.norvania.dianjinbibei.appmanager.AppManagerActivity;
import com.norvania.dianjinbibei.appmanager.download.DownloadManager;
import com.norvania.dianjinbibei.bean.AppInfoListBean;
import com.norvania.dianjinbibei.bean.AppVersionBean;
import com.norvania.dianjinbibei.bean.UpdateListBean;
import com.norvania.dianjinbibei.cache.DeviceInfoUtil;
import com.norvania.dianjinbibei.cache.Logger;
import com.norvania.dianjinbibei.callback.ApiRequests;
import com.norvania.dianjinbibei.categorys.CategoryActivity;
import com.norvania.dianjinbibei.more.MoreFeedbackActivity;
import com.norvania.dianjinbibei.search.SearchActivity;
import com.norvania.dianjinbibei.service.PackageChangedService;
import com.norvania.dianjinbibei.updataloader.UpdataLoaderService;

import java.text.MessageFormat;

public class MainActivityGroup extends ActivityGroup implements View.OnClickListener {
    /**
     * Maps a menu view id to its child page class; menu_exit has no entry because it opens a
     * dialog instead of a page.
     */
    private static SparseArray<Class<? extends Activity>> menuActivities = new SparseArray<Class<? extends Activity>>();
    static {
        menuActivities.put(R.id.menu_hot, HotActivity.class);
        menuActivities.put(R.id.menu_essential, EssentialActivity.class);
        menuActivities.put(R.id.menu_categorys, CategoryActivity.class);
        menuActivities.put(R.id.menu_download, AppManagerActivity.class);
        menuActivities.put(R.id.menu_setting, SettingActivity.class);
        menuActivities.put(R.id.menu_feedback, MoreFeedbackActivity.class);
    }
    private LinearLayout container;
    private FrameLayout mainFrame;
    private FrameLayout drawer;
    /**
     * Id of the page now shown in container; switchMenu also uses it, as a string, as that page's
     * key in the local activity manager.
     */
    private int currentMenuId;
    /**
     * Id of the highlighted menu row; -1, set in onCreate, means no row is highlighted yet.
     */
    private int selectedMenu;
    private TranslateAnimation openDrawerAnim;
    private TranslateAnimation closeDrawerAnim;
    private TranslateAnimation openPageAnim;
    private TranslateAnimation closePageAnim;
    private Animation.AnimationListener openDrawerListener;
    private Animation.AnimationListener closeDrawerListener;
    private Animation.AnimationListener openPageListener;
    private Animation.AnimationListener closePageListener;
    private View topSelector;
    /**
     * Drawer slide distance in pixels, computed from 250 dp in onCreate.
     */
    private int drawerWidth;
    /**
     * Screen width left over once the drawer is open; the search slide uses it, so the two slides
     * together move drawer across the full screen width.
     */
    private int drawerOffset;
    private View searchBtn;
    private View searchPage;
    private EditText searchEdit;
    /**
     * Set by the first back press on the essential page; while it is set, the next back press
     * exits.
     */
    boolean exitPending = false;
    /**
     * 用来标识当前的布局是否已经展开
     */
    private boolean drawerOpen = false;
    private boolean searchShown = false;
    /** 用来标识当前的动画是否正在进行 */
    private boolean animating = false;
    private TextView coverView;
    boolean firstRun = true;
    /**
     * Milliseconds for each of the four slides.
     */
    private final int animDuration = 400;
    private BroadcastReceiver updateReceiver = new CountUpdateReceiver(this);

    private void initViews() {
        this.container = (LinearLayout) findViewById(R.id.container);
        this.mainFrame = (FrameLayout) findViewById(R.id.main_frame);
        this.drawer = (FrameLayout) findViewById(R.id.drawer);
        // 设置菜单的z-index
        drawer.bringChildToFront(container);

        searchBtn = findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(this);
        // Disabled until the drawer is fully open; openDrawerState enables it and
        // resetDrawerClosed and closeDrawerNoAnim disable it.
        searchBtn.setEnabled(false);
        // 设置点击时候覆盖的区域
        coverView = (TextView) findViewById(R.id.cover);
        coverView.setOnClickListener(this);

        findViewById(R.id.menu_hot).setOnClickListener(this);
        findViewById(R.id.menu_essential).setOnClickListener(this);
        findViewById(R.id.menu_categorys).setOnClickListener(this);
        findViewById(R.id.menu_download).setOnClickListener(this);
        findViewById(R.id.menu_setting).setOnClickListener(this);
        findViewById(R.id.menu_feedback).setOnClickListener(this);
        findViewById(R.id.menu_exit).setOnClickListener(this);

        // The search page is started once here and kept hidden in mainFrame; later, only its
        // visibility changes.
        Intent searchIntent = new Intent(this, SearchActivity.class);
        Window searchWindow = getLocalActivityManager().startActivity("Search", searchIntent);
        searchPage = searchWindow.getDecorView();
        searchPage.setVisibility(View.GONE);
        mainFrame.addView(searchPage);
        searchPage.bringToFront();
        searchEdit = (EditText) searchPage.findViewById(R.id.search_edit_text);
    }

    /**
     * All four animations use fill-after, so the drawer stays drawn at the end point until a state
     * method clears the animation and sets matching margins. Translations are relative to the
     * drawer's current layout position. With a 720 px screen and a 375 px drawer width, the menu
     * slide moves 0 to 375; the search slide, started from the open position, moves 375 to 720.
     * The close animations reverse these moves. createAnimationListeners runs first because each
     * animation takes its listener when it is built.
     */
    private void setupDrawerAnimations(float distance, long duration) {
        createAnimationListeners();

        openDrawerAnim = new TranslateAnimation(0, distance, 0, 0);
        openDrawerAnim.setDuration(duration);
        openDrawerAnim.setFillAfter(true);
        openDrawerAnim.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
        openDrawerAnim.setAnimationListener(openDrawerListener);

        closeDrawerAnim = new TranslateAnimation(0, -distance, 0, 0);
        closeDrawerAnim.setDuration(duration);
        closeDrawerAnim.setFillAfter(true);
        closeDrawerAnim.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
        closeDrawerAnim.setAnimationListener(closeDrawerListener);

        // drawerOffset is read from the field, not from a parameter, so onCreate must set it
        // before calling this method.
        openPageAnim = new TranslateAnimation(0, drawerOffset, 0, 0);
        openPageAnim.setDuration(duration);
        openPageAnim.setFillAfter(true);
        openPageAnim.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
        openPageAnim.setAnimationListener(openPageListener);

        closePageAnim = new TranslateAnimation(0, -drawerOffset, 0, 0);
        closePageAnim.setDuration(duration);
        closePageAnim.setFillAfter(true);
        closePageAnim.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
        closePageAnim.setAnimationListener(closePageListener);
    }

    /**
     * A null intent means the default class for menuId; a non-null intent lets the caller pass
     * extras. The decor view replaces whatever container held, and topSelector is looked up again
     * so the menu button always belongs to the visible page.
     */
    private void switchMenu(int menuId, Intent intent) {
        highlightMenu(menuId);
        currentMenuId = menuId;
        if (intent == null) {
            intent = new Intent(this, menuActivities.get(menuId));
        }
        // Using the menu id as the key gives each menu item its own entry in the local activity
        // manager.
        Window window = getLocalActivityManager().startActivity(String.valueOf(currentMenuId), intent);
        View view = window.getDecorView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        topSelector = view.findViewById(R.id.top_selector);
        if (topSelector != null) {
            // 设置弹出的点
            topSelector.setOnClickListener(this);
            topSelector.setEnabled(true);
        }
        container.removeAllViews();
        container.addView(view);
    }

    /**
     * 显示更新对话框.
     * 
     * @param updateInfo 更新信息.
     */
    void showUpdateDialog(AppVersionBean updateInfo) {
        // One listener object handles both the update and cancel buttons and receives updateInfo;
        // dismissing the dialog with back goes to a separate cancel listener.
        UpdateDialogClickListener updateListener = new UpdateDialogClickListener(this, updateInfo);
        new AlertDialog.Builder(this).setTitle(getString(R.string.app_update_msg, updateInfo.version))
                .setMessage(updateInfo.description).setPositiveButton(R.string.app_update, updateListener)
                .setNegativeButton(R.string.app_cancel, updateListener)
                .setOnCancelListener(new UpdateDialogCancelListener(this, updateInfo)).show();
    }

    private void createAnimationListeners() {
        openDrawerListener = new DrawerOpenedListener(this);
        closeDrawerListener = new DrawerClosedListener(this);
        openPageListener = new SearchOpenedListener(this);
        closePageListener = new SearchClosedListener(this);
    }

    /**
     * Only the previous and new rows change background; selecting the id already highlighted does
     * nothing, and -1 skips resetting a previous row.
     */
    private void highlightMenu(int menuId) {
        if (menuId != selectedMenu) {
            if (selectedMenu != -1) {
                findViewById(selectedMenu).setBackgroundResource(R.drawable.menu_bg_2);
            }
            findViewById(menuId).setBackgroundResource(R.drawable.menu_bg_1);
            selectedMenu = menuId;
        }
    }

    /**
     * Passes the download url and version as extras to the loader service.
     */
    void startUpdateService(AppVersionBean appInfo) {
        Logger.info("startUpdateAppService");
        Intent service = new Intent(this, UpdataLoaderService.class);
        service.putExtra("url", appInfo.url);
        service.putExtra("version", appInfo.version);
        startService(service);
    }

    /**
     * End state after closing the drawer. It clears the fill-after animation and sets the margins
     * back to 0, so the real position matches what was drawn. It also hides mainFrame and the
     * cover, and disables search, which can only be reached from the open drawer.
     */
    final void resetDrawerClosed() {
        drawer.clearAnimation();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) drawer.getLayoutParams();
        params.leftMargin = 0;
        params.rightMargin = 0;
        drawer.setLayoutParams(params);
        mainFrame.setVisibility(View.GONE);
        drawerOpen = false;
        animating = false;
        topSelector.setEnabled(true);
        searchBtn.setEnabled(false);
        coverView.setVisibility(View.GONE);
    }

    /**
     * A count of 0 hides the badge with INVISIBLE, which keeps its space; any other count is shown
     * as text, e.g. 3 displays 3.
     */
    final void setUpdateCount(int count) {
        TextView tv = (TextView) findViewById(R.id.menu_updata_num);
        tv.setText(String.valueOf(count));
        tv.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * End state after opening. Margins of +drawerWidth and -drawerWidth move the real layout to
     * where the open slide ended, so touches land on the shifted page rather than its old spot.
     * The cover is shown and raised so its clicks reach onClick, which closes the drawer unless
     * search is shown.
     */
    final void openDrawerState() {
        drawer.clearAnimation();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) drawer.getLayoutParams();
        params.leftMargin = drawerWidth;
        params.rightMargin = -drawerWidth;
        drawer.setLayoutParams(params);
        drawerOpen = true;
        animating = false;
        topSelector.setEnabled(true);
        searchBtn.setEnabled(true);
        coverView.setVisibility(View.VISIBLE);
        coverView.bringToFront();
    }

    /**
     * Ignored while a slide runs. Otherwise it marks animating and disables the menu button until
     * an end state re-enables it, then picks the direction from drawerOpen. mainFrame is made
     * visible before opening so it is drawn behind the sliding page.
     */
    private void toggleDrawer() {
        if (!animating) {
            Logger.info("handMenu");
            animating = true;
            topSelector.setEnabled(false);
            if (!drawerOpen) {
                mainFrame.setVisibility(View.VISIBLE);
                drawer.startAnimation(openDrawerAnim);
            } else {
                drawer.startAnimation(closeDrawerAnim);
            }
        }
    }

    /**
     * The direction comes from searchShown, which callers change only after this call; mainFrame
     * is made visible in both directions because the search page lives in it.
     */
    private void toggleSearch() {
        if (!animating) {
            Logger.info("handPage");
            animating = true;
            mainFrame.setVisibility(View.VISIBLE);
            if (!searchShown) {
                drawer.startAnimation(openPageAnim);
            } else {
                drawer.startAnimation(closePageAnim);
            }
        }
    }

    /**
     * End state of the search slide: margins of the full screen width put the real drawer where
     * openPageAnim left it, e.g. 720 px on a 720 px screen. drawerOpen is not changed here, so
     * closing search returns to the open menu.
     */
    final void closeDrawerNoAnim() {
        drawer.clearAnimation();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) drawer.getLayoutParams();
        params.leftMargin = DianjinbibeiApplication.screenWidth;
        params.rightMargin = -DianjinbibeiApplication.screenWidth;
        drawer.setLayoutParams(params);
        animating = false;
        searchBtn.setEnabled(false);
    }

    /**
     * End state of closing search: the drawer returns to the open-menu margins and search is
     * enabled again.
     */
    final void restoreDrawer() {
        drawer.clearAnimation();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) drawer.getLayoutParams();
        params.leftMargin = drawerWidth;
        params.rightMargin = -drawerWidth;
        drawer.setLayoutParams(params);
        animating = false;
        searchBtn.setEnabled(true);
    }

    /**
     * Two back presses are needed on the essential page. The first shows a toast, sets exitPending
     * and posts a task to run 3000 ms later. A second press while exitPending is still set starts
     * the download manager's waiting tasks and finishes the activity.
     */
    private void handleBackExit() {
        if (exitPending) {
            DownloadManager.getInstance().startWaitingTasks(this);
            finish();
        } else {
            DianjinbibeiApplication.showToastDelayed(getString(R.string.app_exit_msg), Toast.LENGTH_SHORT);
            exitPending = true;
            new Handler().postDelayed(new ResetFlagTask(this), 3000);
        }
    }

    private void showExitDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.app_exit_title).setMessage(R.string.app_exit_msg2)
                .setPositiveButton(R.string.app_ok, new ExitConfirmListener(this)).setNegativeButton(R.string.app_cancel, null)
                .show();
    }

    private void registerUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norvania.dianjinbibei.canupdatelist");
        // Matched by unregisterReceiver in onDestroy, which uses the same receiver object held in
        // the field.
        registerReceiver(updateReceiver, filter);
    }

    private void loadAppList() {
        ApiRequests.requestVersionInfo(new UpdateInfoCallback(this));
    }

    /**
     * Notifies when the user setting allows it and either the stored time is negative or more than
     * a day has passed. Example: a last notice 25 hours ago is 90,000,000 ms, above DAY_IN_MILLIS
     * of 86,400,000, so it notifies; at 23 hours it does not.
     */
    final void checkUpdateReminder() {
        AppCachePreferences settings = AppCachePreferences.getInstance(this);
        long lastMsgTime = settings.getNotificationMilliseconds();
        if (settings.isAppUpdateNotification() && (lastMsgTime < 0 || System.currentTimeMillis() - lastMsgTime > DateUtils.DAY_IN_MILLIS)) {
            postUpdateNotification();
        }
    }

    /**
     * Posts nothing when no updates are listed, and then leaves the stored time unchanged, so a
     * later check can try again. The fixed id 200 makes a new notice replace the previous one. The
     * fromeNotifycation extra makes onCreate open the download page.
     */
    private void postUpdateNotification() {
        int count = UpdateListBean.getInstance().getUpdateItems().size();
        if (count > 0) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Notification notification = new Notification();
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.icon = R.drawable.ic_launcher;
            String msg = MessageFormat.format("发现{0}款可更新应用", count);
            notification.tickerText = msg;
            notification.defaults = Notification.DEFAULT_SOUND;
            Intent intent = new Intent(this, MainActivityGroup.class);
            intent.putExtra("fromeNotifycation", true);
            // 不要重建一个activity了
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notification.setLatestEventInfo(this, msg, "点击进入装机必备进行更新",
                    PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT));
            notificationManager.notify(200, notification);
            AppCachePreferences.getInstance(this).setNotificationMilliseconds(System.currentTimeMillis());
        }
    }

    /**
     * Public entry for switching to a menu item's default page without extra data.
     */
    public void selectMenu(int menuId) {
        switchMenu(menuId, null);
    }

    @Override
    public void onClick(View v) {
        // 正在动画则禁用响应
        if (animating) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (v.getId()) {
        case R.id.top_selector:
            // 弹出按钮
            if (currentMenuId == R.id.menu_feedback) {
                imm.hideSoftInputFromWindow(drawer.getWindowToken(), 0);
            }
            toggleDrawer();
            break;
        case R.id.search_btn:
            // 弹出搜索按钮
            toggleSearch();
            // Set after toggleSearch, which used the old value to choose the opening slide.
            searchShown = true;
            // The search page is made visible at once while the slide runs, and the keyboard is
            // forced open for the search field.
            searchPage.setVisibility(View.VISIBLE);
            searchEdit.requestFocus();
            imm.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
            break;
        case R.id.menu_hot:
        case R.id.menu_essential:
        case R.id.menu_categorys:
        case R.id.menu_setting:
        case R.id.menu_feedback:
            // 1. menu Item
            toggleDrawer();
            // The new page is loaded while the drawer slides closed.
            selectMenu(v.getId());
            break;
        case R.id.menu_download:
            // menu update Item
            toggleDrawer();
            // The download page gets an explicit false for fromeNotifycation, unlike the default
            // intent that selectMenu would build.
            Intent startIntent = new Intent(this, AppManagerActivity.class);
            startIntent.putExtra("fromeNotifycation", false);
            switchMenu(v.getId(), startIntent);
            break;
        case R.id.menu_exit:
            showExitDialog();
            break;
        case R.id.cover:
            // 大间隙
            if (!searchShown) {
                toggleDrawer();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._main_activitygroup);
        initViews();
        d.a(this);
        d.a(true);
        // Must come before the first selectMenu below, because highlightMenu treats -1 as no
        // previous row, while the field would otherwise be 0.
        selectedMenu = -1;
        // For example, 250 dp gives 375 px if dpToPx scales by 1.5.
        drawerWidth = (int) DeviceInfoUtil.dpToPx(250);
        drawerOffset = DianjinbibeiApplication.screenWidth - drawerWidth;
        // Runs after drawerOffset is set because the search animations read that field.
        setupDrawerAnimations(drawerWidth, animDuration);
        AppInfoListBean.getInstance().initAppPackageSize();
        // The badge first shows the count already held in UpdateListBean, before requestUpdate
        // runs.
        setUpdateCount(UpdateListBean.getInstance().getUpdateItems().size());
        UpdateListBean.requestUpdate();
        registerUpdateReceiver();
        loadAppList();
        // 包的监听服务
        startService(new Intent(this, PackageChangedService.class));
        // A launch from the update notification opens the download page; any other launch opens
        // the essential page.
        if (getIntent().getBooleanExtra("fromeNotifycation", false)) {
            selectMenu(R.id.menu_download);
        } else {
            selectMenu(R.id.menu_essential);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the receiver registration and the service start made in onCreate.
        unregisterReceiver(updateReceiver);
        stopService(new Intent(this, PackageChangedService.class));
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is handled in order of priority: close search, else close the drawer, else return
        // to the essential page, else the two-press exit. While a slide runs it returns false, so
        // the key is not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (animating) {
                return false;
            }
            if (searchShown) {
                toggleSearch();
                // searchShown is cleared after toggleSearch so that the close slide is chosen, and
                // the page is hidden at once.
                searchShown = false;
                searchPage.setVisibility(View.GONE);
            } else if (drawerOpen) {
                toggleDrawer();
            } else if (currentMenuId != R.id.menu_essential) {
                selectMenu(R.id.menu_essential);
            } else {
                handleBackExit();
            }
            result = true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU && !searchShown) {
            boolean isFeedback = currentMenuId == R.id.menu_feedback;
            if (isFeedback) {
                // 如果是反馈页面则隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(drawer.getWindowToken(), 0);
            }
            toggleDrawer();
            result = true;
        } else {
            // Volume and the other keys keep their default handling.
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        DianjinbibeiApplication.initDirectories();
    }
}
