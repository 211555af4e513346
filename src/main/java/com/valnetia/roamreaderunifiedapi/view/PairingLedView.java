/*
 * Custom LinearLayout that shows four coloured LED dots, sized and spaced from XML attributes, and
 * plays on/off patterns on them. initViews inflates the children and reads the attributes, and
 * onFinishInflate applies them and lights every LED. applySequence posts a LedSequenceRunnable so
 * the drawables change on the UI thread. show hands a PairingSequenceRunnable to Runner, which
 * steps through patterns using the static accessors and sleepMillis.
 */
package com.valnetia.roamreaderunifiedapi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valnetia.roamreaderunifiedapi.R;
import com.valnetia.roamreaderunifiedapi.data.LedSequence;
import com.valnetia.roamreaderunifiedapi.utils.Runner;

import java.util.List;

public class PairingLedView extends LinearLayout {

    public LinearLayout rootLayout = null;
    public View redLed = null;
    public View blueLed = null;
    public View orangeLed = null;
    public View yellowLed = null;

    public LinearLayout ledWrapper;
    public int ledOrientation;
    public int ledGapSize;
    public int ledSize;

    public PairingLedView(Context context) {
        super(context);
        initViews(context, null, 0);
    }

    public PairingLedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0);
    }

    public PairingLedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Passed straight to LinearLayout, where 0 is HORIZONTAL and 1 is VERTICAL, so the
        // attribute's integer picks a row or a column.
        ledWrapper.setOrientation(ledOrientation);

        LayoutParams ledLayoutParams = new LayoutParams(ledSize, ledSize);

        // The gap follows each LED in the flow direction: a right margin in a row, a bottom margin
        // in a column. For example, ledGapSize 8 in a row leaves 8 px to the right of red, orange
        // and yellow.
        if (ledOrientation == 0) {
            ledLayoutParams.setMargins(0, 0, ledGapSize, 0);
        } else {
            ledLayoutParams.setMargins(0, 0, 0, ledGapSize);
        }

        // These three views share one LayoutParams instance, so changing it later changes all
        // three.
        redLed.setLayoutParams(ledLayoutParams);
        orangeLed.setLayoutParams(ledLayoutParams);
        yellowLed.setLayoutParams(ledLayoutParams);

        // Blue gets separate params of the same size with no margin.
        LayoutParams bigLedLayoutParams = new LayoutParams(ledSize, ledSize);
        blueLed.setLayoutParams(bigLedLayoutParams);

        turnAllOn();
    }

    public void show(List<LedSequence> sequences) {
        Runner.getInstance().run(new PairingSequenceRunnable(this, sequences));
    }

    private void initViews(Context context, AttributeSet attrs, int defStyle) {
        // Resource dimensions in whole pixels, used when the XML omits ledSize or ledGapSize.
        int defaultLedSize = getResources().getDimensionPixelSize(R.dimen.default_led_size);
        int defaultLedGapSize = getResources().getDimensionPixelSize(R.dimen.default_led_gap_size);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate adds the children to this view and returns it, so
        // rootLayout is this view itself.
        rootLayout = (LinearLayout) inflater.inflate(R.layout.pairing_led, this, true);

        ledWrapper = (LinearLayout) rootLayout.findViewById(R.id.ledWrapper);
        redLed = rootLayout.findViewById(R.id.redLed);
        blueLed = rootLayout.findViewById(R.id.blueLed);
        orangeLed = rootLayout.findViewById(R.id.orangeLed);
        yellowLed = rootLayout.findViewById(R.id.yellowLed);

        // attrs is null from the one-argument constructor, so orientation falls back to 0 and the
        // sizes to the resource defaults.
        TypedArray attributesArray = getContext().obtainStyledAttributes(attrs, R.styleable.PairingLedView, defStyle, 0);
        ledOrientation = attributesArray.getInt(R.styleable.PairingLedView_ledOrientation, 0);
        ledSize = attributesArray.getDimensionPixelSize(R.styleable.PairingLedView_ledSize, defaultLedSize);
        ledGapSize = attributesArray.getDimensionPixelSize(R.styleable.PairingLedView_ledGapSize, defaultLedGapSize);

        // All three values are copied into fields before recycle, after which the array must not
        // be read.
        attributesArray.recycle();
    }

    private void turnAllOn() {
        applySequence(LedSequence.ALL_ON);
    }

    private void turnAllOff() {
        applySequence(LedSequence.ALL_OFF);
    }

    private void applySequence(LedSequence sequence) {
        // View.post queues the runnable on the UI thread, so callers off that thread can use this;
        // the change appears when the queue reaches it, not on return.
        rootLayout.post(new LedSequenceRunnable(this, sequence));
    }

    private void setRedLedOn(boolean на) {
        int onColor = 0xFFFF0033;
        int offColor = 0xFF000000;

        // The background must be a GradientDrawable; any other drawable makes this cast throw
        // ClassCastException.
        GradientDrawable drawable = (GradientDrawable) redLed.getBackground();
        // mutate gives this view its own drawable state, so recolouring leaves other views using
        // the same drawable resource unchanged.
        drawable.mutate();
        drawable.setColor(на ? onColor : offColor);
        redLed.setBackground(drawable);
    }

    private void setOrangeLedOn(boolean на) {
        int onColor = 0xFFFFBB33;
        int offColor = 0xFF000000;

        GradientDrawable drawable = (GradientDrawable) orangeLed.getBackground();
        drawable.mutate();
        drawable.setColor(на ? onColor : offColor);
        orangeLed.setBackground(drawable);
    }

    private void setYellowLedOn(boolean на) {
        int onColor = 0xFFFFFF33;
        int offColor = 0xFF000000;

        GradientDrawable drawable = (GradientDrawable) yellowLed.getBackground();
        drawable.mutate();
        drawable.setColor(на ? onColor : offColor);
        yellowLed.setBackground(drawable);
    }

    private void setBlueLedOn(boolean на) {
        int onColor = 0xFF3300FF;
        int offColor = 0xFF000000;

        GradientDrawable drawable = (GradientDrawable) blueLed.getBackground();
        drawable.mutate();
        drawable.setColor(на ? onColor : offColor);
        blueLed.setBackground(drawable);
    }

    private void sleepMillis(int millis) {
        try {
            // Blocks the calling thread; an interrupt ends the pause early, and the caught
            // exception leaves the interrupt flag cleared.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // Accessors used by the LED runnables
    public static void updateRedLed(PairingLedView view, boolean b) {
        view.setRedLedOn(b);
    }

    public static void updateOrangeLed(PairingLedView view, boolean b) {
        view.setOrangeLedOn(b);
    }

    public static void updateYellowLed(PairingLedView view, boolean b) {
        view.setYellowLedOn(b);
    }

    public static void updateBlueLed(PairingLedView view, boolean b) {
        view.setBlueLedOn(b);
    }

    /**
     * Sleeps the calling thread between posted steps, which sets how long each pattern stays
     * visible.
     */
    public static void pauseFor(PairingLedView view, int millis) {
        view.sleepMillis(millis);
    }

    public static void triggerAllOn(PairingLedView view) {
        view.turnAllOn();
    }

    public static void triggerAllOff(PairingLedView view) {
        view.turnAllOff();
    }

    public static void showSequence(PairingLedView view, LedSequence sequence) {
        view.applySequence(sequence);
    }

}
