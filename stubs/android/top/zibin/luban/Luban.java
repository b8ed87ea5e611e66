/*
 * Replacement in stubs/ for Luban, which no registry here serves: written from the app's calls.
 * Compresses a picture for real: scaled down by powers of two to at most 1280 pixels on its long
 * side and written as a JPEG of quality 60 into the target folder, off the main thread. A file of
 * ignoreBy KB or less, or one the filter refuses, is handed back as it is.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class Luban {
    private static final int MAX_SIDE = 1280;

    private final Context context;
    private File file;
    private int ignoreBy = 100;
    private String targetDir;
    private CompressionPredicate predicate = path -> true;
    private OnCompressListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        this.file = file;
        return this;
    }

    public Luban ignoreBy(int size) {
        this.ignoreBy = size;
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public Luban filter(CompressionPredicate predicate) {
        this.predicate = predicate;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        handler.post(listener::onStart);
        new Thread(() -> {
            try {
                File result = compress();
                handler.post(() -> listener.onSuccess(result));
            } catch (Exception e) {
                handler.post(() -> listener.onError(e));
            }
        }).start();
    }

    private File compress() throws Exception {
        if (!predicate.apply(file.getPath()) || file.length() <= ignoreBy * 1024L) {
            return file;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            throw new IllegalArgumentException("not a picture: " + file);
        }
        File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
        }
        return out;
    }
}
