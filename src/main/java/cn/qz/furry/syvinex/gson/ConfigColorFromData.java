/*
 * Gson binding for a colour page. objectFromData maps JSON keys onto the private fields by name,
 * so each field name must match its key exactly. items holds four strings, a sences list of
 * integers and the item list. Each item carries an icon, a log, one r/g/b colour and a colors list
 * of integer lists.
 */
package cn.qz.furry.syvinex.gson;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * A colour page (config_color.json, or the asset a colour tab's nexturl names).
 */
public class ConfigColorFromData {

    private ItemsBean items;

    public static ConfigColorFromData objectFromData(String str) {
        // Gson throws JsonSyntaxException on malformed input.
        return new Gson().fromJson(str, ConfigColorFromData.class);
    }

    public ItemsBean getItems() {
        return items;
    }

    public static class ItemsBean {
        private String preurl;
        private String nexturl;
        private String edit;
        private String tips;
        private List<Integer> sences;
        /**
         * The empty default survives only when the key is absent; an explicit JSON null replaces
         * it with null.
         */
        private List<ItemBean> item = new ArrayList<>();

        public String getPreurl() {
            return preurl;
        }

        public String getNexturl() {
            return nexturl;
        }

        public String getEdit() {
            return edit;
        }

        public String getTips() {
            return tips;
        }

        public List<Integer> getSences() {
            return sences;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        public static class ItemBean {
            private String icon;
            private String log;
            private ColorBean color;
            private List<List<Integer>> colors;

            public String getIcon() {
                return icon;
            }

            public String getLog() {
                return log;
            }

            public ColorBean getColor() {
                return color;
            }

            public List<List<Integer>> getColors() {
                return colors;
            }

            public static class ColorBean {
                /**
                 * Missing channels stay 0.
                 */
                private int r;
                private int g;
                private int b;

                public int getR() {
                    return r;
                }

                public int getG() {
                    return g;
                }

                public int getB() {
                    return b;
                }
            }
        }
    }
}
