/*
 * A non-cancelable bottom sheet whose two throttled buttons call the listener and then dismiss the
 * sheet: tvOk calls onOkClick and tvLater calls onLaterClick. The listener is set in onAttach.
 * While it is null, either button only dismisses the sheet. savedViews is emptied in
 * onDestroyView, so no cached view outlives the sheet's view.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ids.ViewIds
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenvalor.vibrator.R
import com.zenvalor.vibrator.util.extentions.setOnThrottledClickListener

class RateSheetDialog : BottomSheetDialogFragment() {

    @JvmField
    val savedViews: MutableMap<Int, View> = mutableMapOf()

    var listener: RateSheetListener? = null
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host activity shows the sheet, so it is the listener. A host that does not
            // implement RateSheetListener is only logged, and listener then keeps its previous value.
            listener = activity as RateSheetListener?
        } catch (e: ClassCastException) {
            Log.e("ModalBottomSheet", "onAttach: ${e.message}")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Back presses and taps outside do not close the sheet, so only the two buttons dismiss
        // it.
        setCancelable(false)
        val view = inflater.inflate(R.layout.rate_sheet, container, false)
        view.findViewById<TextView>(ViewIds.tvLater).setOnThrottledClickListener {
            listener?.onLaterClick()
            dismiss()
        }
        view.findViewById<TextView>(ViewIds.tvOk).setOnThrottledClickListener {
            listener?.onOkClick()
            dismiss()
        }
        return view
    }

    fun clearViews() = savedViews.clear()

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    interface RateSheetListener {
        fun onOkClick()
        fun onLaterClick()
    }

    companion object
}
