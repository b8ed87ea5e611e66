/*
 * Answer listing the themes of a grade, each a ResultBean with its id, name, description, level
 * and record counts, background image, flags and further strings. result is null until set. Only
 * ResultBean is Serializable, so a single theme can be put into a Bundle or Intent extra while the
 * whole answer cannot.
 */
package com.mibetia.mathfun.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The themes of a grade.
 */
public class ThemeListResp extends BaseResp {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * Every field is a String, int or boolean, all serializable, so writing a bean out does not
     * fail on a field. No serialVersionUID is declared, so Java derives one from the class's
     * shape; adding or removing a field changes it and makes earlier serialized instances
     * unreadable.
     */
    public static class ResultBean implements Serializable {
        private String id;
        private String name;
        private String desc;
        /**
         * levelCount and recordCount are separate ints; nothing here keeps recordCount at or below
         * levelCount.
         */
        private int levelCount;
        private String backImg;
        private int recordCount;
        /**
         * skipAndroidLevels reads false when never set.
         */
        private boolean skipAndroidLevels;
        private String nextPageHtml;
        private String themeType;
        private String versionLevelId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getLevelCount() {
            return levelCount;
        }

        public void setLevelCount(int levelCount) {
            this.levelCount = levelCount;
        }

        public String getBackImg() {
            return backImg;
        }

        public void setBackImg(String backImg) {
            this.backImg = backImg;
        }

        public int getRecordCount() {
            return recordCount;
        }

        public void setRecordCount(int recordCount) {
            this.recordCount = recordCount;
        }

        public boolean isSkipAndroidLevels() {
            return skipAndroidLevels;
        }

        public void setSkipAndroidLevels(boolean skipAndroidLevels) {
            this.skipAndroidLevels = skipAndroidLevels;
        }

        public String getNextPageHtml() {
            return nextPageHtml;
        }

        public void setNextPageHtml(String nextPageHtml) {
            this.nextPageHtml = nextPageHtml;
        }

        public String getThemeType() {
            return themeType;
        }

        public void setThemeType(String themeType) {
            this.themeType = themeType;
        }

        public String getVersionLevelId() {
            return versionLevelId;
        }

        public void setVersionLevelId(String versionLevelId) {
            this.versionLevelId = versionLevelId;
        }
    }
}
