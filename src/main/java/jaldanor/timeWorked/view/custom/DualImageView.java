/*
 * Shows either one image or two overlapping images in the same frame. In dual mode the primary
 * image is anchored top-start and the secondary bottom-end, and onLayout shrinks them and shifts
 * them apart. setDualImageResources and setImageResource switch between the two modes by toggling
 * the visibility of the three children. onLayout reads singleImage's visibility to decide whether
 * to apply the dual offsets.
 */
package jaldanor.timeWorked.view.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.GravityCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jaldanor.studyTime.R;

public class DualImageView extends FrameLayout {
    private ImageView primaryImage, secondaryImage, singleImage;

    public DualImageView(Context context) {
        super(context);
        init(null);
    }

    public DualImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public DualImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DualImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * Children are added secondary first, then primary, so the primary image draws over the
     * secondary where they overlap; singleImage is added last and draws on top of both.
     */
    private void init(AttributeSet attributeSet) {
        Context context = getContext();

        primaryImage = new ImageView(context);
        LayoutParams painterPrimary = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        painterPrimary.gravity = GravityCompat.START | Gravity.TOP;
        primaryImage.setLayoutParams(painterPrimary);

        secondaryImage = new ImageView(context);
        FrameLayout.LayoutParams painterSecondaryle = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        painterSecondaryle.gravity = GravityCompat.END | Gravity.BOTTOM;
        secondaryImage.setLayoutParams(painterSecondaryle);
        this.addView(secondaryImage);
        this.addView(primaryImage);

        // Until one of the setters runs, all three children are visible and onLayout applies no
        // offsets.
        secondaryImage.setImageResource(R.drawable.ic_medic_48dp);
        primaryImage.setImageResource(R.mipmap.ic_sports_48dp);

        singleImage = new ImageView(context);
        LayoutParams painterSingle = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        singleImage.setLayoutParams(painterSingle);
        this.addView(singleImage);
    }

    public void setDualImageResources(int firstResource, int secondResource) {
        primaryImage.setImageResource(firstResource);
        secondaryImage.setImageResource(secondResource);
        primaryImage.setVisibility(View.VISIBLE);
        secondaryImage.setVisibility(View.VISIBLE);
        singleImage.setVisibility(View.GONE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // Scaling pivots on each child's centre by default, so a shift by a fraction of the
        // measured size moves each image toward its own corner. For a 100 px child, the primary
        // moves 10 px left and up, and the secondary moves 20 px right and down. The offsets are
        // set again on every layout pass.
        if (singleImage.getVisibility() == View.GONE) {
            primaryImage.setScaleX(0.9f);
            primaryImage.setScaleY(0.9f);
            primaryImage.setTranslationX(-0.1f * primaryImage.getMeasuredWidth());
            primaryImage.setTranslationY(-0.1f * primaryImage.getMeasuredHeight());
            secondaryImage.setScaleX(0.8f);
            secondaryImage.setScaleY(0.8f);
            secondaryImage.setTranslationX(0.2f * secondaryImage.getMeasuredWidth());
            secondaryImage.setTranslationY(0.2f * secondaryImage.getMeasuredHeight());
        }

        super.onLayout(changed, left, top, right, bottom);


    }

    /**
     * Switches to single mode: the given resource goes to singleImage and both dual children are
     * hidden.
     */
    public void setImageResource(int secondResource) {
        singleImage.setImageResource(secondResource);
        primaryImage.setVisibility(View.GONE);
        secondaryImage.setVisibility(View.GONE);
        singleImage.setVisibility(View.VISIBLE);
    }
}
