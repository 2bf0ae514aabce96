/*
 * Holds the collaborators that every thermal control subclass reads: state data, config,
 * controller center, utilities and heat source controller, all fixed at construction. Subclasses
 * react to policy start and stop through the IControl hooks and draw their inputs from these
 * protected fields.
 */
package com.oplus.thermalcontrol.control;

import android.content.Context;

import com.oplus.thermalcontrol.HeatSourceController;
import com.oplus.thermalcontrol.ThermalControlConfig;
import com.oplus.thermalcontrol.ThermalControlUtils;
import com.oplus.thermalcontrol.ThermalControllerCenter;
import com.oplus.thermalcontrol.ThermalStateData;

import d5.c_2;

public class BaseControl implements IControl {
    protected Context mContext;
    protected ThermalStateData mData;
    protected HeatSourceController mHeatSourceController;
    protected ThermalControlConfig mThermalControlConfig;
    protected ThermalControllerCenter mCenter;
    protected ThermalControlUtils mUtils;

    public BaseControl(ThermalControllerCenter controllerCenter,
                        ThermalControlConfig controlConfig,
                        ThermalControlUtils controlUtils,
                        ThermalStateData data) {
        // The context comes from c_2.e().c(), not from any argument, and is the same one passed to
        // HeatSourceController.getInstance.
        Context context = c_2.e().c();
        mContext = context;

        mData = data;
        mCenter = controllerCenter;
        mThermalControlConfig = controlConfig;
        mUtils = controlUtils;
        mHeatSourceController = HeatSourceController.getInstance(context);
    }

    /**
     * Forwards with a null reason. Unless a subclass overrides the two-argument form, the empty
     * IControl default runs and nothing happens.
     */
    public void startControlNow(Object data) {
        startControlNow(data, null);
    }
}
