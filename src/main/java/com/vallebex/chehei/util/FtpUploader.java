package com.vallebex.chehei.util;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.vallebex.chehei.config.AppConfig;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

import cz.msebera.android.httpclient.Header;

/**
 * Uploads the real-name photos to the file server, one multipart POST per file (fields "dir"
 * and "file"), with the app's HTTP client. Blocking: callers run it on their own thread.
 */
public class FtpUploader {
    private static final String UPLOAD_URL = "https://api.example/pjms/ftp/upload";

    public interface UploadListener {
        /**
         * message is "ftp文件正在上传" while a file is sent (process = bytes sent so far),
         * "ftp文件上传成功" once it is stored and "ftp文件上传失败" when it is not.
         */
        void onUploadEvent(String message, long process, File file);
    }

    /**
     * Sends the files in list order into remoteDir on the server. Throws when a file can't be
     * read.
     */
    public void upload(LinkedList<File> files, String remoteDir, final UploadListener listener) throws IOException {
        SyncHttpClient client = new SyncHttpClient();
        for (final File file : files) {
            RequestParams params = new RequestParams();
            params.put("dir", remoteDir);
            params.put("file", file);
            client.post(AppConfig.resolveUrl(UPLOAD_URL), params, new AsyncHttpResponseHandler(true) {
                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    listener.onUploadEvent("ftp文件正在上传", bytesWritten, file);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    listener.onUploadEvent("ftp文件上传成功", file.length(), file);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    listener.onUploadEvent("ftp文件上传失败", 0, file);
                }
            });
        }
    }
}
