/*
 * Runs operating-system commands and answers questions about the platform. run starts a process,
 * drains its standard output and standard error on two threads, waits for it to exit and wraps the
 * outcome in a Result. pid and kill build shell commands on top of run, using cmd on Windows and
 * sh elsewhere. isWindows, isAndroid and isWebApplication read system properties.
 */
package com.calrefen;

import com.calrefen.log.Logger;
import com.calrefen.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Runtime {
    public static void kill(int pid) {
        Result<String> result = null;
        if (Runtime.isWindows()) {
            // /t also ends child processes and /f forces termination; on Windows a success is not
            // logged, only a failure.
            result = Runtime.run(new String[]{"cmd", "/c", "taskkill /t /f /pid " + pid});
        } else {
            result = Runtime.run(new String[]{"sh", "-c", "kill -9 " + pid});
            if (result != null && result.isSuccess()) {
                Logger.debug("Kill process %d success,%s", pid, result.getReturnValue());
                return;
            }
        }
        if (result != null && !result.isSuccess())
            Logger.debug("Kill proccess %d failure,%s", pid, result.getMessage());
    }

    /**
     * Returns the PID of a process bound to the given port, or 0 when none is found or the command
     * fails.
     */
    public static int pid(int port) {
        Result<String> result = null;
        if (Runtime.isWindows()) {
            result = Runtime.run(new String[]{"cmd", "/c", "netstat -ano |findstr "
                    + port});
            if (result.isSuccess() && !StringUtils.isNullOrEmpty(result.getReturnValue())) {
                // Without MULTILINE, $ also matches just before the final line terminator, so the
                // digits taken are the PID column at the end of the last line of output that
                // findstr matched.
                Pattern pattern = Pattern.compile("(\\d+)$");
                Matcher matcher = pattern.matcher(result.getReturnValue());
                if (matcher.find())
                    return Integer.valueOf(matcher.group(1));
            }
        } else {
            result = Runtime.run(new String[]{"sh", "-c", "lsof -i:" + port});
            if (result.isSuccess() && !StringUtils.isNullOrEmpty(result.getReturnValue())) {
                // Second line of lsof output holds the process; its second column is the PID
                String[] items = result.getReturnValue().split("\n");
                if (items.length > 1) {
                    items = items[1].trim().split("\\s+");
                    if (items.length > 1 && items[1].matches("\\d+"))
                        return Integer.valueOf(items[1].trim());
                }
            }
        }
        // A failure is logged only when it carries a message.
        if (result != null && !result.isSuccess() && !StringUtils.isNullOrEmpty(result.getMessage()))
            Logger.debug("Get pid failure,%s", result.getMessage());
        return 0;
    }

    public static boolean isWindows() {
        // Word match in os.name, so "Windows 10" qualifies.
        Pattern pattern = Pattern.compile("\\bwindows\\b", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(System.getProperty("os.name"));
        return matcher.find();
    }

    public static boolean isAndroid() {
        Pattern pattern = Pattern.compile("\\bandroid\\b", Pattern.CASE_INSENSITIVE);
        // Word match for "android" in java.vendor.
        Matcher matcher = pattern.matcher(System.getProperty("java.vendor"));
        return matcher.find();
    }

    public static boolean isWebApplication() {
        // Opt-in: true only when the isWebApplication system property equals "true", ignoring
        // case.
        return "true".equalsIgnoreCase(System.getProperty("isWebApplication"));
    }

    public static Result<String> run(String[] cmd) {
        Result<String> result = null;
        try {
            java.lang.Runtime runtime = java.lang.Runtime.getRuntime();
            final Process process = runtime.exec(cmd);
            final StringBuilder outputBuilder = new StringBuilder();
            final StringBuilder errorBuilder = new StringBuilder();
            // Output and error streams are read on separate threads so that the child cannot block
            // on a full pipe while waitFor is waiting.
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            process.getInputStream()));
                    String line = null;
                    try {
                        while ((line = reader.readLine()) != null) {
                            outputBuilder.append(line);
                            outputBuilder.append(System.getProperty("line.separator"));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            th.start();
            Thread errorReader = new Thread(new Runnable() {

                @Override
                public void run() {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            process.getErrorStream()));
                    String line = null;
                    try {
                        while ((line = reader.readLine()) != null) {
                            errorBuilder.append(line);
                            errorBuilder.append(System.getProperty("line.separator"));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            });
            errorReader.start();
            // Closing stdin tells the child that no input will come.
            process.getOutputStream().close();
            int exitValue = process.waitFor();
            // Joining after waitFor ensures both builders hold all the output before they are
            // read.
            th.join();
            errorReader.join();
            process.destroy();
            // On exit code 0 the output, with a line separator after each line, is both the
            // message and the return value. Otherwise only the error text is kept as the message
            // and stdout is dropped.
            if (exitValue == 0)
                result = new Result<String>(true, outputBuilder.toString(), outputBuilder.toString());
            else
                result = new Result<String>(false, errorBuilder.toString());
        } catch (Exception ex) {
            Logger.error(ex.getMessage());
            // Any exception, such as a failed exec or an interrupted wait, becomes a failed
            // result, so run never returns null.
            result = new Result<String>(false, ex.getMessage());
        }

        return result;
    }

    public static void main(String[] args) {
        // Looks up the process on port 1234, kills it if one is found, and logs the PID, which is
        // 0 when none was found.
        int pid = pid(1234);
        if (pid > 0)
            kill(pid);
        Logger.debug(pid);
    }
}
