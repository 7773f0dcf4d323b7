/*
 * Coordinates the session that secure requests need. When a reply carries error code 2,
 * ensureSessionThenSend marks the session not ready, fetches a new session id and resends the
 * request. While the session is not ready, enqueueOrRun parks new tasks in pendingTasks. Every
 * outcome of fetchSessionId sets the flag back and runs them. sendOrFail is the separate path for
 * simple requests, which never wait for a session.
 */
package com.norvania.dianjinbibei.callback;

import com.norvania.dianjinbibei.DianjinbibeiApplication;
import com.norvania.dianjinbibei.response.ServerResponse;
import com.norvania.dianjinbibei.response.PublicKeyResponse;
import com.norvania.dianjinbibei.cache.Logger;
import com.norvania.dianjinbibei.cache.NetworkUtils;
import com.norvania.dianjinbibei.crypto.DesEdeCipher;
import com.norvania.dianjinbibei.request.SecureServiceRequest;
import com.norvania.dianjinbibei.request.StringResponse;
import com.norvania.dianjinbibei.request.SessionIdRequest;
import com.norvania.dianjinbibei.request.SimpleServiceRequest;

import java.util.LinkedList;
import java.util.Queue;

public class SessionManager {


	/**
	 * Counts consecutive 1001 replies; reset to 0 on success and after giving up.
	 */
	private static int sessionRetryCount = 0;

    private static Queue<SessionRequestTask> pendingTasks = new LinkedList<SessionRequestTask>();
    /**
     * Starts true, so requests run before any session has been fetched.
     */
    private static volatile boolean sessionReady = true;


    public static ServerResponse ensureSessionThenSend(SecureServiceRequest request, ServerResponse httpResponse) {
        // Only code 2 starts a renewal; any other code returns the response untouched.
        if (2 == httpResponse.getErrorCode()) {
            sessionReady = false;
            boolean sessionAvaiable = fetchSessionId();
            if (sessionAvaiable) {
                sendSessionRequest(request, httpResponse);
                // On a failed fetch this line is skipped, but fetchSessionId has already set the
                // flag and drained the queue.
                sessionReady = true;
            }
        }
        return httpResponse;
    }

    public static void sendOrFail(SimpleServiceRequest request, StringResponseHandler handler){
        // A null request or no network reports -1 with a null result on the calling thread, and no
        // task is created.
        if(request == null || !NetworkUtils.isNetworkAvailable(DianjinbibeiApplication.appContext)){
            handler.onResult(-1, null);
        }  else {
            StringResponse callback = new StringResponse(handler);
            new ServerRequestTask(request, callback).execute();
        }
    }

    public static void enqueueOrRun(SessionRequestTask task){
        synchronized (pendingTasks) {
            if (!sessionReady) {
                pendingTasks.add(task);
                return;
            }
        }
        // The task starts outside the lock, so the queue lock is never held while work begins.
        task.execute();
    }


	/**
	 * Synchronized on the class, so concurrent renewals run one after another.
	 */
	private static synchronized boolean fetchSessionId(){
		boolean fetched = true;

		// If A and B both get code 2, B waits here while A fetches. A then sets the flag true, so
		// B returns true without fetching again.
		if(!sessionReady){
			DesEdeCipher.generateHexKey(24);

			PublicKeyResponse keyResponse = new PublicKeyResponse(null);
			RequestSender.sendPostWithCallback(new SessionIdRequest(), keyResponse);

			int responseCode = keyResponse.getErrorCode();
			switch (responseCode) {
			case 0:
				Logger.info("fetchSessionId finish!");
                sessionRetryCount = 0;
                markReadyAndRunPendingTasks();
				break;
            case 1001:
			    // Retries by recursion. With the counter going 0 to 5, at most six fetches are
			    // made before giving up.
			    if (sessionRetryCount < 5){
					sessionRetryCount++;
					fetched = fetchSessionId();
				}else {
                    sessionRetryCount = 0;
					Logger.info("fetchSessionId fail 5 times! error:" + keyResponse.getErrorCode());
					fetched = false;
					// Without a session the queued requests are sent anyway, so each gets an answer.
					markReadyAndRunPendingTasks();
				}
				break;
			default:
				Logger.log("RequestHelper", "requestSessionId errorCode="
						+ keyResponse.getErrorCode());
				fetched = false;
				markReadyAndRunPendingTasks();
				break;
			}
		}

		return fetched;
	}

    /**
     * Ready before the queue drains, and set under the queue's lock, so a request made meanwhile
     * runs at once instead of being left in the queue.
     */
    private static void markReadyAndRunPendingTasks() {
        synchronized (pendingTasks) {
            sessionReady = true;
        }
        runPendingTasks();
    }

    /**
     * Polls in FIFO order until empty, starting each queued task.
     */
    private static void runPendingTasks() {
        while (!pendingTasks.isEmpty())
        {
            SessionRequestTask task = pendingTasks.poll();
            task.execute();
        }
    }

    /**
     * The resend reuses the same response object, so the second reply overwrites the first reply's
     * code and data.
     */
    private static void sendSessionRequest(SecureServiceRequest request, ServerResponse httpResponse) {
        RequestSender.sendPostWithCallback(request, httpResponse);
	}
}
