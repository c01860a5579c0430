// Stand-in written for this program: a linked list.
package jetbrains.mps.internal.collections.runtime.backports;

public class LinkedList<T> extends java.util.LinkedList<T> {
}
