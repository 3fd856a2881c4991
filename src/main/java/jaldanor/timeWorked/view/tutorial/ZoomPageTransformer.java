/*
 * Animates tutorial pages while the ViewPager scrolls. For a page partly off centre it shrinks the
 * views tagged "zoomEfect" and "zoomEfect2" and holds the CircleImageView tagged "keepFix" in
 * place against the slide. It fills that circle with a colour blended between this page's RGB
 * values and those of the page it is paired with. The page number comes from the view tag that
 * TutorialPageFragment sets, and redForPage, greenForPage and blueForPage map page numbers to
 * colour parts. Pages that are fully off screen or exactly centred are only logged.
 */
package jaldanor.timeWorked.view.tutorial;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import de.hdodenhof.circleimageview.CircleImageView;

import jaldanor.studyTime.R;

public class ZoomPageTransformer implements ViewPager.PageTransformer {
    private static final String TAG = "m";

    @Override
    public void transformPage(View view, float position) {
        // position is the page's offset from centre in page widths: 0 is centred, and −1 or 1 is
        // one full page away.
        if (position <= -1.0f || position >= 1.0f) {
            Log.d(TAG, "page out of bounds");
        } else if (position == 0.0f) {
            Log.d(TAG, "page selected");
        } else {
            Log.d(TAG, "page is scrolled");

            int pageWidth = view.getWidth();
            float positionAbs = Math.abs(position); // valor absoluto del position
            // This equals the page's current horizontal offset, for example −540 for a 1080 px
            // page at position −0.5.
            float translationClosing = pageWidth * position; //Valor para mover el view a sus extremos

            // Shrinks linearly from 1 at the centre toward 0.2 at one page away; position ±0.5
            // gives 0.6.
            float scale = 1 - 0.8f * positionAbs;

            Context context = view.getContext();
            Resources resources = context.getResources();
            float taskSelectorHeight = resources.getDimension(R.dimen.fragment_today_height_task_selector);

            CircleImageView keepColorView = (CircleImageView) view.findViewWithTag("keepFix");

            if (keepColorView != null) {
                // Negating the page offset cancels the slide, so the circle stays at the same
                // place on screen.
                keepColorView.setTranslationX(-translationClosing);
            }

            View zoomEfect = view.findViewWithTag("zoomEfect");
            if (zoomEfect != null) {
                zoomEfect.setScaleX(scale);
                zoomEfect.setScaleY(scale);
            }

            View zoomEfect2 = view.findViewWithTag("zoomEfect2");
            if (zoomEfect2 != null) {
                zoomEfect2.setScaleX(scale);
                zoomEfect2.setScaleY(scale);


                //que no se mueva hacia abajo cuando se achica
                int differential = (int) (zoomEfect2.getMeasuredHeight() * (1 - scale));
                // For example, a view 200 px tall at scale 0.6 is lifted by 80 px.
                zoomEfect2.setTranslationY(-differential); //no se mueve para abajo
            }

            //Keep color pattern fix
            if (keepColorView != null) {

                int primaryPage;
                int incomingPage;

                // A page left of centre is paired with the page after it, and a page right of
                // centre with the page before it. This way both visible pages blend between the
                // same two colours.
                if (position < 0) {
                    // The cast needs the tag to hold an Integer, as set in
                    // TutorialPageFragment.onResume.
                    primaryPage = (Integer) view.getTag();
                    incomingPage = primaryPage + 1;
                } else {
                    primaryPage = (Integer) view.getTag();
                    incomingPage = primaryPage - 1;
                }

                Log.d("TEST", "current:" + primaryPage + ", next:" + incomingPage + ", position: " + position);

                int rPrimary = redForPage(primaryPage);
                int rSecondary = redForPage(incomingPage);
                int gPrimary = greenForPage(primaryPage);
                int gSecondary = greenForPage(incomingPage);
                int bPrimary = blueForPage(primaryPage);
                int bSecondary = blueForPage(incomingPage);

                int rDelta, gDelta, bDelta;
                float rSign, gSign, bSign;

                // Each part moves from this page's value toward the paired page's value by
                // |position| of their difference, and the sign sets the direction. Example from
                // page 1 toward page 2 at position −0.5: red 243 − 69 = 174, green 140 + 4 = 144,
                // blue 99 + 68 = 167.
                if (rSecondary > rPrimary) {
                    rDelta = rSecondary - rPrimary;
                    rSign = positionAbs;
                } else {
                    rDelta = rPrimary - rSecondary;
                    rSign = 0 - positionAbs;
                }

                if (gSecondary > gPrimary) {
                    gDelta = gSecondary - gPrimary;
                    gSign = positionAbs;
                } else {
                    gDelta = gPrimary - gSecondary;
                    gSign = 0 - positionAbs;
                }

                if (bSecondary > bPrimary) {
                    bDelta = bSecondary - bPrimary;
                    bSign = positionAbs;
                } else {
                    bDelta = bPrimary - bSecondary;
                    bSign = 0 - positionAbs;
                }

                // The int cast truncates toward zero, so a fractional step is dropped in either
                // direction.
                int r = rPrimary + (int) (rDelta * rSign);
                int g = gPrimary + (int) (gDelta * gSign);
                int b = bPrimary + (int) (bDelta * bSign);
                // Fully opaque.
                int a = 255;
                int currentColor = Color.argb(a, r, g, b);

                ColorDrawable drawableColor = new ColorDrawable();
                drawableColor.setColor(currentColor);

                // A new ColorDrawable replaces the image on every scroll frame.
                keepColorView.setImageDrawable(drawableColor);
            }
        }
    }

    /**
     * Red part for each page number. Any number other than 1 to 4, including 0 or 6 from the
     * pairing above, gets the same value as page 5.
     */
    private int redForPage(int primaryPage) {
        switch (primaryPage) {
            case 1:
                return 243;
            case 2:
                return 105;
            case 3:
                return 29;
            case 4:
                return 215;
            case 5:
            default:
                return 130;
        }
    }

    /**
     * Green part, with the same page numbering and the same fallback as redForPage.
     */
    private int greenForPage(int primaryPage) {
        switch (primaryPage) {
            case 1:
                return 140;
            case 2:
                return 149;
            case 3:
                return 156;
            case 4:
                return 0;
            case 5:
            default:
                return 46;
        }
    }

    /**
     * Blue part, likewise: page 5 and any out-of-range page share one value.
     */
    private int blueForPage(int primaryPage) {
        switch (primaryPage) {
            case 1:
                return 99;
            case 2:
                return 236;
            case 3:
                return 90;
            case 4:
                return 15;
            case 5:
            default:
                return 128;
        }
    }
}
