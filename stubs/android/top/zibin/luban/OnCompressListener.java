/*
 * Replacement in stubs/ for Luban, which no registry here serves: written from the app's calls.
 * Told when a compression starts, gives its file, or fails.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
