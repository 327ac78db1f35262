/*
 * Writes the parts of a multipart/form-data body onto a DataOutputStream the caller supplies.
 * Field parts and file parts each open with a boundary line, and writeEndBoundary must come last
 * to close the body. All parts share one boundary that is fixed when the class loads.
 */
package app.api;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

public class MultipartWriter {

    /**
     * A random UUID made once per process and reused by every body; the request's Content-Type
     * header must name this same value.
     */
    public static final String boundary = UUID.randomUUID().toString();

    //读取文件内容
    private static byte[] readFileBytes(File file) throws IOException {
        // Reads 1024 bytes at a time until read returns -1, so the whole file is held in memory.
        FileInputStream inputStream = new FileInputStream(file);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        inputStream.close();
        return outputStream.toByteArray();
    }

    public static void writeEndBoundary(DataOutputStream stream) throws IOException {
        stream.writeBytes("--" + boundary + "--" + "\r\n");
        stream.writeBytes("\r\n");
    }

    public static void writeFileParts(Map<String, File> fileMap, DataOutputStream stream) throws IOException {
        for (String key : fileMap.keySet()) {
            File file = fileMap.get(key);
            stream.writeBytes("--" + boundary + "\r\n");
            // writeBytes keeps only the low byte of each char. URL-encoding the filename as UTF-8
            // leaves pure ASCII; for example, a space becomes +.
            stream.writeBytes("Content-Disposition: form-data; " + "name=\"" + key + "\"; filename=\"" + URLEncoder.encode(file.getName(), "UTF-8") + "\"" + "\r\n");
            stream.writeBytes("Content-Type:application/octet-stream " + "\r\n");
            stream.writeBytes("\r\n");
            stream.write(readFileBytes(file));
            stream.writeBytes("\r\n");
        }
    }

    public static void writeFormFields(Map<String, String> paramsMap, DataOutputStream stream) throws IOException {
        for (String key : paramsMap.keySet()) {
            String value = paramsMap.get(key);
            stream.writeBytes("--" + boundary + "\r\n");
            stream.writeBytes("Content-Disposition: form-data; " + "name=\"" + key + "\"" + "\r\n");
            stream.writeBytes("\r\n");
            // Unlike the header lines, the value goes through getBytes with the platform default
            // charset, so multi-byte text is not cut down to its low bytes.
            stream.write((value + "\r\n").getBytes());
        }
    }
}
