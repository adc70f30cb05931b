/*
 * Lists onboarding pages, creating a BoardingViewHolder for each row and passing clicks to the
 * base adapter.
 */
package adapter

import android.view.ViewGroup
import app.ui.BaseListAdapter

class BoardingAdapter(onClick: (BoardingPage) -> Unit) : BaseListAdapter<BoardingPage, BoardingViewHolder>(onClick) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BoardingViewHolder(parent)
}
