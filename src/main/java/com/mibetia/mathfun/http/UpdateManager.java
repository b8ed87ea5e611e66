/*
 * Downloads an APK from a URL into the app's cache on a background thread, posting progress to a
 * dialog on the main thread. When the download ends without cancelling, it hands the file to the
 * system installer through a FileProvider URI. The cancelled flag is shared between the dialog
 * button on the main thread and the download loop.
 */
package com.mibetia.mathfun.http;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.mibetia.mathfun.R;
import com.mibetia.mathfun.base.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's APK with a progress dialog, then hands it to the system installer.
 */
public class UpdateManager {
    private final Context context;
    private final String downloadUrl;
    private final File apkFile;
    /**
     * Bound to the main looper, so every post from the download thread runs on the UI thread where
     * the dialog and progress bar live.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the cancel button sets it on the main thread while the download thread
     * reads it on every loop.
     */
    private volatile boolean cancelled = false;
    private AlertDialog dialog;
    private ProgressBar progressBar;

    public UpdateManager(Context context, String downloadUrl) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        // Each download overwrites the same fixed cache file.
        this.apkFile = new File(new File(context.getCacheDir(), "apk"), "mathfun.apk");
    }

    /**
     * Shows the download progress; a forced update can't be cancelled.
     */
    public void showDownloadDialog(boolean force) {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("正在下载新版本")
                .setView(progressBar)
                .setCancelable(false);
        if (!force) {
            builder.setNegativeButton(R.string.cancel, (d, which) -> cancelled = true);
        }
        // Must run on the UI thread. The dialog is shown before the thread starts, so download()
        // can always dismiss it.
        dialog = builder.show();
        new Thread(this::download).start();
    }

    private void download() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            // The length is -1 when the server sends none. Progress then stays at 0 throughout.
            int length = connection.getContentLength();
            // Creates the apk folder in the cache, since FileOutputStream fails if the parent
            // directory is missing.
            apkFile.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apkFile)) {
                byte[] buffer = new byte[8192];
                int count = 0;
                int read;
                // Cancelling is checked before each read, so it stops within one 8 KB buffer. The
                // partial file stays on disk.
                while (!cancelled && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    count += read;
                    // The long multiply keeps count*100 from overflowing int. Example: 5,000,000
                    // of 20,000,000 bytes gives 25.
                    int progress = length > 0 ? (int) (count * 100L / length) : 0;
                    // progress is a fresh final local on each pass, so each posted lambda captures
                    // its own value.
                    handler.post(() -> progressBar.setProgress(progress));
                }
            }
            // Runs after both streams close, so the installer sees a complete file.
            handler.post(() -> {
                dialog.dismiss();
                if (!cancelled) {
                    installApk();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            handler.post(() -> {
                dialog.dismiss();
                // Uses the application context for the toast because the dialog's context may be
                // gone by then.
                Toast.makeText(App.getCtx(), "下载失败，请稍后再试！", Toast.LENGTH_SHORT).show();
            });
        }
    }

    /**
     * Opens the downloaded APK in the system installer.
     */
    public void installApk() {
        if (!apkFile.exists()) {
            return;
        }
        // FileProvider needs a provider with this authority and a path that covers cache/apk, or
        // this call throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer. The read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
