/*
 * Gson binding for one image page. objectFromData fills a delete flag and a list of entries, each
 * with a log, an icon, an int tips, an islock string, a colour list and nested items. The nested
 * items have an icon, tips, an edit flag and a colour list.
 */
package cn.qz.furry.syvinex.gson;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * One image page of a tab (the asset a tab's nexturl / nextBurl names).
 */
public class ConfigImageFromData {

    private boolean delete;
    /**
     * Stays empty when the key is absent, but an explicit JSON null sets it to null; item below
     * has no default and stays null when absent.
     */
    private List<ItemsBean> items = new ArrayList<>();

    public static ConfigImageFromData objectFromData(String str) {
        return new Gson().fromJson(str, ConfigImageFromData.class);
    }

    public boolean isDelete() {
        return delete;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String log;
        private String icon;
        private int tips;
        /**
         * A string here, unlike the boolean flags elsewhere in this page, so it holds whatever
         * text the JSON gives.
         */
        private String islock;
        private List<Integer> color = new ArrayList<>();
        private List<ItemBean> item;

        public String getLog() {
            return log;
        }

        public String getIcon() {
            return icon;
        }

        public int getTips() {
            return tips;
        }

        public String getIslock() {
            return islock;
        }

        public List<Integer> getColor() {
            return color;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        public static class ItemBean {
            private String icon;
            private int tips;
            private boolean edit;
            /**
             * Integer list; DataNode consumers read the first three values as r, g and b.
             */
            private List<Integer> color = new ArrayList<>();

            public String getIcon() {
                return icon;
            }

            public int getTips() {
                return tips;
            }

            public boolean isEdit() {
                return edit;
            }

            public List<Integer> getColor() {
                return color;
            }
        }
    }
}
