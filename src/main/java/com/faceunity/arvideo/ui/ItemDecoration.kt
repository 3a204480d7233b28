/*
 * Offsets every list item by half of spacing on all four sides, so neighbouring items end up about
 * spacing apart.
 */
package com.faceunity.arvideo.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表条目间距：每个条目四周各留 spacing 的一半
 */
class ItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Uses integer division: spacing 9 gives 4 per side, so neighbours are 8 apart.
        val half = spacing / 2
        outRect.set(half, half, half, half)
    }
}
