/*
 * Runs a SimpleServiceRequest off the calling thread. doInBackground posts it through
 * RequestSender, then onPostExecute tells the handler to deliver its parsed result. The
 * StringResponse listener is preferred; the ServerResponse path applies only when listener is null
 * and callback is set.
 */
package com.norvania.dianjinbibei.callback;

import com.norvania.dianjinbibei.response.ServerResponse;
import com.norvania.dianjinbibei.request.StringResponse;
import com.norvania.dianjinbibei.request.SimpleServiceRequest;

public class ServerRequestTask extends com.norvania.core.task.BaseAsyncTask {
	private ServerResponse callback;
	private SimpleServiceRequest request;
	private StringResponse listener;


    public ServerRequestTask(SimpleServiceRequest request, StringResponse listener) {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public Object doInBackground(Object... params) {
        if(listener != null){
            RequestSender.sendPostWithResponse(request, listener);
        }else if(callback != null){
        	RequestSender.sendPostWithBody(request, callback);
        }
        return null;
    }

    @Override
    public void onPostExecute(Object object, String msg) {
        if(listener != null){
            listener.notifyResult();
        }else if(callback != null){
        	callback.notifyListener();
        }

        super.onPostExecute(object, msg);
    }
}
