/*
 * After service initialisation, registers one ImportConcurrentChangesProhibiter as a
 * transient-change listener for five entity types: custom field prototypes, issue link prototypes,
 * project custom fields, localizable fields and owned fields. The multiplexer is injected by
 * Spring and must be set before onAfterInit runs.
 */
package jetbrains.youtrack.imports.constraints

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.XdLocalizableField
import jetbrains.charisma.customfields.persistence.fields.XdOwnedField
import jetbrains.exodus.entitystore.TransientChangesMultiplexer
import jetbrains.springframework.configuration.runtime.ServiceLocatorListener
import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import kotlinx.dnq.listener.addListener
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class ImportListenersServiceLocatorListener : ServiceLocatorListener {

    /**
     * This is a lateinit field, so reading it before injection throws; in this class it is read
     * only from onAfterInit.
     */
    @Autowired
    lateinit var transientChangesMultiplexer: TransientChangesMultiplexer

    override fun getDependeeNames(): List<String> = emptyList()

    override fun onAfterInit() {
        // A single instance is shared by all five registrations, so any state it keeps spans every
        // entity type.
        val changesListener = ImportConcurrentChangesProhibiter()
        transientChangesMultiplexer.addListener(XdCustomFieldPrototype, changesListener)
        transientChangesMultiplexer.addListener(XdIssueLinkPrototype, changesListener)
        transientChangesMultiplexer.addListener(XdProjectCustomField, changesListener)
        transientChangesMultiplexer.addListener(XdLocalizableField, changesListener)
        transientChangesMultiplexer.addListener(XdOwnedField, changesListener)
    }

}
