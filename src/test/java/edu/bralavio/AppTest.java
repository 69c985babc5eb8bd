package edu.bralavio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.shadows.ShadowLog;

/**
 * What the tests share: the app's process ends after each test, the main looper runs on demand,
 * and the lines that the code and the stand-ins log are read by tag. Static state lives on
 * between the tests of a class, so a test resets what it relies on.
 */
public abstract class AppTest {
    @After
    public void endProcess() {
        AppProcess.stop();
    }

    /** Lets the main looper run what falls due in the next milliseconds. */
    static void runFor(long millis) {
        // Advances the looper's clock, so delayed posts run with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static List<String> logs(String tag) {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** Whether any tag logged this message, such as the code's own debug log. */
    static boolean logged(String message) {
        // Checks every tag for an exact match and stops at the first.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The name must match the declared field exactly, or NoSuchFieldException is thrown.
     */
    static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
