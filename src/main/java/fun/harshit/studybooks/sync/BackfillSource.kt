package `fun`.harshit.studybooks.sync

/** A lazily read collection. It is loaded only when the backfill reaches that source. */
class BackfillSource(val name: String, val load: () -> List<SyncRec>)
