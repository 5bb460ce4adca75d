/*
 * Gson binding for an editor's tab config. objectFromData maps the JSON keys onto these private
 * fields by name under a single items object. items holds int positions and integer lists named
 * for scenes, a listTitleStyle of string lists, def entries and item tabs. Each def entry has a
 * tab name, two icons (icon, iconb), two colour lists, tips and nested items of the same shape
 * without the tab. Each item tab carries strings such as nexturl and nextBurl, which name the
 * pages that ConfigImageFromData and ConfigColorFromData parse, plus a sences list and colorConfig
 * entries.
 */
package cn.qz.furry.syvinex.gson;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab config of an editor (assets xml/config1.json, xml/config2.json).
 */
public class ConfigTabFromData {

    private ItemsBean items;

    public static ConfigTabFromData objectFromData(String str) {
        return new Gson().fromJson(str, ConfigTabFromData.class);
    }

    public ItemsBean getItems() {
        return items;
    }

    public static class ItemsBean {
        /**
         * An absent key leaves 0, which is also a valid position, so absent and zero cannot be
         * told apart.
         */
        private int sencePosYanBai;
        private int sencePosYanZhu;
        /**
         * These lists have no default, so an absent key leaves null and callers must check before
         * iterating.
         */
        private List<Integer> sencePosAndColoursImage;
        private List<Integer> listFairbChange;
        private List<Integer> listTabSenceOnLast;
        private List<Integer> listTabSenceMoreThanOne;
        private List<Integer> listTabSenceSenceMoreThanOne;
        private List<Integer> listTabSenceSenceOnLast;
        private List<Integer> listBodyReplace;
        /**
         * Same rule as the positions above: missing means 0.
         */
        private int teXiao1SencePos;
        private int teXiao2SencePos;
        /**
         * Each inner list is one row of strings.
         */
        private List<List<String>> listTitleStyle;
        /**
         * def and item start empty, so iteration is safe when the key is absent; an explicit null
         * still replaces them.
         */
        private List<DefBean> def = new ArrayList<>();
        private List<ItemBeanX> item = new ArrayList<>();

        public int getSencePosYanBai() {
            return sencePosYanBai;
        }

        public int getSencePosYanZhu() {
            return sencePosYanZhu;
        }

        public List<Integer> getSencePosAndColoursImage() {
            return sencePosAndColoursImage;
        }

        public List<Integer> getListFairbChange() {
            return listFairbChange;
        }

        public List<Integer> getListTabSenceOnLast() {
            return listTabSenceOnLast;
        }

        public List<Integer> getListTabSenceMoreThanOne() {
            return listTabSenceMoreThanOne;
        }

        public List<Integer> getListTabSenceSenceMoreThanOne() {
            return listTabSenceSenceMoreThanOne;
        }

        public List<Integer> getListTabSenceSenceOnLast() {
            return listTabSenceSenceOnLast;
        }

        public List<Integer> getListBodyReplace() {
            return listBodyReplace;
        }

        public int getTeXiao1SencePos() {
            return teXiao1SencePos;
        }

        public int getTeXiao2SencePos() {
            return teXiao2SencePos;
        }

        public List<List<String>> getListTitleStyle() {
            return listTitleStyle;
        }

        public List<DefBean> getDef() {
            return def;
        }

        public List<ItemBeanX> getItem() {
            return item;
        }

        public static class DefBean {
            private String tab;
            private String icon;
            private String iconb;
            private List<Integer> color;
            private List<Integer> colorb;
            /**
             * tips is an int here, a String in ItemBeanX and a list in ColorConfigBean, so the
             * same key has three JSON shapes across these classes.
             */
            private int tips;
            private List<ItemBean> item;

            public String getTab() {
                return tab;
            }

            public String getIcon() {
                return icon;
            }

            public String getIconb() {
                return iconb;
            }

            public List<Integer> getColor() {
                return color;
            }

            public List<Integer> getColorb() {
                return colorb;
            }

            public int getTips() {
                return tips;
            }

            public List<ItemBean> getItem() {
                return item;
            }

            public static class ItemBean {
                private String icon;
                private String iconb;
                private List<Integer> color;
                private List<Integer> colorb;
                private int tips;

                public String getIcon() {
                    return icon;
                }

                public String getIconb() {
                    return iconb;
                }

                public List<Integer> getColor() {
                    return color;
                }

                public List<Integer> getColorb() {
                    return colorb;
                }

                public int getTips() {
                    return tips;
                }
            }
        }

        public static class ItemBeanX {
            private String title;
            private String icon;
            private String log;
            private String nexturl;
            private String nextBurl;
            /**
             * edit and delete are strings in this tab config, while ConfigImageFromData reads
             * delete as a boolean, so the same flag name has two JSON types.
             */
            private String edit;
            private String delete;
            private String tips;
            private List<Integer> sences;
            /**
             * Defaults to empty; only an explicit null leaves it null.
             */
            private List<ColorConfigBean> colorConfig = new ArrayList<>();

            public String getTitle() {
                return title;
            }

            public String getIcon() {
                return icon;
            }

            public String getLog() {
                return log;
            }

            public String getNexturl() {
                return nexturl;
            }

            public String getNextBurl() {
                return nextBurl;
            }

            public String getEdit() {
                return edit;
            }

            public String getDelete() {
                return delete;
            }

            public String getTips() {
                return tips;
            }

            public List<Integer> getSences() {
                return sences;
            }

            public List<ColorConfigBean> getColorConfig() {
                return colorConfig;
            }

            public static class ColorConfigBean {
                private String icon;
                /**
                 * A list of ints, unlike the scalar tips of the other entries.
                 */
                private List<Integer> tips;

                public String getIcon() {
                    return icon;
                }

                public List<Integer> getTips() {
                    return tips;
                }
            }
        }
    }
}
