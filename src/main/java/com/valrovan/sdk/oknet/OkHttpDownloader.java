/*
 * Downloads one URL into a file from a given byte offset, so a paused download can go on from
 * where it stopped. download() sends a Range request and stores the Call. pause() cancels that
 * Call. save() writes the body into the file and reports progress to the listener. All listener
 * calls come from OkHttp's callback thread, not the UI thread.
 */
package com.valrovan.sdk.oknet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * File downloads that can pause and resume (HTTP Range), reporting progress to a listener.
 */
public class OkHttpDownloader {

    /**
     * One client for all downloads, sharing its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public interface ProgressListener {
        /** bytesRead counts from the offset the download started at. */
        void update(long bytesRead, boolean done);

        void onError(String errorMsg);

        /** Called before the first bytes are written, with the length still to come (-1 if unknown). */
        void onPreExecute(long contentLength);
    }

    public static class ProgressDownloader {
        private final String url;
        private final File destination;
        private final ProgressListener listener;
        private volatile Call call;

        public ProgressDownloader(String url, File destination, ProgressListener listener) {
            this.url = url;
            this.destination = destination;
            this.listener = listener;
        }

        /**
         * Downloads in the background from byte offset on, writing into the file from that offset.
         */
        public void download(final long offset) {
            // With an offset of 1024 the header is "bytes=1024-"; an offset of 0 asks for the
            // whole file.
            Request request = new Request.Builder().url(url).header("Range", "bytes=" + offset + "-").build();
            call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    // A failure caused by pause() is not reported as an error.
                    if (!c.isCanceled()) {
                        listener.onError(String.valueOf(e.getMessage()));
                    }
                }

                @Override
                public void onResponse(Call c, Response response) {
                    try {
                        save(response, offset);
                    } catch (IOException e) {
                        if (!c.isCanceled()) {
                            listener.onError(String.valueOf(e.getMessage()));
                        }
                    } finally {
                        response.close();
                    }
                }
            });
        }

        /** Stops the download; download(offset) resumes it. */
        public void pause() {
            // The bytes already written stay in the file; calling download() with the number of
            // bytes kept resumes from there.
            if (call != null) {
                call.cancel();
            }
        }

        private void save(Response response, long offset) throws IOException {
            // For a status that is not 2xx, only onError is called and the file is left untouched.
            if (!response.isSuccessful()) {
                listener.onError("HTTP " + response.code());
                return;
            }
            // 服务器不支持断点续传时从头写入
            long start = response.code() == 206 ? offset : 0;
            ResponseBody body = response.body();
            listener.onPreExecute(body.contentLength());
            RandomAccessFile file = new RandomAccessFile(destination, "rw");
            try {
                // The file is cut to the resume point, so stale bytes after it cannot remain. For
                // offset 5000, a 206 answer keeps the first 5000 bytes and appends after them,
                // while a 200 answer empties the file and writes the whole body from 0.
                file.setLength(start);
                file.seek(start);
                InputStream in = body.byteStream();
                byte[] buffer = new byte[8192];
                long read = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    file.write(buffer, 0, n);
                    read += n;
                    // read counts only the bytes of this response: resuming at 5000 and receiving
                    // 3000 bytes reports 3000, not 8000.
                    listener.update(read, false);
                }
                file.close();
                listener.update(read, true);
            } finally {
                file.close();
            }
        }
    }
}
