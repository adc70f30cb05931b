/*
 * RecyclerView adapter base that binds each item of a replaceable list to its holder.
 */
package app.ui

import androidx.recyclerview.widget.RecyclerView

abstract class BaseListAdapter<T, V : BaseViewHolder<in T>>(
    private val onClick: (T) -> Unit = {},
    private val onLongClick: (T) -> Unit = {}
) : RecyclerView.Adapter<V>() {

    var items: MutableList<T> = arrayListOf()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: V, position: Int) {
        holder.bind(items[position])
    }

    fun updateItems(list: MutableList<T>?) {
        // Null input keeps the old list; otherwise the given list is kept by reference and every
        // row is redrawn.
        list ?: return
        items = list
        notifyDataSetChanged()
    }
}
