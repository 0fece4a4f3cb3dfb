/*
 * Builds a request body in memory for Apache HttpClient. Each addPart call appends a boundary
 * line, a Content-Type header, a blank line and the UTF-8 text to a buffer. Every read of the
 * entity copies that buffer and appends the closing boundary, so parts can still be added after a
 * read, and the length, content stream and writeTo all see the same bytes.
 */
package com.caltevik.jed.export.gdocs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * A multipart/related body: each part added is sent with its own content type, in order.
 */
public class GoogleMultipartEntity extends AbstractHttpEntity {

    private static final String CRLF = "\r\n";

    /**
     * A fresh random boundary for each entity, with the UUID's hyphens removed.
     */
    private final String boundary = "END_OF_PART_" + UUID.randomUUID().toString().replace("-", "");

    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    public GoogleMultipartEntity() {
        setContentType("multipart/related; boundary=" + boundary);
    }

    public void addPart(String content, String contentType) {
        write("--" + boundary + CRLF + "Content-Type: " + contentType + CRLF + CRLF + content + CRLF);
    }

    private void write(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        body.write(bytes, 0, bytes.length);
    }

    /**
     * Rebuilds the whole body on each call. For example, one part "x" of type text/plain gives
     * "--B", CRLF, "Content-Type: text/plain", CRLF, CRLF, "x", CRLF, then "--B--" and CRLF.
     */
    private byte[] getBytes() {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] parts = body.toByteArray();
        byte[] end = ("--" + boundary + "--" + CRLF).getBytes(StandardCharsets.UTF_8);
        all.write(parts, 0, parts.length);
        all.write(end, 0, end.length);
        return all.toByteArray();
    }

    @Override
    public boolean isRepeatable() {
        // The bytes are held in memory and regenerated on every read, so the body can be sent
        // again.
        return true;
    }

    @Override
    public long getContentLength() {
        return getBytes().length;
    }

    @Override
    public java.io.InputStream getContent() {
        return new java.io.ByteArrayInputStream(getBytes());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(getBytes());
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
