/*
 * Serializable, cloneable record of one scene node: indices, a color array, color change lists,
 * three 9-slot transform arrays, a 4-slot rect, movement offsets and an optional following node in
 * infoNext, which chains nodes into a singly linked list. Constructors set only the indices, the
 * file name and optionally the color, the starting color list or the time, and every other field
 * keeps its initializer. The clone override copies the nested lists, the four float arrays and the
 * whole infoNext chain, so edits to a copy leave the original untouched; the color array and the
 * strings are still shared with the original.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//用于界面节点的序列存储
public class SceneNode implements Serializable, Cloneable {
    /**
     * The four constants run from 0 to 3, one per side, and rect holds exactly four slots.
     */
    public final static int left = 0;
    public final static int top = 1;
    public final static int right = 2;
    public final static int bottom = 3;

    public int sencePos = -1;
    public float[] color = null;
    /**
     * colorFrom and colorTo describe a single step, while colorTos holds one list per step; all
     * three stay null unless a constructor or setter fills them.
     */
    public List<Integer> colorFrom = null;//单一颜色变更（一个阶梯），起点
    public List<Integer> colorTo = null;//单一颜色变更（一个阶梯），终点
    public List<List<Integer>> colorTos = null;//多色变更（多个阶梯），终点
    public List<Integer> sences = null;
    public int tabPos;//选项卡点击位置
    public long time;
    public String colorFile = null;//颜色定位文件
    public String Filename;//当前的子图片名称
    /**
     * Each array is allocated at construction so clone can copy it without a null check; replacing
     * one with null through a setter would make clone throw NullPointerException.
     */
    public float[] matrix = new float[9];
    public float[] matrix1 = new float[9];
    public float[] savedMatrix = new float[9];
    public float[] rect = new float[4];
    public float movedX = 0;
    public float movedY = 0;

    /**
     * Link to the next node in the chain; clone follows it recursively, so the chain must end in
     * null, or clone would never terminate.
     */
    public SceneNode infoNext;

    public float[] getColor() {
        return color;
    }

    public String getColorFile() {
        return colorFile;
    }

    public List<Integer> getColorFrom() {
        return colorFrom;
    }

    public List<Integer> getColorTo() {
        return colorTo;
    }

    public List<List<Integer>> getColorTos() {
        return colorTos;
    }

    public String getFilename() {
        return Filename;
    }

    public SceneNode getInfoNext() {
        return infoNext;
    }

    public float[] getMatrix() {
        return matrix;
    }

    public float[] getMatrix1() {
        return matrix1;
    }

    public float getMovedX() {
        return movedX;
    }

    public float getMovedY() {
        return movedY;
    }

    public float[] getRect() {
        return rect;
    }

    public float[] getSavedMatrix() {
        return savedMatrix;
    }

    public int getSencePos() {
        return sencePos;
    }

    public List<Integer> getSences() {
        return sences;
    }

    public int getTabPos() {
        return tabPos;
    }

    public long getTime() {
        return time;
    }

    public void setColor(float[] color) {
        this.color = color;
    }

    public void setColorFile(String colorFile) {
        this.colorFile = colorFile;
    }

    public void setColorFrom(List<Integer> colorFrom) {
        this.colorFrom = colorFrom;
    }

    public void setColorTo(List<Integer> colorTo) {
        this.colorTo = colorTo;
    }

    public void setColorTos(List<List<Integer>> colorTos) {
        this.colorTos = colorTos;
    }

    public void setFilename(String filename) {
        Filename = filename;
    }

    public void setInfoNext(SceneNode infoNext) {
        this.infoNext = infoNext;
    }

    public void setMatrix(float[] matrix) {
        this.matrix = matrix;
    }

    public void setMatrix1(float[] matrix1) {
        this.matrix1 = matrix1;
    }

    public void setMovedX(float movedX) {
        this.movedX = movedX;
    }

    public void setMovedY(float movedY) {
        this.movedY = movedY;
    }

    public void setRect(float[] rect) {
        this.rect = rect;
    }

    public void setSavedMatrix(float[] savedMatrix) {
        this.savedMatrix = savedMatrix;
    }

    public void setSencePos(int sencePos) {
        this.sencePos = sencePos;
    }

    public void setSences(List<Integer> sences) {
        this.sences = sences;
    }

    public void setTabPos(int tabPos) {
        this.tabPos = tabPos;
    }

    public void setTime(long time) {
        this.time = time;
    }

    // 深拷贝：列表、矩阵数组和后续节点都复制一份
    @Override
    public SceneNode clone() {
        // Because the class implements Cloneable, Object.clone does not throw here, so copy is
        // non-null by the time the list copies below run.
        SceneNode copy = null;
        try {
            // The shallow copy duplicates the primitive fields and copies every reference as-is,
            // including color, Filename and colorFile; the steps below then replace the mutable
            // references with copies.
            copy = (SceneNode) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        if (this.colorFrom != null)
            copy.colorFrom = new ArrayList<Integer>(this.colorFrom);
        if (this.colorTo != null)
            copy.colorTo = new ArrayList<Integer>(this.colorTo);
        if (this.colorTos != null) {
            // Each inner list is copied separately, so the copy's steps are independent of the
            // original; a null inner list would make the ArrayList constructor throw
            // NullPointerException.
            copy.colorTos = new ArrayList<List<Integer>>();
            for (int i = 0; i < this.colorTos.size(); i++)
                copy.colorTos.add(new ArrayList<Integer>(this.colorTos.get(i)));
        }
        if (this.sences != null)
            copy.sences = new ArrayList<Integer>(this.sences);
        // float[].clone gives a new array with the same values, e.g. a copied matrix keeps all 9
        // entries but no longer aliases the original.
        copy.matrix = this.matrix.clone();
        copy.matrix1 = this.matrix1.clone();
        copy.savedMatrix = this.savedMatrix.clone();
        copy.rect = this.rect.clone();
        // Recursing copies the whole chain: a chain of three nodes yields three new nodes linked
        // in the same order.
        if (this.infoNext != null)
            copy.infoNext = this.infoNext.clone();
        return copy;

    }

    public SceneNode(int sencePos, int tabPos, String Filename) {
        this.sencePos = sencePos;
        this.tabPos = tabPos;
        this.Filename = Filename;
    }

    /**
     * Chains to the three-argument constructor, then stores the color array by reference without
     * copying it.
     */
    public SceneNode(int sencePos, int tabPos, String Filename, float[] color) {
        this(sencePos, tabPos, Filename);
        this.color = color;
    }

    /**
     * Does not chain to another constructor; colorFrom is stored by reference, so the caller's
     * list and this node share one object until clone is used.
     */
    public SceneNode(int sencePos, List<Integer> colorFrom, int tabPos, String Filename) {
        this.sencePos = sencePos;
        this.colorFrom = colorFrom;
        this.tabPos = tabPos;
        this.Filename = Filename;
    }

    /**
     * Same as the four-argument form, plus time; in the other constructors time keeps its default
     * of 0.
     */
    public SceneNode(int sencePos, List<Integer> colorFrom, int tabPos, String Filename, long time) {
        this.sencePos = sencePos;
        this.colorFrom = colorFrom;
        this.tabPos = tabPos;
        this.Filename = Filename;
        this.time = time;
    }

}
