/*
 * Migration step that rebuilds the text index through the processor from HubTextProcessor.get().
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.text.processor.HubTextProcessor

class RebuildTextIndex : MigrationImpl() {

    override fun apply() {
        HubTextProcessor.get().rebuildIndex()
    }
}
