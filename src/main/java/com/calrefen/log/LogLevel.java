/*
 * Defines severity levels numbered 1 to 5 and turns a configured level text into the array of
 * levels a log provider accepts. Logger compares getValue against Error to send messages to stderr
 * and to add stack traces, and matches a log's level against the array parsed here to pick
 * providers.
 */
package com.calrefen.log;

import com.calrefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public enum LogLevel {
    Debug(1),
    Info(2),
    Warn(3),
    Error(4),
    Fatal(5);

    /**
     * Returned as is for "*", so every such caller gets this same array instance.
     */
    public static LogLevel[] ALL_LEVELS = new LogLevel[] {
        LogLevel.Debug,
        LogLevel.Info,
        LogLevel.Warn,
        LogLevel.Error,
        LogLevel.Fatal,
    };

    private final int value;

    private LogLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Gets the log levels.
     *
     * @param levelsText Level texts.
     * @return Log levels.
     */
    public static LogLevel[] getLogLevels(String levelsText) {
        LogLevel[] result;

        // A null result leaves a provider with no levels, and Logger then writes nothing to it.
        if (StringUtils.isNullOrEmpty(levelsText)) {
            result = null;
        } else if (levelsText.equalsIgnoreCase("*")) {
            result = ALL_LEVELS;
        } else {
            List<LogLevel> levels = new ArrayList<>();
            // Tokens are not trimmed, and unknown ones are dropped: "1, 3" gives only [Debug]
            // because " 3" matches nothing, "2,2" gives [Info, Info], and "a,b" gives an empty
            // array.
            String[] splits = levelsText.split(",");

            for (String levelValue : splits) {
                if (levelValue.equals("1")) {
                    levels.add(LogLevel.Debug);
                } else if (levelValue.equals("2")) {
                    levels.add(LogLevel.Info);
                } else if (levelValue.equals("3")) {
                    levels.add(LogLevel.Warn);
                } else if (levelValue.equals("4")) {
                    levels.add(LogLevel.Error);
                } else if (levelValue.equals("5")) {
                    levels.add(LogLevel.Fatal);
                }
            }

            result = levels.toArray(new LogLevel[] {});
        }

        return result;
    }
}
