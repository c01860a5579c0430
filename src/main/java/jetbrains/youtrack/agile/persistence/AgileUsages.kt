package jetbrains.youtrack.agile.persistence

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.youtrack.agile.persistence.card.XdCardField
import jetbrains.youtrack.agile.persistence.card.XdCardSettings
import jetbrains.youtrack.agile.persistence.swimlane.XdAttributeBasedSwimlaneSettings
import jetbrains.youtrack.agile.persistence.swimlane.XdIssueBasedSwimlaneSettings
import jetbrains.youtrack.agile.persistence.swimlane.XdSwimlaneSettings
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.or
import kotlinx.dnq.query.query
import kotlinx.dnq.query.union

/**
 * The boards whose columns are the values of this field.
 */
fun XdCustomFieldPrototype.getAgileStateUsages(): XdQuery<XdAgile> =
    XdAgile.query(XdAgile::statePrototype eq this)

/**
 * The boards that estimate their issues with this field (as estimation or original estimation).
 */
fun XdCustomFieldPrototype.getAgileEstimationUsages(): XdQuery<XdAgile> =
    XdAgile.query((XdAgile::timePrototype eq this) or (XdAgile::originalEstimation eq this))

/**
 * The boards whose swimlanes are made of this field.
 */
fun XdCustomFieldPrototype.getSwimlaneSettingsUsages(): XdQuery<XdAgile> =
    XdAttributeBasedSwimlaneSettings.query(XdAttributeBasedSwimlaneSettings::field eq this).mapDistinct(XdSwimlaneSettings::parent)
        .union(XdIssueBasedSwimlaneSettings.query(XdIssueBasedSwimlaneSettings::field eq this).mapDistinct(XdSwimlaneSettings::parent))

/**
 * The boards that show this field on their cards.
 */
fun XdCustomFieldPrototype.getCardSettingsUsage(): XdQuery<XdAgile> =
    XdCardField.query(XdCardField::field eq this).mapDistinct(XdCardField::parent).mapDistinct(XdCardSettings::parent)

/**
 * The boards that include this project.
 */
fun XdProject.getAgileUsages(): XdQuery<XdAgile> =
    XdAgile.filter { it.projects contains this@getAgileUsages }
