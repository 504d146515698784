package me.dorvodex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the picture backend stand-in of stubs/ and idles the main looper until an
 * asynchronous callback has run.
 */
public final class TestBackend {
	private TestBackend() {
	}

	/**
	 * Starts the stand-in in this JVM, once; it is loaded by the system class loader, so every
	 * Robolectric sandbox shares it. If port 80 is already bound by another process, the stand-in
	 * there is used.
	 */
	public static void start() {
		try {
			// The class is initialised through the system loader rather than the sandbox's own, so
			// every test reaches the same server and the same static fields.
			Class.forName("com.example.backend.PictureBackend", true, ClassLoader.getSystemClassLoader())
					.getMethod("start").invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("backend stand-in: " + e, e);
		}
	}

	/** The started stand-in's server, so that a test can answer one path its own way for a while. */
	public static HttpServer server() throws ReflectiveOperationException {
		start();
		// start is called first, so the field is set even if no test has started the backend yet.
		Field field = Class.forName("com.example.backend.PictureBackend", true, ClassLoader.getSystemClassLoader())
				.getDeclaredField("server");
		// The field is private.
		field.setAccessible(true);
		return (HttpServer) field.get(null);
	}

	/** Idles the main looper with short sleeps until done, failing after about 30 s. */
	public static void idleUntil(BooleanSupplier done) {
		// 3000 rounds with a 10 ms sleep make about 30 s. The looper is idled before each check,
		// so callbacks posted in the meantime have already run.
		for (int i = 0; i < 3000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag set and stops waiting; the fail below still ends the
				// test.
				Thread.currentThread().interrupt();
				break;
			}
		}
		fail("not done within 30 s");
	}
}
