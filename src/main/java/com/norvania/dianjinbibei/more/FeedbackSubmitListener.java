/*
 * Handles the result of a feedback submission from MoreFeedbackActivity. It ends the activity's
 * busy state. On code 0 it shows a success toast and moves the parent tab group to the essential
 * menu; any other code shows an error toast.
 */
package com.norvania.dianjinbibei.more;

import com.norvania.dianjinbibei.DianjinbibeiApplication;
import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.callback.ResponseListener;

/**
 * Callback of feedback submit action.
 */
class FeedbackSubmitListener implements ResponseListener {
    final MoreFeedbackActivity activity;

    FeedbackSubmitListener(MoreFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, Object responseString) {
        // Progress and the submitting flag are cleared before the outcome is checked, so after an
        // error the user can submit again.
        activity.hideProgress();
        activity.submitting = false;
        if (code == 0) {
            DianjinbibeiApplication.showToast(R.string.submit_sucess);
            // 返回
            if (activity.parentGroup != null) {
                // parentGroup is null when the activity is not hosted in a MainActivityGroup; then
                // only the toast is shown.
                activity.parentGroup.selectMenu(R.id.menu_essential);
            }
        } else {
            DianjinbibeiApplication.showToast(R.string.submit_error);
        }
    }
}
