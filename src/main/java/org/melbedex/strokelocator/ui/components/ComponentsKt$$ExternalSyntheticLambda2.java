package org.melbedex.strokelocator.ui.components;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

/**
 * Keeps the arguments of one call so it can be run again later with a fresh Composer.
 */
public final class ComponentsKt$$ExternalSyntheticLambda2 implements Function2 {
    public final String text;
    public final long firstColor;
    public final long secondColor;
    public final int changed;
    public final int defaults;

    public ComponentsKt$$ExternalSyntheticLambda2(String text, long firstColor, long secondColor, int changed,
            int defaults) {
        this.text = text;
        this.firstColor = firstColor;
        this.secondColor = secondColor;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        // The flags argument is cast to Integer, so anything else passed here throws
        // ClassCastException.
        return ComponentsKt.$r8$lambda$pmF70Xnt_rqWPesSg_6RdZyx_V0(text, firstColor, secondColor, changed, defaults,
                (Composer) composer, (Integer) changedFlags);
    }
}
