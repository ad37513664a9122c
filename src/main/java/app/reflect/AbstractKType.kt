/*
 * An abstract, member-less KTypeBase subclass that concrete type classes can extend.
 */
package app.reflect

import kotlin.jvm.internal.KTypeBase

public abstract class AbstractKType : KTypeBase {

}
