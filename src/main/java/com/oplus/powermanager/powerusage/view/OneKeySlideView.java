/*
 * A slide view that remembers the base class's slide status between gestures and uses it on each
 * ACTION_UP to decide whether fast delete is on while the base handles that event. The status is
 * read from the base class's private mCurrStatus by reflection once a gesture ends without
 * sliding. Each delete-animation and shrink override resets it to 0. A callback passed to
 * setPowerInspectUpdate makes the view consume every touch while that callback reports updating.
 */
package com.oplus.powermanager.powerusage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.coui.appcompat.slideview.COUISlideView;

import java.lang.reflect.Field;

import logging.AppLog;
import powerinspect.PowerInspectCallback;

public class OneKeySlideView extends  COUISlideView {
    /**
     * Last status copied from the base class; only the value 2 turns fast delete on for the next
     * ACTION_UP.
     */
    private int slideStatus = 0;

    public OneKeySlideView(Context context) {
        super(context);
    }

    public OneKeySlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OneKeySlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the base class's private field by reflection; on a lookup or access failure it logs
     * the error and returns 0.
     */
    private int getCurStatus() {
        int value = 0;
        try {
            Class clazz = Class.forName("com.coui.appcompat.slideview.COUISlideView");
            Field field = clazz.getDeclaredField("mCurrStatus");
            field.setAccessible(true);
            value = (Integer) field.get(this);
        } catch (NoSuchFieldException | IllegalAccessException | ClassNotFoundException e) {
            AppLog.log("OneKeySlideView", "reflect e=" + e);
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public void startDeleteAnimation(View view, float startX, float startY, float endX, float endY) {
        super.startDeleteAnimation(view, startX, startY, endX, endY);
        // Each delete or shrink resets the status, so the next gesture does not reuse the status
        // from before that action.
        slideStatus = 0;
    }

    @Override
    public void startDeleteAnimation(View view) {
        super.startDeleteAnimation(view);
        slideStatus = 0;
    }

    @Override
    public void startDeleteSlideAnimation(View view) {
        super.startDeleteSlideAnimation(view);
        slideStatus = 0;
    }

    @Override
    public void shrink() {
        super.shrink();
        slideStatus = 0;
    }

    private PowerInspectCallback powerInspect;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // While an update is running, the event is consumed here and never reaches the base class.
        if (powerInspect != null) {
            if(powerInspect.isUpdating()) {
                return true;
            }
        }
        boolean ret = true;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The normal path runs only when sliding is disabled and either drawing is disabled or
            // the scroll is at 0 or exactly at the holder width; for example, a scroll of
            // -holderWidth takes the normal path.
            if (!getSlideEnable() && (!getDrawItemEnable() || getSlideViewScrollX() == 0 || Math.abs(getSlideViewScrollX()) == getHolderWidth())) {
                ret = super.onTouchEvent(event);
            } else {
                AppLog.log("OneKeySlideView", "fast delete! SlideStatusOn=" + slideStatus);
                // Fast delete stays on for this release only if the last status was 2, and is
                // turned back on right after the base handles it.
                enableFastDelete((slideStatus == 2));
                ret = super.onTouchEvent(event);
                enableFastDelete(true);
            }
            // Updated only when no slide is under way, so a status from partway through a slide is
            // not stored.
            if (!isSliding()) {
                // sync with the base class's current slide status
                slideStatus = getCurStatus();
            }
        } else {
            ret = super.onTouchEvent(event);
        }
        return ret;
    }

    /**
     * Pass null to stop touches from being blocked during updates.
     */
    public void setPowerInspectUpdate(PowerInspectCallback powerInspectCallback) {
        this.powerInspect = powerInspectCallback;
    }


}
