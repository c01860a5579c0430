/*
 * Defines the text custom field type, which keeps each issue's value as a blob string keyed by the
 * prototype id. Its installer wires a field into search. Adding a prototype registers a text
 * extractor with the issue text index metadata before the keyword installer's own add runs.
 * Removing a prototype drops that extractor first. registerAssociation declares the same id as a
 * TEXT property of issues so queries can match on it. Values pass through as plain strings, and
 * writing a blank value deletes the blob.
 */
package jetbrains.charisma.customfields.simple.text

import javax.annotation.PostConstruct
import jetbrains.charisma.customfields.complex.common.parser.CustomFieldKeyWordInstaller
import jetbrains.charisma.customfields.parser.CustomFieldInstaller
import jetbrains.charisma.customfields.persistence.XdAbstractCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.simple.common.SimpleCustomFieldType
import jetbrains.charisma.customfields.simple.common.persistence.SimpleFieldValueRenderer
import jetbrains.charisma.customfields.simple.text.textFieldType
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityRemovedInDatabaseException
import jetbrains.exodus.query.PropertyEqual
import jetbrains.exodus.query.metadata.EntityMetaDataImpl
import jetbrains.exodus.query.metadata.ModelMetaDataImpl
import jetbrains.exodus.query.metadata.PropertyMetaDataImpl
import jetbrains.exodus.query.metadata.PropertyType
import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import jetbrains.youtrack.api.customfields.FieldValueRenderer
import jetbrains.youtrack.api.textindex.FieldTextExtractor
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.search.keyword.fields.ParserTextField
import jetbrains.youtrack.textindex.TextIndexEntityMetaDataImpl
import jetbrains.youtrack.textindex.textIndexMetaData
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.query
import kotlinx.dnq.toXd
import org.springframework.stereotype.Component

@Component("textFieldType")
class TextFieldType : SimpleCustomFieldType<String>() {

    @PostConstruct
    fun init() {
        name = "text"
        localizationId = "youtrack.customfieldtype.text"
    }

    override fun createInstaller(): CustomFieldInstaller = object : CustomFieldKeyWordInstaller<ParserTextField>(this) {
        override fun add(prototype: XdCustomFieldPrototype) {
            // The cast expects the issue entry of the text index metadata to be the implementation
            // class, which offers adding and removing extractors by id.
            val issueTextProvider = textIndexMetaData.getEntityMetaData(XdIssue.entityType) as TextIndexEntityMetaDataImpl

            issueTextProvider.addTextExtractor(prototype.getId(), object : FieldTextExtractor {
                // Removed issues contribute no text to the index
                override fun getText(issue: Entity): String = try {
                    // Reads through the shared textFieldType bean, and a missing value is indexed
                    // as an empty string.
                    textFieldType.getValue(issue.toXd(), prototype) ?: ""
                } catch (ignore: EntityRemovedInDatabaseException) {
                    ""
                }
            })
            // The extractor is keyed by the prototype id before keyword setup runs, so remove can
            // find it under the same id.
            super.add(prototype)
        }

        override fun toField(entity: XdCustomFieldPrototype): ParserTextField =
                ParserTextField(entity)

        // Undoes add in the same order: the extractor for this prototype id goes first, then the
        // keyword installer's removal.
        override fun remove(prototype: XdCustomFieldPrototype) {
            val issueTextProvider = textIndexMetaData.getEntityMetaData(XdIssue.entityType) as TextIndexEntityMetaDataImpl
            issueTextProvider.removeTextExtractor(prototype.getId())
            super.remove(prototype)
        }
    }

    override fun createProjectCustomField(project: XdProject, prototype: XdCustomFieldPrototype): XdProjectCustomField {
        return XdTextProjectCustomField.new(prototype, project)
    }

    override fun getValueClass(): Class<*> = String::class.java

    override fun getValueType(): String = "text"

    /**
     * Strings need no parsing, and null stays null.
     */
    override fun createValueFromString(value: String?): String? = value

    override fun getValueRenderer(nullValueText: String): FieldValueRenderer = SimpleFieldValueRenderer(nullValueText)

    override fun doSetValue(issue: XdIssue, prototype: XdAbstractCustomFieldPrototype, value: String?) {
        // Null, empty and blank strings such as "  " are not stored. They delete the blob, so they
        // are treated the same as no value.
        if (value != null && value.isNotBlank()) {
            issue.entity.setBlobString(prototype.getId(), value)
        } else {
            issue.entity.deleteBlob(prototype.getId())
        }
    }

    /**
     * Reads the blob written by doSetValue under the same prototype id.
     */
    override fun getValue(issue: XdIssue, prototype: XdAbstractCustomFieldPrototype): String? = issue.entity.getBlobString(prototype.getId())

    /**
     * Any String passes, including a blank one, which doSetValue then clears.
     */
    override fun canSetNotEmptyValue(issue: XdIssue, prototype: XdCustomFieldPrototype, value: Any): Boolean = value is String

    /**
     * Matches issues whose property named by the prototype id equals the given value.
     */
    override fun filterIssues(issues: XdQuery<XdIssue>, prototype: XdCustomFieldPrototype, value: String?): XdQuery<XdIssue> = issues.query(PropertyEqual(prototype.getId(), value))

    override fun registerAssociation(prototype: XdCustomFieldPrototype) {
        val metaData = DnqUtils.getModelMetaData() as ModelMetaDataImpl
        val entityMetaData = metaData.getEntityMetaData(XdIssue.entityType) as EntityMetaDataImpl
        // Declares the prototype id as a TEXT property of the issue entity type.
        entityMetaData.setPropertiesMetaData(listOf(PropertyMetaDataImpl(prototype.getId(), PropertyType.TEXT)))
    }

    /**
     * Nothing is undone here, so the property metadata added by registerAssociation stays in
     * place.
     */
    override fun unregisterAssociation(prototype: XdCustomFieldPrototype) {}

    /**
     * A value that is not a String fails here with ClassCastException.
     */
    override fun wrapValue(value: Any): String {
        return value as String
    }

}
