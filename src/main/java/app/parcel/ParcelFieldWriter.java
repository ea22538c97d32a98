package app.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

/**
 * Writes out typed chunks of data to a {@link Parcel}.  To write an object, first call
 * {@link #beginObjectHeader(Parcel)}. Next, call the appropriate write methods for each field of
 * the object.  Finally, after all fields of the object have been written, call
 * {@link #finishObjectHeader(Parcel, int)} with the start position that was returned by {@link
 * #beginObjectHeader(Parcel)}.
 */
public abstract class ParcelFieldWriter {

    /**
     * Writes a {@link Parcelable} field with the given {@code id} to {@code out}.
     */
    public static <T extends Parcelable> void writeParcelable(Parcel out, int id, T value,
                                                              int flags, boolean creator) {
        if (value == null) {
            if (creator) {
                writeFieldTag(out, id, 0);
            }
        } else {
            int startPos = beginHeader(out, id);
            value.writeToParcel(out, flags);
            finishObjectHeader(out, startPos);
        }
    }

    // Field writers:

    /**
     * Writes a {@code String} field with the given {@code id} to {@code out}.
     */
    public static void writeString(Parcel out, int id, String value, boolean creator) {
        if (value == null) {
            if (creator) {
                writeFieldTag(out, id, 0);
            }
        } else {
            int startPos = beginHeader(out, id);
            out.writeString(value);
            finishObjectHeader(out, startPos);
        }
    }

    /**
     * Writes a {@code String[]} field with the given {@code id} to {@code out}.
     */
    public static void writeStringArray(Parcel out, int id, String[] value,
                                        boolean creator) {
        if (value == null) {
            if (creator) {
                writeFieldTag(out, id, 0);
            }
        } else {
            int startPos = beginHeader(out, id);
            out.writeStringArray(value);
            finishObjectHeader(out, startPos);
        }
    }

    /**
     * Writes a {@code List<String>} field with the given {@code id} to {@code out}.
     */
    public static void writeStringList(Parcel out, int id, List<String> value,
                                       boolean creator) {
        if (value == null) {
            if (creator) {
                writeFieldTag(out, id, 0);
            }
        } else {
            int startPos = beginHeader(out, id);
            out.writeStringList(value);
            finishObjectHeader(out, startPos);
        }
    }

    /**
     * Writes a {@code Parcelable[]} field with the given {@code id} to {@code out}.  Null elements
     * are written as a length of 0.
     */
    public static <T extends Parcelable> void writeParcelableArray(Parcel out, int id,
                                                                   T[] value,
                                                                   int flags,
                                                                   boolean creator) {

        if (value == null) {
            if (creator) {
                writeFieldTag(out, id, 0);
            }
        } else {
            int startPos = beginHeader(out, id);
            int length = value.length;
            out.writeInt(length);
            for (int i = 0; i < length; ++i) {
                T item = value[i];
                if (item == null) {
                    out.writeInt(0);
                } else {
                    writeNestedParcelable(out, item, flags);
                }
            }
            finishObjectHeader(out, startPos);
        }
    }

    /**
     * Writes a {@code List<Parcelable>} field with the given {@code id} to {@code out}.  Null
     * elements are written as a length of 0.
     */
    public static <T extends Parcelable> void writeParcelableList(Parcel out, int id,
                                                                  List<T> value,
                                                                  boolean creator) {

        if (value == null) {
            if (creator) {
                writeFieldTag(out, id, 0);
            }
        } else {
            int startPos = beginHeader(out, id);
            int length = value.size();
            out.writeInt(length);
            for (int i = 0; i < length; ++i) {
                T item = value.get(i);
                if (item == null) {
                    out.writeInt(0);
                } else {
                    writeNestedParcelable(out, item, 0);
                }
            }
            finishObjectHeader(out, startPos);
        }
    }

    private static int beginHeader(Parcel out, int id) {
        out.writeInt(id | 0xffff0000);
        out.writeInt(0);
        return out.dataPosition();
    }

    private static void finishHeader(Parcel out, int startPos) {
        int pos = out.dataPosition();
        out.setDataPosition(startPos - 4);
        out.writeInt(pos - startPos);
        out.setDataPosition(pos);
    }

    // Common header writers:

    /**
     * Writes an object header to {@code out}.  This should be called exactly once before the
     * fields in an object are written with the {@code write*} methods.  Call {@link
     * #finishObjectHeader(Parcel, int)} after all of the fields of an object have been written.
     *
     * @return The position in the buffer where the object started.
     */
    public static int beginObjectHeader(Parcel out) {
        return beginHeader(out, 20293);
    }

    private static void writeNestedParcelable(Parcel out, Parcelable value, int flags) {
        int lengthPos = out.dataPosition();
        out.writeInt(1);
        int startPos = out.dataPosition();
        value.writeToParcel(out, flags);
        int endPos = out.dataPosition();
        out.setDataPosition(lengthPos);
        out.writeInt(endPos - startPos);
        out.setDataPosition(endPos);
    }

    /**
     * Writes the object length into the header that begins before {@code startPos}.
     * {@code startPos} is the position in {@code out} where the object began.  Call this function
     * after all of the fields of an object have been written.
     */
    public static void finishObjectHeader(Parcel out, int startPos) {
        finishHeader(out, startPos);
    }

    /**
     * Writes a compact header to {@code out} with {@code fieldId} in the lower and {@code length}
     * in the upper 16 bits.  This header is followed directly by the value.
     */
    private static void writeFieldTag(Parcel out, int fieldId, int length) {
        int code = (length << 16) | fieldId;
        out.writeInt(code);
    }

    /**
     * Writes a {@link BigDecimal} field with the given {@code id} to {@code out}.
     */
    public static void writeBigDecimal(Parcel out, int id, BigDecimal value, boolean creator) {
        if (value == null) {
            if (creator) {
                writeFieldTag(out, id, 0);
            }
        } else {
            int startPos = beginHeader(out, id);
            out.writeByteArray(value.unscaledValue().toByteArray());
            out.writeInt(value.scale());
            finishObjectHeader(out, startPos);
        }
    }

    /**
     * Writes a {@code BigDecimal[]} field with the given {@code id} to {@code out}.
     */
    public static void writeBigDecimalArray(Parcel out, int id, BigDecimal[] value,
                                            boolean creator) {
        if (value == null) {
            if (creator) {
                writeFieldTag(out, id, 0);
            }
        } else {
            int startPos = beginHeader(out, id);
            int length = value.length;
            out.writeInt(length);
            for (int i = 0; i < length; ++i) {
                out.writeByteArray(value[i].unscaledValue().toByteArray());
                out.writeInt(value[i].scale());
            }
            finishObjectHeader(out, startPos);
        }
    }

    /**
     * Writes a {@link BigInteger} field with the given {@code id} to {@code out}.
     */
    public static void writeBigInteger(Parcel out, int id, BigInteger value,
                                       boolean creator) {
        if (value == null) {
            if (creator) {
                writeFieldTag(out, id, 0);
            }
        } else {
            int startPos = beginHeader(out, id);
            out.writeByteArray(value.toByteArray());
            finishObjectHeader(out, startPos);
        }
    }

    /**
     * Writes a {@code BigInteger[]} field with the given {@code id} to {@code out}.
     */
    public static void writeBigIntegerArray(Parcel out, int id, BigInteger[] value,
                                            boolean creator) {
        if (value == null) {
            if (creator) {
                writeFieldTag(out, id, 0);
            }
        } else {
            int startPos = beginHeader(out, id);
            int length = value.length;
            out.writeInt(length);
            for (int i = 0; i < length; ++i) {
                out.writeByteArray(value[i].toByteArray());
            }
            finishObjectHeader(out, startPos);
        }
    }

    /**
     * Writes a {@code boolean} field with the given {@code id} to {@code out}.
     */
    public static void writeBoolean(Parcel out, int id, boolean value) {
        writeFieldTag(out, id, 4);
        out.writeInt(value ? 1 : 0);
    }

    /**
     * Writes a {@code boolean[]} field with the given {@code id} to {@code out}.
     */
    public static void writeBooleanArray(Parcel out, int id, boolean[] value,
                                         boolean creator) {
        if (value == null) {
            if (creator) {
                writeFieldTag(out, id, 0);
            }
        } else {
            int startPos = beginHeader(out, id);
            out.writeBooleanArray(value);
            finishObjectHeader(out, startPos);
        }
    }

    /**
     * Writes a {@link Boolean} field with the given {@code id} to {@code out}.
     */
    public static void writeBooleanObject(Parcel out, int id, Boolean value,
                                          boolean creator) {
        if (value == null) {
            if (creator) {
                writeFieldTag(out, id, 0);
            }
        } else {
            writeFieldTag(out, id, 4);
            out.writeInt(value ? 1 : 0);
        }
    }

    /**
     * Writes a {@link Bundle} field with the given {@code id} to {@code out}.
     */
    public static void writeBundle(Parcel out, int id, Bundle value, boolean creator) {
        if (value == null) {
            if (creator) {
                writeFieldTag(out, id, 0);
            }
        } else {
            int startPos = beginHeader(out, id);
            out.writeBundle(value);
            finishObjectHeader(out, startPos);
        }
    }

    /**
     * Writes a {@code byte[]} field with the given {@code id} to {@code out}.
     */
    public static void writeByteArray(Parcel out, int id, byte[] value, boolean creator) {
        if (value == null) {
            if (creator) {
                writeFieldTag(out, id, 0);
            }
        } else {
            int startPos = beginHeader(out, id);
            out.writeByteArray(value);
            finishObjectHeader(out, startPos);
        }
    }

    /**
     * Writes a {@code double} field with the given {@code id} to {@code out}.
     */
    public static void writeDouble(Parcel out, int id, double value) {
        writeFieldTag(out, id, 8);
        out.writeDouble(value);
    }

    /**
     * Writes a {@code double[]} field with the given {@code id} to {@code out}.
     */
    public static void writeDoubleArray(Parcel out, int id, double[] value,
                                        boolean creator) {
        if (value == null) {
            if (creator) {
                writeFieldTag(out, id, 0);
            }
        } else {
            int startPos = beginHeader(out, id);
            out.writeDoubleArray(value);
            finishObjectHeader(out, startPos);
        }
    }

    /**
     * Writes a {@link Double} field with the given {@code id} to {@code out}.
     */
    public static void writeDoubleObject(Parcel out, int id, Double value,
                                         boolean creator) {
        if (value == null) {
            if (creator) {
                writeFieldTag(out, id, 0);
            }
        } else {
            writeFieldTag(out, id, 8);
            out.writeDouble(value);
        }
    }

    /**
     * Writes a {@code float} field with the given {@code id} to {@code out}.
     */
    public static void writeFloat(Parcel out, int id, float value) {
        writeFieldTag(out, id, 4);
        out.writeFloat(value);
    }

    /**
     * Writes a {@code float[]} field with the given {@code id} to {@code out}.
     */
    public static void writeFloatArray(Parcel out, int id, float[] value,
                                       boolean creator) {
        if (value == null) {
            if (creator) {
                writeFieldTag(out, id, 0);
            }
        } else {
            int startPos = beginHeader(out, id);
            out.writeFloatArray(value);
            finishObjectHeader(out, startPos);
        }
    }

    /**
     * Writes a {@link Float} field with the given {@code id} to {@code out}.
     */
    public static void writeFloatObject(Parcel out, int id, Float value, boolean creator) {
        if (value == null) {
            if (creator) {
                writeFieldTag(out, id, 0);
            }
        } else {
            writeFieldTag(out, id, 4);
            out.writeFloat(value);
        }
    }

    /**
     * Writes an {@link IBinder} field with the given {@code id} to {@code out}.
     */
    public static void writeBinder(Parcel out, int id, IBinder value, boolean creator) {
        if (value == null) {
            if (creator) {
                writeFieldTag(out, id, 0);
            }
        } else {
            int startPos = beginHeader(out, id);
            out.writeStrongBinder(value);
            finishObjectHeader(out, startPos);
        }
    }

    /**
     * Writes an {@code int} field with the given {@code id} to {@code out}.
     */
    public static void writeInt(Parcel out, int id, int value) {
        writeFieldTag(out, id, 4);
        out.writeInt(value);
    }

    /**
     * Writes an {@code int[]} field with the given {@code id} to {@code out}.
     */
    public static void writeIntArray(Parcel out, int id, int[] value, boolean creator) {
        if (value == null) {
            if (creator) {
                writeFieldTag(out, id, 0);
            }
        } else {
            int startPos = beginHeader(out, id);
            out.writeIntArray(value);
            finishObjectHeader(out, startPos);
        }
    }

    /**
     * Writes an {@link Integer} field with the given {@code id} to {@code out}.
     */
    public static void writeIntegerObject(Parcel out, int id, Integer value,
                                          boolean creator) {
        if (value == null) {
            if (creator) {
                writeFieldTag(out, id, 0);
            }
        } else {
            writeFieldTag(out, id, 4);
            out.writeInt(value);
        }
    }

    /**
     * Writes a {@code long} field with the given {@code id} to {@code out}.
     */
    public static void writeLong(Parcel out, int id, long value) {
        writeFieldTag(out, id, 8);
        out.writeLong(value);
    }

    /**
     * Writes a {@code long[]} field with the given {@code id} to {@code out}.
     */
    public static void writeLongArray(Parcel out, int id, long[] value, boolean creator) {
        if (value == null) {
            if (creator) {
                writeFieldTag(out, id, 0);
            }
        } else {
            int startPos = beginHeader(out, id);
            out.writeLongArray(value);
            finishObjectHeader(out, startPos);
        }
    }

    /**
     * Writes a {@link Long} field with the given {@code id} to {@code out}.
     */
    public static void writeLongObject(Parcel out, int id, Long value, boolean creator) {
        if (value == null) {
            if (creator) {
                writeFieldTag(out, id, 0);
            }
        } else {
            writeFieldTag(out, id, 8);
            out.writeLong(value);
        }
    }

    /**
     * Writes a Parcel field with the given {@code id} to {@code out}.
     *
     * @param out the Parcel to write the fragment to.
     * @param id  the field identifier for the Parcel fragment.
     * @param src the Parcel fragment to write.
     *            <p>
     *            Note: the *entire* {@code src} is copied, from position 0 to its data size.
     */
    public static void writeParcelData(Parcel out, int id, Parcel src, boolean creator) {
        // Null data is serialized as a length of 0 and no actual data.
        if (src == null) {
            if (creator) {
                writeFieldTag(out, id, 0);
            }
        } else {
            int startPos = beginHeader(out, id);
            out.appendFrom(src, 0, src.dataSize());
            finishObjectHeader(out, startPos);
        }
    }

    /**
     * Writes a List of Parcel objects as a field with the given {@code id} to {@code out}.
     *
     * @param out  the Parcel to write the fragment to.
     * @param id   the field identifier for the Parcel fragment.
     * @param list the list of Parcels to write as fragments.
     *             <p>
     *             Note: each Parcel is written with its data size followed by its entire data;
     *             null entries are written as a size of 0.
     */
    public static void writeParcelDataList(Parcel out, int id, List<Parcel> list,
                                           boolean creator) {
        // Null data is serialized as a length of 0 and no actual data.
        if (list == null) {
            if (creator) {
                writeFieldTag(out, id, 0);
            }
        } else {
            int startPos = beginHeader(out, id);
            int listSize = list.size();
            out.writeInt(listSize);
            for (int i = 0; i < listSize; i++) {
                Parcel next = list.get(i);
                if (next != null) {
                    int dataSize = next.dataSize();
                    out.writeInt(dataSize);
                    out.appendFrom(next, 0, dataSize);
                } else {
                    out.writeInt(0);
                }
            }
            finishObjectHeader(out, startPos);
        }
    }
}
