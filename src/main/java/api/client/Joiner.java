/*
 * Appends the items of an Iterable to a StringBuilder, with a fixed separator between items.
 */
package api.client;

import java.util.Iterator;

public final class Joiner {
    private final String separator;

    public Joiner(String separatorString) {
        this.separator = separatorString;
    }

    private static CharSequence toCharSequence(Object obj) {
        return obj instanceof CharSequence ? (CharSequence) obj : obj.toString();
    }

    public final StringBuilder appendTo(StringBuilder builder, Iterable<?> iterable) {
        Iterator<?> iterator = iterable.iterator();
        // Only items after the first get a separator first, so a, b, c with "," gives "a,b,c". An
        // empty iterable leaves the builder unchanged, and a null item throws NullPointerException
        // in toCharSequence.
        if (iterator.hasNext()) {
            builder.append(toCharSequence(iterator.next()));
            while (iterator.hasNext()) {
                builder.append(this.separator);
                builder.append(toCharSequence(iterator.next()));
            }
        }
        return builder;
    }
}
