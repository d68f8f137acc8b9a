package com.vellatia.wifipoint;

import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/** The host's part that a new app process would do: tests share one JVM, a device starts a new process. */
public class HostProcess {

    /** FileProvider caches the files dir of the first app it served. */
    public static void clearFileProviderRoots() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }
}
