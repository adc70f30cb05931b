/*
 * Holds a context and a file name between create and build. withContext swaps the context, and
 * each build call asks the current context for the file again.
 */
package prefstore

import android.content.Context
import android.content.SharedPreferences

/**
 * Builds the private SharedPreferences file of the given name.
 */
class PreferenceStore private constructor(private var context: Context, private val name: String) {

    fun withContext(context: Context) = apply { this.context = context }

    fun build(): SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    companion object {
        fun create(context: Context, name: String) = PreferenceStore(context, name)
    }
}
