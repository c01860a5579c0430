package jetbrains.youtrack.imports.persistence.reference

import jetbrains.youtrack.persistent.XdPluginUsage
import jetbrains.youtrack.refactoring.processInBatchesReducingSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query

/**
 * Each reference is rewritten and then deleted, so the query shrinks as batches run and every
 * reference is handled once per call.
 */
fun XdPluginUsage.processDocumentRefs() {
    XdDocumentReference.query(XdDocumentReference::integration eq this)
            .processInBatchesReducingSequence<XdDocumentReference>("Process references to imported documents: %d processed") {
                it.process()
                it.delete()
            }
}

// Replaces the imported reference in the source document's markup with the resolved reference, or the link if unresolved
private fun XdDocumentReference.process() {
    val textContainer = this.sourceDocument
    // The resolved reference wins over the link; with neither, the markup is left as is, though
    // the reference is still deleted.
    val reference = this.reference ?: this.link ?: return
    // Every occurrence of refToReplace in the markup is replaced; null markup stays null.
    textContainer.markupText = textContainer.markupText?.replace(refToReplace, reference)
}
