package com.tencent.bugly.proguard;

import com.tencent.rmonitor.custom.ICustomDataEditor;

/** Where the app's custom-data editor is kept (none until the monitors set one). */
public class CustomDataConfig {
    public ICustomDataEditor editor;

    public ICustomDataEditor getEditor() {
        return editor;
    }

    public static class InstanceHolder {
        private static final CustomDataConfig INSTANCE = new CustomDataConfig();

        public static CustomDataConfig getInstance() {
            return INSTANCE;
        }
    }
}
