/*
 * Maps a fixed index to a settings-row action: 0 does nothing, 1 runs Bugly's upgrade check, and
 * any other index throws NullPointerException when invoked.
 */
package com.faceunity.arvideo.ui.activity

import com.tencent.bugly.beta.Beta

class SettingAction(private val index: Int) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> {
            }
            1 -> Beta.checkUpgrade()
            else -> throw NullPointerException()
        }
    }

    companion object {
        val noOpAction = SettingAction(0)
        val checkUpgradeAction = SettingAction(1)
    }
}
