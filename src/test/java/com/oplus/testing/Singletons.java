package com.oplus.testing;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new Application while static fields live on; dropping the
 * singletons after a test lets the next one build them on its own context.
 */
public final class Singletons {
    private Singletons() {
    }

    public static void reset(Class<?>... classes) {
        for (Class<?> type : classes) {
            try {
                Field field = type.getDeclaredField("sInstance");
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }
}
