/*
 * Starts stubs/StubServer.java in a child java process when Surefire creates this listener, blocks
 * until it prints ready, and kills it when the test run finishes.
 */
package org.teltevik.reformation;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/** Surefire's run listener (pom.xml): stubs/StubServer.java in a process of its own, up for the run. */
public class StubServers extends RunListener {

	private final Process server;

	public StubServers() throws Exception {
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/StubServer.java")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// Only the first stdout line is read; if the process exits early, the null fails the check
		// too.
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		if (!"ready".equals(line)) {
			throw new IllegalStateException("stubs/StubServer.java did not start");
		}
	}

	@Override
	public void testRunFinished(Result result) {
		server.destroy();
	}
}
