// Stand-in for the lib7z library (not served by any registry): real 7z extraction through
// Apache Commons Compress.
package com.hzy.lib7z;

import android.content.res.AssetManager;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Z7Extractor {
    public static final int ERROR_EXTRACT = 1;

    public static void extractFile(String filePath, String outPath, IExtractCallback callback) {
        try {
            extract(SevenZFile.builder().setFile(filePath).get(), outPath, callback);
        } catch (IOException e) {
            callback.onError(ERROR_EXTRACT, e.toString());
        }
    }

    public static void extractAsset(AssetManager assetManager, String fileName, String outPath,
                                    IExtractCallback callback) {
        try (InputStream in = assetManager.open(fileName)) {
            SeekableInMemoryByteChannel channel = new SeekableInMemoryByteChannel(in.readAllBytes());
            extract(SevenZFile.builder().setSeekableByteChannel(channel).get(), outPath, callback);
        } catch (IOException e) {
            callback.onError(ERROR_EXTRACT, e.toString());
        }
    }

    private static void extract(SevenZFile archive, String outPath, IExtractCallback callback)
            throws IOException {
        try (SevenZFile sevenZFile = archive) {
            callback.onStart();
            int count = 0;
            for (SevenZArchiveEntry ignored : sevenZFile.getEntries()) {
                count++;
            }
            callback.onGetFileNum(count);
            byte[] buffer = new byte[8192];
            SevenZArchiveEntry entry;
            while ((entry = sevenZFile.getNextEntry()) != null) {
                File file = new File(outPath, entry.getName());
                callback.onProgress(entry.getName(), entry.getSize());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = sevenZFile.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
        callback.onSucceed();
    }
}
