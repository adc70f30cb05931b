/*
 * Declares two no-argument callbacks, onPrimary and onSecondary, returning nothing.
 */
package app.dialog

interface DialogActions {

    fun onPrimary()
    fun onSecondary()
}
