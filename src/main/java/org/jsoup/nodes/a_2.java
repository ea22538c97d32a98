package org.jsoup.nodes;

/** Entity escaping in a given output syntax (used by app.util2.StringUtil2). */
public final class a_2 {
    private a_2() {
    }

    public static String b(String s, Document.OutputSettings.Syntax syntax) {
        return Entities.escape(s, new Document.OutputSettings().syntax(syntax));
    }
}
