package com.seltazo.cyworker.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.seltazo.cyworker.R;

import java.io.File;

import cz.msebera.android.httpclient.Header;

/**
 * 下载新版本: downloads the package at url into the app's external downloads folder with a
 * progress bar, then hands the file to the package installer.
 */
public class DownloadDialog extends DialogFragment {

    private String url;

    private ProgressBar progressBar;
    private TextView messageTV;

    /**
     * Must be called before show(); the download starts when the dialog is created.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        startDownload();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_download, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.dialog_download_progress);
        messageTV = (TextView) view.findViewById(R.id.dialog_download_message);
        return view;
    }

    @Override
    public void onDestroyView() {
        progressBar = null;
        messageTV = null;
        super.onDestroyView();
    }

    /**
     * The file is named after the URL's last path segment. Callbacks run on the main thread; the
     * application context starts the installer, so it works after the dialog is gone.
     */
    private void startDownload() {
        final Context context = getContext().getApplicationContext();
        String fileName = Uri.parse(url).getLastPathSegment();
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);

        new AsyncHttpClient().get(url, new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // totalSize is -1 when the server sends no length.
                if (totalSize > 0 && progressBar != null) {
                    int percent = (int) (100 * bytesWritten / totalSize);
                    progressBar.setProgress(percent);
                    messageTV.setText(percent + "%");
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                if (getFragmentManager() != null) {
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                if (messageTV != null) {
                    messageTV.setText("下载失败");
                }
            }
        });
    }
}
