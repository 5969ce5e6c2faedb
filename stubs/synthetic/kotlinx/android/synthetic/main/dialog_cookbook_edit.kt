/*
 * Stands for the view accessors the Kotlin Android Extensions plugin generated for the layout
 * dialog_cookbook_edit (the plugin does not load in this build): each looks its view up by id.
 */
package kotlinx.android.synthetic.main.dialog_cookbook_edit

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mh.battery.sydcgj.R

val Dialog.rv_cookbook: RecyclerView get() = findViewById(R.id.rv_cookbook)
val Dialog.edt_title: EditText get() = findViewById(R.id.edt_title)
val Dialog.tv_title_count: TextView get() = findViewById(R.id.tv_title_count)
val Dialog.iv_close: View get() = findViewById(R.id.iv_close)
val Dialog.iv_add: View get() = findViewById(R.id.iv_add)
val Dialog.tv_save: View get() = findViewById(R.id.tv_save)
