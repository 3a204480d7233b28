/*
 * Single-line text box pinned to the bottom of the screen with the keyboard requested. Each edit
 * goes to onTextChanged. Whatever text remains when the dialog closes, by Done or any other
 * dismissal, goes to onTextCommitted.
 */
package app.editor.core.ui.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText

/**
 * 编辑文字贴纸的输入框：输入时实时回调 [TextEditListener.onTextChanged]，关闭时回调 [TextEditListener.onTextCommitted]。
 */
class TextInputDialog(context: Context, private val text: String, private val listener: TextEditListener) : Dialog(context) {

    interface TextEditListener {
        fun onTextChanged(text: String)

        fun onTextCommitted(text: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val input = EditText(context)
        // The text is set before the watcher is added, so the starting text is not reported as an
        // edit; the cursor is then placed at its end.
        input.setText(text)
        input.setSelection(text.length)
        input.imeOptions = EditorInfo.IME_ACTION_DONE
        // Single-line mode makes the keyboard offer the Done action instead of inserting a
        // newline.
        input.setSingleLine()
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                listener.onTextChanged(s.toString())
            }
        })
        // Done only dismisses; the commit lives in the dismiss listener, so it also runs on back
        // press.
        input.setOnEditorActionListener { _, _, _ ->
            dismiss()
            true
        }
        setContentView(input)
        setOnDismissListener { listener.onTextCommitted(input.text.toString()) }
        window?.run {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Asks for the soft keyboard when the window shows; requestFocus below gives it a
            // target.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
        input.requestFocus()
    }
}
