/*
 * Builds metadata delegates whose reads and writes go to another object rather than to a backing
 * field. Both overloads wrap a PropertyDelegate in delegate {}. The first forwards through a
 * getter, a setter and a receiver supplier. The second forwards through a supplied mutable
 * property reference.
 */
package jetbrains.youtrack.gaprest.util

import jetbrains.gap.resource.metadata.Delegate
import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.gap.resource.metadata.delegate
import jetbrains.gap.resource.metadata.simple
import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KProperty

fun <Type : Base, Base : DelegateProvider<Base>, Target, Receiver> Type.delegateTo(getter: (Receiver) -> Target, setter: (Receiver, Target) -> Unit, receiver: () -> Receiver): Delegate<Type, Target> =
  delegate {
    object : PropertyDelegate<DelegateProvider<*>, Any>(simple()) {

      /**
       * The receiver is fetched again on every access, so it can change between calls. A null
       * result from getter makes the !! throw.
       */
      override fun getValue(thisRef: DelegateProvider<*>, property: KProperty<*>) = getter(receiver())!!

      override fun setValue(thisRef: DelegateProvider<*>, property: KProperty<*>, value: Any) {
        @Suppress("UNCHECKED_CAST")
        return setter(receiver(), value as Target)
      }
    } as Delegate<Type, Target>
  }

fun <Type : Base, Base : DelegateProvider<Base>, Target> Type.delegateTo(prop: () -> KMutableProperty0<Target>): Delegate<Type, Target> =
    delegate {
      object : PropertyDelegate<DelegateProvider<*>, Any>(simple()) {

        /**
         * prop is evaluated again on each get and set, so each call can reach a different object.
         * A null value makes the !! throw.
         */
        override fun getValue(thisRef: DelegateProvider<*>, property: KProperty<*>) = prop().get()!!

        override fun setValue(thisRef: DelegateProvider<*>, property: KProperty<*>, value: Any) {
          @Suppress("UNCHECKED_CAST")
          prop().set(value as Target)
        }
      } as Delegate<Type, Target>
    }
