package app.work

import androidx.work.Logger
import apkmanager.stringen.v1.H61d49017
import model.SystemIdStore
import model.WorkNameStore
import model.WorkSpecIds
import model.WorkSpecRecord
import model.WorkTagStore

val workDumperTag: String = Logger.tagWithPrefix(H61d49017._se_v1("").intern())

fun dumpWorkInfo(
    workTagStore: WorkTagStore,
    workNameStore: WorkNameStore,
    systemIdStore: SystemIdStore,
    workSpecs: List<WorkSpecRecord>
): String {
    return buildDump(workTagStore, workNameStore, systemIdStore, workSpecs)
}

private fun buildDump(
    workTagStore: WorkTagStore,
    workNameStore: WorkNameStore,
    systemIdStore: SystemIdStore,
    workSpecs: List<WorkSpecRecord>
): String {
    val builder = StringBuilder()
    builder.append(H61d49017._se_v1("").intern() + H61d49017._se_v1("").intern() + H61d49017._se_v1("").intern())
    for (workSpec in workSpecs) {
        val tags = workTagStore.getTags(workSpec.id)
        val names = workNameStore.getNames(workSpec.id)
        val generation = systemIdStore.find(WorkSpecIds.idOf(workSpec))?.generation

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
    workSpec: WorkSpecRecord,
    tags: String,
    generation: Int?,
    names: String
): String {
    val separator = H61d49017._se_v1("").intern()
    return "\n" + workSpec.id + separator + workSpec.workerClassName + separator + generation + separator + workSpec.state.name + separator + tags + separator + names + "\t"
}
