/*
 * Spring service that fills the query parser's sprint prefix tree and the grouped sprint values.
 * After construction, listen creates the sprint installer and starts it listening on the transient
 * changes multiplexer. install then loads every existing sprint along with the default and current
 * sprint values, and hideSprint and showSprint remove or add single sprints. toLocale moves only
 * the default and current installers between locales and does not reinstall the sprint tree.
 */
package jetbrains.youtrack.agile.persistence.parser

import java.util.Locale

import javax.annotation.PostConstruct

import jetbrains.charisma.parser.filter.PrefixTreeInstaller
import jetbrains.exodus.entitystore.TransientChangesMultiplexer
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.api.l10n.ITranslator
import jetbrains.youtrack.api.parser.IPrefixTreeInstaller
import jetbrains.youtrack.gaprest.db.util.asIterable

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("sprintFieldType")
open class SprintFieldType(
        @param:Autowired
        val sprintTreeKey: SprintTreeKey,
        @param:Autowired
        val sprintGroupTreeKey: SprintGroupTreeKey) : PrefixTreeInstaller<XdSprint, SprintFieldValue>(sprintTreeKey), IPrefixTreeInstaller, ITranslator {

    @field:Autowired
    lateinit var transientChangesMultiplexer: TransientChangesMultiplexer
    /**
     * This field is created only in listen. hideSprint, showSprint and install read it, so calling
     * any of them before listen has run throws UninitializedPropertyAccessException.
     */
    private lateinit var sprintValueInstaller: SprintsInstaller

    private val defaultSprintValueInstaller: DefaultSprintFieldValueInstaller
    private val currentSprintValueInstaller: CurrentSprintFieldValueInstaller

    val aloneField = SprintAloneField("Sprint")

    override val ordinal: Int
        get() = 100

    @PostConstruct
    fun listen() {
        sprintValueInstaller = SprintsInstaller(transientChangesMultiplexer, sprintTreeKey)
        sprintValueInstaller.listen()
    }

    fun hideSprint(sprint: XdSprint) {
        sprintValueInstaller.removeSprint(sprint)
    }

    fun showSprint(sprint: XdSprint) {
        sprintValueInstaller.addSprint(sprint)
    }

    override fun install() {
        sprintValueInstaller.install(XdSprint.all().asIterable())
        defaultSprintValueInstaller.install()
        currentSprintValueInstaller.install()
    }

    override fun toLocale(fromLocale: Locale, toLocale: Locale) {
        // Each installer is uninstalled from the old locale before it is installed for the new
        // one.
        currentSprintValueInstaller.uninstall(fromLocale)
        currentSprintValueInstaller.install(toLocale)
        defaultSprintValueInstaller.uninstall(fromLocale)
        defaultSprintValueInstaller.install(toLocale)
    }

    init {
        this.defaultSprintValueInstaller = DefaultSprintFieldValueInstaller(sprintGroupTreeKey)
        this.currentSprintValueInstaller = CurrentSprintFieldValueInstaller(sprintGroupTreeKey)
    }
}
