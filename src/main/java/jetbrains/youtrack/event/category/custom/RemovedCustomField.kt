/*
 * Stands in as a query field for a custom field whose prototype has been removed. Name,
 * presentation and multi-value flag still come from that prototype, so past activity can be shown.
 * The field offers no completion keys, accepts no values, filters to an empty issue query and
 * matches no issue.
 */
package jetbrains.youtrack.event.category.custom

import jetbrains.charisma.customfields.persistence.XdAbstractCustomFieldPrototype
import jetbrains.charisma.keyword.BaseField
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.FieldAlias
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.parser.api.PrefixIterableKey
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery

class RemovedCustomField(private val prototype: XdAbstractCustomFieldPrototype) : BaseField() {
  override fun getTreeKeys(ctx: IContext): Iterable<PrefixIterableKey<*>> = emptyList()

  /**
   * Has ordinal -1, which places it apart from any field given a non-negative ordinal.
   */
  override val ordinal: Int get() = -1

  override val aliases: Iterable<FieldAlias> get() = _aliases

  /**
   * Built once at construction from the prototype name, so a later name change is not reflected.
   */
  private val _aliases = listOf(FieldAlias(0, prototype.name, FieldAlias.NONE))

  /**
   * Follows the removed prototype's type, for example multi-value when that type was multi-value.
   */
  override val isMultivalue: Boolean get() = prototype.type.isMultiValue

  override fun acceptsFieldValue(context: IContext, activity: IContext.Activity, projects: Iterable<XdProject>, value: IFieldValue<*>): Boolean = false

  /**
   * Returns an empty query rather than null, so a search on this field finds no issues.
   */
  override fun filter(value: IFieldValue<*>, context: IContext, me: XdUser): XdQuery<XdIssue>? = XdIssue.emptyQuery()

  override fun matchesIssue(issue: XdIssue, value: IFieldValue<*>?, context: IContext, me: XdUser): Boolean? = false

  override val presentation: String get() = prototype.name

  /**
   * Exposes the removed prototype's underlying entity, consistent with isPrototyped being true.
   */
  override val customFieldPrototype: Entity? get() = prototype.entity

  override val isPrototyped: Boolean get() = true
}
