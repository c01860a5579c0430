// Stand-in written for this program: the link functions of entity classes, written from their callers.
package kotlinx.dnq

import kotlinx.dnq.link.*
import kotlinx.dnq.link.AggregationRole.*
import kotlinx.dnq.link.OnDeletePolicy.*
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.util.entityTypeOfOwner
import kotlinx.dnq.util.entityType
import kotlin.reflect.KProperty1

// Directed links (no opposite).

fun <R : XdEntity, T : XdEntity> xdLink0_1(
    entityType: XdEntityType<T>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null,
    onDelete: OnDeletePolicy = FAIL, onTargetDelete: OnDeletePolicy = FAIL, onSourceDelete: OnDeletePolicy = onDelete
) = XdToOneLink<R, T>(entityType, null, dbPropertyName, dbOppositePropertyName, onSourceDelete, onTargetDelete, false, NONE, false)

fun <R : XdEntity, T : XdEntity> xdLink0_1(
    entityType: XdEntityType<T>, dbPropertyName: String?, onDelete: OnDeletePolicy, onTargetDelete: OnDeletePolicy
) = xdLink0_1<R, T>(entityType, dbPropertyName, null, onDelete, onTargetDelete)

fun <R : XdEntity, T : XdEntity> xdLink1(
    entityType: XdEntityType<T>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null,
    onDelete: OnDeletePolicy = FAIL, onTargetDelete: OnDeletePolicy = FAIL
) = XdToOneRequiredLink<R, T>(entityType, null, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete, NONE, false)

fun <R : XdEntity, T : XdEntity> xdLink0_N(
    entityType: XdEntityType<T>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null,
    onDelete: OnDeletePolicy = FAIL, onTargetDelete: OnDeletePolicy = FAIL
) = XdToManyLink<R, T>(entityType, null, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete, false, NONE, false)

fun <R : XdEntity, T : XdEntity> xdLink1_N(
    entityType: XdEntityType<T>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null,
    onDelete: OnDeletePolicy = FAIL, onTargetDelete: OnDeletePolicy = FAIL
) = XdToManyLink<R, T>(entityType, null, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete, true, NONE, false)

// Bidirectional links: the opposite property of the target is kept in step.

@JvmName("xdLink0_1_opposite_multi_")
fun <R : XdEntity, T : XdEntity> xdLink0_1(
    oppositeLink: KProperty1<T, XdMutableQuery<R>>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null,
    onDelete: OnDeletePolicy = FAIL, onTargetDelete: OnDeletePolicy = FAIL
) = XdManyToOneOptionalLink<R, T>(oppositeLink.entityTypeOfOwner(), oppositeLink, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete)

@JvmName("xdLink0_1_opposite_single_")
fun <R : XdEntity, T : XdEntity> xdLink0_1(
    oppositeLink: KProperty1<T, R?>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null,
    onDelete: OnDeletePolicy = FAIL, onTargetDelete: OnDeletePolicy = FAIL
) = XdOneToOneOptionalLink<R, T>(oppositeLink.entityTypeOfOwner(), oppositeLink, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete)

fun <R : XdEntity, T : XdEntity> xdLink0_1_opposite_multi(
    oppositeLink: KProperty1<T, XdMutableQuery<R>>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null,
    onDelete: OnDeletePolicy = FAIL, onTargetDelete: OnDeletePolicy = FAIL
) = xdLink0_1(oppositeLink, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete)

fun <R : XdEntity, T : XdEntity> xdLink0_1_opposite_single(
    oppositeLink: KProperty1<T, R?>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null,
    onDelete: OnDeletePolicy = FAIL, onTargetDelete: OnDeletePolicy = FAIL
) = xdLink0_1(oppositeLink, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete)

@JvmName("xdLink1_opposite_multi_")
fun <R : XdEntity, T : XdEntity> xdLink1(
    oppositeLink: KProperty1<T, XdMutableQuery<R>>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null,
    onDelete: OnDeletePolicy = FAIL, onTargetDelete: OnDeletePolicy = FAIL
) = XdManyToOneRequiredLink<R, T>(oppositeLink.entityTypeOfOwner(), oppositeLink, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete)

@JvmName("xdLink1_opposite_single_")
fun <R : XdEntity, T : XdEntity> xdLink1(
    oppositeLink: KProperty1<T, R?>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null,
    onDelete: OnDeletePolicy = FAIL, onTargetDelete: OnDeletePolicy = FAIL
) = XdOneToOneRequiredLink<R, T>(oppositeLink.entityTypeOfOwner(), oppositeLink, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete)

fun <R : XdEntity, T : XdEntity> xdLink1_opposite_single(
    oppositeLink: KProperty1<T, R?>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null,
    onDelete: OnDeletePolicy = FAIL, onTargetDelete: OnDeletePolicy = FAIL
) = xdLink1(oppositeLink, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete)

@JvmName("xdLink0_N_opposite_multi_")
fun <R : XdEntity, T : XdEntity> xdLink0_N(
    oppositeLink: KProperty1<T, XdMutableQuery<R>>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null,
    onDelete: OnDeletePolicy = FAIL, onTargetDelete: OnDeletePolicy = FAIL
) = XdManyToManyLink<R, T>(oppositeLink.entityTypeOfOwner(), oppositeLink, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete, false)

@JvmName("xdLink0_N_opposite_single_")
fun <R : XdEntity, T : XdEntity> xdLink0_N(
    oppositeLink: KProperty1<T, R?>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null,
    onDelete: OnDeletePolicy = FAIL, onTargetDelete: OnDeletePolicy = FAIL
) = XdOneToManyLink<R, T>(oppositeLink.entityTypeOfOwner(), oppositeLink, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete, false)

@JvmName("xdLink0_N_typed_opposite_multi_")
fun <R : XdEntity, T : XdEntity> xdLink0_N(
    entityType: XdEntityType<T>, oppositeLink: KProperty1<T, XdMutableQuery<R>>, dbPropertyName: String? = null,
    dbOppositePropertyName: String? = null, onDelete: OnDeletePolicy = FAIL, onTargetDelete: OnDeletePolicy = FAIL
) = XdManyToManyLink<R, T>(entityType, oppositeLink, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete, false)

@JvmName("xdLink0_N_typed_opposite_single_")
fun <R : XdEntity, T : XdEntity> xdLink0_N(
    entityType: XdEntityType<T>, oppositeLink: KProperty1<T, R?>, dbPropertyName: String? = null,
    dbOppositePropertyName: String? = null, onDelete: OnDeletePolicy = FAIL, onTargetDelete: OnDeletePolicy = FAIL
) = XdOneToManyLink<R, T>(entityType, oppositeLink, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete, false)

/** A link whose opposite is given as a function (such as an extension property read): the opposite link names this one. */
@JvmName("xdLink0_N_opposite_function_")
inline fun <R : XdEntity, reified T : XdEntity> xdLink0_N(
    noinline oppositeLink: (T) -> XdMutableQuery<R>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null,
    onDelete: OnDeletePolicy = FAIL, onTargetDelete: OnDeletePolicy = FAIL
): XdToManyLink<R, T> = XdToManyLink<R, T>(T::class.java.entityType, null, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete, false, NONE, true)
    .also { it.oppositeByModel = true }

fun <R : XdEntity, T : XdEntity> xdLink0_N_opposite_multi(
    oppositeLink: KProperty1<T, XdMutableQuery<R>>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null,
    onDelete: OnDeletePolicy = FAIL, onTargetDelete: OnDeletePolicy = FAIL
) = xdLink0_N(oppositeLink, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete)

fun <R : XdEntity, T : XdEntity> xdLink0_N_opposite_single(
    oppositeLink: KProperty1<T, R?>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null,
    onDelete: OnDeletePolicy = FAIL, onTargetDelete: OnDeletePolicy = FAIL
) = xdLink0_N(oppositeLink, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete)

// Parents and children.

@JvmName("xdParent_opposite_multi_")
fun <R : XdEntity, T : XdEntity> xdParent(
    oppositeLink: KProperty1<T, XdMutableQuery<R>>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null
) = XdManyChildrenToParentLink<R, T>(oppositeLink.entityTypeOfOwner(), oppositeLink, dbPropertyName, dbOppositePropertyName)

@JvmName("xdParent_opposite_single_")
fun <R : XdEntity, T : XdEntity> xdParent(
    oppositeLink: KProperty1<T, R?>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null
) = XdOneChildToParentLink<R, T>(oppositeLink.entityTypeOfOwner(), oppositeLink, dbPropertyName, dbOppositePropertyName)

fun <R : XdEntity, T : XdEntity> xdParent_opposite_multi(
    oppositeLink: KProperty1<T, XdMutableQuery<R>>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null
) = xdParent(oppositeLink, dbPropertyName, dbOppositePropertyName)

fun <R : XdEntity, T : XdEntity> xdParent_opposite_single(
    oppositeLink: KProperty1<T, R?>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null
) = xdParent(oppositeLink, dbPropertyName, dbOppositePropertyName)

/** A child's link to one of several possible parents (optional, as only one of them is set). */
@JvmName("xdMultiParent_opposite_multi_")
fun <R : XdEntity, T : XdEntity> xdMultiParent(
    oppositeLink: KProperty1<T, XdMutableQuery<R>>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null
) = XdOneChildToMultiParentLink<R, T>(oppositeLink.entityTypeOfOwner(), oppositeLink, dbPropertyName, dbOppositePropertyName, true)

@JvmName("xdMultiParent_opposite_single_")
fun <R : XdEntity, T : XdEntity> xdMultiParent(
    oppositeLink: KProperty1<T, R?>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null
) = XdOneChildToMultiParentLink<R, T>(oppositeLink.entityTypeOfOwner(), oppositeLink, dbPropertyName, dbOppositePropertyName, false)

fun <R : XdEntity, T : XdEntity> xdChild0_1(
    oppositeLink: KProperty1<T, R?>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null
) = XdParentToOneOptionalChildLink<R, T>(oppositeLink.entityTypeOfOwner(), oppositeLink, dbPropertyName, dbOppositePropertyName)

fun <R : XdEntity, T : XdEntity> xdChild1(
    oppositeLink: KProperty1<T, R?>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null
) = XdParentToOneRequiredChildLink<R, T>(oppositeLink.entityTypeOfOwner(), oppositeLink, dbPropertyName, dbOppositePropertyName)

fun <R : XdEntity, T : XdEntity> xdChildren0_N(
    oppositeLink: KProperty1<T, R?>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null
) = XdParentToManyChildrenLink<R, T>(oppositeLink.entityTypeOfOwner(), oppositeLink, dbPropertyName, dbOppositePropertyName, false)

fun <R : XdEntity, T : XdEntity> xdChildren1_N(
    oppositeLink: KProperty1<T, R?>, dbPropertyName: String? = null, dbOppositePropertyName: String? = null
) = XdParentToManyChildrenLink<R, T>(oppositeLink.entityTypeOfOwner(), oppositeLink, dbPropertyName, dbOppositePropertyName, true)
