package net.quabeno.bigcare;

import stubs.StubServer;

/** Robolectric's test application: the stand-in server is up before any of the app's code runs. */
public class TestBigCareApplication extends BigCareApplication {
	public static StubServer server;

	@Override
	public void onCreate() {
		if (server == null) {
			try {
				server = StubServer.launch();
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		super.onCreate();
	}
}
