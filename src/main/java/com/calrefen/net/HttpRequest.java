/*
 * Sends HTTP requests through java.net and hands back the response body as text: GET with optional
 * query parameters, POST of form fields (multipart or url-encoded), POST of raw text, and a plain
 * download to a file. Each request method defaults empty charsets to utf-8, builds a URL,
 * configures and connects the connection, writes any body, then reads the response line by line.
 * Lines are joined with the platform line separator and the final separator is dropped. getText
 * reports failure as null after logging, while the POST methods wrap the outcome in a Result
 * carrying a success flag and either a message or the body. Overloads delegate down to the most
 * general form, and no state is shared between calls beyond the constants.
 */
package com.calrefen.net;

import com.calrefen.Result;
import com.calrefen.javascript.Json;
import com.calrefen.log.LogLevel;
import com.calrefen.log.Logger;
import com.calrefen.utils.StringUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

/**
 * Only static helpers and constants, so every call builds its own connection and buffers.
 */
public class HttpRequest {
	
	/**
	 * Multipart framing opens each part with this prefix, the boundary and a newline, and closes
	 * the body with the prefix on both sides of the boundary.
	 */
	private static final String POST_PREFIX = "--";
	/**
	 * CRLF is used for multipart framing regardless of the platform separator.
	 */
	private static final String POST_NEWLINE = "\r\n";
	
	/**POST请求，Content-Type:multipart/form-data*/
	public static final String ENCTYPE_MULTIPART_FROM_DATA = "multipart/form-data";
	/**POST请求，Content-Type:application/x-www-form-urlencoded*/
	public static final String ENCTYPE_APPLICATION_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";
	
	/**
	 * GET方式获取指定URL的HTML内容
	 * @param url 页面地址
	 */
	public static String getText(String url) {
		// Both charsets default to utf-8 and no parameters are added.
		return getText(url,"utf-8","utf-8");
	}
	
	/**
	 * GET方式获取指定URL的HTML内容
	 * @param url 页面地址
	 * @param paramCharset 参数中字符的编码
	 * @param responseCharset 响应信息的编码
	 */
	public static String getText(String url,String paramCharset,String responseCharset) {
		// Null params means the URL is used without an added query string.
		return getText(url,null,paramCharset,responseCharset);
	}
	
	/**
	 * GET方式获取指定URL的HTML内容
	 * @param url 页面地址
	 * @param params 参数内容
	 * @param paramCharset 参数中字符的编码
	 * @param responseCharset 响应信息的编码
	 */
	public static String getText(String url,Map<String,?> params,String paramCharset,String responseCharset) {
		URLConnection conn;
		String result=null;
		// A null or empty charset falls back to utf-8 before being handed to URLEncoder or
		// InputStreamReader.
		if(StringUtils.isNullOrEmpty(paramCharset))
			paramCharset="utf-8";
		if(StringUtils.isNullOrEmpty(responseCharset))
			responseCharset="utf-8";
		if(StringUtils.isNullOrEmpty(url)) {
			Logger.write(LogLevel.Error, "Please specify the connection url");
			return null; 
		}
		//附加参数，GET方式提交
		if(params!=null&&params.size()>0) {
			StringBuffer buffer=new StringBuffer();
			for(Entry<String, ?> e : params.entrySet()) {
				if(e.getValue()==null)
					continue;
				try {
					if(buffer.length()>0) {
						buffer.append("&");
					}
					buffer.append(e.getKey()+"="+URLEncoder.encode(e.getValue().toString(),paramCharset));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
			if(buffer.length()>0)
				url +=((url.indexOf("?")>0)?"&":"?")+buffer.toString();
		}
		//创建URL地址
		URL httpUrl;
		try {
			httpUrl = new URL(url);
		} catch (MalformedURLException e) {
			Logger.write(LogLevel.Error, String.format("Url %s format error,%s", url,e.getMessage()));
			return null;
		} 
		//打开连接
		try {
			// openConnection only creates the connection object; no network traffic happens until
			// connect().
			conn = httpUrl.openConnection();
			Logger.write(LogLevel.Info, String.format("Open connection to %s success", url));
		} catch (IOException e) {
			Logger.write(LogLevel.Error, String.format("Open connection to %s failure,%s", url,e.getMessage()));
			return null;
		}
		//设置连接属性，模拟浏览器访问
		conn.setRequestProperty("Accept", "*/*");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; Trident/7.0; rv:11.0) like Gecko");
		//设置连接超时为1分钟
		conn.setConnectTimeout(1*1000*60);
		//设置获取信息的超时为1分钟
		conn.setReadTimeout(1*1000*60);
		try {
			conn.connect();
			Logger.info(String.format("Connection to %s success", url));
		} catch (IOException e) {
			Logger.write(LogLevel.Error, String.format("Connection to %s failure,%s", url,e.getMessage()));
			return null;
		}
		//获取返回的信息
		StringBuffer buffer=new StringBuffer();
		BufferedReader is=null;
		try {
			Logger.info(String.format("Reading %s response", url));
			is = new BufferedReader(new InputStreamReader(conn.getInputStream(),responseCharset));
			String newLine = System.getProperty("line.separator");
			String line = "";
			// readLine strips each line terminator, and the platform separator is appended
			// instead, so CRLF responses read on a Unix host come back with LF.
			while ((line = is.readLine()) != null) {
				buffer.append(line);
				buffer.append(newLine);
			}
			if(buffer.length()>0) {
				// Removes the separator added after the last line, so lines "a" and "b" give "a" +
				// separator + "b". An empty response leaves the buffer empty and returns "".
				buffer.delete(buffer.length()-newLine.length(),buffer.length());
				Logger.info(String.format("Url %s responsed:%s%s", url,newLine,buffer));
			}
		} catch (IOException e) {
			Logger.write(LogLevel.Error, String.format("Reading %s response failure, %s", url,e.getMessage()));
			return null;
		} finally {
			// The reader is closed even after a read failure; a close error is only logged and
			// does not change the result.
			if(is!=null) {
				try {
					is.close();
				} catch (IOException e) {
					Logger.write(LogLevel.Error, String.format("Close reader failure, %s", e.getMessage()));
				} 
			}
		}
		// A read failure, like the failures above, returns null.
		result=buffer.toString();
		return result;
	}
	
	/**
	 * POST方式获取指定URL的HTML内容，ContentType="multipart/form-data"
	 * @param url 页面地址
	 * @param params 参数内容
	 * @param paramCharset 参数中字符的编码
	 * @param responseCharset 响应信息的编码
	 */
	public static Result<?> postData(String url,Map<String,?> params,String paramCharset,String responseCharset) {
		// Multipart is the default body format for this overload.
		return postData(url,params,ENCTYPE_MULTIPART_FROM_DATA,paramCharset,responseCharset);
	}
	
	/**
	 * POST方式获取指定URL的HTML内容
	 * @param url 页面地址
	 * @param params 参数内容
	 * @param contentType 请求类型，如：multipart/form-data或application/x-www-form-urlencoded
	 * @param paramCharset 参数中字符的编码
	 * @param responseCharset 响应信息的编码
	 */
	public static Result<?> postData(String url,Map<String,?> params,String contentType,String paramCharset,String responseCharset) {
		// The content type travels as a header entry and is picked out again by the general
		// overload, which decides the body format from it.
		Map<String,String> headers=new HashMap<String,String>();
		headers.put("Content-Type", contentType);
		return postData(url,params,headers,paramCharset,responseCharset);
	}
	
	/**
	 * POST方式获取指定URL的HTML内容
	 * @param url 页面地址
	 * @param params 参数内容
	 * @param headers 请求头
	 * @param paramCharset 参数中字符的编码
	 * @param responseCharset 响应信息的编码
	 */
	public static Result<?> postData(String url,Map<String,?> params,Map<String,String> headers,String paramCharset,String responseCharset) {
		HttpURLConnection conn=null;
		if(StringUtils.isNullOrEmpty(paramCharset))
			paramCharset="utf-8";
		if(StringUtils.isNullOrEmpty(responseCharset))
			responseCharset="utf-8";
		if(StringUtils.isNullOrEmpty(url)) {
			Logger.write(LogLevel.Error, "Please specify the connection url");
			return new Result<Object>(false,"Please specify the connection url");
		}
		// A fresh random boundary per request; the same value must appear in the Content-Type
		// header and in every part delimiter.
		String boundary=UUID.randomUUID().toString();
		// Without a Content-Type entry in headers the body is sent url-encoded.
		String respEncodeType="application/x-www-form-urlencoded";
		//创建URL地址
		URL httpUrl;
		try {
			httpUrl = new URL(url);
		} catch (MalformedURLException e) {
			Logger.write(LogLevel.Error, String.format("Url %s format error,%s", url,e.getMessage()));
			return new Result<Object>(false,e.getMessage());
		} 
		//打开连接
		try {
			conn = (HttpURLConnection) httpUrl.openConnection();
			//设置连接超时为1分钟
			conn.setReadTimeout(1000*60);
			conn.setConnectTimeout(1000*60);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty ("connection", "keep-alive"); 
			conn.setRequestProperty("Charsert", "UTF-8");
			if(headers!=null&&headers.size()>0) {
				for(Entry<String, String> e:headers.entrySet()) {
					// Content-Type is matched case-insensitively and not copied as given. Only an
					// exact "multipart/form-data" selects multipart; a value such as
					// "multipart/form-data; charset=utf-8" fails the comparison and produces a
					// url-encoded request.
					if("Content-Type".equalsIgnoreCase(e.getKey())) {
						respEncodeType=e.getValue();
					} else {
						conn.setRequestProperty(e.getKey(), e.getValue());
					}
				}
			}
			if(ENCTYPE_MULTIPART_FROM_DATA.equalsIgnoreCase(respEncodeType)) {
				// The boundary is declared here so the server can split the parts written below.
				conn.setRequestProperty("Content-Type","multipart/form-data;boundary="+boundary);
			} else {
				conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			}
			// Method and all headers are set before connect(), since HttpURLConnection refuses
			// request properties once connected.
			conn.setRequestMethod("POST");
			conn.connect();
			Logger.write(LogLevel.Info, String.format("Open connection to %s success", url));
		} catch (IOException e) {
			Logger.write(LogLevel.Error, String.format("Open connection to %s failure,%s", url,e.getMessage()));
			return new Result<Object>(false,e.getMessage());
		}
		//获取返回的信息
		StringBuffer buffer=new StringBuffer();
		BufferedReader is=null;
		try {
			//发送数据
			if(params!=null&&params.size()>0) {
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());
				for(Entry<String, ?> e : params.entrySet()) {
					if(e.getValue()==null)
						continue;
					// In multipart mode each part is written to the stream immediately, reusing
					// the buffer; in url-encoded mode pairs accumulate in the buffer and are
					// written after the loop.
					if(ENCTYPE_MULTIPART_FROM_DATA.equalsIgnoreCase(respEncodeType)) {
						buffer.append(POST_PREFIX);
						buffer.append(boundary);
						buffer.append(POST_NEWLINE);
						// File values are streamed in 1024-byte chunks after their part headers;
						// any other value is written through its toString form.
						if(e.getValue() instanceof File) {
							File f=(File)e.getValue();
							buffer.append("Content-Disposition: form-data; name=\""+e.getKey()+"\"; "+
									"filename=\"" + f.getName() + "\"" + POST_NEWLINE);
							buffer.append("Content-Type: "+ENCTYPE_MULTIPART_FROM_DATA+"; " + "charset=" + paramCharset +POST_NEWLINE);
							buffer.append(POST_NEWLINE);
							// The part headers are written before the file bytes, encoded with
							// paramCharset.
							out.write(buffer.toString().getBytes(paramCharset));
							InputStream fin = new FileInputStream(f); 
							byte[] buf = new byte[1024]; 
							int length = 0;
							while ((length = fin.read(buf)) != -1) {
								out.write(buf, 0, length);
							}
							fin.close(); 
							// The CRLF ends the file part before the next boundary line.
							out.write(POST_NEWLINE.getBytes());
						} else {
							buffer.append("Content-Disposition: form-data; name=\""+e.getKey()+"\"" + POST_NEWLINE);
							buffer.append("Content-Type: text/plain; charset=" + paramCharset + POST_NEWLINE);
							buffer.append("Content-Transfer-Encoding: 8bit" + POST_NEWLINE);
							buffer.append(POST_NEWLINE);
							buffer.append(e.getValue());
							buffer.append(POST_NEWLINE);
							out.write(buffer.toString().getBytes(paramCharset));
						}
						// Clearing prevents one part's headers from being written again with the
						// next part.
						buffer.delete(0, buffer.length());
					} else {
						if(buffer.length()>0) {
							buffer.append("&");
						}
						buffer.append(e.getKey()+"="+URLEncoder.encode(e.getValue().toString(),paramCharset));
					}
				}
				if(ENCTYPE_MULTIPART_FROM_DATA.equalsIgnoreCase(respEncodeType)) {
					// The closing delimiter "--" + boundary + "--" ends the multipart body.
					out.write((POST_PREFIX+boundary+POST_PREFIX+POST_NEWLINE).getBytes());
				} else {
					// The buffer is emptied because the same buffer later collects the response
					// text.
					out.write(buffer.toString().getBytes());
					buffer.delete(0, buffer.length());
				}
				out.flush();
			}
			Logger.info(String.format("Reading %s response", url));
			// getResponseCode completes the request and reads the status. Anything other than 200,
			// including 201 or 204, returns a failure Result with the code and leaves the body
			// unread.
			int responsCode=conn.getResponseCode();
			if(responsCode!=HttpURLConnection.HTTP_OK) {
				return new Result<Object>(false,"服务器响应码为："+responsCode);
			}
			is = new BufferedReader(new InputStreamReader(conn.getInputStream(),responseCharset));
			String newLine = System.getProperty("line.separator");
			String line = "";
			while ((line = is.readLine()) != null) {
				buffer.append(line);
				buffer.append(newLine);
			}
			if(buffer.length()>0) {
				buffer.delete(buffer.length()-newLine.length(),buffer.length());
				Logger.info(String.format("Url %s responsed:%s%s", url,newLine,buffer));
			}
			// On success the body text is the Result's return value and the message is "success".
			return new Result<Object>(true,"success",buffer.toString());
		} catch (IOException e) {
			Logger.write(LogLevel.Error, String.format("Reading %s response failure, %s", url,e.getMessage()));
			return new Result<Object>(false,e.getMessage());
		} finally {
			// Only the reader is closed here; a close error is logged without changing the
			// returned Result.
			if(is!=null) {
				try {
					is.close();
				} catch (IOException e) {
					Logger.write(LogLevel.Error, String.format("Close reader failure, %s", e.getMessage()));
				} 
			}
		}
	}
	
	/**
	 * POST方式提交文本内容
	 * @param url 页面地址
	 * @param content 提交的文本内容
	 * @param headers 请求头
	 * @param paramCharset 参数中字符的编码
	 * @param responseCharset 响应信息的编码
	 */
	public static Result<?> postText(String url,String content,Map<String, String> headers,String paramCharset,String responseCharset) {
		if(StringUtils.isNullOrEmpty(paramCharset))
			paramCharset="utf-8";
		if(StringUtils.isNullOrEmpty(responseCharset))
			responseCharset="utf-8";
		// Same charset defaulting and URL check as postData, but failures here are reported as a
		// Result rather than null.
		if(StringUtils.isNullOrEmpty(url)) {
			Logger.write(LogLevel.Error, "Please specify the connection url");
			return new Result<Object>(false,"Please specify the connection url");
		}
		//创建URL地址
		URL httpUrl;
		try {
			httpUrl = new URL(url);
		} catch (MalformedURLException e) {
			Logger.write(LogLevel.Error, String.format("Url %s format error,%s", url,e.getMessage()));
			return new Result<Object>(false,e.getMessage());
		} 
		//打开连接
		HttpURLConnection conn=null;
		try {
			conn = (HttpURLConnection) httpUrl.openConnection();
			//设置连接超时为1分钟
			conn.setReadTimeout(1000*60);
			conn.setConnectTimeout(1000*60);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty ("connection", "keep-alive"); 
			conn.setRequestProperty("Charsert", "UTF-8");
			// Headers are applied exactly as given, Content-Type included; no default content type
			// is set here.
			conn.setRequestMethod("POST");
			if(headers!=null&&headers.size()>0) {
				// The headers are logged as JSON at debug level before being applied.
				Logger.debug("Request Headers : %s", Json.toJson(headers, false, true, false));
				for(Entry<String, String> e:headers.entrySet())
					conn.setRequestProperty(e.getKey(), e.getValue());
			}
			conn.connect();
			Logger.write(LogLevel.Info, String.format("Open connection to %s success", url));
		} catch (IOException e) {
			Logger.write(LogLevel.Error, String.format("Open connection to %s failure,%s", url,e.getMessage()));
			return new Result<Object>(false,e.getMessage());
		}
		//获取返回的信息
		StringBuffer buffer=new StringBuffer();
		BufferedReader is=null;
		try {
			//发送数据
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// A null or empty content sends an empty body. The content is encoded with
			// paramCharset.
			if(!StringUtils.isNullOrEmpty(content)) {
				out.write(content.getBytes(paramCharset));
				out.flush();
			}
			
			// As in postData, any status other than 200 returns a failure Result with the code and
			// skips the body.
			int responsCode=conn.getResponseCode();
			if(responsCode!=HttpURLConnection.HTTP_OK) {
				return new Result<Object>(false,"服务器响应码为："+responsCode);
			}
			is = new BufferedReader(new InputStreamReader(conn.getInputStream(),responseCharset));
			// The response is joined the same way as in getText, with the trailing separator
			// removed.
			String newLine = System.getProperty("line.separator");
			String line = "";
			while ((line = is.readLine()) != null) {
				buffer.append(line);
				buffer.append(newLine);
			}
			if(buffer.length()>0) {
				buffer.delete(buffer.length()-newLine.length(),buffer.length());
				Logger.info(String.format("Url %s responsed:%s%s", url,newLine,buffer));
			}
			return new Result<Object>(true,"success",buffer.toString());
		} catch (IOException e) {
			Logger.write(LogLevel.Error, String.format("Reading %s response failure, %s", url,e.getMessage()));
			return new Result<Object>(false,e.getMessage());
		} finally {
			if(is!=null) {
				try {
					is.close();
				} catch (IOException e) {
					Logger.write(LogLevel.Error, String.format("Close reader failure, %s", e.getMessage()));
				} 
			}
		}
	}
	
	/**
	 * Copies the resource at urlString into filePath in 1024-byte chunks and returns true once the
	 * copy completes. A malformed URL or any IO error prints the stack trace and returns false;
	 * for an HTTP URL an error status surfaces as an IOException from getInputStream.
	 */
	public static boolean download(String urlString, String filePath) {
		try {
			URL url = new URL(urlString);
			URLConnection con = url.openConnection();
			con.setRequestProperty("User-Agent", "Mozilla/4.0(compatible;MSIE 5.0;Windows NT;DigExt)");
			InputStream is = con.getInputStream();
			byte[] bs = new byte[1024];
			int len;
			// FileOutputStream creates or truncates the target file before any bytes are copied.
			OutputStream os = new FileOutputStream(filePath);
			while ((len = is.read(bs)) != -1) {
				os.write(bs, 0, len);
			}
			os.close();
			is.close();
			return true;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Manual demo posting a text field and a file as multipart to the address in the
	 * calrefen.http.url system property, or a default address when it is unset, then logging the
	 * returned body.
	 */
	public static void main(String[] args) {
		Map<String,Object> params=new HashMap<String,Object>();
		params.put("name", "新上传的文件");
		params.put("file", new File("d:\\btn_title_down.png"));
		Logger.debug(HttpRequest.postData(System.getProperty("calrefen.http.url", "http://testserver.example:8080/site/test/testPost"), params, "utf-8", "utf-8").getReturnValue());
	}
}
