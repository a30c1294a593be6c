// Stand-in for xUtils 2 (com.lidroid.xutils): MultipartEntity, a multipart/form-data HttpEntity of file parts, written from the app's calls.
package com.lidroid.xutils.http.client.multipart;

import com.lidroid.xutils.http.client.multipart.content.FileBody;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MultipartEntity implements HttpEntity {
    private final String boundary = UUID.randomUUID().toString().replace("-", "");
    private final List<String> names = new ArrayList<>();
    private final List<FileBody> bodies = new ArrayList<>();

    /**
     * Only file parts can be added here, while the xUtils addPart takes any content body, string
     * parts included.
     */
    public void addPart(String name, FileBody body) {
        names.add(name);
        bodies.add(body);
    }

    private byte[] head(int i) {
        FileBody b = bodies.get(i);
        return ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + names.get(i) + "\"; filename=\""
                + b.getFilename() + "\"\r\nContent-Type: " + b.getMimeType()
                + "\r\nContent-Transfer-Encoding: binary\r\n\r\n").getBytes(StandardCharsets.UTF_8);
    }

    private byte[] tail() {
        return ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int i = 0; i < bodies.size(); i++) {
            out.write(head(i));
            try (InputStream in = new FileInputStream(bodies.get(i).getFile())) {
                int n;
                while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            }
            out.write('\r');
            out.write('\n');
        }
        out.write(tail());
        out.flush();
    }

    @Override
    public long getContentLength() {
        long len = tail().length;
        for (int i = 0; i < bodies.size(); i++) len += head(i).length + bodies.get(i).getFile().length() + 2;
        return len;
    }

    @Override
    public Header getContentType() {
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    @Override
    public InputStream getContent() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public boolean isChunked() {
        return false;
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public void consumeContent() {
    }
}
