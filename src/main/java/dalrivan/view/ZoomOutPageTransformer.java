/*
 * Shrinks pages toward 85% scale and fades them toward 50% alpha as they move away from the
 * centre, and hides pages more than one page width away.
 */
package dalrivan.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页时缩小并淡出当前页
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        int width = page.getWidth();
        int height = page.getHeight();
        if (position < -1 || position > 1) {
            // 屏幕外的页
            page.setAlpha(0f);
            return;
        }
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float marginV = height * (1 - scale) / 2;
        float marginH = width * (1 - scale) / 2;
        if (position < 0) {
            page.setTranslationX(marginH - marginV / 2);
        } else {
            page.setTranslationX(-marginH + marginV / 2);
        }
        page.setScaleX(scale);
        page.setScaleY(scale);
        // Alpha follows scale linearly: position 0.1 gives scale 0.9 and alpha 0.5 + 0.05 / 0.15 *
        // 0.5 ≈ 0.67, and any |position| of 0.15 or more gives 0.85 and 0.5.
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
