package com.faceunity.arvideo.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 编辑页上显示调试信息（历史步骤列表）的文字视图，由 DebugOverlay 填写。
 */
class DebugView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
