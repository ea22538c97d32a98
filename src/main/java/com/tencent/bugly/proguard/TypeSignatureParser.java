/*
 * Turns type-signature strings into ordered token lists, then either rebuilds a normalized
 * signature string from those tokens or builds a default instance from them. splitTypes cuts a
 * signature at two delimiters and hands each piece to addParsedType, which strips trailing '>'
 * characters, maps the piece through mapName and inserts it at the front, so token lists come out
 * in reverse order of appearance. parseValue walks such a list, creating a value per token with
 * newDefaultValue and folding earlier values into later List or Map instances. joinSignature
 * expects tokens in appearance order and normalizes them with simplifyType before wrapping nested
 * ones. Every key and literal is produced by StringDecoder._se_v1 and interned on each call; the
 * class keeps no state.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Only static helpers and no fields, so callers share nothing between calls.
 */
public class TypeSignatureParser {
    /**
     * Maps a type token to a fresh default value by comparing it against a chain of decoded keys
     * in order, so the first matching key wins. Known keys yield zero-valued boxed numbers, false,
     * an empty String, a new ArrayList or a new HashMap, and each call returns a new collection.
     */
    public static Object newDefaultValue(String str) throws WrappedException {
        String key = StringDecoder._se_v1("").intern();
        if (str.equals(key)) {
            return Integer.valueOf(0);
        }
        key = StringDecoder._se_v1("").intern();
        if (str.equals(key)) {
            return Boolean.valueOf(false);
        }
        key = StringDecoder._se_v1("").intern();
        if (str.equals(key)) {
            return Byte.valueOf((byte) 0);
        }
        key = StringDecoder._se_v1("").intern();
        if (str.equals(key)) {
            return Double.valueOf(0.0d);
        }
        key = StringDecoder._se_v1("").intern();
        if (str.equals(key)) {
            return Float.valueOf(0.0f);
        }
        key = StringDecoder._se_v1("").intern();
        if (str.equals(key)) {
            return Long.valueOf(0);
        }
        key = StringDecoder._se_v1("").intern();
        if (str.equals(key)) {
            return Short.valueOf((short) 0);
        }
        key = StringDecoder._se_v1("").intern();
        if (str.equals(key)) {
            // This key is rejected outright instead of producing a value, and the
            // IllegalArgumentException goes unwrapped to the caller.
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        key = StringDecoder._se_v1("").intern();
        if (str.equals(key)) {
            return "";
        }
        key = StringDecoder._se_v1("").intern();
        if (str.equals(key)) {
            return new ArrayList();
        }
        key = StringDecoder._se_v1("").intern();
        if (str.equals(key)) {
            return new HashMap();
        }
        // These two keys come back as Strings rather than instances, which is what lets parseValue
        // handle them through its instanceof String branch.
        key = StringDecoder._se_v1("").intern();
        if (str.equals(key)) {
            return key;
        }
        String otherKey = StringDecoder._se_v1("").intern();
        if (str.equals(otherKey)) {
            return str;
        }
        // Any other token is taken as a class name and built through its public no-argument
        // constructor. A missing class, a missing constructor or a constructor that throws is
        // printed and rethrown as WrappedException.
        try {
            return Class.forName(str).getConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
            throw new WrappedException(e);
        }
    }

    /**
     * Wraps str in the notation picked by str2, building str2 + separator + str + closing text.
     * Only the closing text depends on which decoded key str2 matches: suffix, otherSuffix or
     * another decoded literal. An unmatched str2 uses the same closing literal as the second
     * branch.
     */
    public static String decorateType(String str, String str2) {
        boolean isFirst = str2.equals(StringDecoder._se_v1("").intern());
        String suffix = StringDecoder._se_v1("").intern();
        String separator = StringDecoder._se_v1("").intern();
        if (isFirst) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(str2);
            stringBuilder.append(separator);
            stringBuilder.append(str);
            stringBuilder.append(suffix);
            return stringBuilder.toString();
        }
        if (str2.equals(StringDecoder._se_v1("").intern())) {
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(str2);
            stringBuilder2.append(separator);
            stringBuilder2.append(str);
            stringBuilder2.append(StringDecoder._se_v1("").intern());
            return stringBuilder2.toString();
        }
        boolean isThird = str2.equals(StringDecoder._se_v1("").intern());
        String otherSuffix = StringDecoder._se_v1("").intern();
        if (isThird) {
            StringBuilder stringBuilder3 = new StringBuilder();
            stringBuilder3.append(str2);
            stringBuilder3.append(separator);
            stringBuilder3.append(str);
            stringBuilder3.append(otherSuffix);
            return stringBuilder3.toString();
        }
        if (str2.equals(StringDecoder._se_v1("").intern())) {
            StringBuilder stringBuilder4 = new StringBuilder();
            stringBuilder4.append(str2);
            stringBuilder4.append(separator);
            stringBuilder4.append(str);
            stringBuilder4.append(suffix);
            return stringBuilder4.toString();
        }
        if (str2.equals(StringDecoder._se_v1("").intern())) {
            StringBuilder stringBuilder5 = new StringBuilder();
            stringBuilder5.append(str2);
            stringBuilder5.append(separator);
            stringBuilder5.append(str);
            stringBuilder5.append(suffix);
            return stringBuilder5.toString();
        }
        if (str2.equals(StringDecoder._se_v1("").intern())) {
            StringBuilder stringBuilder6 = new StringBuilder();
            stringBuilder6.append(str2);
            stringBuilder6.append(separator);
            stringBuilder6.append(str);
            stringBuilder6.append(suffix);
            return stringBuilder6.toString();
        }
        if (str2.equals(StringDecoder._se_v1("").intern())) {
            StringBuilder stringBuilder7 = new StringBuilder();
            stringBuilder7.append(str2);
            stringBuilder7.append(separator);
            stringBuilder7.append(str);
            stringBuilder7.append(suffix);
            return stringBuilder7.toString();
        }
        if (str2.equals(StringDecoder._se_v1("").intern())) {
            StringBuilder stringBuilder8 = new StringBuilder();
            stringBuilder8.append(str2);
            stringBuilder8.append(separator);
            stringBuilder8.append(str);
            stringBuilder8.append(otherSuffix);
            return stringBuilder8.toString();
        }
        StringBuilder stringBuilder9 = new StringBuilder();
        stringBuilder9.append(str2);
        stringBuilder9.append(separator);
        stringBuilder9.append(str);
        stringBuilder9.append(StringDecoder._se_v1("").intern());
        return stringBuilder9.toString();
    }

    /**
     * Rebuilds a signature from tokens given in appearance order, and it changes the caller's list
     * in place. With marker M and token A, [M, A] reverses to [A, M]. M at index 1 turns A into
     * prefix + A, then appends suffix to index 0, giving M + prefix + A + suffix. For [M, N, B],
     * the closers pile up on the last token: M prefix N prefix B suffix suffix.
     */
    public static String joinSignature(ArrayList<String> arrayList) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < arrayList.size(); i++) {
            // Normalization happens before the marker checks, so markers are compared in their
            // simplified spelling.
            arrayList.set(i, simplifyType(arrayList.get(i)));
        }
        Collections.reverse(arrayList);
        for (int i = 0; i < arrayList.size(); i++) {
            String str = arrayList.get(i);
            boolean matches = str.equals(StringDecoder._se_v1("").intern());
            String suffix = StringDecoder._se_v1("").intern();
            String prefix = StringDecoder._se_v1("").intern();
            // A marker wraps the token at i - 1. After the reversal, that is the token that
            // followed it in the original order. The marker itself stays in the list and is kept
            // in the output.
            if (matches) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(prefix);
                stringBuilder.append(arrayList.get(i - 1));
                arrayList.set(i - 1, stringBuilder.toString());
                // Every closing suffix goes onto element 0, the last token in the original order,
                // so nested closers come out innermost first.
                arrayList.set(0, arrayList.get(0) + suffix);
            } else if (str.equals(StringDecoder._se_v1("").intern())) {
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append(prefix);
                stringBuilder2.append(arrayList.get(i - 1));
                stringBuilder2.append(StringDecoder._se_v1("").intern());
                arrayList.set(i - 1, stringBuilder2.toString());
                arrayList.set(0, arrayList.get(0) + suffix);
            } else if (str.equals(StringDecoder._se_v1("").intern())) {
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append(prefix);
                stringBuilder3.append(arrayList.get(i - 1));
                arrayList.set(i - 1, stringBuilder3.toString());
                arrayList.set(0, arrayList.get(0) + suffix);
            }
        }
        // Reversing again restores appearance order before concatenation.
        Collections.reverse(arrayList);
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            stringBuffer.append((String) it.next());
        }
        return stringBuffer.toString();
    }

    /**
     * Rewrites a token through a table of ten decoded key and replacement pairs, checked in order.
     * A token matching none of them is returned unchanged.
     */
    public static String mapName(String str) {
        String key = StringDecoder._se_v1("").intern();
        if (str.equals(key)) {
            return StringDecoder._se_v1("").intern();
        }
        key = StringDecoder._se_v1("").intern();
        if (str.equals(key)) {
            return StringDecoder._se_v1("").intern();
        }
        key = StringDecoder._se_v1("").intern();
        if (str.equals(key)) {
            return StringDecoder._se_v1("").intern();
        }
        key = StringDecoder._se_v1("").intern();
        if (str.equals(key)) {
            return StringDecoder._se_v1("").intern();
        }
        key = StringDecoder._se_v1("").intern();
        if (str.equals(key)) {
            return StringDecoder._se_v1("").intern();
        }
        key = StringDecoder._se_v1("").intern();
        if (str.equals(key)) {
            return StringDecoder._se_v1("").intern();
        }
        key = StringDecoder._se_v1("").intern();
        if (str.equals(key)) {
            return StringDecoder._se_v1("").intern();
        }
        key = StringDecoder._se_v1("").intern();
        if (str.equals(key)) {
            return StringDecoder._se_v1("").intern();
        }
        key = StringDecoder._se_v1("").intern();
        if (str.equals(key)) {
            return StringDecoder._se_v1("").intern();
        }
        key = StringDecoder._se_v1("").intern();
        return str.equals(key) ? StringDecoder._se_v1("").intern() : str;
    }

    /**
     * True only when str equals one of sixteen decoded keys. Any other string, including one that
     * merely contains a key, gives false.
     */
    public static boolean isPrimitiveType(String str) {
        if (str.equals(StringDecoder._se_v1("").intern())) {
            return true;
        }
        if (str.equals(StringDecoder._se_v1("").intern())) {
            return true;
        }
        if (str.equals(StringDecoder._se_v1("").intern())) {
            return true;
        }
        if (str.equals(StringDecoder._se_v1("").intern())) {
            return true;
        }
        if (str.equals(StringDecoder._se_v1("").intern())) {
            return true;
        }
        if (str.equals(StringDecoder._se_v1("").intern())) {
            return true;
        }
        if (str.equals(StringDecoder._se_v1("").intern())) {
            return true;
        }
        if (str.equals(StringDecoder._se_v1("").intern())) {
            return true;
        }
        if (str.equals(StringDecoder._se_v1("").intern())) {
            return true;
        }
        if (str.equals(StringDecoder._se_v1("").intern())) {
            return true;
        }
        if (str.equals(StringDecoder._se_v1("").intern())) {
            return true;
        }
        if (str.equals(StringDecoder._se_v1("").intern())) {
            return true;
        }
        if (str.equals(StringDecoder._se_v1("").intern())) {
            return true;
        }
        if (str.equals(StringDecoder._se_v1("").intern())) {
            return true;
        }
        if (str.equals(StringDecoder._se_v1("").intern())) {
            return true;
        }
        if (str.equals(StringDecoder._se_v1("").intern())) {
            return true;
        }
        return false;
    }

    /**
     * Rewrites a token through eight decoded key and replacement pairs, returning str unchanged
     * when nothing matches.
     */
    public static String mapType(String str) {
        String key = StringDecoder._se_v1("").intern();
        if (str.equals(key)) {
            return StringDecoder._se_v1("").intern();
        }
        key = StringDecoder._se_v1("").intern();
        if (str.equals(key)) {
            return StringDecoder._se_v1("").intern();
        }
        key = StringDecoder._se_v1("").intern();
        if (str.equals(key)) {
            return StringDecoder._se_v1("").intern();
        }
        key = StringDecoder._se_v1("").intern();
        if (str.equals(key)) {
            return StringDecoder._se_v1("").intern();
        }
        key = StringDecoder._se_v1("").intern();
        if (str.equals(key)) {
            return StringDecoder._se_v1("").intern();
        }
        key = StringDecoder._se_v1("").intern();
        if (str.equals(key)) {
            return StringDecoder._se_v1("").intern();
        }
        key = StringDecoder._se_v1("").intern();
        if (str.equals(key)) {
            return StringDecoder._se_v1("").intern();
        }
        key = StringDecoder._se_v1("").intern();
        return str.equals(key) ? StringDecoder._se_v1("").intern() : str;
    }

    /**
     * Normalizes alternate spellings of a token. Several branches accept either of two spellings
     * and return one canonical form, one key is rejected with an exception, and a token matching
     * nothing is returned as is.
     */
    public static String simplifyType(String str) {
        if (str.equals(StringDecoder._se_v1("").intern()) || str.equals(StringDecoder._se_v1("").intern())) {
            return StringDecoder._se_v1("").intern();
        }
        if (str.equals(StringDecoder._se_v1("").intern()) || str.equals(StringDecoder._se_v1("").intern())) {
            return StringDecoder._se_v1("").intern();
        }
        if (str.equals(StringDecoder._se_v1("").intern()) || str.equals(StringDecoder._se_v1("").intern())) {
            return StringDecoder._se_v1("").intern();
        }
        // Either spelling maps to the second one
        boolean matchesAlias = str.equals(StringDecoder._se_v1("").intern());
        String canonical = StringDecoder._se_v1("").intern();
        if (matchesAlias || str.equals(canonical)) {
            return canonical;
        }
        matchesAlias = str.equals(StringDecoder._se_v1("").intern());
        canonical = StringDecoder._se_v1("").intern();
        if (matchesAlias || str.equals(canonical)) {
            return canonical;
        }
        if (str.equals(StringDecoder._se_v1("").intern()) || str.equals(StringDecoder._se_v1("").intern())) {
            return StringDecoder._se_v1("").intern();
        }
        matchesAlias = str.equals(StringDecoder._se_v1("").intern());
        canonical = StringDecoder._se_v1("").intern();
        if (matchesAlias || str.equals(canonical)) {
            return canonical;
        }
        // This token cannot be normalized, so the exception propagates out of joinSignature.
        if (str.equals(StringDecoder._se_v1("").intern())) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        if (str.equals(StringDecoder._se_v1("").intern())) {
            return StringDecoder._se_v1("").intern();
        }
        if (str.equals(StringDecoder._se_v1("").intern())) {
            return StringDecoder._se_v1("").intern();
        }
        return str.equals(StringDecoder._se_v1("").intern()) ? StringDecoder._se_v1("").intern() : str;
    }

    /**
     * Adds one token to the front of the list, after removing its closing '>' characters and
     * mapping its name.
     */
    public static void addParsedType(ArrayList<String> arrayList, String str) {
        int length = str.length();
        // Strip trailing '>' characters before mapping the name
        while (str.charAt(length - 1) == '>') {
            length--;
            // For a string made only of '>' characters, the loop stops at zero and mapName
            // receives an empty string.
            if (length == 0) {
                break;
            }
        }
        // Inserting at index 0 leaves the finished list in reverse order. For example, "a", then
        // "b", then "c" gives [c, b, a].
        arrayList.add(0, mapName(str.substring(0, length)));
    }

    /**
     * Splits a signature at a separator S and a second delimiter D, returning the pieces in
     * reverse order. For "aSbDc", the first cut uses only S at index 1. It adds "a", then finds D
     * at 3 and adds "b". With no delimiter left, the remainder "c" is added, giving [c, b, a]. A
     * string without S becomes a single token.
     */
    public static ArrayList<String> splitTypes(String str) {
        ArrayList<String> arrayList = new ArrayList();
        String separator = StringDecoder._se_v1("").intern();
        int indexOf = str.indexOf(separator);
        int i = 0;
        // The loop stops when no delimiter remains (-1) or when the next delimiter sits right at
        // i. Two delimiters in a row therefore send everything from i onward into one final token.
        while (i < indexOf) {
            addParsedType(arrayList, str.substring(i, indexOf));
            i = indexOf + 1;
            indexOf = str.indexOf(separator, i);
            int indexOf2 = str.indexOf(StringDecoder._se_v1("").intern(), i);
            // Continue at whichever delimiter comes first
            if (indexOf != -1) {
                // After this swap, indexOf2 holds the next S and indexOf holds the next D. When S
                // is absent, no swap happens, and the D position is carried over at the next
                // assignment.
                int i2 = indexOf2;
                indexOf2 = indexOf;
                indexOf = i2;
            }
            // D replaces S as the cut point only when D exists and comes first. If only S exists,
            // the cut stays at S.
            if (!(indexOf == -1 || indexOf >= indexOf2)) {
                indexOf2 = indexOf;
            }
            indexOf = indexOf2;
        }
        // The tail after the last cut is always added, so the result has at least one token.
        addParsedType(arrayList, str.substring(i, str.length()));
        return arrayList;
    }

    /**
     * Builds a default value from a signature by visiting splitTypes tokens in reverse order, so
     * inner types are created before their containers. obj holds the last value kept and obj2 the
     * one before it, which allows a container to absorb what came just before it. Exceptions from
     * newDefaultValue propagate unchanged.
     */
    public static Object parseValue(String str) throws WrappedException {
        Iterator<String> it = splitTypes(str).iterator();
        Object value = null;
        Object obj = null;
        outer:
        while (true) {
            // obj2 is reset only when a Map restarts the outer loop, so each Map sees only the
            // values kept since then.
            Object obj2 = null;
            while (it.hasNext()) {
                value = newDefaultValue(it.next());
                if (value instanceof String) {
                    String str2 = (String) value;
                    // This marker leaves obj as it was. With nothing before it, it stands for an
                    // empty Byte array, which becomes the result if it is the last token.
                    if (StringDecoder._se_v1("").intern().equals(str2)) {
                        if (obj == null) {
                            value = Array.newInstance(Byte.class, 0);
                        }
                        continue;
                    }
                    if (StringDecoder._se_v1("").intern().equals(str2)) {
                        continue;
                    }
                    if (obj != null) {
                        obj2 = obj;
                    }
                } else {
                    if (value instanceof List) {
                        // A List that follows a Byte is replaced by a one-element Byte array
                        // holding that byte. Otherwise the List absorbs the pending value and
                        // clears it.
                        if (obj != null && (obj instanceof Byte)) {
                            value = Array.newInstance(Byte.class, 1);
                            Array.set(value, 0, obj);
                            continue;
                        }
                        if (obj != null) {
                            ((List) value).add(obj);
                        }
                        obj = null;
                        continue;
                    }
                    // For tokens [v, k, map], v is kept in obj, then k moves v into obj2, and the
                    // map stores k as key with v as value. Nothing is stored unless both are
                    // present.
                    if (value instanceof Map) {
                        boolean z2 = obj != null;
                        boolean z = obj2 != null;
                        if (z2 & z) {
                            ((Map) value).put(obj, obj2);
                        }
                        obj = null;
                        continue outer;
                    }
                    if (obj != null) {
                        obj2 = obj;
                    }
                }
                obj = value;
            }
            // The result is the value built for the final token, which is the outermost type in
            // the signature.
            return value;
        }
    }

    /**
     * Demonstration over seven decoded sample signatures. It prints each token list in split
     * order, then prints a decoded prefix followed by the rebuilt signature.
     */
    public static void main(String[] strArr) {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(StringDecoder._se_v1("").intern());
        arrayList.add(StringDecoder._se_v1("").intern());
        arrayList.add(StringDecoder._se_v1("").intern());
        arrayList.add(StringDecoder._se_v1("").intern());
        arrayList.add(StringDecoder._se_v1("").intern());
        arrayList.add(StringDecoder._se_v1("").intern());
        arrayList.add(StringDecoder._se_v1("").intern());
        for (String str : arrayList) {
            ArrayList<String> types = splitTypes(str);
            for (String type : types) {
                System.out.println(type);
            }
            // splitTypes returns the tokens reversed, while joinSignature expects appearance
            // order, so the list is reversed first.
            Collections.reverse(types);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(StringDecoder._se_v1("").intern());
            stringBuilder.append(joinSignature(types));
            System.out.println(stringBuilder.toString());
        }
    }
}
