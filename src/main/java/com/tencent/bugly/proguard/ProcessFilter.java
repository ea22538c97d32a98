package com.tencent.bugly.proguard;

/** Which processes crash reporting may run in: the app's own, its main process or one of its named ones. */
public final class ProcessFilter {
    private ProcessFilter() {
    }

    public static boolean isAllowed(String processName) {
        String packageName = ProcessUtils.getPackageName(ContextHolder.getContext());
        if (processName == null || packageName == null || packageName.isEmpty()) {
            return false;
        }
        return processName.equals(packageName) || processName.startsWith(packageName + ":");
    }
}
