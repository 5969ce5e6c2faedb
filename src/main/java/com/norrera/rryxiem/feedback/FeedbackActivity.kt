/*
 * Collects feedback text and a contact number, lets the user pick a category with a radio group,
 * and sends them as one request through the view model; when the view model posts a result, the
 * screen shows it as a toast and closes. The chosen category lives in feedbackType, which the
 * intent extra seeds, each radio selection overwrites, and the submit handler reads. A contact
 * dialog is built on first use, kept in a field and reused, and its copy button puts fixed text on
 * the clipboard.
 */
package com.norrera.rryxiem.feedback

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.daljnzsj.axhj.FeedbackRequest
import com.mh.battery.sydcgj.R
import com.app.main.base.BaseVmActivity
import com.settings.viewmodel.FeedbackViewModel

import lib.util.helper.AppInfo
import common.util.core.DeviceUtil
import common.util.core.StringUtil
import common.util.core.ToastUtil
import common.util.core.ImmersiveHelper

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.jetbrains.anko.textColor

class FeedbackActivity : BaseVmActivity<FeedbackViewModel>() {
    /**
     * Null until showContactDialog first runs; after that the same Dialog is reconfigured and
     * shown again on each call.
     */
    private var dialog: Dialog? = null
    override fun initBundleData(bundle: Bundle?) {
        ImmersiveHelper.setStatusBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        // A missing extra gives 1. The radio group is not checked to match, so this value stays in
        // effect until the user taps a button.
        feedbackType = intent.getIntExtra("feedbackType", 1)
        if (feedbackType == 2) {
            findViewById<TextView>(R.id.tv_title).text = "投诉举报"
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<EditText>(R.id.et_idea).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // Reads the field itself rather than charSequence, and only warns without trimming
                // or blocking input. Any edit that leaves 200 or more characters shows the toast
                // again, including deleting from 201 down to 200.
                if (findViewById<EditText>(R.id.et_idea).text.length >= 200) {
                    ToastUtil.showToast("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }

        })
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
            }

        })


        // Codes per button: rb_jy is 1, rb_ts is 2, rb_gz is 3 and rb_qt is 99. The selected
        // button gets txt_color_1 and the other three get txt_color_2. An unmatched id changes
        // neither the code nor the colours.
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { radioGroup, id ->
            when (id) {
                R.id.rb_jy -> {
                    feedbackType = 1
                    findViewById<RadioButton>(R.id.rb_jy).textColor = resources.getColor(R.color.txt_color_1)
                    findViewById<RadioButton>(R.id.rb_ts).textColor = resources.getColor(R.color.txt_color_2)
                    findViewById<RadioButton>(R.id.rb_gz).textColor = resources.getColor(R.color.txt_color_2)
                    findViewById<RadioButton>(R.id.rb_qt).textColor = resources.getColor(R.color.txt_color_2)
                }
                R.id.rb_ts -> {
                    feedbackType = 2
                    findViewById<RadioButton>(R.id.rb_jy).textColor = resources.getColor(R.color.txt_color_2)
                    findViewById<RadioButton>(R.id.rb_ts).textColor = resources.getColor(R.color.txt_color_1)
                    findViewById<RadioButton>(R.id.rb_gz).textColor = resources.getColor(R.color.txt_color_2)
                    findViewById<RadioButton>(R.id.rb_qt).textColor = resources.getColor(R.color.txt_color_2)
                }
                R.id.rb_qt -> {
                    feedbackType = 99
                    findViewById<RadioButton>(R.id.rb_jy).textColor = resources.getColor(R.color.txt_color_2)
                    findViewById<RadioButton>(R.id.rb_ts).textColor = resources.getColor(R.color.txt_color_2)
                    findViewById<RadioButton>(R.id.rb_gz).textColor = resources.getColor(R.color.txt_color_2)
                    findViewById<RadioButton>(R.id.rb_qt).textColor = resources.getColor(R.color.txt_color_1)
                }
                R.id.rb_gz -> {
                    feedbackType = 3
                    findViewById<RadioButton>(R.id.rb_jy).textColor = resources.getColor(R.color.txt_color_2)
                    findViewById<RadioButton>(R.id.rb_ts).textColor = resources.getColor(R.color.txt_color_2)
                    findViewById<RadioButton>(R.id.rb_gz).textColor = resources.getColor(R.color.txt_color_1)
                    findViewById<RadioButton>(R.id.rb_qt).textColor = resources.getColor(R.color.txt_color_2)
                }
            }
        }
        // Replaces the identical listener set above; only this one is in effect.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            // This check runs before the empty checks, so an empty phone field shows the
            // phone-number toast, not the empty-content toast; the inner length check below can
            // never fail after it.
            if (findViewById<EditText>(R.id.et_phone).text.toString().trim().length != 11) {
                ToastUtil.showToast("请输入正确的手机号码")
                return@setOnClickListener
            }
            // After the check above, only an empty trimmed idea can reach the toast at the end.
            // For example, a phone of " 13800000000 " trims to 11 characters and passes, while an
            // idea of only spaces trims to empty and falls through.
            if (!StringUtil.isEmpty(findViewById<EditText>(R.id.et_idea).text.toString().trim())) {
                if (!StringUtil.isEmpty(findViewById<EditText>(R.id.et_phone).text.toString().trim())) {
                    if (findViewById<EditText>(R.id.et_phone).text.toString().trim().length == 11) {
                        val request = FeedbackRequest()
                        request.appSource = "sydcgj"
                        // App version and device id are read at submit time, not when the screen
                        // opens.
                        request.appVersion = AppInfo.versionName()
                        request.deviceId = DeviceUtil.getDeviceId()
                        // Content and contact are trimmed here, as in the length checks above.
                        request.content = findViewById<EditText>(R.id.et_idea).text.toString().trim()
                        request.contactInformation =
                            findViewById<EditText>(R.id.et_phone).text.toString().trim()
                        request.feedbackType = feedbackType
                        // The reply arrives later through getFeedbackResult, observed in
                        // observeViewModel. The return keeps the empty-content toast from showing
                        // after a send.
                        mViewModel.submitFeedback(request)
                        return@setOnClickListener
                    }
                }
            }
            // Reached only when the trimmed idea text is empty.
            ToastUtil.showToast("反馈内容或者联系人不能为空")
        }

        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener {
            showContactDialog()
        }

        // A second watcher on the same field. It counts the raw, untrimmed length, so 37 typed
        // characters, spaces included, show as "37/200". A null editable shows "0/200".
        findViewById<EditText>(R.id.et_idea).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                findViewById<TextView>(R.id.tv_number).text = (editable?.length ?: 0).toString() + "/200"
            }
        })
    }


    override fun initView() {

    }

    /**
     * Declared below initBundleData but set to 1 when the object is constructed, so it holds a
     * value before any method runs.
     */
    private var feedbackType = 1
    override fun observeViewModel() {
        // Every posted value is shown as a toast and then closes the screen, so the first result
        // ends it whatever that result says.
        mViewModel.getFeedbackResult().observe(this) {
            ToastUtil.showToast(it)
            finish()
        }
    }

    override fun createViewModel(): FeedbackViewModel {
        // Resolves the view model through Koin with no qualifier and no parameters.
        return getViewModel(
            FeedbackViewModel::class, null, null
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_suggest_feedback
    }


    private fun showContactDialog() {
        if (dialog == null) {
            dialog = Dialog(this, R.style.normal_dialog)
        }
        // The content view is set again on every call, so the close and copy listeners below
        // attach to freshly inflated views each time.
        dialog!!.setContentView(R.layout.dialog_contact_source)
        dialog!!.findViewById<View>(R.id.iv_close).setOnClickListener { dialog!!.dismiss() }
        dialog!!.findViewById<View>(R.id.tv_copy).setOnClickListener {
            val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // Puts the fixed text under the label "Label" as the primary clip, then shows a short
            // confirmation toast on the application context.
            val mClipData = ClipData.newPlainText(
                "Label",
                "123456789"
            )
            cm.setPrimaryClip(mClipData)
            //提示
            Toast.makeText(
                application,
                "复制成功",
                Toast.LENGTH_SHORT
            ).show()
        }
        // A tap outside dismisses the dialog. The dismissed instance stays in the field and is
        // reused on the next call.
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.show()
    }
}
