package com.valrovan.official.util;

import android.content.Context;

import com.valrovan.official.logic.CollectInfoManager;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Records an uncaught exception as a reported bug (uploaded at the next init), then hands it to
 * the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;

    private Context context;
    private Thread.UncaughtExceptionHandler previous;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            CollectInfoManager.getInstance().saveBugInfo(context, sw.toString(),
                    String.valueOf(System.currentTimeMillis()), AndroidUtil.getNetWorkType(context), true);
        } catch (Throwable ignored) {
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
