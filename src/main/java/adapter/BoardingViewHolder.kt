/*
 * Inflates item_boarding for one onboarding page and, on bind, fills its title and description
 * TextViews from the page's string resources.
 */
package adapter

import android.view.ViewGroup
import android.widget.TextView
import app.ui.BaseViewHolder
import com.zenvalor.vibrator.R

class BoardingViewHolder(parent: ViewGroup) : BaseViewHolder<BoardingPage>(parent, R.layout.item_boarding) {

    override fun bind(item: BoardingPage) {
        itemView.findViewById<TextView>(R.id.tvTitle).setText(item.titleRes)
        itemView.findViewById<TextView>(R.id.tvDescription).setText(item.descriptionRes)
    }
}
