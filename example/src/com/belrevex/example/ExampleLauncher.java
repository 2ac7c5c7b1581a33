package com.belrevex.example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Plays the example game under Robolectric, the Android host; ExampleRun starts the stand-in servers.
 */
public class ExampleLauncher {

	/**
	 * Runs ExampleRun through JUnit without a test runner. The exit code is 0 only when every test
	 * passed, otherwise 1, so scripts can check it.
	 */
	public static void main(String[] args) throws Exception {
		Result result = JUnitCore.runClasses(ExampleRun.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("[launcher] failed: " + failure.getMessage());
			System.out.println(failure.getTrace());
		}
		System.out.println("[launcher] " + (result.wasSuccessful() ? "the game ran init, login, pay and exit" : "the game run failed"));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
