/*
 * Serializable view model for one grid cell. It carries the texts, flags and colours that
 * RecycleAdapter reads to draw a cell and decide locking and deletion. dataNode holds child nodes,
 * so one node can carry a nested page. Serialisation covers the whole tree, so each list assigned
 * through a setter must be a serializable implementation.
 */
package cn.qz.furry.syvinex.gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One grid entry of an editor page: a part image (type 1) or a colour (type 2).
 */
public class DataNode implements Serializable {
    /**
     * True for the entry of a person page that opens the character editor.
     */
    public boolean isPs = false;
    private String log;
    private String icon;
    private int tips;
    private int type;
    /**
     * No setter exists, so every node built through this class reports 10.
     */
    private int price = 10;
    private boolean lock;
    private boolean edit;
    private boolean delete;
    private boolean deleteAdd;
    private String nextUrl;
    private String preUrl;
    /**
     * A single colour; RecycleAdapter paints a swatch from the first three values as r, g, b when
     * the grid type is 2 and the list holds at least three.
     */
    private List<Integer> colorNode;
    /**
     * Several colours, one integer list each.
     */
    private List<List<Integer>> colorNodes;
    private List<Integer> senceNode;
    private ArrayList<DataNode> dataNode;

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getTips() {
        return tips;
    }

    public void setTips(int tips) {
        this.tips = tips;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPrice() {
        return price;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    /**
     * Boolean.TRUE.equals maps both null and false to false, so a missing flag passed as null is
     * stored as false without unboxing.
     */
    public void setEdit(Boolean edit) {
        this.edit = Boolean.TRUE.equals(edit);
    }

    public void setDelete(Boolean delete) {
        this.delete = Boolean.TRUE.equals(delete);
    }

    public boolean getDeleteAdd() {
        return deleteAdd;
    }

    /**
     * Same null-to-false rule; RecycleAdapter.isEnabledDelete reads this flag.
     */
    public void setDeleteAdd(Boolean deleteAdd) {
        this.deleteAdd = Boolean.TRUE.equals(deleteAdd);
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public void setPreUrl(String preUrl) {
        this.preUrl = preUrl;
    }

    public List<Integer> getColorNode() {
        return colorNode;
    }

    public void setColorNode(List<Integer> colorNode) {
        this.colorNode = colorNode;
    }

    public List<List<Integer>> getColorNodes() {
        return colorNodes;
    }

    public void setColorNodes(List<List<Integer>> colorNodes) {
        this.colorNodes = colorNodes;
    }

    public void setSenceNode(List<Integer> senceNode) {
        this.senceNode = senceNode;
    }

    public ArrayList<DataNode> getDataNode() {
        return dataNode;
    }

    public void setDataNode(ArrayList<DataNode> dataNode) {
        this.dataNode = dataNode;
    }
}
