package com.info.go.get.quality;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;

import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;

import backend.Backend;

/** Runs the app under Robolectric with the server stand-in up; tests read the same stand-in. */
public class AppTestRunner extends RobolectricTestRunner {
    private static Process backend;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            startBackend();
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }

    /**
     * Starts the server stand-in once, in a JVM of its own (in this one Robolectric's TLS provider
     * comes first and the stand-in's handshakes stall); it stops when the tests' JVM ends.
     */
    private static synchronized void startBackend() throws Exception {
        if (backend != null || backendAnswers()) {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        backend = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "-Dbackend.keystore=" + System.getProperty("backend.keystore"),
                "-Dbackend.seed=" + System.getProperty("backend.seed"),
                Backend.class.getName())
                .redirectErrorStream(true).redirectOutput(new File("target/backend.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
        for (int i = 0; i < 200; i++) {
            if (backendAnswers()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new IOException("the server stand-in did not start, see target/backend.log");
    }

    /** Whether a stand-in already listens (one started by hand is used as it is). */
    private static boolean backendAnswers() {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), 443)) {
            return true;
        } catch (IOException notYet) {
            return false;
        }
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return InstalledApp.class;
    }

    /** An installed app carries its signing certificate; Robolectric's package manager gives none. */
    public static class InstalledApp extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            super.beforeTest(method);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .getInternalMutablePackageInfo("com.info.go.get.quality").signatures =
                    new Signature[] {new Signature("30820122")};
        }
    }
}
