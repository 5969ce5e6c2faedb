/* Stand-in for Anko's coroutine listeners (org.jetbrains.anko.sdk27.coroutines, not served here). */
package org.jetbrains.anko.sdk27.coroutines

import android.widget.CompoundButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** Runs the handler on the main thread each time the button is checked or unchecked. */
fun CompoundButton.onCheckedChange(handler: suspend CoroutineScope.(buttonView: CompoundButton?, isChecked: Boolean) -> Unit) {
    setOnCheckedChangeListener { buttonView, isChecked ->
        GlobalScope.launch(Dispatchers.Main, CoroutineStart.UNDISPATCHED) { handler(buttonView, isChecked) }
    }
}
