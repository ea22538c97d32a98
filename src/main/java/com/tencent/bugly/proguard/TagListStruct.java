package com.tencent.bugly.proguard;

import java.util.ArrayList;

public final class TagListStruct extends JceStruct implements Cloneable {

    public String title;

    public ArrayList<String> tags;

    public TagListStruct() {
        this.title = "";
        this.tags = null;
    }

    public TagListStruct(String title, ArrayList<String> tags) {
        this.title = title;
        this.tags = tags;
    }

    @Override
    public void a(StringBuilder sb, int level) {

    }

    @Override
    public void a(oa_2 input) {
        this.title = input.b(0, true);

        // Template element that tells the reader the list holds strings
        if (tagTemplate == null) {
            tagTemplate = new ArrayList<>();
            tagTemplate.add("");
        }

        this.tags = (ArrayList<String>) input.a((Object) tagTemplate, 1, false);
    }

    @Override
    public void a(pa_2 output) {
        output.a(this.title, 0);

        if (this.tags != null) {
            output.a(this.tags, 1);
        }
    }

    public static ArrayList<String> tagTemplate;
}
