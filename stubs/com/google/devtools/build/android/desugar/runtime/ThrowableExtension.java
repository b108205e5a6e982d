package com.google.devtools.build.android.desugar.runtime;

/**
 * Stand-in for the desugar runtime, which no registry here serves: prints the stack trace.
 */
public final class ThrowableExtension {
    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
