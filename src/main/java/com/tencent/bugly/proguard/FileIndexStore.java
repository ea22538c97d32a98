/*
 * Reads per-group data from directories under a cache root and can condense it to a fixed number
 * of samples. At construction, updateIndex reads a reference series from the reader and, for a
 * non-zero target count, builds an IndexTable that splits the series into increasing runs and
 * picks sample offsets across them. loadBuckets walks numbered directories and keeps those whose
 * looked-up count passes the filter. loadBucket and readEntry then read each group's numbered
 * subdirectories. When a table exists, each entry's values are summed over the same sampled
 * ranges, so every entry lines up with the reference indexes.
 */
package com.tencent.bugly.proguard;

import android.os.Build;

import androidx.annotation.RequiresApi;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.nio.file.DirectoryIteratorException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Predicate;

@RequiresApi(api = Build.VERSION_CODES.O)
public class FileIndexStore {

    /**
     * Built in the constructor before updateIndex runs, because updateIndex reads its values.
     */
    public final CpuStatReader reader;
    public final ProcessLookup processor;
    /**
     * Null when the target count is zero; readEntry then keeps raw values instead of summing
     * ranges.
     */
    public IndexTable index;
    /**
     * The reference series, either sampled or, with a zero target count, copied in full; its
     * length decides whether updateIndex rebuilds.
     */
    public int[] indexes;
    /**
     * Tested against the count looked up for each group; groups it rejects are skipped.
     */
    public Predicate<Integer> filter;
    public final Path cacheDir;

    public static final String EMPTY_KEY_I = "";

    /**
     * Set in the static block below, which runs after ROOT_DIR is initialised because static
     * initialisers run in textual order.
     */
    public static final Path dataDir;
    public static final String EMPTY_KEY_G = "";
    public static final boolean EMPTY_FLAG_H = false;
    /**
     * Returned by parseId for a non-numeric name; loadBuckets also treats a lookup result equal to
     * it as missing.
     */
    public static final int NO_VALUE = -1;
    public static final String EMPTY_KEY_J = "";
    public static final String EMPTY_KEY_K = "";
    public static final Path ROOT_DIR = Paths.get(StringDecoder._se_v1("").intern(), new String[0]);
    public static final String EMPTY_KEY_L = "";
    public static final String EMPTY_KEY_M = "";
    public static final String EMPTY_KEY_N = "";

    /**
     * One parsed subdirectory: its numeric name as id, its text file, and its values, summed per
     * sampled range or copied raw.
     */
    public static class Entry {
        public final int id;
        public final String name;
        public int[] values;

        public Entry(int id, String name, int[] values) {
            this.id = id;
            this.name = name;
            this.values = values;
        }
    }

    public static class IndexTable {
        public final int[] offsets;

        /**
         * Number of raw values the table was built for; compress and sumRanges reject arrays of
         * any other length.
         */
        public final int length;
        /**
         * Number of sampled offsets, which may be below the requested count.
         */
        public final int size;

        public IndexTable(long[] values, int count) {
            length = values.length;
            int[] rawOffsets = buildOffsets(values);
            offsets = sample(rawOffsets, count, length);
            size = offsets.length;
        }

        public static int valueAt(int i, int[] offsets) {
            return offsets[i];
        }

        // Indexes where a new strictly increasing run of values starts; the first run starts at 0.
        public static int[] buildOffsets(long[] values) {
            IntList offsets = new IntList(0);

            offsets.insert(offsets.size, 0);
            int i = 0;
            while (i < values.length - 1) {
                // The pre-increment advances i, so a drop or repeat at position i starts a run at
                // i+1. For [1,3,5,2,4,4], 5>=2 adds 3 and 4>=4 adds 5, giving [0,3,5].
                if (values[i] >= values[++i]) {
                    offsets.insert(offsets.size, i);
                }
            }
            return offsets.toArray();
        }

        public static int nextOffset(int i, int[] offsets, int defaultValue) {
            // The last run ends at defaultValue, normally the total value count.
            return i != offsets.length - 1 ? offsets[i + 1] : defaultValue;
        }

        // Picks at most targetCount indexes, spread evenly over the runs.
        public static int[] sample(int[] sourceOffsets, int targetCount, int totalValues) {
            int segments = sourceOffsets.length;
            // With no more runs than the target, each run gets an even share and the last run also
            // takes the remainder. For runs [0,3,5] over 6 values and a target of 7, the shares
            // are 2, 2 and 3, giving [0,1,3,4,5]. Short runs stop early, so the result can hold
            // fewer than targetCount offsets.
            if (segments <= targetCount) {
                IntList result = new IntList(0);

                for (int i = 0; i < segments; ++i) {
                    int start = valueAt(i, sourceOffsets);
                    int end = nextOffset(i, sourceOffsets, totalValues);
                    int samplesPerSegment = i != segments - 1 ?
                            targetCount / segments : targetCount - (targetCount / segments) * (segments - 1);
                    // Max guards against a step of zero when a run is shorter than its share.
                    int step = Math.max(1, (end - start) / samplesPerSegment);

                    int j = 0;
                    while (j < samplesPerSegment) {
                        int offset = start + j * step;
                        if (offset >= end) {
                            break;
                        }

                        result.insert(result.size, offset);
                        j++;
                    }
                }

                return result.toArray();
            } else {
                // With more runs than the target, only the first targetCount run starts are kept.
                return Arrays.copyOfRange(sourceOffsets, 0, targetCount);
            }
        }

        public int[] compress(long[] values) {
            if (values.length != length) {
                throw new IllegalArgumentException();
            } else {
                int[] result = new int[size];

                for (int i = 0; i < size; ++i) {
                    // Takes the value at each sampled offset, narrowed to int.
                    result[i] = (int) values[offsets[i]];
                }

                return result;
            }
        }

        // Sums the values from each sampled index up to the next one.
        public int[] sumRanges(long[] values) {
            if (values.length != length) {
                throw new IllegalArgumentException();
            } else {
                int[] result = new int[size];
                for (int i = 0; i < size; i++) {
                    int start = offsets[i];
                    int end = nextOffset(i, offsets, values.length);
                    for (int j = start; j < end; j++) {
                        // Compound assignment narrows each long to int when adding.
                        result[i] += values[j];
                    }
                }
                return result;
            }
        }

    }


    public static class Bucket {
        public final int groupId;
        public final String label;
        public final int count;
        public ArrayList<Entry> entries;

        public Bucket(int groupId, String label, int count, ArrayList<Entry> entries) {
            this.groupId = groupId;
            this.label = label;
            this.count = count;
            this.entries = entries;
        }
    }


    public final int parseId(Path path) {
        String fileName = path.getFileName().toString();

        try {
            // A non-numeric name is logged and yields NO_VALUE.
            return Integer.parseInt(fileName);
        } catch (NumberFormatException e) {
            log.Logger2.INSTANCE.logWithThrowable(StringDecoder._se_v1("").intern(), StringConcatUtil3.concat3(StringDecoder._se_v1("").intern(), fileName, StringDecoder._se_v1("").intern()), e);
            return NO_VALUE;
        }
    }

    public final String readText(Path dir) {
        String content = TextFileReader.read(dir.resolve(StringDecoder._se_v1("").intern()).toString());
        // Falls back to a fixed string when the read returns null.
        return content != null ? content : StringDecoder._se_v1("").intern();
    }

    public final String readName(Path dir) {
        // Reads only up to byte 10, the line feed, so only the first line is kept.
        String content = TextFileReader.readUntil(dir.resolve(StringDecoder._se_v1("").intern()).toString(), (byte) 10);
        return content != null ? content : StringDecoder._se_v1("").intern();
    }

    public final Entry readEntry(Path dir) {
        int id;

        try {
            id = Integer.parseInt(dir.getFileName().toString());
        } catch (NumberFormatException e) {
            log.Logger2.INSTANCE.logWithThrowable(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return null;
        }

        String text = readText(dir);
        Path cpuFile = dir.resolve(StringDecoder._se_v1("").intern());
        // Entries without readable values are dropped by returning null.
        long[] rawValues = reader.readScaledValues(cpuFile);
        if (rawValues == null) {
            return null;
        }

        IndexTable table = this.index;
        int[] values;
        if (table != null) {
            // Throws IllegalArgumentException if this entry's value count differs from the
            // reference series the table was built on.
            values = table.sumRanges(rawValues);
        } else {
            values = new int[rawValues.length];
            for (int i = 0; i < rawValues.length; i++) {
                values[i] = (int) rawValues[i];
            }
        }

        return new Entry(id, text, values);
    }


    public final Bucket loadBucket(Path dir, int groupId, int count) {
        Path entriesDir = dir.resolve(StringDecoder._se_v1("").intern());

        ArrayList<Entry> entries = new ArrayList<Entry>();
        // Entries that fail to parse are skipped. A listing error discards the whole group, and so
        // does a group with no entries left; the label is read only after that check.
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(entriesDir)) {
            for (Path entryDir : stream) {
                Entry entry = readEntry(entryDir);
                if (entry == null) {
                    continue;
                }
                entries.add(entry);
            }
        } catch (IOException | DirectoryIteratorException e) {
            return null;
        }

        if (entries.isEmpty()) {
            return null;
        }

        String label = readName(dir);
        return new Bucket(groupId, label, count, entries);
    }

    public ArrayList<Bucket> loadBuckets() {
        String FullTag = StringDecoder._se_v1("").intern();
        ArrayList<Bucket> buckets = new ArrayList<Bucket>();

        // The second argument is a glob, so only matching directory names are listed.
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(cacheDir, StringDecoder._se_v1("").intern())) {
            for (Path dir : stream) {
                int groupId = parseId(dir);
                int count = processor.lookup(groupId);

                // Both the directory id and its looked-up count must be valid before the filter is
                // applied.
                if (count == NO_VALUE || groupId == NO_VALUE || !filter.test(count))
                    continue;

                Bucket bucket = loadBucket(dir, groupId, count);

                if (bucket != null)
                    buckets.add(bucket);
            }
        } catch (IOException e) {
            log.Logger2.INSTANCE.logWithThrowable(FullTag, StringDecoder._se_v1("").intern(), e);
            return null;
        }

        // Both a listing error and a pass that keeps no group return null, not an empty list.
        if (buckets.isEmpty()) {
            log.Logger2.INSTANCE.warn(FullTag, StringDecoder._se_v1("").intern());
            return null;
        }

        return buckets;
    }

    public FileIndexStore(int targetCount, Predicate<Integer> filter,
                          Path cacheDir, Path dataDir, ProcessLookup processor) throws IOException {
        this.filter = filter;
        this.cacheDir = cacheDir;
        reader = new CpuStatReader(dataDir);
        this.processor = processor;

        // Builds the index immediately, so indexes is non-null after construction.
        updateIndex(targetCount);
    }


    static {
        dataDir = ROOT_DIR.resolve(StringDecoder._se_v1("").intern());
    }

    public static FileIndexStore create(int targetCount, Predicate<Integer> filter) {
        try {
            // Uses the fixed root and data paths; an IOException is logged and yields null.
            return new FileIndexStore(targetCount, filter, ROOT_DIR, dataDir, new ProcessLookup());
        } catch (IOException e) {
            log.Logger2.INSTANCE.logWithThrowable(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return null;
        }
    }

    public void updateIndex(int targetCount) {
        // Rebuilds only when the wanted length changes. A sampled table shorter than targetCount
        // therefore gets rebuilt on each call with that count.
        if (this.indexes == null || this.indexes.length != targetCount) {
            long[] rawValues = reader.getValues();
            if (targetCount != 0) {
                this.index = new IndexTable(rawValues, targetCount);
                this.indexes = this.index.compress(rawValues);
            } else {
                index = null;
                // A target of zero keeps every raw value, narrowed to int, with no table.
                indexes = new int[rawValues.length];
                for (int i = 0; i < rawValues.length; i++) {
                    indexes[i] = (int) rawValues[i];
                }
            }
        }
    }

    public void setFilter(Predicate<Integer> filter) {
        this.filter = filter;
    }

    public int[] getIndexes() {
        return indexes;
    }

    public static class ProcessLookup {
        public int lookup(int pid) {
            return com.tencent.bugly.common.utils.cpu.Process.lookup(pid);
        }
    }
}
