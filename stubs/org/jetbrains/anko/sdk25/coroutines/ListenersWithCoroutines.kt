// Stand-in for Anko's coroutine listeners (org.jetbrains.anko.sdk25.coroutines, only on JitPack): the same as sdk27's.
@file:JvmName("Sdk25CoroutinesListenersWithCoroutinesKt")

package org.jetbrains.anko.sdk25.coroutines

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext
import org.jetbrains.anko.sdk27.coroutines.onClick as onClick27

fun View.onClick(context: CoroutineContext = Dispatchers.Main, handler: suspend CoroutineScope.(v: View?) -> Unit) =
    onClick27(context, handler)
