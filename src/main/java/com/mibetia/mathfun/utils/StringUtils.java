package com.mibetia.mathfun.utils;

import java.io.File;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Checks and formats for strings.
 */
public class StringUtils {
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final String[] GRADE_NAMES = {"一", "二", "三", "四", "五", "六", "七", "八", "九"};

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }

    /**
     * An 11-digit mainland mobile number starting with 1.
     */
    public static boolean isMobile(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }

    /**
     * The Chinese numeral of a grade id: "1" gives "一". An unknown id is returned as it is.
     */
    public static String getGradeNameById(String gradeId) {
        try {
            return GRADE_NAMES[Integer.parseInt(gradeId) - 1];
        } catch (Exception e) {
            return gradeId;
        }
    }

    /**
     * A byte count as B, KB, MB or GB.
     */
    public static String getPrintSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.getDefault(), "%.2f%s", value, units[unit]);
    }

    public static long getFileSize(File file) {
        return file.exists() ? file.length() : 0;
    }
}
