/*
 * Feedback screen inside the main tab group. The submit button runs validation, then an
 * asynchronous send whose FeedbackSubmitListener later hides the progress and resets the
 * submitting flag. FeedbackTextWatcher reads adviceInput to show how many characters remain. The
 * parent group is captured in onCreate so the listener can switch tabs after success.
 */
package com.norvania.dianjinbibei.more;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norvania.dianjinbibei.ChildTabActivity;
import com.norvania.dianjinbibei.DianjinbibeiApplication;
import com.norvania.dianjinbibei.MainActivityGroup;
import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.cache.AppStateChecker;
import com.norvania.dianjinbibei.callback.ApiRequests;

/**
 * 意见反馈
 */
public class MoreFeedbackActivity extends ChildTabActivity implements
		View.OnClickListener {

	/**
	 * Shared with FeedbackTextWatcher, which reads it on each change.
	 */
	EditText adviceInput;
	/**
	 * Set from getParent(), which is null when the activity is not hosted in a group.
	 */
	MainActivityGroup parentGroup;

	@Override
	public void onClick(View v) {
		// The keyboard is hidden after every tap, whether validation passed or not.
		trySubmit();
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(findViewById(R.id.scrollview)
				.getWindowToken(), 0);
	}

	/**
	 * 提交反馈内容
	 */
	private void submitFeedback(String adviceStr, String contact) {
		ApiRequests.sendFeedback(adviceStr, contact,
				new FeedbackSubmitListener(this));
	}

	/**
	 * True between sending and the listener's callback. A second tap meanwhile only shows a toast.
	 */
	boolean submitting = false;

	private void trySubmit() {
		if (submitting) {
			DianjinbibeiApplication.showToast(R.string.submint_idea);
			return;
		}
		EditText contactInput = (EditText) findViewById(R.id.more_feedback_contact);

		final String adviceStr = adviceInput.getText().toString().trim();
		final String contact = contactInput.getText().toString().trim();

		// Both checks use the trimmed text. Over 250 characters is rejected first, then empty or
		// whitespace-only input.
		if (adviceStr.length() > 250) {
			DianjinbibeiApplication.showToast(R.string.content_length_error);
			return;
		} else if (TextUtils.isEmpty(adviceStr)) {
			DianjinbibeiApplication.showToast(R.string.idea_null);
			return;
		}

		// 有输入邮箱地址，但地址不合法
		if (!TextUtils.isEmpty(contact) && !AppStateChecker.isValidEmail(contact)) {
			DianjinbibeiApplication.showToast(R.string.checking_email);
			return;
		}

		// Validation has passed, so the progress shows and the request is sent.
		showProgress();
		submitFeedback(adviceStr, contact);
		submitting = true;
	}

	/**
	 * 初始化标题、提交按钮和输入框
	 */
	private void initViews() {
		TextView t = (TextView) findViewById(R.id.title_text);
		t.setText(R.string.more_feedback);

		findViewById(R.id.more_feedback_submit).setOnClickListener(this);

		adviceInput = (EditText) findViewById(R.id.more_feedback_advice);
		adviceInput.addTextChangedListener(new FeedbackTextWatcher(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout._more_feedback_activity);
		// The parent is captured before initViews.
		parentGroup = (MainActivityGroup) getParent();
		initViews();
	}
}
