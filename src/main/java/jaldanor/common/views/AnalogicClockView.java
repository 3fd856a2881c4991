/*
 * Draws an analog clock face with hour, minute and second hands and an optional text line, inside
 * the padded area recorded in onMeasure. updateTime turns the current Calendar time into hand
 * angles, picks whether the text sits above or below the center, then invalidates so onDraw
 * repaints. start sets running and posts a ClockTicker, which calls updateTime and reposts itself
 * about every second until stop clears running.
 */
package jaldanor.common.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

import app.ViewUtils;
import jaldanor.studyTime.R;

public class AnalogicClockView extends View {

    private Paint paint;
    private Rect clockFace;

    private int borderWidth;
    private int dialersWidth;
    private int secondDialerWidth;

    private int ringColor;
    private int backgroundColor;
    private int handColor;
    private int secondHandColor;

    private float hourAngle;
    private float minuteAngle;
    private float secondAngle;

    private String text;
    private Boolean textOnTop;
    private int textColor;

    boolean running;

    final void scheduleTick()
    {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one.
        new Handler().postDelayed(new ClockTicker(this), 1000);
    }

    final void updateTime()
    {
        float numParts;
        Calendar c = Calendar.getInstance();

        numParts = 60;

        int seconds = c.get(Calendar.SECOND);
        // Angles start at -90 because rotation 0 points right; e.g. 15 s gives -90 + 15*360/60 =
        // 0, the hand at 3 o'clock.
        secondAngle = -90 + (seconds*360) / numParts;

        int minutes = c.get(Calendar.MINUTE);
        // Fractional minutes and hours move the hands smoothly; e.g. 10:30 gives numHours 10.5 and
        // hourAngle -90 + 10.5*30 = 225.
        float numMinutes = minutes + ((float)seconds / 60);
        minuteAngle = -90 + (numMinutes * 360) / numParts;

        numParts = 12;
        float hours = c.get(Calendar.HOUR);
        float numHours = hours + (numMinutes / 60);

        hourAngle = -90 + (numHours * 360) / numParts;

        // Placement is recomputed on the first call and during every minute that is a multiple of
        // ten, then holds for the rest of that span.
        if(textOnTop == null || minutes%10 == 0) {
            textOnTop = true;

            boolean hourIsTop = minutes > 50 || minutes < 10;
            boolean minutesIsTop = minutes > 20 && minutes < 40;

            boolean tipOfHour = numHours <= 1 || (numHours > 11 && numHours <= 13) || numHours >= 23;
            boolean insideOfHour = (numHours >= 5 && numHours <= 7) || (numHours >= 17 && numHours <= 19);

            // hourIsTop means the minute hand is near 12 and minutesIsTop near 6; tipOfHour and
            // insideOfHour test the hour hand near 12 or 6. Text goes on top if no hand is near
            // 12, below if none is near 6, else on top unless the hour hand is near 12. E.g. 3:30:
            // neither hand near 12, so on top.
            textOnTop = !hourIsTop && !tipOfHour ? true : !minutesIsTop && !insideOfHour ? false : !tipOfHour;
        }

        invalidate();

    }

    private void init(Context context)
    {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        clockFace = new Rect( 0, 0, 0, 0);

        Resources resources = context.getResources();
        borderWidth = resources.getDimensionPixelSize(R.dimen.clock_view_width_border);
        dialersWidth = resources.getDimensionPixelSize(R.dimen.clock_view_width_dialers);
        secondDialerWidth = resources.getDimensionPixelSize(R.dimen.clock_view_width_second_dialer);

        ringColor = ViewUtils.resolveThemeAttribute(context, R.attr.colorPrimary);
        backgroundColor = ViewUtils.resolveThemeAttribute(context, R.attr.card_background_light);
        handColor = ringColor;
        secondHandColor = ViewUtils.resolveThemeAttribute(context, R.attr.colorAccentSoft);

        // Sets the angles and textOnTop before the first onDraw.
        updateTime();

        text = "12/05/45";
        textColor = ringColor;
    }

    public AnalogicClockView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public AnalogicClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AnalogicClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnalogicClockView(Context context) {
        super(context);
        init(context);
    }

    public void start()
    {
        updateTime();

        // Keeps repeated start calls from launching a second tick chain.
        if(!running) {
            running = true;
            scheduleTick();
        }
    }

    public void setColors(int ringColor, int handsColor)
    {
        this.handColor = handsColor;
        // No invalidate, so new colors appear on the next redraw.
        this.ringColor = ringColor;
    }

    public void setText(String text, int textColor)
    {
        this.text = text;
        this.textColor = textColor;
        invalidate();
    }

    public void stop()
    {
        // A tick already posted still runs updateTime once but does not reschedule.
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int xCenter = clockFace.centerX();
        int yCenter = clockFace.centerY();

        // the shorter radius of that zone
        int radio = Math.min(xCenter - clockFace.left, yCenter - clockFace.top);

        // The ring stroke is centered on this radius, so subtracting borderWidth keeps it inside
        // the area; e.g. a 200x100 area with no padding gives min(100, 50) = 50 first.
        radio -= borderWidth;

        //clock background
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(xCenter, yCenter, radio, paint);

        //clock ring

        paint.setColor(ringColor);
        paint.setStyle(Paint.Style.STROKE); // que solo se pinte el contorno
        paint.setStrokeWidth(borderWidth);
        canvas.drawCircle(xCenter, yCenter, radio, paint);

        if(text != null && text.length() > 0)
        {
            paint.setColor(textColor);
            paint.setStrokeWidth( 1);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setTextSize(xCenter*0.07f);
            // Text sits at 60% or 160% of yCenter, above or below the hands' center.
            int y = (int)((textOnTop != null && textOnTop)? yCenter*0.6 : yCenter*1.6);
            canvas.drawText(text, xCenter, y, paint);
        }

        int dialerXOffset = (int)(radio*0.1);
        // Each hand is drawn horizontally from a pivot 10% of the radius left of center, giving a
        // short tail, then rotated about the center; lengths are full, 60% and 90% of the radius.
        int pivotX = xCenter - dialerXOffset;
        int pivotY = yCenter;

        //secondDialer
        paint.setColor(secondHandColor);
        paint.setStyle(Paint.Style.STROKE); // que solo se pinte el contorno
        paint.setStrokeWidth(secondDialerWidth);
        canvas.rotate(secondAngle, xCenter, yCenter);
        canvas.drawLine(pivotX, pivotY, pivotX + radio, yCenter, paint);
        // Undoing each rotation leaves the canvas unrotated for the next hand.
        canvas.rotate(-secondAngle, xCenter, yCenter);

        //hourDialer
        paint.setColor(handColor);
        paint.setStyle(Paint.Style.STROKE); // que solo se pinte el contorno
        paint.setStrokeWidth(dialersWidth);
        canvas.rotate(hourAngle, xCenter, yCenter);
        canvas.drawLine(pivotX, pivotY, pivotX + (int)(radio*0.6), yCenter, paint);
        canvas.rotate(-hourAngle, xCenter, yCenter);

        //minute dialer
        paint.setColor(handColor);
        paint.setStyle(Paint.Style.STROKE); // que solo se pinte el contorno
        paint.setStrokeWidth(dialersWidth);
        canvas.rotate(minuteAngle, xCenter, yCenter);
        canvas.drawLine(pivotX, pivotY, pivotX + (int)(radio*0.9), yCenter, paint);
        canvas.rotate(-minuteAngle, xCenter, yCenter);

        //centralPoint
        canvas.drawCircle(xCenter, yCenter, 3, paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets the measured size first; clockFace then holds the content area inside
        // padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        clockFace.left = getPaddingLeft();
        clockFace.right = getMeasuredWidth() - getPaddingRight();
        clockFace.top = getPaddingTop();
        clockFace.bottom = getMeasuredHeight() - getPaddingBottom();

    }
}
