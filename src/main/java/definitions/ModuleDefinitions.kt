/*
 * Holds a module's beans, scopes and creation flag, and derives per-definition options from the
 * module-wide flags.
 */
package definitions

import java.util.ArrayList
import java.util.HashSet

class ModuleDefinitions(
    private val overrideAllowed: Boolean,
    private val eagerCreation: Boolean
)
{
    var isCreated = false
    val rootScope = j8.b_2.d.a()
    val scopes = ArrayList<h8.a_2>()
    val beans = HashSet<c8.a_2<*>>()

    /**
     * Flags are ORed, so a module-wide true wins over any per-call false.
     */
    fun toOptions(eager: Boolean, allowOverride: Boolean = false): c8.e_2 =
        c8.e_2(
            overrideAllowed || allowOverride,
            eagerCreation || eager
        )
}
