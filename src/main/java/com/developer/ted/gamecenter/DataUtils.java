/*
 * Builds WebResourceResponse objects so a WebView can be served files cached in the app's files
 * directory. For a given URL it opens a connection only to read the Content-Type header, splits it
 * into a MIME type and charset, and falls back to a lookup by file extension when the header gives
 * none. The body comes from the named local file; .js and .json files are stored encoded and pass
 * through decodeFile, whose key comes from the native "magic" library. readBlock and toInt read
 * length-prefixed strings whose 4-byte size is little-endian.
 */
package com.developer.ted.gamecenter;

import android.content.Context;
import android.util.Log;
import android.webkit.WebResourceResponse;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DataUtils {
    static {
        // Loaded once when the class is initialized; stringFromJNI cannot run without it.
        System.loadLibrary("magic");
    }

    public static WebResourceResponse getWebResource(final Context context, String fileName, String url) {
        try {
            URL u = new URL(url);
            // getContentType makes the connection implicitly to read the header; only the header
            // is used, and the body never comes from the network.
            URLConnection c = (URLConnection) FirebasePerfUrlConnection.instrument(u.openConnection());
            String type = c.getContentType();
            if (c instanceof HttpURLConnection) {
                ((HttpURLConnection) c).disconnect();
            }
            String contentType = "";
            String encoding = "";
            // Examples: "text/html; charset=ISO-8859-1" gives text/html and ISO-8859-1;
            // "text/html; foo=bar" or "a;b;c" gives utf-8; "image/png" gives image/png and utf-8;
            // a null or empty header leaves both empty.
            if (type != null && !"".equals(type)) {
                if (type.indexOf(";") != -1) {
                    String[] array = type.split(";");
                    contentType = array[0];
                    String[] cs = (array.length > 1 ? array[1] : "").trim().split("=");
                    if (array.length == 2 && cs.length == 2 && cs[0].trim().toLowerCase().equals("charset")) {
                        encoding = cs[1].trim();
                    } else {
                        encoding = "utf-8";
                    }
                } else {
                    contentType = type;
                    encoding = "utf-8";
                }
            } else {
                contentType = "";
                encoding = "";

            }

            // Text after the last dot of the URL path, e.g. "/game/main.js" gives "js"; a path
            // without a dot gives "".
            String fileExt = getFileExtension(u);

            if (contentType.equals("")) {
                contentType = MimeType.getByExtension(fileExt).contentType;
            }

            Log.d("test", contentType + " " + encoding);

            Log.d("WEBVIEW", fileName);

            File cacheFile = new File(context.getFilesDir(), fileName);
            // A missing cache file yields a response with the guessed type but no body stream,
            // rather than null.
            if (!cacheFile.exists()) {
                return new WebResourceResponse(contentType, encoding, null);
            }
            InputStream cachedInputStream = new FileInputStream(cacheFile);
            // Script and JSON files are stored encoded and have to be decoded first
            if (fileExt.equals("js") || fileExt.equals("json")) {
                ByteArrayInputStream decoded = decodeFile(cachedInputStream);
                cachedInputStream.close();
                return new WebResourceResponse(contentType, "utf-8", decoded);
            }
            // This stream stays open and is handed to the WebView to read.
            return new WebResourceResponse(contentType, encoding, cachedInputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception, such as a malformed URL or an I/O error, ends up returning null.
        return null;
    }

    /**
     * XORs every byte with the key's length, not its characters; e.g. length 5 turns 0x41 into
     * 0x44. write() keeps only the low 8 bits, and a read error returns whatever was decoded so
     * far.
     */
    public static ByteArrayInputStream decodeFile(InputStream inputStream) {
        String key = stringFromJNI();
        int length = key.length();
        ByteArrayOutputStream ous = new ByteArrayOutputStream();
        try {
            int ch;
            while ((ch = inputStream.read()) > -1) {
                ous.write(ch ^ length);
            }
            ous.flush();
        } catch (Exception e) {
            Log.e("DATA_UTIL", "File write failed: " + e.toString());
        }

        return new ByteArrayInputStream(ous.toByteArray());
    }

    private static String getFileExtension(URL url) {
        String file = url.getPath();
        int i = file.lastIndexOf(".");
        if (i != -1)
            return file.substring(i + 1);
        return "";
    }

    /**
     * Reads a 4-byte size, then up to that many bytes, stopping early at end of stream, and
     * returns them as UTF-8 text; returns null on an I/O error.
     */
    public static String readBlock(InputStream inputStream) {
        try {
            byte[] blockSizeBytes = new byte[4];
            inputStream.read(blockSizeBytes);
            int blockSize = toInt(blockSizeBytes);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[blockSize];
            int size;
            while ((size = inputStream.read(buffer, 0, blockSize)) > 0) {
                blockSize -= size;
                byteArrayOutputStream.write(buffer, 0, size);
                if (blockSize <= 0) {
                    break;
                }
            }
            buffer = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            return new String(buffer, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Little-endian: byte i is shifted by 8*i, so {0x10, 0x02, 0, 0} gives 0x0210 = 528.
     */
    public static int toInt(byte[] bytes) {
        int result = 0;
        for (int i = 0; i < bytes.length; i++) {
            result += (bytes[i] & 0xFF) << (i * 8);
        }
        return result;
    }

    /**
     * A native method that is implemented by the 'magic' native library.
     */
    public static native String stringFromJNI();

}
