/*
 * Starts and stops the local HTTP server the Robolectric tests talk to, as a separate java process
 * on port 80. The server works over copies of members.txt and announcements.txt in a temporary
 * folder. The folder stays in data for the whole JVM, so tests can edit its files, and every start
 * copies the originals back over them. waitUntil gives the tests a polling loop.
 */
package info.androidhive.slidingmenu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

/** Runs stubs/AppServer.java on port 80 over a copy of its data files, for the tests. */
final class AppServerProcess {
	static Path data;
	private static Process process;

	static synchronized void start() throws IOException {
		// start does nothing while the process is alive, so each test class can call it from
		// @BeforeClass.
		if (process != null && process.isAlive()) {
			return;
		}
		if (data == null) {
			data = Files.createTempDirectory("appserver");
		}
		for (String name : new String[] { "members.txt", "announcements.txt" }) {
			Files.copy(Paths.get("stubs", name), data.resolve(name), StandardCopyOption.REPLACE_EXISTING);
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		process = new ProcessBuilder(java, "stubs/AppServer.java", data.toString(), "80").redirectErrorStream(true).start();
		// Blocks until the child prints its first line. Because stderr is merged into this stream,
		// an error printed at startup fails the prefix check below instead of leaving the tests
		// hanging.
		String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		if (line == null || !line.startsWith("App server stand-in")) {
			throw new IllegalStateException("app server stand-in did not start (is port 80 taken?): " + line);
		}
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
	}

	static synchronized void stop() throws InterruptedException {
		if (process != null) {
			process.destroy();
			process.waitFor();
		}
	}

	/** Runs the main looper until the condition holds, so that AsyncTasks can finish. */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Runs at most 200 rounds of 50 ms, about ten seconds, and returns quietly when the time
		// runs out.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
