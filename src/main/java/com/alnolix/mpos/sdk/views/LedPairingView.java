/*
 * Custom view that shows four LEDs (red, orange, yellow, blue) as coloured shapes. Construction
 * inflates the child layout and reads the size, gap and orientation attributes; onFinishInflate
 * then applies them and lights every LED. show plays a timed pattern in a Runner task that sleeps
 * between steps. Each step is posted through postSequence, so a SequenceUpdater changes the
 * colours on the view's message queue.
 */
package com.alnolix.mpos.sdk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alnolix.mpos.sdk.R;
import com.valnetia.roamreaderunifiedapi.data.LedSequence;
import com.valnetia.roamreaderunifiedapi.utils.Runner;

import java.util.List;

public class LedPairingView extends LinearLayout {

    public int orientation;
    public int ledSize;
    public int ledGapSize;

    public LinearLayout root = null;
    public View redLed = null;
    public View blueLed = null;
    public View orangeLed = null;
    public View yellowLed = null;
    public LinearLayout ledWrapper;

    public LedPairingView(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public LedPairingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public LedPairingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {

        super.onFinishInflate();
        // Runs only when this view is inflated from XML, so a view built in code skips the sizing
        // and the initial all-on state.
        ledWrapper.setOrientation(orientation);

        // One params object is shared by red, orange and yellow, each a ledSize square with a
        // trailing gap; e.g. ledSize 24 and gap 8 horizontally give 24x24 LEDs with an 8 px right
        // margin. Blue gets the same size with no margin.
        LinearLayout.LayoutParams ledLayoutParams = new LinearLayout.LayoutParams(ledSize, ledSize);
        if (orientation == LinearLayout.HORIZONTAL) {
            ledLayoutParams.setMargins(0, 0, ledGapSize, 0);
        } else {
            ledLayoutParams.setMargins(0, 0, 0, ledGapSize);
        }

        redLed.setLayoutParams(ledLayoutParams);
        orangeLed.setLayoutParams(ledLayoutParams);
        yellowLed.setLayoutParams(ledLayoutParams);

        LinearLayout.LayoutParams blueLayoutParams = new LinearLayout.LayoutParams(ledSize, ledSize);
        blueLed.setLayoutParams(blueLayoutParams);

        postSequence(LedSequence.ALL_ON);
    }

    public final void readAttributes(AttributeSet attrs, int defStyle) {

        int defaultLedSize = getResources().getDimensionPixelSize(R.dimen.default_led_size);
        int defaultLedGapSize = getResources().getDimensionPixelSize(R.dimen.default_led_gap_size);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view itself, so root is this and the LED
        // children are found inside it.
        root = (LinearLayout) inflater.inflate(R.layout.led_pairing, this, true);
        ledWrapper = root.findViewById(R.id.ledWrapper);
        redLed = root.findViewById(R.id.redLed);
        blueLed = root.findViewById(R.id.blueLed);
        orangeLed = root.findViewById(R.id.orangeLed);
        yellowLed = root.findViewById(R.id.yellowLed);
        // When attrs is null or lacks a value, orientation falls back to HORIZONTAL and the sizes
        // fall back to the dimen defaults; the TypedArray is recycled once it has been read.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.PairingLedView, defStyle, 0);
        orientation = array.getInt(R.styleable.PairingLedView_ledOrientation, HORIZONTAL);
        ledSize = array.getDimensionPixelSize(R.styleable.PairingLedView_ledSize, defaultLedSize);
        ledGapSize = array.getDimensionPixelSize(R.styleable.PairingLedView_ledGapSize, defaultLedGapSize);
        array.recycle();
    }

    private void setBlueLedOn(boolean on) {
        int color;
        if (on) {
            color = 0xff3300ff;
        } else {
            color = Color.BLACK;
        }
        setLedColor(blueLed, color);
    }

    private void setOrangeLedOn(boolean on) {
        int color;
        if (on) {
            color = 0xffffbb33;
        } else {
            color = Color.BLACK;
        }
        setLedColor(orangeLed, color);
    }

    private void setRedLedOn(boolean on) {
        int color;
        if (on) {
            color = 0xffff0033;
        } else {
            color = Color.BLACK;
        }
        setLedColor(redLed, color);
    }

    private void setYellowLedOn(boolean on) {
        int color;
        if (on) {
            color = 0xffffff33;
        } else {
            color = Color.BLACK;
        }
        setLedColor(yellowLed, color);
    }

    public final void setLedColor(View view, int color) {
        // The background must be a GradientDrawable or the cast fails; mutate gives this view its
        // own drawable state, so recolouring does not change other views that share the resource.
        GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground();
        gradientDrawable.mutate();
        gradientDrawable.setColor(color);
        view.setBackground(gradientDrawable);
    }

    public void show(final List<LedSequence> sequence) {
        Runner.getInstance().run(new Runnable() {
            @Override
            public void run() {

                // Timeline: all on for 2000 ms, all off for 200 ms, each entry for 500 ms, then
                // all off; three entries take about 3.7 s. An empty list shows only the all-on
                // flash.
                showAllOn();
                pause(2000);
                turnAllOff();
                pause(200);

                for (LedSequence ledSequence : sequence) {
                    postSequence(ledSequence);
                    pause(500);
                }
                turnAllOff();
            }
        });
    }

    public final void turnAllOff() {
        postSequence(LedSequence.ALL_OFF);
    }

    public final void showAllOn() {
        postSequence(LedSequence.ALL_ON);
    }

    public final void postSequence(LedSequence ledSequence) {
        // View.post runs the SequenceUpdater on the UI thread in posting order, so the sleeping
        // Runnable in show never sets colours directly.
        root.post(new SequenceUpdater(this, ledSequence));
    }

    public final void pause(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * These static wrappers let SequenceUpdater, a separate class, reach the private per-colour
     * setters.
     */
    public static void applyRedLed(LedPairingView view, boolean on) {
        view.setRedLedOn(on);
    }

    public static void applyOrangeLed(LedPairingView view, boolean on) {
        view.setOrangeLedOn(on);
    }

    public static void applyYellowLed(LedPairingView view, boolean on) {
        view.setYellowLedOn(on);
    }

    public static void applyBlueLed(LedPairingView view, boolean on) {
        view.setBlueLedOn(on);
    }
}
