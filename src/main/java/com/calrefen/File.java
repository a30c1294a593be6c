/*
 * Extends java.io.File so that a program path such as "~/x" or "${name}/x" is resolved to a real
 * path through Path.getRealPath, while the path as given is kept in a field. Storages are named
 * base paths read once from the config nodes under /config/file/storage and cached in a static
 * case-insensitive map. The default storage is the one named by the default-storage setting, else
 * the first one in the map, else a built-in "~/" storage. Content is held in memory: getContent
 * reads the whole file on its first call and caches the bytes, the setContent overloads replace
 * them, and save writes them back after creating missing parent directories.
 */
package com.calrefen;

import com.calrefen.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.dom4j.Element;

public class File extends java.io.File {
    public File(String path) {
        // The superclass receives the resolved path, so exists, getParentFile and the file streams
        // all work on it, while the path field keeps the unresolved string.
        super(Path.getRealPath(path));
        this.path = path;
    }

    /**
     * Shared by every instance; when storages are configured, each getDefaultStorage call assigns
     * it again.
     */
    private static Storage defaultStorage;
    /**
     * Stays null until the first getStorages call, and stays null when the config has no storage
     * node, so every later call queries the config again.
     */
    private static Map<String, Storage> storages;
    private byte[] content;
    private String path;

    /**
     * A non-static inner class, so each Storage has to be created through an enclosing File
     * instance.
     */
    public class Storage {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        private String path;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    public static Map<String, Storage> getStorages() {
        if (storages == null) {
            List<?> nodes = Config.selectNodes("/config/file/storage");
            if (nodes != null && nodes.size() > 0) {
                storages = new CaseInsensitiveMap<String, Storage>();
                // This instance only serves as the outer object that Storage needs; its empty path
                // matches no storage prefix in Path.getRealPath, so building it does not re-enter
                // the storage lookup.
                File file = new File("");
                for (int i = 0; i < nodes.size(); i++) {
                    Element node = (Element) nodes.get(i);
                    String name = node.attributeValue("name");
                    String path = node.attributeValue("path");
                    // Nodes with a null or empty name or path are skipped. A later node whose name
                    // differs only in case replaces the earlier one.
                    if (!(StringUtils.isNullOrEmpty(name) || StringUtils.isNullOrEmpty(path))) {
                        Storage storage = file.new Storage();
                        storage.setName(name);
                        storage.setPath(path);
                        storages.put(name, storage);
                    }
                }
            }
        }
        return storages;
    }

    public static Storage getStorage(String name) {
        Map<String, Storage> storages = getStorages();
        // Returns null when no storages are configured or the name is empty; the lookup ignores
        // case, so "Docs" finds a storage named "docs".
        return storages == null || StringUtils.isNullOrEmpty(name) ? null : storages.get(name);
    }

    public static Storage getDefaultStorage() {
        Map<String, Storage> storages = getStorages();
        if (storages != null && storages.size() > 0) {
            String key = Config.getString("/config/file/@default-storage");
            if (!StringUtils.isNullOrEmpty(key)) defaultStorage = storages.get(key);
            // If the configured key is empty or names no storage, the storage the map iterates
            // first is used.
            if (defaultStorage == null) defaultStorage = storages.values().iterator().next();
        }
        // Only reached when no storage is configured; the built-in "~/" storage makes "$/x"
        // resolve under the application root.
        if (defaultStorage == null) {
            File file = new File("");
            defaultStorage = file.new Storage();
            defaultStorage.setName("default");
            defaultStorage.setPath("~/");
        }

        return defaultStorage;
    }

    public byte[] getContent() {
        // The file is read only once. After a successful read or a setContent call, the cached
        // bytes are returned even if the file has changed since; the result is null for a missing
        // file with nothing set.
        if (content == null && exists()) {
            FileInputStream fis = null;
            ByteArrayOutputStream bos = null;
            try {
                fis = new FileInputStream(this);
                bos = new ByteArrayOutputStream();
                // Copies in 1 KB blocks until read reports the end of the stream.
                byte[] block = new byte[1024];
                int len = 0;
                while ((len = fis.read(block)) > 0) bos.write(block, 0, len);
                // If an IOException occurs before this point, content stays null and the next call
                // tries the read again.
                content = bos.toByteArray();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                        fis = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                if (bos != null) {
                    try {
                        bos.close();
                        bos = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return content;
    }

    public String getContent(String charset) {
        byte[] content = getContent();
        // Returns null for missing or empty content and for an unknown charset name.
        if (content != null && content.length > 0) try {
            return new String(content, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public void setContent(String input, String charset) {
        // Null or empty input leaves the current content unchanged rather than clearing it.
        if (!StringUtils.isNullOrEmpty(input)) try {
            this.content = input.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public boolean save() {
        boolean success = false;
        java.io.File dir = getParentFile();
        // Directory creation is serialized on the class lock; the result of mkdirs is ignored, and
        // the isDirectory check below decides whether the write goes ahead.
        if (!dir.exists()) synchronized (File.class) {
            dir.mkdirs();
        }
        if (dir.isDirectory()) {
            FileOutputStream fos = null;
            try {
                // Content is fetched before the output stream opens, because opening a
                // FileOutputStream truncates the file and would lose bytes that were not yet
                // cached.
                byte[] data = getContent();
                fos = new FileOutputStream(this);
                // With null data the file is left empty, yet save still reports success.
                if (data != null) fos.write(data);
                success = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                        fos = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return success;
    }
}
