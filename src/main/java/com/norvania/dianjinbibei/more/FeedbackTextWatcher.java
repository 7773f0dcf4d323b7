/*
 * Updates the remaining-character label of the feedback screen on every edit of the activity's
 * advice input.
 */
package com.norvania.dianjinbibei.more;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.norvania.dianjinbibei.R;

/**
 * Show remain characters.
 */
class FeedbackTextWatcher implements TextWatcher {
    final MoreFeedbackActivity activity;

    FeedbackTextWatcher(MoreFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The count uses the trimmed text from the activity's field, not the CharSequence passed
        // in. Leading and trailing spaces are not counted, matching trySubmit.
        String content = activity.adviceInput.getText().toString().trim();
        int len = content.length();

        TextView remainTextView = (TextView) activity.findViewById(R.id.text_remain);
        // 250 is the same limit trySubmit enforces. With 260 characters typed, the label shows
        // -10.
        remainTextView.setText("还可以输入" + (250 - len) + "字");
    }
}
