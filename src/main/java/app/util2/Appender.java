/*
 * Gives one chaining append API over any Appendable. wrap picks a direct StringBuilder-backed
 * implementation when it can. Otherwise it returns an adapter that runs each call through
 * runUnchecked, turning the IOException an Appendable may throw into jsoup's unchecked
 * SerializationException. Every append returns the same wrapper, so calls can be chained.
 */
package app.util2;

import java.io.IOException;

import org.jsoup.SerializationException;

public abstract class Appender {
    public static Appender wrap(final Appendable appendable) {
        // A StringBuilder never throws IOException, so it skips the lambda and exception wrapping
        // of the general adapter.
        if (appendable instanceof StringBuilder) {
            return new StringBuilderAppender((StringBuilder)appendable);
        }
        return new AppendableAppender(appendable);
    }

    public abstract Appender append(final CharSequence p0);

    public abstract Appender append(final char p0);

    public abstract Appender append(final char[] p0, final int p1, final int p2);

    static final class AppendableAppender extends Appender
    {
        private final Appendable appendable;

        private AppendableAppender(final Appendable appendable) {
            this.appendable = appendable;
        }

        private AppendableAppender runUnchecked(final ThrowingAction throwingAction) {
            try {
                throwingAction.run();
                return this;
            }
            catch (IOException cause) {
                // The cause is kept, so the original IOException stays reachable from the
                // unchecked exception.
                throw new SerializationException(cause);
            }
        }

        @Override
        public AppendableAppender append(final CharSequence charSequence) {
            return this.runUnchecked(() -> this.appendable.append(charSequence));
        }

        @Override
        public AppendableAppender append(final char c) {
            return this.runUnchecked(() -> this.appendable.append(c));
        }

        @Override
        public Appender append(final char[] array, final int n, final int n2) {
            // Appendable has no char[] overload, so the range is copied into a String first; n is
            // the offset and n2 a count, not an end index.
            return this.runUnchecked(() -> this.appendable.append(new String(array, n, n2)));
        }

        private interface ThrowingAction
        {
            void run() throws IOException;
        }
    }

    static final class StringBuilderAppender extends Appender
    {
        private final StringBuilder builder;

        private StringBuilderAppender(final StringBuilder builder) {
            this.builder = builder;
        }

        @Override
        public StringBuilderAppender append(final CharSequence charSequence) {
            this.builder.append(charSequence);
            return this;
        }

        @Override
        public StringBuilderAppender append(final char c) {
            this.builder.append(c);
            return this;
        }

        @Override
        public Appender append(final char[] array, final int n, final int n2) {
            this.builder.append(array, n, n2);
            return this;
        }

        @Override
        public String toString() {
            // Lets callers read the built text straight from the wrapper; the general adapter does
            // not override toString.
            return this.builder.toString();
        }
    }
}
