package com.belrevex.example;

import com.belrevex.standin.StandInServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the stand-in servers and plays the example game under Robolectric, the Android host.
 */
public class ExampleLauncher {

	public static void main(String[] args) throws Exception {
		StandInServer server = StandInServer.start();
		Result result;
		try {
			result = JUnitCore.runClasses(ExampleRun.class);
		} finally {
			server.stop();
		}
		for (Failure failure : result.getFailures()) {
			System.out.println("[launcher] failed: " + failure.getMessage());
			System.out.println(failure.getTrace());
		}
		System.out.println("[launcher] " + (result.wasSuccessful() ? "the game ran init, login, pay and exit" : "the game run failed"));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
