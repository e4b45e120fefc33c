package com.solralix.server;

import org.junit.rules.ExternalResource;

/**
 * Starts the local server on a free port and points the app at it (system property
 * solralix.server); afterwards stops it and puts the property back. As {@code @Rule} each test gets
 * a fresh server; as a static {@code @ClassRule} it is up before Robolectric creates the
 * Application, so the app's own start reaches it too.
 */
public class ServerRule extends ExternalResource {

	private String previous;

	@Override
	protected void before() throws Throwable {
		previous = System.getProperty("solralix.server");
		System.setProperty("solralix.server", LocalServer.start(0));
	}

	@Override
	protected void after() {
		LocalServer.stop();
		if (previous == null) {
			System.clearProperty("solralix.server");
		} else {
			System.setProperty("solralix.server", previous);
		}
	}

	public State state() {
		return LocalServer.state();
	}
}
