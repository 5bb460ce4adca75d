/*
 * Serializable bean holding the settings for one page, including a list of ColorItem palette
 * entries and a list of scene indices. Each field is reached through a plain getter and setter
 * with no validation or copying, so callers share whatever list objects they pass in or read out.
 * ColorItem also implements Serializable, so the palette list can be serialized along with the
 * outer object.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PageConfig implements Serializable {
    /**
     * Primitive int, so it reads as 0 until setLayer is called.
     */
    private int layer;

    /**
     * 调色板设置
     */
    public static class ColorItem implements Serializable {
        //图片名称
        public String icon;
        //模块序列
        public List<Integer> tips;

        /**
         * Stores the given list by reference, so later changes to the caller's list are seen
         * through getTips.
         */
        public ColorItem(String icon, List<Integer> tips) {
            this.icon = icon;
            this.tips = tips;
        }

        public String getIcon() {
            return icon;
        }

        public List<Integer> getTips() {
            return tips;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setTips(List<Integer> tips) {
            this.tips = tips;
        }
    }

    /**
     * Starts as an empty list, so getColorConfig returns an empty list rather than null until
     * setColorConfig replaces it; sences has no initializer and starts as null.
     */
    private List<ColorItem> colorConfig = new ArrayList<>();

    private List<Integer> sences;// 场景序列
    private int tips;
    //标题
    private String title;
    //图标
    private String icon;
    //编辑
    private Boolean edit;
    //删除
    private Boolean delete;
    //下级场景
    private String nextUrl;
    //下级背图
    private String nextBUrl;
    private String log;

    public List<ColorItem> getColorConfig() {
        return colorConfig;
    }

    public Boolean getDelete() {
        return delete;
    }

    public Boolean getEdit() {
        return edit;
    }

    public String getIcon() {
        return icon;
    }

    public int getLayer() {
        return layer;
    }

    public String getLog() {
        return log;
    }

    public String getNextBUrl() {
        return nextBUrl;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public List<Integer> getSences() {
        return sences;
    }

    public int getTips() {
        return tips;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Replaces the default empty list outright; passing null makes getColorConfig return null.
     */
    public void setColorConfig(List<ColorItem> colorConfig) {
        this.colorConfig = colorConfig;
    }

    public void setDelete(Boolean delete) {
        this.delete = delete;
    }

    public void setEdit(Boolean edit) {
        this.edit = edit;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setNextBUrl(String nextBUrl) {
        this.nextBUrl = nextBUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public void setSences(List<Integer> sences) {
        this.sences = sences;
    }

    public void setTips(int tips) {
        this.tips = tips;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
