/*
 * Neither shadow overrides a method, so Robolectric runs the framework's own TabHost code, and,
 * through the nested shadow, TabSpec's as well.
 */
package com.jalvotor.pacedj.start;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Stands in for Robolectric's own TabHost shadow, which keeps the tab indicators out of the TabWidget, so
 * SongListActivity finds no tab to style. With these two empty shadows the phone's framework TabHost runs.
 * They are switched on for every run by the shadows key of robolectric.properties.
 */
@Implements(TabHost.class)
public class PhoneTabHost extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class PhoneTabSpec {
    }
}
