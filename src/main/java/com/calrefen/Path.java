/*
 * Resolves program paths to file-system paths. The application path, class path and web root are
 * each derived from where Path.class or the class loader's resources lie, then cached in static
 * fields. getPath decodes a URL path, strips scheme prefixes and, for a class inside a jar, cuts
 * the path back to the jar's directory. getRealPath picks a root, expands a leading "$/" or
 * "${name}/" into a storage path supplied by File, expands a leading "~/" against that root, and
 * finally turns every "/" into the platform separator. getExtension and getFileName are plain
 * string helpers.
 */
package com.calrefen;

import com.calrefen.utils.ClassUtils;
import com.calrefen.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Path {
    private static String applicationPath;
    private static String classPath;
    private static String webRoot;

    public static String getApplicationPath() {
        // The cached value is computed again while it is null or empty.
        if (applicationPath == null || "".equals(applicationPath)) {
            try {
                URL url = Path.class.getResource("Path.class");
                if (url != null) {
                    // URL paths are percent-encoded, so, for example, "%20" must become a space
                    // before the path is used on disk.
                    applicationPath = URLDecoder.decode(url.getPath(), "utf-8");
                    applicationPath = new java.io.File(applicationPath).getPath();
                    applicationPath = getPath(applicationPath);
                    // Cut after "WEB-INF", otherwise after "bin"; fall back to the working directory
                    int position = applicationPath.lastIndexOf("WEB-INF");
                    // For example, ".../app/WEB-INF/classes/com/calrefen/Path.class" is cut to
                    // ".../app/WEB-INF", and without WEB-INF ".../opt/app/bin/com/..." is cut to
                    // ".../opt/app/bin".
                    position = position >= 0 ? (position + "WEB-INF".length()) : position;
                    if (position < 0) {
                        position = applicationPath.lastIndexOf("bin");
                        position = position >= 0 ? (position + "bin"
                                .length()) : position;
                    }

                    if (position >= 0)
                        applicationPath = applicationPath.substring(0, position);
                    else
                        applicationPath = System.getProperty("user.dir");
                }
                // The value is printed even when the class resource was not found and the path is
                // still unset.
                System.out.println("Application path : " + applicationPath);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return applicationPath;
    }

    public static String getPath(String path) {
        if (!StringUtils.isNullOrEmpty(path)) {
            try {
                // The path is decoded here even when the caller already decoded it.
                path = URLDecoder.decode(path, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Strip URL scheme prefixes
            if (path.startsWith("jar"))
                path = path.substring("jar:file:".length());
            else if (path.startsWith("zip"))
                path = path.substring("zip".length() + 1);
            else if (path.startsWith("file:\\"))
                path = path.substring("file:\\".length());
            else if (path.startsWith("file:/"))
                path = path.substring("file:".length());

            // Drops "rsrc:" plus the character that follows it.
            if (path.startsWith("rsrc:"))
                path = path.substring("rsrc:".length() + 1);

            // Inside a jar: use the directory that contains the jar
            int index = path.indexOf(".jar!");
            // For example, "/x/lib.jar!/com/calrefen/Path.class" becomes "/x/lib" and then "/x". A
            // separator at index 0, or no separator at all, gives ".".
            if (index > 0) {
                path = path.substring(0, index);
                index = path.lastIndexOf(File.separator);
                if (index > 0)
                    path = path.substring(0, index);
                else
                    path = ".";
            }
        }
        return path;
    }

    public static String getClassPath() {
        // Cached once set; it stays null when there is no class loader or no root resource, so
        // later calls try again.
        if (classPath == null) {
            try {
                ClassLoader loader = Path.class.getClassLoader();
                if (loader != null) {
                    // Looks up the root of the class path as "/" first and falls back to the empty
                    // name "".
                    URL url = loader.getResource("/");
                    if (url == null)
                        url = loader.getResource("");
                    if (url != null) {
                        String path = url.getPath();
                        classPath = new java.io.File(URLDecoder.decode(path, "utf-8"))
                                .getPath();
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return classPath;
    }

    public static String getRealPath(String path) {
        String root = null;
        // Root precedence: the web root replaces an Android storage root when both apply, and an
        // empty root falls back to the application path.
        if (Runtime.isAndroid()) {
            Object appStorage = ClassUtils.invoke("com.calrefen.android.Application", "getAppStorageDirectory", new Class<?>[]{}, true);
            if (appStorage != null)
                root = appStorage.toString();
        }
        if (Runtime.isWebApplication())
            root = getWebRoot();
        if (StringUtils.isNullOrEmpty(root))
            root = getApplicationPath();

        // "$/" or "${name}/" prefix is replaced by the path of the default or named storage
        Pattern pattern = Pattern.compile("^\\$(\\{(\\w+)\\})?/");
        Matcher matcher = pattern.matcher(path);
        if (matcher.find()) {
            StringBuffer sb = new StringBuffer();
            String name = null;
            if (matcher.groupCount() >= 2)
                name = matcher.group(2);
            File.Storage storage;
            if (!StringUtils.isNullOrEmpty(name))
                storage = File.getStorage(name);
            else
                storage = File.getDefaultStorage();
            String sPath;
            // An unknown storage name falls back to "~/", which roots the path at the application
            // root.
            if (storage == null)
                sPath = "~/";
            else
                sPath = storage.getPath();
            if (!sPath.endsWith("/"))
                sPath += "/";
            // quoteReplacement keeps any "$" or "\" in the storage path literal instead of being
            // read as group references.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(sPath));
            matcher.appendTail(sb);
            path = sb.toString();
        }
        // This runs after the storage substitution, so a storage path beginning with "~/" is
        // rooted too. Paths without either prefix only have their separators converted.
        if (path.startsWith("~/")) {
            String sPath = path.substring(2);
            path = root;
            if (!path.endsWith(File.separator))
                path += File.separator;
            path += sPath;
        }
        return path.replace("/", File.separator);
    }

    public static String getWebRoot() {
        // Stays null outside a WEB-INF layout, so it is searched for again on every call.
        if (StringUtils.isNullOrEmpty(webRoot)) {
            URL url = Path.class.getResource("Path.class");
            if (url != null)
                try {
                    String path = URLDecoder.decode(url.getPath(), "utf-8");
                    path = new java.io.File(path).getPath();
                    path = getPath(path);
                    int index = path.lastIndexOf("WEB-INF");
                    // Keeps everything before WEB-INF, for example ".../app/" from
                    // ".../app/WEB-INF/classes/...".
                    if (index >= 0) webRoot = path.substring(0, index);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
        }
        return webRoot;
    }

    public static String getExtension(String path) {
        String extension = null;
        int position = path.lastIndexOf(".");
        // Returns null when there is no dot or when the dot is the first character, as in
        // ".profile".
        if (position > 0) extension = path.substring(position + 1);
        return extension;
    }

    public static String getFileName(String path, boolean hasExtension) {
        if (path != null && !path.isEmpty()) {
            // Uses the last "/" and looks for "\" only when the path has no "/". For example,
            // "C:\dir\a.txt" with hasExtension false gives "a".
            int position = path.lastIndexOf("/");
            if(position == -1) position = path.lastIndexOf("\\");
            position++;
            String fileName = path.substring(position);
            if(!hasExtension){
                position = fileName.lastIndexOf(".");
                if(position > 0) fileName = fileName.substring(0, position);
            }
            path = fileName;
        }
        // A null or empty path is returned unchanged.
        return path;
    }

    public static void main(String[] args) {
        String path = Path.getRealPath("${default}/test");
        System.out.println(path);
    }
}
