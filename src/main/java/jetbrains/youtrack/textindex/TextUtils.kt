/*
 * Builds the plain strings the text index reads from project documents: summaries, attachment
 * names, comment texts and rendered custom field values. Multi-value texts are joined with the
 * exact-match field separator so that neighbouring values stay apart. It also wraps lambdas as
 * FieldTextExtractor objects and tells whether an issue's type is the exception type.
 */
package jetbrains.youtrack.textindex

import jetbrains.charisma.customfields.persistence.fields
import jetbrains.charisma.customfields.predefined.IssueTypeSuppliedField
import jetbrains.charisma.customfields.predefined.issueType
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.customfields.DetalizationLevel
import jetbrains.youtrack.api.textindex.FieldTextExtractor
import jetbrains.youtrack.core.persistent.XdPersistentFile
import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.gaprest.db.util.asIterable
import jetbrains.youtrack.persistent.XdComment
import jetbrains.youtrack.article.persistent.XdBaseArticleComment
import jetbrains.youtrack.textindex.exactmatch.ExactMatchStringTransform
import kotlin.jvm.JvmStatic

object TextUtils {
    /**
     * A missing summary becomes an empty string, so extractors always receive text.
     */
    fun getSummary(document: XdProjectDocument) = document.summary ?: ""

    /**
     * The JVM name keeps this extension apart from getSummary(document), since both would compile
     * to the same static signature.
     */
    @JvmName("getSummaryOf")
    fun XdProjectDocument.getSummary() = getSummary(this)

    fun aggregateFiles(files: Iterable<XdPersistentFile>) = files.asSequence().map(XdPersistentFile::name).joinToString(separator = ExactMatchStringTransform.fieldValueSeparator)

    /**
     * A comment without text still adds an empty slot, so two separators can end up next to each
     * other. An empty list gives "".
     */
    fun aggregateComments(comments: Iterable<XdComment>) = comments.asSequence().map { it.text ?: "" }.joinToString(separator = ExactMatchStringTransform.fieldValueSeparator)

    /**
     * Both overloads take an Iterable, so without distinct JVM names their signatures would clash
     * after erasure.
     */
    @JvmName("aggregateArticleComments")
    fun aggregateComments(comments: Iterable<XdBaseArticleComment>) = comments.asSequence().map { it.text ?: "" }.joinToString(separator = ExactMatchStringTransform.fieldValueSeparator)

    fun aggregateFields(issue: XdIssue): String {
        val stringBuilder = StringBuilder()
        // Unlike the joins above, a separator goes before each value, and null values are skipped
        // entirely. Values A, null, B give separator+A+separator+B, and a project with no set
        // values gives "".
        issue.project.fields.asIterable().forEach {
            val customField = it.prototype
            val fieldValue = customField.type.getValue(issue, customField)
            if (fieldValue != null) {
                stringBuilder.append(ExactMatchStringTransform.fieldValueSeparator)
                stringBuilder.append(it.valueRenderer.render(fieldValue, DetalizationLevel.FULL))
            }
        }
        return stringBuilder.toString()
    }

    /**
     * Wraps the lambda and flags in a FieldTextExtractor so callers can register extractors
     * without writing the interface: the free texts that may be empty (descriptions, comments)
     * carry markup, and the summary is the title field.
     */
    fun TextIndexEntityMetaDataImpl.addTextExtractor(name: String, canBeEmpty: Boolean, isSummary: Boolean, blk: (Entity) -> String) {
        this.addTextExtractor(name, object : FieldTextExtractor {
            override fun getText(entity: Entity): String {
                return blk(entity)
            }

            override fun isTitleField(): Boolean {
                return isSummary
            }

            override fun getHasMarkup(): Boolean {
                return canBeEmpty
            }
        })
    }

    @JvmStatic
    fun isException(i: XdIssue): Boolean = issueType.getProjectField(i.project)?.getValueString(i) == IssueTypeSuppliedField.Types.EXCEPTION.presentation()
}
