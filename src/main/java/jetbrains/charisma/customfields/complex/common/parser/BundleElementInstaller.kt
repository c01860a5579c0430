package jetbrains.charisma.customfields.complex.common.parser

import javax.annotation.PostConstruct
import jetbrains.charisma.customfields.complex.common.XdBundleProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.customfields.plugin.categorizedFieldService
import jetbrains.charisma.parser.XdEntityKeywordInstaller
import jetbrains.charisma.parser.filter.XdEntityFieldValue
import jetbrains.exodus.entitystore.TransientChangesMultiplexer
import jetbrains.youtrack.api.parser.CustomTreeKey
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.commands.impl.executor.FieldValueCommandExecutorFactory
import jetbrains.youtrack.parser.api.IPredicate
import kotlinx.dnq.listener.addListener
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.util.hasChanges
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

/**
 * Puts every value of the field bundles into the custom tree under its name, where the bundle fields
 * ([ParserBundleField]) find it; keeps the tree in step with the values made, renamed and deleted later.
 */
@Service("bundleElementInstaller")
class BundleElementInstaller(@Autowired customTreeKey: CustomTreeKey) : XdEntityKeywordInstaller<XdField, Any>(customTreeKey) {

    @Autowired
    lateinit var transientChangesMultiplexer: TransientChangesMultiplexer

    override fun install() {
        XdField.all().asSequence().forEach { add(it) }
    }

    override fun getKey(entity: XdField): Iterable<Pair<String, Int>> = listOf(entity.name to 0)

    override fun createFieldValue(entity: XdField, matchingStart: Int): Any =
            object : XdEntityFieldValue<XdField>(entity, entity.name, null), FieldValueCommandExecutorFactory {
                /** Alone ("#Open", the command "Fixed") the value is of the field whose projects take its bundle. */
                override val aloneField: IField?
                    get() = XdBundleProjectCustomField.query(XdBundleProjectCustomField::bundle eq entity.bundle).firstOrNull()
                            ?.let { categorizedFieldService.findCategorizedField(it.prototype) }
            }

    override fun createParamPredicate(expected: XdField): IPredicate? = IPredicate { it is XdEntityFieldValue<*> && it.fieldValue == expected }

    override fun requiresUpdate(old: XdField, current: XdField): Boolean = old.hasChanges(XdField::name)

    @PostConstruct
    fun listen() {
        transientChangesMultiplexer.addListener(XdField, this)
    }
}
