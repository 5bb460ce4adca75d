package cn.qz.furry.syvinex.ui.view.faceview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.MotionEvent;
import android.widget.ImageView;

import app.image.RectMapLoader;
import app.model.ImageInfo;
import app.model.SceneNode;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Figure compositor of the character editor. It is not placed in a layout: the parts, each an
 * image at its rect from RectMapLoader.cache, are drawn in scene order over the background onto a
 * getWantW() x getWantH() bitmap, which is shown in the ImageView given to setShowView.
 */
public class FaceChangView {
    static final int WANT_W = 600;
    static final int WANT_H = 800;

    /** Scene rules of one tab config, set by setInitSencePos. */
    public static class Rules {
        public int yanBai, yanZhu, teXiao1, teXiao2;
        public List<Integer> andColoursImage = new ArrayList<>(), fairbChange = new ArrayList<>(), tabOnLast = new ArrayList<>(),
                tabMoreThanOne = new ArrayList<>(), senceMoreThanOne = new ArrayList<>(), senceOnLast = new ArrayList<>(), bodyReplace = new ArrayList<>();
    }

    static final Rules RULES = new Rules();

    public Context context;
    public int screenWidth;
    public ImageView showView;
    public Bitmap bitmap = Bitmap.createBitmap(WANT_W, WANT_H, Bitmap.Config.ARGB_8888);
    public Bitmap background;
    public ArrayList<FaceDateView> parts = new ArrayList<>();
    public FaceDateView grabbed;
    public long clickTime = 0;
    public boolean moveEnabled = true;
    public int clothesTab = -1;
    public float lastX, lastY;
    public LruCache<String, Bitmap> images = new LruCache<String, Bitmap>(32 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public FaceChangView(Context context, int screenWidth) {
        this.context = context;
        this.screenWidth = screenWidth;
    }

    Rules rules() {
        return RULES;
    }

    static List<Integer> list(List<Integer> l) {
        return l == null ? new ArrayList<Integer>() : l;
    }

    static void init(Rules r, int yanBai, int yanZhu, List<Integer> andColoursImage, List<Integer> fairbChange, List<Integer> tabOnLast, List<Integer> tabMoreThanOne) {
        r.yanBai = yanBai;
        r.yanZhu = yanZhu;
        r.andColoursImage = list(andColoursImage);
        r.fairbChange = list(fairbChange);
        r.tabOnLast = list(tabOnLast);
        r.tabMoreThanOne = list(tabMoreThanOne);
    }

    /** Eye white and eyeball scenes, scenes coloured with an image, scenes drawn behind, tabs drawn on top, multi-image tabs. */
    public static void setInitSencePos(int yanBai, int yanZhu, List<Integer> andColoursImage, List<Integer> fairbChange, List<Integer> tabOnLast, List<Integer> tabMoreThanOne) {
        init(RULES, yanBai, yanZhu, andColoursImage, fairbChange, tabOnLast, tabMoreThanOne);
    }

    /** Effect scenes: the first is blended SCREEN, the second MULTIPLY. */
    public static void setInitSencePos(int teXiao1, int teXiao2) {
        RULES.teXiao1 = teXiao1;
        RULES.teXiao2 = teXiao2;
    }

    /** Body replace list [fullBody, s1, s2...], scenes drawn on top, scenes that stack several parts. */
    public static void setInitSencePos(List<Integer> bodyReplace, List<Integer> senceOnLast, List<Integer> senceMoreThanOne) {
        RULES.bodyReplace = list(bodyReplace);
        RULES.senceOnLast = list(senceOnLast);
        RULES.senceMoreThanOne = list(senceMoreThanOne);
    }

    public static int getWantW() {
        return WANT_W;
    }

    public static int getWantH() {
        return WANT_H;
    }

    static RectF rectOf(String file) {
        ImageInfo info = file == null ? null : RectMapLoader.cache.get(file);
        if (info == null && file != null) {
            info = RectMapLoader.cache.get(file.substring(file.lastIndexOf('/') + 1));
        }
        return info == null ? new RectF(0, 0, WANT_W, WANT_H) : new RectF(info.x, info.y, info.x + info.width, info.y + info.height);
    }

    /** Decodes an asset path, or a file path starting with "/", sampled down to about maxSide. */
    public static Bitmap decode(Context context, String path, int maxSide) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            read(context, path, o);
            o.inSampleSize = 1;
            while (Math.max(o.outWidth, o.outHeight) / (o.inSampleSize * 2) >= maxSide) {
                o.inSampleSize *= 2;
            }
            o.inJustDecodeBounds = false;
            return read(context, path, o);
        } catch (Exception e) {
            return null;
        }
    }

    static Bitmap read(Context context, String path, BitmapFactory.Options o) throws IOException {
        InputStream in = path.startsWith("/") ? new FileInputStream(path) : context.getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(in, null, o);
        } finally {
            in.close();
        }
    }

    public Bitmap load(String path) {
        Bitmap b = path == null ? null : images.get(path);
        if (b == null && (b = decode(context, path, WANT_H)) != null) {
            images.put(path, b);
        }
        return b;
    }

    public void setMoveView(Boolean move) {
        moveEnabled = Boolean.TRUE.equals(move);
    }

    /** A MATRIX view gets the canvas fitted into it (scaled to screenWidth until it is laid out). */
    public void setShowView(ImageView view) {
        showView = view;
        if (view.getScaleType() == ImageView.ScaleType.MATRIX) {
            fit();
            view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> fit());
        }
        Draw();
    }

    void fit() {
        int vw = showView.getWidth(), vh = showView.getHeight();
        float s = vw > 0 && vh > 0 ? Math.min(vw / (float) WANT_W, vh / (float) WANT_H) : screenWidth / (float) WANT_W;
        Matrix m = new Matrix();
        m.setScale(s, s);
        m.postTranslate(vw > 0 ? (vw - WANT_W * s) / 2 : 0, 0);
        showView.setImageMatrix(m);
    }

    /** Body replace rules then apply only to parts of this tab. */
    public void setClothesTab(int tab) {
        clothesTab = tab;
    }

    public void clear() {
        parts.clear();
        background = null;
        grabbed = null;
        clickTime = 0;
        Draw();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isMoreImageTab(int tabPos) {
        return rules().tabMoreThanOne.contains(tabPos);
    }

    public void setBackground(String path) {
        background = decode(context, path, WANT_H);
        Draw();
    }

    /** A new part replaces the parts of other batches at its scene, unless its tab or scene stacks. */
    public void addSenceDraw(String file, List<Integer> colorFrom, int sencePos, int tabPos, long time) {
        if (!isMoreImageTab(tabPos) && !rules().senceMoreThanOne.contains(sencePos)) {
            ArrayList<FaceDateView> gone = new ArrayList<>();
            for (FaceDateView p : parts) {
                if (p.sencePos == sencePos && p.time != time) {
                    gone.add(p);
                }
            }
            remove(gone);
        }
        parts.add(new FaceDateView(file, load(file), colorFrom, sencePos, tabPos, time));
        Draw();
    }

    void remove(List<FaceDateView> gone) {
        parts.removeAll(gone);
        if (gone.contains(grabbed)) {
            grabbed = null;
        }
    }

    /** Removes the parts at the scene on this tab, or at the scene on any tab when this tab has none there. */
    public void deleteSence(int sencePos, int tabPos) {
        ArrayList<FaceDateView> gone = new ArrayList<>();
        for (FaceDateView p : parts) {
            if (p.sencePos == sencePos && p.tabPos == tabPos) {
                gone.add(p);
            }
        }
        for (int i = 0; gone.isEmpty() && i < parts.size(); i++) {
            if (parts.get(i).sencePos == sencePos) {
                gone.add(parts.get(i));
            }
        }
        remove(gone);
        Draw();
    }

    /**
     * Scenes (one entry per part) that a part of this batch replaces: the other batches of its
     * tab, and the scenes the body replace list pairs with tips.
     */
    public ArrayList<Integer> getSence(int tips, int tabPos, long time) {
        List<Integer> body = rules().bodyReplace;
        List<Integer> replaced = new ArrayList<>();
        if (body.size() > 1 && (clothesTab < 0 || clothesTab == tabPos)) {
            if (body.get(0) == tips) {
                replaced = body.subList(1, body.size());
            } else if (body.contains(tips)) {
                replaced = body.subList(0, 1);
            }
        }
        ArrayList<Integer> ret = new ArrayList<>();
        for (FaceDateView p : parts) {
            if (p.time != time && (p.tabPos == tabPos || replaced.contains(p.sencePos))) {
                ret.add(p.sencePos);
            }
        }
        return ret;
    }

    /** Scenes (one entry per part) of every part placed from this tab. */
    public ArrayList<Integer> getSence(int tips, int tabPos) {
        ArrayList<Integer> ret = new ArrayList<>();
        for (FaceDateView p : parts) {
            if (p.tabPos == tabPos) {
                ret.add(p.sencePos);
            }
        }
        return ret;
    }

    public boolean containsSences(List<Integer> sences) {
        for (FaceDateView p : parts) {
            if (sences != null && sences.contains(p.sencePos)) {
                return true;
            }
        }
        return false;
    }

    /** Batch time of the part last touched, else of the part added last. */
    public long getClickOnDrawListPosTime() {
        for (FaceDateView p : parts) {
            if (p.time == clickTime) {
                return clickTime;
            }
        }
        return parts.isEmpty() ? 0 : parts.get(parts.size() - 1).time;
    }

    /**
     * Colours the parts at the scenes named: those of batch time, or all of them when that batch
     * has none there. Null colours restore the part's own image.
     */
    public void setColors(List<Integer> colorTo, List<List<Integer>> colorTos, String colorFile, List<Integer> sences, int sencePos, int tabPos, long time) {
        ArrayList<FaceDateView> hit = new ArrayList<>();
        for (int pass = 0; pass < 2 && hit.isEmpty(); pass++) {
            for (FaceDateView p : parts) {
                if (sences != null && sences.contains(p.sencePos) && (pass == 1 || p.time == time)) {
                    hit.add(p);
                }
            }
        }
        for (FaceDateView p : hit) {
            p.colorTo = colorTo;
            p.colorTos = colorTos;
            p.colorFile = colorFile;
            p.shown = colorize(p);
        }
        Draw();
    }

    /**
     * Scenes of sencePosAndColoursImage get the colour image multiplied over them; otherwise two or
     * more colours map the part's lightness over those stops (the first for light, the last for
     * dark), and one colour scales colorFrom to it.
     */
    Bitmap colorize(FaceDateView p) {
        Bitmap src = p.bitmap;
        Bitmap pattern = rules().andColoursImage.contains(p.sencePos) ? load(p.colorFile) : null;
        boolean stops = p.colorTos != null && p.colorTos.size() > 1;
        if (src == null || (pattern == null && !stops && (p.colorTo == null || p.colorTo.size() < 3))) {
            return src;
        }
        int w = src.getWidth(), h = src.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (pattern != null) {
            c.drawBitmap(src, 0, 0, null);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            c.drawBitmap(pattern, null, new Rect(0, 0, w, h), paint);
        } else if (stops) {
            int[] px = new int[w * h];
            src.getPixels(px, 0, w, 0, 0, w, h);
            int n = p.colorTos.size() - 1;
            for (int i = 0; i < px.length; i++) {
                int a = px[i] >>> 24;
                float t = (1 - (0.299f * Color.red(px[i]) + 0.587f * Color.green(px[i]) + 0.114f * Color.blue(px[i])) / 255f) * n;
                int k = Math.min((int) t, n - 1);
                List<Integer> c0 = p.colorTos.get(k), c1 = p.colorTos.get(k + 1);
                px[i] = Color.argb(a, mix(c0, c1, 0, t - k), mix(c0, c1, 1, t - k), mix(c0, c1, 2, t - k));
            }
            out.setPixels(px, 0, w, 0, 0, w, h);
        } else {
            paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                    ratio(p, 0), 0, 0, 0, 0, 0, ratio(p, 1), 0, 0, 0, 0, 0, ratio(p, 2), 0, 0, 0, 0, 0, 1, 0})));
            c.drawBitmap(src, 0, 0, paint);
        }
        return out;
    }

    static int mix(List<Integer> c0, List<Integer> c1, int ch, float f) {
        return Math.max(0, Math.min(255, (int) (c0.get(ch) + (c1.get(ch) - c0.get(ch)) * f)));
    }

    static float ratio(FaceDateView p, int ch) {
        int from = p.colorFrom != null && p.colorFrom.size() > ch && p.colorFrom.get(ch) > 0 ? p.colorFrom.get(ch) : 255;
        return p.colorTo.get(ch) / (float) from;
    }

    /** Scenes of listFairbChange first, then by scene, tabs and scenes marked "on last" at the end. */
    ArrayList<FaceDateView> ordered() {
        ArrayList<FaceDateView> list = new ArrayList<>(parts);
        Collections.sort(list, (a, b) -> rank(a) != rank(b) ? rank(a) - rank(b) : a.sencePos - b.sencePos);
        return list;
    }

    int rank(FaceDateView p) {
        Rules r = rules();
        return r.fairbChange.contains(p.sencePos) ? 0 : (r.tabOnLast.contains(p.tabPos) || r.senceOnLast.contains(p.sencePos) ? 2 : 1);
    }

    public void Draw() {
        Rules r = rules();
        Canvas c = new Canvas(bitmap);
        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        if (background != null) {
            float s = Math.max(WANT_W / (float) background.getWidth(), WANT_H / (float) background.getHeight());
            Matrix m = new Matrix();
            m.setScale(s, s);
            m.postTranslate((WANT_W - background.getWidth() * s) / 2, (WANT_H - background.getHeight() * s) / 2);
            c.drawBitmap(background, m, paint);
        }
        FaceDateView eyeWhite = null;
        for (FaceDateView p : parts) {
            if (r.yanBai > 0 && p.sencePos == r.yanBai && p.shown != null) {
                eyeWhite = p;
            }
        }
        for (FaceDateView p : ordered()) {
            if (p.shown == null) {
                continue;
            }
            Paint pp = new Paint(paint);
            if (r.teXiao1 > 0 && p.sencePos == r.teXiao1) {
                pp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
            } else if (r.teXiao2 > 0 && p.sencePos == r.teXiao2) {
                pp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            }
            if (r.yanZhu > 0 && p.sencePos == r.yanZhu && eyeWhite != null) {
                int layer = c.save();
                c.clipRect(eyeWhite.getRect());
                c.saveLayer(null, null);
                c.drawBitmap(p.shown, null, p.getRect(), pp);
                Paint mask = new Paint(paint);
                mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                c.drawBitmap(eyeWhite.shown, null, eyeWhite.getRect(), mask);
                c.restoreToCount(layer);
            } else {
                c.drawBitmap(p.shown, null, p.getRect(), pp);
            }
        }
        if (showView != null) {
            showView.setImageBitmap(bitmap);
        }
    }

    float[] toCanvas(MotionEvent e) {
        float[] pt = {e.getX(), e.getY()};
        if (showView.getScaleType() == ImageView.ScaleType.FIT_XY && showView.getWidth() > 0 && showView.getHeight() > 0) {
            pt[0] = pt[0] * WANT_W / showView.getWidth();
            pt[1] = pt[1] * WANT_H / showView.getHeight();
        } else {
            Matrix inv = new Matrix();
            showView.getImageMatrix().invert(inv);
            inv.mapPoints(pt);
        }
        return pt;
    }

    /** Topmost opaque part under the point, preferring one at scene tips, then one of tab page. */
    FaceDateView hit(float x, float y, int tips, int page) {
        FaceDateView best = null;
        int bestScore = -1;
        ArrayList<FaceDateView> list = ordered();
        for (int i = list.size() - 1; i >= 0; i--) {
            FaceDateView p = list.get(i);
            RectF r = p.getRect();
            if (p.shown == null || !r.contains(x, y)) {
                continue;
            }
            int px = Math.min(p.shown.getWidth() - 1, (int) ((x - r.left) * p.shown.getWidth() / r.width()));
            int py = Math.min(p.shown.getHeight() - 1, (int) ((y - r.top) * p.shown.getHeight() / r.height()));
            int score = (p.sencePos == tips ? 2 : 0) + (p.tabPos == page ? 1 : 0);
            if (Color.alpha(p.shown.getPixel(px, py)) > 16 && score > bestScore) {
                best = p;
                bestScore = score;
            }
        }
        return best;
    }

    /**
     * DOWN grabs the part under the finger (when moving is on), MOVE drags it with the parts of its
     * batch (same time and tab). Returns true while a part is grabbed.
     */
    public boolean onTouchEvent(MotionEvent event, int tips, int page) {
        if (showView == null) {
            return false;
        }
        float[] pt = toCanvas(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            FaceDateView p = hit(pt[0], pt[1], tips, page);
            clickTime = p != null ? p.time : clickTime;
            grabbed = moveEnabled ? p : null;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && grabbed != null) {
            for (FaceDateView p : parts) {
                if (p.time == grabbed.time && p.tabPos == grabbed.tabPos) {
                    p.movedX += pt[0] - lastX;
                    p.movedY += pt[1] - lastY;
                }
            }
            Draw();
        }
        lastX = pt[0];
        lastY = pt[1];
        return grabbed != null;
    }

    /** Deletes the grabbed part with the parts of its batch and returns it; null when none is grabbed. */
    public FaceDateView deleteClickSence() {
        FaceDateView g = grabbed;
        if (g == null) {
            return null;
        }
        ArrayList<FaceDateView> gone = new ArrayList<>();
        for (FaceDateView p : parts) {
            if (p.time == g.time && p.tabPos == g.tabPos) {
                gone.add(p);
            }
        }
        remove(gone);
        Draw();
        return g;
    }

    FaceDateView partOf(SceneNode s) {
        FaceDateView found = null;
        for (FaceDateView p : parts) {
            if (p.sencePos == s.sencePos && TextUtils.equals(p.file, s.Filename)) {
                if (p.time == s.time) {
                    return p;
                }
                found = found == null ? p : found;
            }
        }
        return found;
    }

    /** Writes each part's move into its step. */
    public void getMoveInfo(ArrayList<SceneNode> steps) {
        for (SceneNode s : steps) {
            FaceDateView p = partOf(s);
            if (p != null) {
                s.movedX = p.movedX;
                s.movedY = p.movedY;
            }
        }
    }

    /** Moves each part as its step records. */
    public void setMoveInfo(ArrayList<SceneNode> steps) {
        for (SceneNode s : steps) {
            FaceDateView p = partOf(s);
            if (p != null) {
                p.movedX = s.movedX;
                p.movedY = s.movedY;
            }
        }
        Draw();
    }
}
