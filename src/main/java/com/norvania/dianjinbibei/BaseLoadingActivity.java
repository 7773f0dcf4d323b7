/*
 * Wraps every subclass screen in a FrameLayout root so that a progress overlay and a load-failed
 * overlay can be layered over the page content. The overridden setContentView methods insert
 * content at index 0, beneath the overlays. The show methods call bringToFront before making an
 * overlay visible, so the overlay being shown ends up on top. Both overlays are created on first
 * use when absent and can be replaced through setProgressView and setLoadFailedView. The root must
 * exist before any overlay or content method runs, which onCreate arranges.
 */
package com.norvania.dianjinbibei;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.a.a.d;

import java.text.MessageFormat;
import java.util.Random;

public class BaseLoadingActivity extends Activity {
    private FrameLayout rootLayout;
    /**
     * One listener instance is shared by every load-failed view this activity installs, so
     * replacing the view keeps the same retry behaviour.
     */
    private View.OnClickListener retryListener = new ButtonClickListener(this);
    private View progressView;
    private View loadFailedView;
    /**
     * Defaults to false; while false the overlays' invisible_header is set INVISIBLE so it still
     * takes its space in the layout, and when true it is set GONE and gives that space up.
     */
    private boolean headerHidden;

    private void showRandomTip() {
        String[] tips = getResources().getStringArray(R.array.tips);
        int len = tips.length;
        // nextInt(len) gives an index from 0 to len - 1, so with three tips each has an equal
        // chance; an empty tips array makes nextInt throw IllegalArgumentException.
        String tip = tips[new Random().nextInt(len)];
        TextView messageView = (TextView) findViewById(R.id.loading_message);
        // The message view is looked up in the whole window, so the tip is only set when the
        // current layout contains loading_message.
        if (messageView != null) {
            messageView.setText(Html.fromHtml(MessageFormat.format(
                    "<font color='#0093e7'>温馨提示：</font><font color='#ffffff'>{0}</font>", tip)));
        }
    }

    /**
     * Starts hidden with GONE and is added after the root is built, so it sits above content that
     * is later inserted at index 0.
     */
    protected void createLoadFailedView() {
        loadFailedView = LayoutInflater.from(this).inflate(R.layout.network_load_failed_view, null);
        loadFailedView.findViewById(R.id.reload).setOnClickListener(retryListener);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        loadFailedView.setVisibility(View.GONE);
        rootLayout.addView(loadFailedView, params);
    }

    /**
     * Swaps in a caller-supplied load-failed view. The old one is removed from the root first so
     * two never stack, and the retry listener is attached only if retryId is found in the new
     * view. The new view starts INVISIBLE until showLoadFailed.
     */
    public void showLoadFailedView(View view, int retryId) {
        if (loadFailedView != null) {
            rootLayout.removeView(loadFailedView);
        }
        loadFailedView = view;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        rootLayout.addView(loadFailedView, params);
        View retry = view.findViewById(retryId);
        if (retry != null) {
            retry.setOnClickListener(retryListener);
        }
        loadFailedView.setVisibility(View.INVISIBLE);
    }

    /**
     * Full-screen and centred, unlike setProgressView, which uses WRAP_CONTENT.
     */
    protected void createProgressView() {
        progressView = LayoutInflater.from(this).inflate(R.layout.progress_dialog, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        rootLayout.addView(progressView, params);
    }

    /**
     * Creates the overlay on first use, refreshes the tip text on every call, then raises the
     * overlay above the content and the load-failed view.
     */
    public void showProgress() {
        if (progressView == null) {
            createProgressView();
        }
        View invisibleHeader = progressView.findViewById(R.id.invisible_header);
        if (invisibleHeader != null) {
            invisibleHeader.setVisibility(headerHidden ? View.GONE : View.INVISIBLE);
        }
        showRandomTip();
        // Needed because a replaced or later-added child may sit above this view in the
        // FrameLayout's drawing order.
        progressView.bringToFront();
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Uses INVISIBLE rather than GONE, and does nothing if no progress view exists yet.
     */
    public void hideProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same steps as showProgress, without a tip: create if absent, set the header, raise, then
     * show.
     */
    public void showLoadFailed() {
        if (loadFailedView == null) {
            createLoadFailedView();
        }
        View invisibleHeader = loadFailedView.findViewById(R.id.invisible_header);
        if (invisibleHeader != null) {
            invisibleHeader.setVisibility(headerHidden ? View.GONE : View.INVISIBLE);
        }
        loadFailedView.bringToFront();
        loadFailedView.setVisibility(View.VISIBLE);
    }

    public void hideLoadFailed() {
        if (loadFailedView != null) {
            loadFailedView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * True only when the view exists and is VISIBLE; INVISIBLE and GONE both count as not showing.
     */
    public boolean isLoadFailedShowing() {
        return loadFailedView != null && loadFailedView.getVisibility() == View.VISIBLE;
    }

    public boolean isProgressShowing() {
        return progressView != null && progressView.getVisibility() == View.VISIBLE;
    }

    /**
     * Only the load-failed overlay is hidden here; the progress overlay keeps its current
     * visibility.
     */
    public void hideLoading() {
        hideLoadFailed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The root is created first because createLoadFailedView and every setContentView override
        // add children to it.
        rootLayout = new FrameLayout(this);
        createLoadFailedView();
        // super.setContentView is called directly so that the root itself becomes the window
        // content, rather than being passed to the override that inserts into the root.
        super.setContentView(rootLayout);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key returns false without reaching Activity.onKeyDown, so Activity's default
        // back handling is not started from here; all other keys keep the default.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onPause() {
        d.b(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        d.a(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with a null parent, so the XML root's layout params are dropped and the View
        // overload gives the content MATCH_PARENT instead.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 puts the content under every overlay already in the root; earlier content is not
        // removed here, so each call adds another layer.
        rootLayout.addView(view, 0, params);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        // When the root holds three or more children, the child at index 0 is removed first. With
        // content, load-failed and progress views present, that child is the old content; with
        // only content and the load-failed view, nothing is removed.
        if (rootLayout.getChildCount() >= 3) {
            rootLayout.removeViewAt(0);
        }
        rootLayout.addView(view, 0, params);
    }

    public void setLoadFailedView(View view) {
        showLoadFailedView(view, -1);
    }

    /**
     * Replaces the progress overlay with a centred WRAP_CONTENT view that starts INVISIBLE until
     * showProgress.
     */
    public void setProgressView(View view) {
        if (progressView != null) {
            rootLayout.removeView(progressView);
        }
        progressView = view;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        rootLayout.addView(progressView, params);
        progressView.setVisibility(View.INVISIBLE);
    }
}
