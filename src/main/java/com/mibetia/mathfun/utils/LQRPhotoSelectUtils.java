/*
 * Starts either the camera or the album picker from a fragment, and turns the result into a
 * JPEG-named file in the app's cache. takePhoto or selectPhoto must run first, then the fragment
 * must pass its activity result to attachToActivityForResult. The outputFile and outputUri fields
 * carry the target between those two calls.
 */
package com.mibetia.mathfun.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera or picks one from the album for a fragment, and hands the
 * picture's file to the listener. Cropping is not offered: shouldCrop must be false.
 */
public class LQRPhotoSelectUtils {
    /**
     * The fragment's onActivityResult gets these codes back, so they must not clash with its other
     * request codes.
     */
    public static final int REQ_TAKE_PHOTO = 10001;
    public static final int REQ_SELECT_PHOTO = 10002;

    public interface PhotoSelectListener {
        void onFinish(File outputFile, Uri outputUri);
    }

    private final Fragment fragment;
    private final PhotoSelectListener listener;
    /**
     * Set by takePhoto before the camera opens, or by the album branch once a result arrives.
     */
    private File outputFile;
    private Uri outputUri;

    public LQRPhotoSelectUtils(Fragment fragment, PhotoSelectListener listener, boolean shouldCrop) {
        this.fragment = fragment;
        this.listener = listener;
    }

    private File newPhotoFile() {
        File dir = new File(fragment.requireContext().getCacheDir(), "photo");
        dir.mkdirs();
        // A millisecond timestamp in the name gives each photo its own file inside cache/photo.
        return new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
    }

    public void takePhoto() {
        outputFile = newPhotoFile();
        // The camera app cannot write to a plain file path in the app's cache, so it gets a
        // FileProvider content URI instead.
        outputUri = FileProvider.getUriForFile(fragment.requireContext(),
                fragment.requireContext().getPackageName() + ".fileprovider", outputFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full image to the file and usually returns no
        // data, so the result path relies on the stored fields.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // The write grant lets the camera app write through the URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, REQ_TAKE_PHOTO);
    }

    public void selectPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, REQ_SELECT_PHOTO);
    }

    /**
     * Finishes a camera or album result; other request codes and cancelled results are ignored.
     */
    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results do nothing, and the listener is not called.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQ_TAKE_PHOTO) {
            // The camera already wrote to outputFile, so the stored file and URI are reported as
            // they are.
            listener.onFinish(outputFile, outputUri);
        } else if (requestCode == REQ_SELECT_PHOTO && data != null && data.getData() != null) {
            outputFile = newPhotoFile();
            // The picked image is a content URI, not a file path, so its bytes are copied into a
            // new cache file.
            try (InputStream in = fragment.requireContext().getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(outputFile)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If the copy fails the listener is not called.
                return;
            }
            // For an album pick the reported URI is the picker's own, not a FileProvider one.
            outputUri = data.getData();
            listener.onFinish(outputFile, outputUri);
        }
    }
}
