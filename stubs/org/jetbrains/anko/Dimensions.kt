// Stand-in for Anko's dimension helper (org.jetbrains.anko, only on JitPack).
package org.jetbrains.anko

import android.content.Context

/** The dimension resource in whole pixels. */
fun Context.dimen(resource: Int): Int = resources.getDimensionPixelSize(resource)
