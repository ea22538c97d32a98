package app.util2;

import java.util.Locale;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.a_2;

public abstract class StringUtil2 {
    public static String toLowerRoot(final String s) {
        return ((s != null) ? s.toLowerCase(Locale.ROOT) : "");
    }

    public static String trimLowerRoot(final String s) {
        return toLowerRoot(s).trim();
    }

    public static String escapeXml(final String s) {
        return a_2.b(s, Document.OutputSettings.Syntax.xml);
    }
}
