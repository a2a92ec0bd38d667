/*
 * Startup initializer that uses the default dependency list, stores the given Context in
 * AppContextHolder.context and returns that same Context as its created value.
 */
package io.kamel.core;

import android.content.Context;

import java.util.List;

import unnamed.AppContextHolder;
import unnamed.ComponentInitializer;
import unnamed.ListConstants;

public final class ApplicationContextInitializer implements ComponentInitializer {
    @Override
    public final List dependencies() {
        return ListConstants.DEFAULT;
    }

    @Override
    public final Object create(Context context) {
        AppContextHolder.context = context;
        return context;
    }
}
