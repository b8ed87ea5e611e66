/*
 * Answer for one theme: a ResultBean holding two separate lists, gameProjects with one
 * GameProjectsBean per level and gameRecords with one GameRecordsBean per record. The lists are
 * not linked here: a record's gameProjectId is a String like a project's id, and any matching of
 * the two is left to the code that reads this answer. Either list, and result itself, is null
 * until set.
 */
package com.mibetia.mathfun.bean;

import java.util.List;

/**
 * The levels of a theme and the user's records in it.
 */
public class ProjectListResp extends BaseResp {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private List<GameProjectsBean> gameProjects;
        private List<GameRecordsBean> gameRecords;

        public List<GameProjectsBean> getGameProjects() {
            return gameProjects;
        }

        public void setGameProjects(List<GameProjectsBean> gameProjects) {
            this.gameProjects = gameProjects;
        }

        public List<GameRecordsBean> getGameRecords() {
            return gameRecords;
        }

        public void setGameRecords(List<GameRecordsBean> gameRecords) {
            this.gameRecords = gameRecords;
        }

        /**
         * Besides the level's data, checked is a boolean with a public setter that starts false on
         * each new instance, so the same bean can carry a selection made after the answer arrives.
         */
        public static class GameProjectsBean {
            private String id;
            private String name;
            private String question;
            /**
             * gameUrl and question are kept as plain Strings; nothing here checks that gameUrl is
             * well formed.
             */
            private String gameUrl;
            private int level;
            private String versionLevelId;
            private String gameThemeId;
            private boolean checked;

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

            public String getQuestion() {
                return question;
            }

            public void setQuestion(String question) {
                this.question = question;
            }

            public String getGameUrl() {
                return gameUrl;
            }

            public void setGameUrl(String gameUrl) {
                this.gameUrl = gameUrl;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public String getVersionLevelId() {
                return versionLevelId;
            }

            public void setVersionLevelId(String versionLevelId) {
                this.versionLevelId = versionLevelId;
            }

            public String getGameThemeId() {
                return gameThemeId;
            }

            public void setGameThemeId(String gameThemeId) {
                this.gameThemeId = gameThemeId;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }

        /**
         * completeStatus is an int whose values are not named in this class; an unset one reads 0,
         * the same as a status of 0, so the two cannot be told apart from the bean alone.
         */
        public static class GameRecordsBean {
            private String gameProjectId;
            private int completeStatus;

            public String getGameProjectId() {
                return gameProjectId;
            }

            public void setGameProjectId(String gameProjectId) {
                this.gameProjectId = gameProjectId;
            }

            public int getCompleteStatus() {
                return completeStatus;
            }

            public void setCompleteStatus(int completeStatus) {
                this.completeStatus = completeStatus;
            }
        }
    }
}
