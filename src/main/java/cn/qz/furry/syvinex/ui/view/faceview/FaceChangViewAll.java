package cn.qz.furry.syvinex.ui.view.faceview;

import android.content.Context;

import java.util.List;

/**
 * The scene editor's compositor: the same drawing as FaceChangView, with its own rules from the
 * scene editor's tab config.
 */
public class FaceChangViewAll extends FaceChangView {
    static final Rules ALL_RULES = new Rules();

    public FaceChangViewAll(Context context, int screenWidth) {
        super(context, screenWidth);
    }

    @Override
    Rules rules() {
        return ALL_RULES;
    }

    public static void setInitSencePos(int yanBai, int yanZhu, List<Integer> andColoursImage, List<Integer> fairbChange, List<Integer> tabOnLast, List<Integer> tabMoreThanOne, List<Integer> senceMoreThanOne) {
        init(ALL_RULES, yanBai, yanZhu, andColoursImage, fairbChange, tabOnLast, tabMoreThanOne);
        ALL_RULES.senceMoreThanOne = list(senceMoreThanOne);
    }

    public static void setInitSencePos(int teXiao1, int teXiao2) {
        ALL_RULES.teXiao1 = teXiao1;
        ALL_RULES.teXiao2 = teXiao2;
    }
}
