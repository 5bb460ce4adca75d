package cn.qz.furry.syvinex.ui.view.faceview;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.List;

/**
 * One part drawn by the face compositor: its image, scene, tab, batch time, colours and move.
 */
public class FaceDateView {
    public String file;
    public int sencePos;
    public int tabPos;
    public long time;
    public List<Integer> colorFrom;
    public List<Integer> colorTo;
    public List<List<Integer>> colorTos;
    public String colorFile;
    public Bitmap bitmap;
    public Bitmap shown;
    public float movedX = 0;
    public float movedY = 0;

    public FaceDateView(String file, Bitmap bitmap, List<Integer> colorFrom, int sencePos, int tabPos, long time) {
        this.file = file;
        this.bitmap = bitmap;
        this.shown = bitmap;
        this.colorFrom = colorFrom;
        this.sencePos = sencePos;
        this.tabPos = tabPos;
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public int getTabPos() {
        return tabPos;
    }

    /** Where the part lies on the canvas: its rect from RectMapLoader, shifted by the move. */
    public RectF getRect() {
        RectF r = FaceChangView.rectOf(file);
        r.offset(movedX, movedY);
        return r;
    }
}
