/*
 * Replacement in stubs/ for PermissionGen, which no registry here serves: written from the app's
 * calls. Asks a fragment's permissions and calls its @PermissionSuccess or @PermissionFail method
 * of the request code, at once when all are held, else from onRequestPermissionsResult.
 */
package kr.co.namee.permissiongen;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

public class PermissionGen {
    private final Fragment fragment;
    private int requestCode;
    private String[] permissions;

    private PermissionGen(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only a Fragment is accepted here; the library's with also takes an Activity.
     */
    public static PermissionGen with(Fragment fragment) {
        return new PermissionGen(fragment);
    }

    public PermissionGen addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        needPermission(fragment, requestCode, permissions);
    }

    public static void needPermission(Fragment fragment, int requestCode, String[] permissions) {
        boolean allGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            invoke(fragment, PermissionSuccess.class, requestCode);
        } else {
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        invoke(fragment, allGranted ? PermissionSuccess.class : PermissionFail.class, requestCode);
    }

    private static void invoke(Object target, Class<? extends Annotation> type, int requestCode) {
        for (Method method : target.getClass().getDeclaredMethods()) {
            Annotation annotation = method.getAnnotation(type);
            int code = annotation instanceof PermissionSuccess ? ((PermissionSuccess) annotation).requestCode()
                    : annotation instanceof PermissionFail ? ((PermissionFail) annotation).requestCode() : -1;
            if (code == requestCode) {
                try {
                    method.setAccessible(true);
                    method.invoke(target);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
