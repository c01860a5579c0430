/*
 * Marks a held single entity resource as also removable and replaceable, on top of the read and
 * update contracts that SingleValueResource already takes.
 */
package jetbrains.gap.resource.components.impl

import javax.ws.rs.Produces

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.EntityRemover
import jetbrains.gap.resource.components.EntityReplacer

@Produces("application/json")
public abstract class SingleEditableValueResource<Type : Entity>(value: Type) : SingleValueResource<Type>(value), EntityRemover<Type>, EntityReplacer<Type>
