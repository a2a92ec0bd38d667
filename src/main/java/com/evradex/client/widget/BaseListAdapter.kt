/*
 * Adapts a list to BaseAdapter. Subclasses supply items, and the count and item lookup read from
 * it. Each row's id is its position.
 */
package com.evradex.client.widget

import android.widget.BaseAdapter

abstract class BaseListAdapter<T> : BaseAdapter() {
    abstract val items: List<T>

    override fun getCount() = items.size
    override fun getItem(index: Int) = items[index]
    override fun getItemId(index: Int) = index.toLong()
    override fun isEnabled(position: Int) = true
}
