package com.tencent.bugly.proguard;

import java.util.ArrayList;
import java.util.List;

/** The parts a crash report carries besides its JSON: each a name, a kind code and bytes. */
public class AttachmentList {

    public static class Attachment {
        public byte code;
        public String message;
        public byte[] payload;
    }

    public final List<Attachment> items = new ArrayList<>();
}
