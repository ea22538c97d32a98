/*
 * Builds a text table of WorkManager work specs for debugging. dumpWorkInfo hands off to
 * buildDump, which writes a header first. For each spec it then looks up the tags, unique names
 * and system-id generation in the three DAOs and adds one row through formatRow.
 */
package app.work

import androidx.work.Logger
import apkmanager.stringen.v1.H61d49017
import androidx.work.impl.model.SystemIdInfoDao
import androidx.work.impl.model.WorkNameDao
import androidx.work.impl.model.generationalId
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.model.WorkTagDao

val workDumperTag: String = Logger.tagWithPrefix(H61d49017._se_v1("").intern())

fun dumpWorkInfo(
    workTagStore: WorkTagDao,
    workNameStore: WorkNameDao,
    systemIdStore: SystemIdInfoDao,
    workSpecs: List<WorkSpec>
): String {
    return buildDump(workTagStore, workNameStore, systemIdStore, workSpecs)
}

private fun buildDump(
    workTagStore: WorkTagDao,
    workNameStore: WorkNameDao,
    systemIdStore: SystemIdInfoDao,
    workSpecs: List<WorkSpec>
): String {
    val builder = StringBuilder()
    builder.append(H61d49017._se_v1("").intern() + H61d49017._se_v1("").intern() + H61d49017._se_v1("").intern())
    for (workSpec in workSpecs) {
        val tags = workTagStore.getTagsForWorkSpecId(workSpec.id)
        val names = workNameStore.getNamesForWorkSpecId(workSpec.id)
        // The generation is null when no system id info is stored for the spec's generational id;
        // the row then prints "null" in that column.
        val generation = systemIdStore.getSystemIdInfo(workSpec.generationalId())?.generation

        builder.append(
            formatRow(
                workSpec,
                tags.joinToString(H61d49017._se_v1("").intern()),
                generation,
                names.joinToString(H61d49017._se_v1("").intern())
            )
        )
    }

    return builder.toString()
}

// One line per work spec, all columns joined by the same separator.
private fun formatRow(
    workSpec: WorkSpec,
    tags: String,
    generation: Int?,
    names: String
): String {
    val separator = H61d49017._se_v1("").intern()
    // Each row begins with a newline and ends with a tab. Its columns are id, worker class,
    // generation, state name, tags and names.
    return "\n" + workSpec.id + separator + workSpec.workerClassName + separator + generation + separator + workSpec.state.name + separator + tags + separator + names + "\t"
}
