/*
 * Reads, writes, copies and deletes files and directories, zips a single file, unpacks archives,
 * and takes exclusive OS file locks. String paths in readFile, writeFile and getFileLock are
 * resolved through Path.getRealPath, while the copy and delete methods use File objects as given.
 * copyDirectory calls deleteDirectory to overwrite a destination and calls copyFile for each file.
 * The only shared state is the lock map, which is guarded by the class lock that getFileLock
 * holds.
 */
package com.calrefen.utils;

import com.calrefen.Path;
import com.calrefen.Result;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

/**
 * 文件处理工具类
 */
public class FileUtils {

	/**
	 * 读文件内容
	 * 
	 * @param path
	 * @return
	 */
	public static String readFile(String path) {
		// The path goes through Path.getRealPath here and again in the two-argument form, and the
		// charset is fixed to UTF-8.
		return readFile(Path.getRealPath(path), "UTF-8");
	}

	/**
	 * 读文件内容
	 * 
	 * @param path
	 * @param charset
	 * @return
	 */
	public static String readFile(String path, String charset) {
		StringBuffer stringBuffer = new StringBuffer();
		BufferedReader bufferedReader = null;
		try {
			// A null charset falls back to UTF-8.
			bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(Path.getRealPath(path)), charset != null ? charset : "UTF-8"));
			String text;
			while ((text = bufferedReader.readLine()) != null) {
				// Every line read, the last one included, is followed by the platform line
				// separator, so the file's own line endings become the local one.
				stringBuffer.append(text + System.getProperty("line.separator"));
			}
		} catch (Exception e) {
			// Errors are only printed, and the caller gets whatever was read before the failure,
			// possibly an empty string.
			e.printStackTrace();
		} finally {
			if (bufferedReader != null) {
				try{
                    bufferedReader.close();
                }
                catch(IOException err){}
			}
		}
		
		return stringBuffer.toString();
	}

	/**
	 * 写文件内容
	 * 
	 * @param path
	 * @param content
	 * @param charset
	 */
	public static void writeFile(String path, String content, String charset) {
		OutputStreamWriter writer = null;
		try {
			File file = new File(Path.getRealPath(path));
			File parent = file.getParentFile();
			// Missing parent directories are created before the stream opens, because
			// FileOutputStream cannot create them.
			if (!parent.exists()) {
				parent.mkdirs();
			}

			// FileOutputStream truncates an existing file, so content replaces it rather than
			// being appended.
			writer = new OutputStreamWriter(new FileOutputStream(file), charset);
			writer.write(content);
			writer.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException err) {}
			}
		}
	}

	/**
	 * 复制文件
	 * 
	 * @param src
	 * @param dest
	 * @throws IOException
	 */
	public static void copyFile(File src, File dest) throws IOException {
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		byte buffer[];
		int count = 0;

		// A null or missing source is ignored and dest is left untouched.
		if (src != null && src.exists()) {
			// create dir
			File parent = dest.getParentFile();
			if (!parent.exists()) {
				// Directory creation is serialised on the class lock. The isDirectory check below
				// throws if the directory still does not exist or a plain file sits at that path.
				synchronized (FileUtils.class) {
					parent.mkdirs();
				}
			}
			if (!parent.isDirectory()) {
				throw new IOException(String.format("Can't create directory %s.", parent.getPath()));
			}

			// copy file
			try {
				bis = new BufferedInputStream(new FileInputStream(src));
				bos = new BufferedOutputStream(new FileOutputStream(dest));
				buffer = new byte[5120];
				// Copies in 5120-byte chunks until read returns -1. Both streams are closed in
				// finally even when writing fails.
				while (-1 != (count = bis.read(buffer))) {
					bos.write(buffer, 0, count);
				}
				bos.flush();
			} finally {
				if (bis != null)
					bis.close();
				if (bos != null)
					bos.close();
			}
		}
	}

	/**
	 * 复制文件夹
	 * 
	 * @param src
	 * @param dest
	 * @throws IOException
	 */
	public static void copyDirectory(File src, File dest) throws IOException {
		copyDirectory(src, dest, false);
	}

	/**
	 * 复制文件夹
	 * 
	 * @param src
	 * @param dest
	 * @param coverage
	 * @throws IOException
	 */
	public static void copyDirectory(File src, File dest, boolean coverage) throws IOException {
		// When coverage is set, the existing destination tree is deleted first, so files found
		// only in dest disappear. Without it, files with the same name are overwritten and the
		// others are kept.
		if (coverage && dest.exists()) {
			FileUtils.deleteDirectory(dest);
		}
		
		if (src.exists()) {
			if (!dest.exists()) {
				dest.mkdirs();
			}
			for (File file : src.listFiles()) {
				if (file.isFile()) {
					FileUtils.copyFile(file, new File(dest, file.getName()));
				} else if (file.isDirectory()) {
					FileUtils.copyDirectory(file, new File(dest, file.getName()), coverage);
				}
			}
		}

	}

	/**
	 * 删除文件夹及该文件夹下所有子文件及子文件夹
	 * 
	 * @param file
	 * @return
	 */
	public static boolean deleteDirectory(File file) {
		boolean deleted = true;
		if (file.isDirectory()) {
			// Children are deleted depth-first before the directory itself. The first failure
			// returns false and leaves the remaining files in place.
			String[] children = file.list();
			for (int i = 0; i < children.length; i++) {
				deleted = deleteDirectory(new File(file, children[i]));
				if (!deleted) {
					return false;
				}
			}
		}
		deleted = file.delete();
		return deleted;
	}

	/**
	 * 文件压缩
	 * @param file
	 * @param savePath
	 * @param encode
	 */
	public static void compressFile(File file,String savePath,String encode){  
        if(file.exists()){   
            try {  
                // The archive holds one entry named after the file, and the CRC32 stream only
                // observes the bytes written. Any exception is rethrown as RuntimeException, and a
                // missing file produces no archive.
                ZipOutputStream zipOut=new ZipOutputStream(new CheckedOutputStream(new FileOutputStream(savePath), new CRC32()));  
                BufferedInputStream bis=new BufferedInputStream(new FileInputStream(file));  
                zipOut.putNextEntry(new ZipEntry(file.getName()));  
                int d;  
                int BUFFER = 8192;  
                byte data[]=new byte[BUFFER];  
                while((d = bis.read(data,0,BUFFER))!=-1)  
                    zipOut.write(data,0,d);  
                bis.close();  
                zipOut.close();  
             } catch (Exception e) {  
                 throw new RuntimeException(e);  
             }  
        }  
	}  
	
	/**
	 * 文件解压
	 * @param zipPath
	 * @param descDir
	 * @return
	 */
	public boolean unzip(String zipPath, String descDir) throws IOException{
		org.apache.tools.zip.ZipFile zipFile = new org.apache.tools.zip.ZipFile(zipPath);
		File pathFile = new File(descDir);
		pathFile.mkdirs();

        boolean result = false;
		// result becomes true once every entry has been visited. An IOException from any entry
		// propagates instead.
		Enumeration<?> entries = zipFile.getEntries();
        if(entries != null){
			while(entries.hasMoreElements()){
				org.apache.tools.zip.ZipEntry entry = (org.apache.tools.zip.ZipEntry) entries.nextElement();
				// skip entries that would be extracted outside the target directory
				if(!new File(pathFile, entry.getName()).getCanonicalPath().startsWith(pathFile.getCanonicalPath() + File.separator)){
					continue;
				}
				if(entry.isDirectory()){
					new File(pathFile, entry.getName()).mkdirs();
					continue;
				}
				// Entries whose size is 0, or unknown and reported as -1, produce no file.
				if(entry.getSize() > 0){
					// Parent directories are created here, so directory entries need not come
					// first in the archive.
					File file = new File(pathFile, entry.getName());
					file.getParentFile().mkdirs();
					OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
					InputStream is = zipFile.getInputStream(entry);
					byte[] buf = new byte[4096];
					int readLen = 0;
					while((readLen = is.read(buf, 0, buf.length))>=0){
						os.write(buf, 0, readLen);
					}
					os.flush();
					os.close();
				}
			}
            result = true;
		}
		zipFile.close();

        return result;
	}

	/**
	 * Maps a File path to the lock held on it. Only getFileLock adds entries.
	 */
	private static Map<String, FileLock> fileLocks = null;
	/**
	 * 文件锁
	 * @param path
	 * @return
	 */
	public static synchronized Result<FileLock> getFileLock(String path) {
		FileLock lock = null;
		boolean success = false;
		String message = null;

		// The map is created lazily under the class lock, and locks are kept in it so the
		// FileLock and its channel stay referenced.
		if(fileLocks == null)fileLocks = new HashMap<String, FileLock>();

		// A missing lock file and its parent directories are created first, and a failure returns
		// an unsuccessful Result with a message.
		File file = new File(Path.getRealPath(path));
		if (!file.exists()) {
			File parent = file.getParentFile();
			if (!parent.exists()) {
				if(!parent.mkdirs()){
                    return new Result<FileLock>(false, "Create directory failure.");
                }
			}

			try {
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
                return new Result<FileLock>(false, e1.getMessage());
			}
		}

		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (outputStream != null) {
			FileChannel channel = outputStream.getChannel();
			try {
				// tryLock over the whole range returns null at once when another process holds a
				// lock, instead of waiting. An overlapping lock from this JVM throws, and its
				// message is kept.
				lock = channel.tryLock(0, Long.MAX_VALUE, false);
			} catch (Exception e) {
                message = e.getMessage();
			}

			if (lock != null) {
                try {
                    // Writing one zero byte shows the locked stream is writable, and only then is
                    // success set. The lock is stored even if the write fails.
                    outputStream.write(0);
                    success = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
				fileLocks.put(file.getPath(), lock);
			}
		}

		// lock is null when the stream could not be opened or the lock was not granted. message
		// stays null unless tryLock threw.
		return new Result<FileLock>(success, message, lock);
	}
}
