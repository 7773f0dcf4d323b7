/*
 * Exercises the secure request path through requestVersionInfo against the local StoreServer,
 * whose counters record each session error (code 2) and each key rejection (1001) it answered. A
 * request without a session is expected to fetch one and then be sent again, and a rejected key
 * leads to the server's key being stored in the publickey preferences. The tests also cover
 * renewing an expired session, the retry limit for refused sessions, a request left waiting while
 * a fetch fails, and the answer of -1 on both paths when there is no network.
 */
package com.norvania.dianjinbibei.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.norvania.dianjinbibei.DianjinbibeiApplication;
import com.norvania.dianjinbibei.bean.AppVersionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionExchangeTest extends StandInServerTest {

    @Test
    public void secureRequestWithoutSessionFetchesOneUnderTheServersKeyAndIsSentAgain() throws Exception {
        Answer answer = new Answer();
        ApiRequests.requestVersionInfo(answer);
        AppVersionBean version = answer.ok(AppVersionBean.class);
        assertEquals("1.1", version.version);
        assertTrue(version.hasNewVersion());
        assertEquals(1, server.getSessionErrors());  // error 2 -> session fetched, request sent again
        assertEquals(1, server.getKeyRejections());  // the stored default key -> 1001 -> the server's key
        // After the exchange exactly one entry is kept in the publickey preferences.
        assertEquals(1, DianjinbibeiApplication.appContext.getSharedPreferences("publickey", Context.MODE_PRIVATE).getAll().size());
    }

    @Test
    public void expiredSessionIsRenewedWithTheStoredKey() throws Exception {
        Answer first = new Answer();
        ApiRequests.requestVersionInfo(first);
        first.ok(AppVersionBean.class);
        // Dropping the server's sessions makes the stored session fail on the next request.
        server.forgetSessions();
        Answer again = new Answer();
        ApiRequests.requestVersionInfo(again);
        again.ok(AppVersionBean.class);
        // There is a second session error but no new key rejection, so the renewal uses the key
        // stored by the first exchange.
        assertEquals(2, server.getSessionErrors());
        assertEquals(1, server.getKeyRejections());
    }

    @Test
    public void sessionRefusedToTheRetryLimitFailsTheRequestWithoutSendingItAgain() throws Exception {
        server.refuseSessions(1001);
        Answer refused = new Answer();
        ApiRequests.requestVersionInfo(refused);
        // The listener gets the session error code 2 itself rather than a network code.
        assertEquals(2, (int) refused.await().code);
        assertEquals(6, server.getKeyRejections());  // the first try and five more
        assertEquals(1, server.getSessionErrors());  // not sent again without a session
        // Lifting the refusal shows that the failed exchange leaves nothing behind that blocks the
        // next request.
        server.refuseSessions(0);
        Answer later = new Answer();
        ApiRequests.requestVersionInfo(later);
        later.ok(AppVersionBean.class);
    }

    @Test
    public void requestWaitingForASessionIsAnsweredWhenTheFetchFails() throws Exception {
        server.refuseSessions(9);  // neither a session nor 1001
        Answer first = new Answer();
        Answer waiting = new Answer();
        synchronized (SessionManager.class) {  // holds the session fetch, as a slow network would
            ApiRequests.requestVersionInfo(first);
            // Waits up to 5 s for the first request to reach the server and receive its session
            // error.
            for (int i = 0; i < 500 && server.getSessionErrors() == 0; i++) {
                Thread.sleep(10);
            }
            Thread.sleep(200);  // the first request has its error 2 and waits for the session
            // This request is sent while the session fetch is held, so it must wait on that
            // pending fetch.
            ApiRequests.requestVersionInfo(waiting);
        }
        // Both listeners must receive code 2, so a request waiting on a failed fetch is never left
        // unanswered.
        assertEquals(2, (int) first.await().code);
        assertEquals(2, (int) waiting.await().code);
    }

    @Test
    public void withoutNetworkBothPathsAnswerMinusOne() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) DianjinbibeiApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, both requests must answer -1, and the secure one must carry no
        // value.
        shadowOf(cm).setActiveNetworkInfo(null);
        Answer simple = new Answer();
        ApiRequests.requestBanners(simple);
        Answer secure = new Answer();
        ApiRequests.requestVersionInfo(secure);
        assertEquals(-1, (int) simple.await().code);
        assertEquals(-1, (int) secure.await().code);
        assertNull(secure.value);
    }
}
