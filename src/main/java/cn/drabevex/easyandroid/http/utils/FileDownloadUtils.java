package cn.drabevex.easyandroid.http.utils;

import android.content.Context;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadUtils {

    /**
     * Downloads url into dir/fileName on the calling thread (callers run it on the io scheduler)
     * and returns the file; throws IOException when the server does not answer 200.
     */
    public static File saveFile(Context context, String url, String dir, String fileName) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            // 10 s to connect, 30 s between reads.
            connection.setReadTimeout(30000);
            // The status is checked before the folder or file is touched, so a refused request
            // writes nothing.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            File folder = new File(dir);
            // If the folder cannot be made, opening the file below throws instead.
            folder.mkdirs();
            File file = new File(folder, fileName);
            // An existing file with that name is overwritten.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                ByteStreams.copy(in, out);
            }
            return file;
        } finally {
            connection.disconnect();
        }
    }
}
