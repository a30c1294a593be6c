/*
 * Checks the Logger end to end. One test sends a uniquely marked message at every level, then
 * reads it back from the captured console output, from the file provider's file for today and from
 * the Log table. The other test checks LogLevel parsing, and drives the file and database
 * providers directly with hand-built Log entries. The first test needs the configured providers
 * registered under the keys "file" and "database", and it needs a reachable database.
 */
package com.calrefen.log;

import static org.junit.Assert.*;

import com.calrefen.data.Database;
import com.calrefen.log.providers.DatabaseLogProvider;
import com.calrefen.log.providers.FileLogProvider;
import com.calrefen.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** Logger with config.xml's providers: a file in ~/logs (levels 2-5) and the MariaDB Log table (4-5). */
public class LoggerTest {

    @Test
    public void writesToConsoleFileAndDatabase() throws Exception {
        // The nanoTime suffix makes the mark unique per run, so lines and rows left by earlier
        // runs in the same file or table can't satisfy the assertions.
        String mark = "mark-" + System.nanoTime();
        // This is the row count before logging. The later check expects exactly two more rows, one
        // each for the error and fatal calls.
        long rows = Database.count("Log", "");
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true, "utf-8"));
        // Stderr goes into the same buffer, so every level's console line can be found in one
        // string whichever stream it was printed on.
        System.setErr(System.out);
        try {
            Logger.debug("debug %s", mark);
            Logger.info("info %s", mark);
            Logger.warn("warn %s", mark);
            Logger.error("error %s", mark);
            Logger.fatal("fatal %s", mark);
            Logger.trace(LogLevel.Info, "trace %s", mark);
        } finally {
            // Restoring the streams in finally keeps a failing log call from leaving later tests
            // printing into the buffer.
            System.setOut(out);
            System.setErr(err);
        }
        String text = console.toString("utf-8");
        assertTrue(text.contains("[Debug] debug " + mark));
        // The error line must be followed directly by a stack trace whose first frame is this test
        // method.
        assertTrue(text.contains("[Error] error " + mark + System.lineSeparator() + "\tat com.calrefen.log.LoggerTest.writesToConsoleFileAndDatabase"));
        assertTrue(text.contains("---------------------------------- com.calrefen.log.LoggerTest.writesToConsoleFileAndDatabase"));

        FileLogProvider file = (FileLogProvider) Logger.getProviders().get("file");
        // The file provider's file name is rebuilt from today's date as yyyyMMdd.log under the
        // provider's path.
        String logged = FileUtils.readFile(file.getPath() + File.separator + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log", "utf-8");
        assertTrue(logged.contains("[Info] info " + mark) && logged.contains("[Fatal] fatal " + mark) && logged.contains("trace " + mark));
        // Debug lies below the file provider's levels, so its line must be absent even though it
        // reached the console.
        assertFalse(logged.contains("debug " + mark));

        assertTrue(Logger.getProviders().get("database") instanceof DatabaseLogProvider);
        assertEquals(rows + 2, Database.count("Log", ""));
        // In the format string, %% yields a literal %, so the pattern matches the fatal message
        // followed by anything, and the row found must have level 5.
        assertEquals(5, Database.select("Log", "level,message", String.format("{message} like {?fatal %s%%}", mark), "").getInteger("level").intValue());
    }

    @Test
    public void providersWriteOnlyTheirLevels() throws Exception {
        // An empty spec gives null rather than an empty array, and "*" gives all five levels. A
        // list keeps only numbers that name a level, so "1,4,9" drops 9 and gives Debug and Error.
        assertNull(LogLevel.getLogLevels(""));
        assertEquals(5, LogLevel.getLogLevels("*").length);
        assertArrayEquals(new LogLevel[] { LogLevel.Debug, LogLevel.Error }, LogLevel.getLogLevels("1,4,9"));

        File folder = Files.createTempDirectory("logs").toFile();
        FileLogProvider provider = new FileLogProvider();
        // Neither folder a nor folder b exists yet under the fresh temp folder, so write has to
        // create both.
        provider.setPath(new File(folder, "a/b").getPath());
        provider.write(new Log("tag", LogLevel.Warn, "message", "url", null, "extra", new Date(0)));
        String logged = new String(Files.readAllBytes(new File(folder, "a/b").listFiles()[0].toPath()), "utf-8");
        // From the entry's fields, the line is the level in brackets, then "tag:", the message,
        // the url and the extra separated by spaces, ending in the line separator; the null fifth
        // argument adds nothing.
        assertTrue(logged.endsWith("[Warn] tag: message url extra" + System.lineSeparator()));

        File blocked = new File(folder, "file");
        assertTrue(blocked.createNewFile());
        // A plain file sits where folder x would have to be created, so the write must fail
        // quietly and create nothing.
        provider.write(new Log(null, LogLevel.Warn, "lost", null, null, null, null), new File(blocked, "x/y.log").getPath());
        assertFalse(new File(blocked, "x").exists());
        // A DatabaseLogProvider straight from its constructor must return from write without
        // throwing.
        new DatabaseLogProvider().write(new Log(null, LogLevel.Error, "no model", null, null, null, null));
    }
}
