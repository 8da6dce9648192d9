/*
 * An HttpLogger whose three methods do nothing; the byte constructor only delegates to the private
 * no-argument one.
 */
package com.alravan.jy.api;

import com.alravan.jy.http.HttpLogger;

final class NoOpLogger implements HttpLogger {
    NoOpLogger(byte b) {
        this();
    }

    private NoOpLogger() {
    }

    @Override
    public final void log(String msg, int level) {
    }

    @Override
    public final void log(String msg, Throwable e) {
    }

    @Override
    public final void warn(String msg, int level) {
    }
}
