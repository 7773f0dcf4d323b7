/*
 * Background task for one secure request. It posts the request, then lets SessionManager renew the
 * session and resend when the reply asks for that. Both sends share one handler, so the listener
 * sees only the last outcome. The listener is notified only when request.isLoaded() is false.
 */
package com.norvania.dianjinbibei.callback;

import com.norvania.dianjinbibei.response.ServerResponse;
import com.norvania.dianjinbibei.request.SecureServiceRequest;

public class SessionRequestTask extends com.norvania.core.task.BaseAsyncTask {

	private SecureServiceRequest request;
	private ServerResponse callback;
    public SessionRequestTask(SecureServiceRequest request, ServerResponse callback) {
        this.request = request;
        this.callback = callback;
    }


    @Override
    public Object doInBackground(Object... params) {
        RequestSender.sendPostWithCallback(request, callback);
        SessionManager.ensureSessionThenSend(request, callback);
        return null;
    }


    @Override
    public void onPostExecute(Object object, String msg) {
        if (!request.isLoaded()) {
            callback.notifyListener();
        }
        super.onPostExecute(object, msg);
    }
}
