/*
 * Used as a JUnit rule: before runs ahead of each test and after runs once it ends, even when it
 * fails. A port that was bound and closed again has no listener, so proxied connections are
 * refused at once.
 */
package com.norvania.dianjinbibei;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Properties;

/**
 * Points the app's proxy at a closed local port for one test, so its requests fail here instead of
 * leaving the machine; the previous system properties come back afterwards.
 */
public class NoServerRule extends ExternalResource {
	private Properties saved;

	@Override
	protected void before() throws IOException {
		// A clone is needed because System.getProperties returns the live set that setProperty
		// changes.
		saved = (Properties) System.getProperties().clone();
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		// The socket is closed right after its port is read, so nothing listens there.
		closed.close();
	}

	@Override
	protected void after() {
		System.setProperties(saved);
	}
}
