/*
 * Provides the static logging entry points. The level methods format the message with
 * String.format when arguments are given, and write(level, message) adds a stack trace for Error
 * and Fatal. The full write builds a Log stamped with the current time, prints it to the console
 * and hands it to every provider listed in /config/log whose levels include the log's level.
 * getProviders builds that provider map lazily on the first write, along with traceCount, which
 * limits how many stack frames both trace paths list.
 */
package com.calrefen.log;

import com.calrefen.Config;
import com.calrefen.Path;
import com.calrefen.data.Database;
import com.calrefen.data.ModelNotFoundException;
import com.calrefen.data.Provider;
import com.calrefen.log.providers.DatabaseLogProvider;
import com.calrefen.log.providers.FileLogProvider;
import com.calrefen.log.providers.LogProvider;
import com.calrefen.log.providers.LogProviderType;
import com.calrefen.utils.StringUtils;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.dom4j.Element;
import org.dom4j.Node;

public class Logger {
    /**
     * Volatile so a map published by one thread is seen by others; it stays null until a build
     * finishes.
     */
    private static volatile Map<String, LogProvider> providers;
    /**
     * The map a thread is building, which that thread's own logs use until it is published.
     */
    private static final ThreadLocal<Map<String, LogProvider>> building = new ThreadLocal<>();
    /**
     * Replaced by the config's traceCount attribute when that is all digits; it bounds the frames
     * listed by trace and by the traced write.
     */
    private static int traceCount = 10;

    /**
     * Gets the providers.
     *
     * @return Providers.
     * @throws ModelNotFoundException
     */
    public static Map<String, LogProvider> getProviders() throws ModelNotFoundException {
        // Lazily built on the first write and published only once built, even when building
        // throws; logs the building thread writes meanwhile go to the providers built so far. Two
        // threads writing at the same time can both build the map, and the last one is kept.
        if (providers == null && building.get() != null) {
            // Without this, a log written while this thread is still building would re-enter and
            // start a second build.
            return building.get();
        }
        if (providers == null) {
            // Shadows the field. Case-insensitive keys make "File" and "file" the same entry, so a
            // later provider with an equal name replaces the earlier one.
            Map<String, LogProvider> providers = new CaseInsensitiveMap<>();
            // Set before any config is read so that reentrant calls from this thread take the
            // branch above.
            building.set(providers);
            try {

            Node config = Config.selectSingleNode("/config/log");

            if (config != null) {
                Element element = (Element) config;
                String traceCountText = element.attributeValue("traceCount");

                // Only digit strings are accepted; "0" makes traces empty. A digit string beyond
                // int range makes Integer.valueOf throw NumberFormatException before any provider
                // is read, and the finally block then publishes the fallback map.
                if (!StringUtils.isNullOrEmpty(traceCountText) && Pattern.matches("^\\d+$", traceCountText)) {
                    traceCount = Integer.valueOf(traceCountText);
                }

                // An XPath starting with "//" searches from the document root, so provider
                // elements anywhere in the config match, not only those under the log element.
                List list = config.selectNodes("//provider");

                for (int i = 0; i < list.size(); i++) {
                    Element provideNode = (Element) list.get(i);
                    String name = provideNode.attributeValue("name");
                    String type = provideNode.attributeValue("type");
                    String levelsValue = provideNode.attributeValue("level");
                    LogProvider provider = null;

                    // Type is matched without regard to case; a missing or other type leaves
                    // provider null, and the element is skipped.
                    if ("text".equalsIgnoreCase(type)) {
                        provider = new FileLogProvider();
                        provider.setType(LogProviderType.Text);

                        String path = provideNode.attributeValue("path");

                        // Without a path attribute, FileLogProvider falls back to "~/logs" when it
                        // first writes.
                        if (!StringUtils.isNullOrEmpty(path)) {
                            ((FileLogProvider) provider).setPath(Path.getRealPath(path));
                        }
                    } else if ("database".equalsIgnoreCase(type)) {
                        provider = new DatabaseLogProvider();
                        provider.setType(LogProviderType.Database);

                        String databaseProviderNameValue = provideNode.attributeValue("database-provider");

                        if (!StringUtils.isNullOrEmpty(databaseProviderNameValue)) {
                            ((DatabaseLogProvider) provider).setDatabaseProvider(Database.getProvider(databaseProviderNameValue));
                        }

                        // Stores the default database provider explicitly when no name was given
                        // or the named one was not found.
                        if (((DatabaseLogProvider) provider).getDatabaseProvider() == null) {
                            ((DatabaseLogProvider) provider).setDatabaseProvider(Database.getDefaultProvider());
                        }

                        Provider databaseProvider = ((DatabaseLogProvider) provider).getDatabaseProvider();
                        String modelNameValue = provideNode.attributeValue("model");

                        // Example: a database provider element without a model attribute loads the
                        // model "Log" for the Log class.
                        if (StringUtils.isNullOrEmpty(modelNameValue)) {
                            modelNameValue = "Log";
                        }

                        // On SQLException the model stays null, and DatabaseLogProvider.write then
                        // skips every log. A ModelNotFoundException propagates out of getProviders
                        // instead, after the finally block has still published the map built so
                        // far.
                        try {
                            ((DatabaseLogProvider) provider).setModel(databaseProvider.getModel(Log.class, modelNameValue));
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }

                    if (provider != null) {
                        provider.setName(name);
                        // Re-derives the type from the attribute; for the two accepted types this
                        // gives the same value the branches set.
                        provider.setType(LogProviderType.toLogProviderType(type));
                        // A missing level attribute yields null levels, so write never sends this
                        // provider anything.
                        provider.setLevels(LogLevel.getLogLevels(levelsValue));
                        providers.put(name, provider);
                    }
                }
            }

            } finally {
            // Runs even when building throws, so an empty configuration or an early failure still
            // publishes a single FileLogProvider.
            if (providers.size() == 0) {
                providers.put("File", new FileLogProvider());
            }

            // Cleared before publishing so later calls on this thread read the field rather than
            // the finished local map.
            building.remove();
            Logger.providers = providers;
            }
        }

        return providers;
    }

    /**
     * Debug log.
     *
     * @param message Message.
     */
    public static void debug(Object message) {
        // The null literal binds as the whole argument array, so args is null and the message is
        // used without String.format; a literal "%" in it is kept.
        Logger.debug(message, null);
    }

    /**
     * Debug log.
     *
     * @param message Message.
     * @param args Arguments.
     */
    public static void debug(Object message, Object... args) {
        String text = String.valueOf(message);

        // Formatting runs only when arguments are given; a format that does not match them throws
        // to the caller.
        if (args != null && args.length > 0) {
            text = String.format(text, args);
        }

        Logger.write(LogLevel.Debug, text);
    }

    /**
     * Info log.
     *
     * @param message Message.
     */
    public static void info(Object message) {
        Logger.info(message, null);
    }

    /**
     * Info log.
     *
     * @param message Message.
     * @param args Arguments.
     */
    public static void info(Object message, Object... args) {
        String text = String.valueOf(message);

        if (args != null && args.length > 0) {
            text = String.format(text, args);
        }

        Logger.write(LogLevel.Info, text);
    }

    /**
     * Warn log.
     *
     * @param message Message.
     */
    public static void warn(Object message) {
        Logger.warn(message, null);
    }

    /**
     * Warn log.
     *
     * @param message Message.
     * @param args Arguments.
     */
    public static void warn(Object message, Object... args) {
        String text = String.valueOf(message);

        if (args != null && args.length > 0) {
            text = String.format(text, args);
        }

        Logger.write(LogLevel.Warn, text);
    }

    /**
     * Error log.
     *
     * @param message Message.
     */
    public static void error(Object message) {
        Logger.error(message, null);
    }

    /**
     * Error log.
     *
     * @param message Message.
     * @param args Arguments.
     */
    public static void error(Object message, Object... args) {
        String text = String.valueOf(message);

        if (args != null && args.length > 0) {
            text = String.format(text, args);
        }

        Logger.write(LogLevel.Error, text);
    }

    /**
     * Fatal log.
     *
     * @param message Message.
     */
    public static void fatal(Object message) {
        Logger.fatal(message, null);
    }

    /**
     * Fatal log.
     *
     * @param message Message.
     * @param args Arguments.
     */
    public static void fatal(Object message, Object... args) {
        String text = String.valueOf(message);

        if (args != null && args.length > 0) {
            text = String.format(text, args);
        }

        Logger.write(LogLevel.Fatal, text);
    }

    /**
     * Write Errors.
     *
     * @param level Log level.
     * @param message Error message.
     */
    public static void write(LogLevel level, String message) {
        // Example: Warn (3) is written without a trace, while Error (4) and Fatal (5) get stack
        // frames appended.
        Logger.write(level, message, (level.getValue() >= LogLevel.Error.getValue()));
    }

    /**
     * Write Errors.
     *
     * @param level Log level.
     * @param format Error message display format.
     * @param message Format arguments.
     * @throws ModelNotFoundException
     */
    public static void trace(LogLevel level, String format, Object... message) throws ModelNotFoundException {
        // The first frame outside Thread and Logger, normally the caller, becomes the header line,
        // and the following frames are listed beneath it. Example: with traceCount 10, the header
        // plus at most 9 frame lines. The result is written with isTrace false so no second trace
        // is appended.
        StringBuffer traceMessage = new StringBuffer();
        StringBuffer traceHeader = new StringBuffer();
        String newline = System.getProperty("line.separator");
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        int traceIndex = 0;

        for (int i = 0; i < elements.length; i++) {
            StackTraceElement stackTraceElement = elements[i];

            // Continues rather than breaks, so the loop still visits the remaining frames but adds
            // nothing more.
            if (traceIndex >= traceCount) {
                continue;
            }

            // Skips the getStackTrace frame and every frame of Logger itself, so the first frame
            // counted is the caller's.
            if (stackTraceElement.getClassName().equals(Thread.class.getName()) || stackTraceElement.getClassName().equals(Logger.class.getName())) {
                continue;
            }
            if (traceHeader.length() == 0) {
                traceHeader.append(String.format("---------------------------------- %s.%s ----------------------------------" + System.getProperty("line.separator"), stackTraceElement.getClassName(), stackTraceElement.getMethodName()));
            } else {
                traceMessage.append(String.format("\tat %s.%s(%s)", stackTraceElement.getClassName(), stackTraceElement.getMethodName(), stackTraceElement.isNativeMethod() ? "Native Method" : String.format("%s:%d", stackTraceElement.getFileName(), stackTraceElement.getLineNumber())));

                // The separator goes between lines, not after the last frame of the stack or after
                // the last frame allowed by traceCount.
                if (i < elements.length - 1 && traceIndex < traceCount - 1) {
                    traceMessage.append(newline);
                }
            }

            traceIndex++;
        }

        // The header already ends with a line separator, so the formatted message starts on its
        // own line.
        String traceValue = traceHeader.toString() + String.format(format, message);

        if (traceMessage.length() > 0) {
            traceValue += newline + traceMessage.toString();
        }

        Logger.write(null, level, traceValue + newline, null, null, null, false);
    }

    /**
     * Write Errors.
     *
     * @param level Log level.
     * @param message Error message.
     * @param isTrace Whether to trace information.
     */
    public static void write(LogLevel level, String message, boolean isTrace) {
        Logger.write(null, level, message, null, null, null, isTrace);
    }

    /**
     * Write Errors.
     *
     * @param tag Log tag.
     * @param level Log level.
     * @param message Error message.
     * @param url Associate page URL.
     * @param source Error source.
     * @param extra Additional information.
     * @param isTrace Whether to trace information.
     */
    public static void write(String tag, LogLevel level, String message, String url, String source, String extra, boolean isTrace) {
        // Unlike trace, no header is built: up to traceCount frames outside Thread and Logger are
        // appended after the message on a new line.
        if (isTrace) {
            StringBuffer traceMessage = new StringBuffer();
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            int traceIndex = 0;

            for (int i = 0; i < elements.length; i++) {
                StackTraceElement stackTraceElement = elements[i];

                if (traceIndex >= traceCount) {
                    continue;
                }

                if (stackTraceElement.getClassName().equals(Thread.class.getName()) || stackTraceElement.getClassName().equals(Logger.class.getName())) {
                    continue;
                }

                traceMessage.append(String.format("\tat %s.%s(%s)", stackTraceElement.getClassName(), stackTraceElement.getMethodName(), stackTraceElement.isNativeMethod() ? "Native Method" : String.format("%s:%d", stackTraceElement.getFileName(), stackTraceElement.getLineNumber())));

                if (i < elements.length - 1 && traceIndex < traceCount - 1) {
                    traceMessage.append(System.getProperty("line.separator"));
                }

                traceIndex++;
            }

            message += System.getProperty("line.separator") + traceMessage.toString();
        }

        try {
            // Errors from building the providers are printed here and not thrown, so callers of
            // the level methods never receive them.
            Logger.write(new Log(tag, level, message, url, source, extra, new Date()));
        } catch (ModelNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 写入Log
     *
     * @param log Log.
     * @throws ModelNotFoundException
     */
    public static void write(Log log) throws ModelNotFoundException {
        // The console line is printed before providers are looked up, so it appears even if
        // building them fails.
        if (log.getLevel().getValue() >= LogLevel.Error.getValue()) {
            System.err.println(log.toString());
        } else {
            System.out.println(log.toString());
        }

        Map<String, LogProvider> providers = Logger.getProviders();

        for (Map.Entry<String, LogProvider> item : providers.entrySet()) {
            LogProvider provider = item.getValue();
            LogLevel[] levels = provider.getLevels();

            if (levels != null && levels.length > 0) {
                // The break sends a log to a provider at most once, even when its level list
                // repeats the level.
                for (LogLevel level : levels) {
                    if (level == log.getLevel()) {
                        provider.write(log);

                        break;
                    }
                }
            }
        }
    }
}
