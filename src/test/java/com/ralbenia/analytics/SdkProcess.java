package com.ralbenia.analytics;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

// The SDK keeps its state in statics and runs endless threads, once per app process. Each SdkProcess loads the SDK
// (and the demo screen) afresh, as a new process of the app would, so tests and restarts don't share that state.
public class SdkProcess extends ClassLoader {

    public SdkProcess() {
        super(SdkProcess.class.getClassLoader());
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // Only classes under these two prefixes are defined afresh. The rest, such as Android,
        // JUnit and org.json, comes from the parent, so types like Context are shared across
        // processes.
        if (!name.startsWith("com.ralbenia.") && !name.startsWith("evdenix.")) return super.loadClass(name, resolve);
        // The lock and findLoadedClass keep a class from being defined twice, which defineClass
        // refuses.
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c != null) return c;
            // The bytes are read and defined here instead of delegating, which gives each
            // SdkProcess its own statics.
            try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in == null) throw new ClassNotFoundException(name);
                byte[] b = in.readAllBytes();
                return defineClass(name, b, 0, b.length);
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }
    }

    /** Runs the given public static method of a test class inside this process. */
    public void run(Class<?> steps, String method) throws Throwable {
        try {
            // The test class is reloaded too, so its calls bind to this loader's copy of the SDK.
            loadClass(steps.getName()).getMethod(method).invoke(null);
        } catch (InvocationTargetException e) {
            // The step's own AssertionError or exception becomes the test's failure.
            throw e.getCause();
        }
    }

    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // This polls every 50 ms for up to 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(50))
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
    }

    /** The save queue on disk: every line of the app's .analytics files. */
    public static List<JSONObject> saved(Context context) {
        List<JSONObject> lines = new ArrayList<>();
        for (File f : context.getFilesDir().listFiles()) {
            if (!f.getName().endsWith(".analytics")) continue;
            try {
                for (String line : Files.readAllLines(f.toPath())) lines.add(new JSONObject(line));
            } catch (NoSuchFileException sentMeanwhile) {
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return lines;
    }
}
