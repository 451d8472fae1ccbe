/*
 * Lazily builds one process-wide Looper on a background-priority HandlerThread; the first
 * singleton() call starts the thread, and later calls return the same Looper.
 */
package com.motorola.blur.suggestions.util.phoenix;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

public class PhoenixCompliantHelper
{
    private static final String TAG = PhoenixCompliantHelper.class.getSimpleName();

    private PhoenixCompliantHelper()
    {
    }

    /**
     * Utility class to obtain a Phoenix compliant Looper.
     */
    public static final class MyLooper {

        private static Looper sLooper;

        public static synchronized Looper singleton() {
            if (sLooper == null) {
                HandlerThread thread = new HandlerThread(MyLooper.class.getName(), Process.THREAD_PRIORITY_BACKGROUND);
                thread.start();
                // getLooper blocks until the started thread has prepared its Looper, so start()
                // must run first.
                sLooper = thread.getLooper();
            }
            return sLooper;
        }
    }
}
