/*
 * Answer listing grades, each a ResultBean with only an id and a name; result is null until set,
 * which differs from an empty list.
 */
package com.mibetia.mathfun.bean;

import java.util.List;

/**
 * The grades.
 */
public class ThemeGradeListResp extends BaseResp {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * Both fields are Strings and read null when unset.
         */
        private String id;
        private String name;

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
    }
}
