package cn.qz.furry.syvinex.ui.view.capricorn;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A round "+" button that fans its items out along an arc and folds them back. The button sits at
 * a local offset from the menu's centre, kept inside the menu; the items fan toward the centre
 * over the given degrees (0 = right, 90 = up). An item click folds the menu and goes to the
 * listener given with the items.
 */
public class ArcMenu extends FrameLayout {
    public interface onArcLayoutClick {
        void onClick();
    }

    public TextView button;
    public ArrayList<ImageView> items = new ArrayList<>();
    public onArcLayoutClick arcClick;
    public boolean expanded = false;
    public int moveW, moveH;
    public int localX, localY;
    public int fromDegree = 270, toDegree = 360, gravityDegree = 45;
    public int sizePx;

    public ArcMenu(Context context) {
        this(context, null);
    }

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        sizePx = dp(38);
        button = new TextView(context);
        button.setText("+");
        button.setTextColor(Color.WHITE);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setGravity(Gravity.CENTER);
        GradientDrawable oval = new GradientDrawable();
        oval.setShape(GradientDrawable.OVAL);
        oval.setColor(0xFFFF6F9A);
        button.setBackground(oval);
        button.setOnClickListener(v -> {
            toggle();
            if (arcClick != null) {
                arcClick.onClick();
            }
        });
        addView(button, new LayoutParams(sizePx, sizePx, Gravity.CENTER));
    }

    int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The menu takes this size (within what its parent allows). */
    public void setMove(int w, int h) {
        moveW = w;
        moveH = h;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (moveW > 0 && moveH > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(fit(moveW, widthMeasureSpec), MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(fit(moveH, heightMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    static int fit(int want, int spec) {
        return MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED ? want : Math.min(want, MeasureSpec.getSize(spec));
    }

    public void initArcMenu(int[] itemImages, int[] itemIds, final View.OnClickListener listener) {
        for (int i = 0; i < itemImages.length && i < itemIds.length; i++) {
            ImageView item = new ImageView(getContext());
            item.setImageResource(itemImages[i]);
            item.setId(itemIds[i]);
            item.setVisibility(INVISIBLE);
            item.setOnClickListener(v -> {
                if (expanded) {
                    toggle();
                }
                listener.onClick(v);
            });
            items.add(item);
            addView(item, getChildCount() - 1, new LayoutParams(sizePx, sizePx, Gravity.CENTER));
        }
        place();
    }

    /** Items spread from one degree to the other; size is the button and item size in dp. */
    public void setDegrees(int from, int to, int size) {
        fromDegree = from;
        toDegree = to;
        sizePx = dp(size);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getLayoutParams().width = sizePx;
            getChildAt(i).getLayoutParams().height = sizePx;
        }
        requestLayout();
        place();
    }

    /** How far the "+" turns while the menu is open. */
    public void setGravityDegree(int degree) {
        gravityDegree = degree;
        place();
    }

    public void initArcMenuLocal(ArcMenu menu, int x, int y) {
        menu.localX = x;
        menu.localY = y;
        menu.place();
    }

    public void setOnClick(onArcLayoutClick click) {
        arcClick = click;
    }

    public void toggle() {
        expanded = !expanded;
        place();
    }

    /** Puts the button at its offset and the items at their arc places (open) or under it (closed). */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    static float clamp(float v, float max) {
        return max <= 0 ? v : Math.max(-max, Math.min(max, v));
    }

    void place() {
        float bx = clamp(localX, (getWidth() - sizePx) / 2f), by = clamp(localY, (getHeight() - sizePx) / 2f);
        button.setTranslationX(bx);
        button.setTranslationY(by);
        button.animate().rotation(expanded ? gravityDegree : 0).setDuration(200);
        int n = items.size();
        double span = Math.toRadians(toDegree - fromDegree);
        float radius = Math.max(sizePx * 1.6f, n > 1 ? (float) (sizePx * 1.3f * (n - 1) / Math.abs(span)) : 0);
        for (int i = 0; i < n; i++) {
            final ImageView item = items.get(i);
            double a = Math.toRadians(fromDegree) + (n > 1 ? span * i / (n - 1) : 0);
            float dx = (float) (Math.cos(a) * radius) * (localX > 0 ? -1 : 1);
            float dy = (float) (-Math.sin(a) * radius) * (localY > 0 ? -1 : 1);
            if (expanded) {
                item.setVisibility(VISIBLE);
                item.animate().translationX(bx + dx).translationY(by + dy).setDuration(200);
            } else {
                item.animate().translationX(bx).translationY(by).setDuration(200)
                        .withEndAction(() -> item.setVisibility(expanded ? VISIBLE : INVISIBLE));
            }
        }
    }
}
