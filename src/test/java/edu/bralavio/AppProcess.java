package edu.bralavio;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The Android host's part of a start: Android names the app's process after its package, and
 * Ka.isMain checks that through /proc/<pid>/cmdline. A child process whose command line is the
 * package name stands for it; its pid is handed to ShadowProcess before the Application is made.
 * The test class needs @LazyApplication(LazyLoad.ON).
 */
public final class AppProcess {
    public static final String PACKAGE = "edu.bralavio";

    private static Process child;

    /** Starts the named process and creates the Application, which runs Ka.appInit. */
    public static Application start() throws Exception {
        // exec -a names the cat process after the package; cat waits on its input, so it lives
        // until stop.
        child = new ProcessBuilder("bash", "-c", "exec -a " + PACKAGE + " cat").start();
        byte[] cmdline = new byte[0];
        // The new name shows in /proc only after exec, so poll until it matches; trim drops the
        // trailing NUL.
        while (!new String(cmdline, StandardCharsets.UTF_8).trim().equals(PACKAGE)) {
            Thread.sleep(10);
            cmdline = Files.readAllBytes(Paths.get("/proc/" + child.pid() + "/cmdline"));
        }
        // Must come before getApplication, which runs the app's onCreate and its process check.
        ShadowProcess.setPid((int) child.pid());
        return RuntimeEnvironment.getApplication();
    }

    public static void stop() {
        if (child != null) {
            child.destroy();
        }
    }
}
