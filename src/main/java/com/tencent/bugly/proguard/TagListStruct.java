/*
 * Serializes a title and an optional list of strings as a JCE struct, with the title under tag 0
 * and the list under tag 1.
 */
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
    public void display(StringBuilder sb, int level) {

    }

    @Override
    public void readFrom(JceInputStream input) {
        // The title is read as required; the list is read as optional.
        this.title = input.readString(0, true);

        // Template element that tells the reader the list holds strings
        if (tagTemplate == null) {
            tagTemplate = new ArrayList<>();
            tagTemplate.add("");
        }

        this.tags = (ArrayList<String>) input.read((Object) tagTemplate, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream output) {
        output.write(this.title, 0);

        // A null list is left out of the output rather than written as empty.
        if (this.tags != null) {
            output.write(this.tags, 1);
        }
    }

    /**
     * Shared by all instances and built on the first readFrom.
     */
    public static ArrayList<String> tagTemplate;
}
