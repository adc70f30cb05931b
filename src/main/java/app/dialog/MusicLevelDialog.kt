/*
 * Shows a cancelable, title-less dialog built from dialog_level_layout with three throttled
 * buttons. tvOpenByAdd runs onAdClick, tvOpenAll runs onBuyClick, and tvMiss only closes the
 * dialog. Each button dismisses the dialog after its callback.
 */
package app.dialog

import android.content.Context
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import app.ids.ViewIds
import com.zenvalor.vibrator.R
import com.zenvalor.vibrator.util.extentions.setOnThrottledClickListener

class MusicLevelDialog(
    context: Context,
    onAdClick: () -> Unit,
    onBuyClick: () -> Unit
) : AppCompatDialog(context, R.style.AlertDialogCustom) {
    init {
        // requestWindowFeature must come before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(true)
        setContentView(R.layout.dialog_level_layout)
        findViewById<TextView>(ViewIds.tvOpenByAdd)!!.setOnThrottledClickListener {
            onAdClick()
            dismiss()
        }

        findViewById<TextView>(ViewIds.tvOpenAll)!!.setOnThrottledClickListener {
            onBuyClick()
            dismiss()
        }

        findViewById<TextView>(ViewIds.tvMiss)!!.setOnThrottledClickListener {
            dismiss()
        }
    }
}
