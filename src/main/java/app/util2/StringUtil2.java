/*
 * Small string helpers: null-safe lowercasing with Locale.ROOT, which avoids locale-specific case
 * rules; the same lowercasing followed by trimming; and XML-syntax entity escaping through jsoup.
 */
package app.util2;

import java.util.Locale;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Entities;

public abstract class StringUtil2 {
    public static String toLowerRoot(final String s) {
        return ((s != null) ? s.toLowerCase(Locale.ROOT) : "");
    }

    public static String trimLowerRoot(final String s) {
        return toLowerRoot(s).trim();
    }

    public static String escapeXml(final String s) {
        return Entities.escape(s, new Document.OutputSettings().syntax(Document.OutputSettings.Syntax.xml));
    }
}
