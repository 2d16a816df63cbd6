/*
 * Shows a privacy consent dialog that cannot be dismissed by the back key or an outside touch. Its
 * text links the terms and privacy phrases to WebViewActivity, and an isPrivacy extra picks which
 * page opens. The constructor inflates and binds the layout and builds the styled text. The caller
 * then picks a button mode and calls showDialog. In showButtons mode the choice is written to
 * MyPreferenceUtil.AGREEPRIVACY and reported to the PrivacyDialogListener; in hideButtons mode
 * both buttons just close the dialog.
 */
package com.pelvitix.live2d.wallpaper.ui.customView

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import com.pelvitix.live2d.wallpaper.App
import com.pelvitix.live2d.wallpaper.R
import com.pelvitix.live2d.wallpaper.databinding.DialogPrivacyMoeBinding
import com.pelvitix.live2d.wallpaper.live2d.common.utils.HSdkLog
import com.pelvitix.live2d.wallpaper.ui.activity.WebViewActivity
import com.pelvitix.live2d.wallpaper.utils.MyPreferenceUtil

class MoePrivacyDialog(activity: Activity, private val listener: PrivacyDialogListener) : AlertDialog(
    activity,
    R.style.LoadingDialog
) {

    /**
     * These are assigned by setAttributes from init, so they are ready before showButtons or
     * hideButtons can use them.
     */
    lateinit var privacyContent:TextView
    lateinit var btnExit:TextView
    lateinit var btnEnter:TextView

    init {
        var view = View.inflate(App.mContext, R.layout.dialog_privacy_moe,null)
        //设置布局
        setView(view)
        // 设置点击返回键不消失
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setAttributes(activity,view)
        setOwnerActivity(activity)
    }

    private fun setAttributes(activity: Activity, view: View) {
        val binding = DialogPrivacyMoeBinding.bind(view)
        privacyContent = binding.tvPrivacyTips
        btnExit = binding.btnExit
        btnEnter = binding.btnEnter

        // LinkMovementMethod is what lets taps reach the ClickableSpans below, and the transparent
        // highlight stops a colored block from appearing over a pressed link.
        privacyContent.highlightColor = Color.TRANSPARENT
        privacyContent.movementMethod = LinkMovementMethod.getInstance()

        val content = activity.resources.getString(R.string.privacycontent)
        val terms = activity.resources.getString(R.string.opt_terms)
        val privacy = activity.resources.getString(R.string.opt_privacy)
        // Both phrases must occur in content, because indexOf returns -1 otherwise and setSpan
        // rejects a negative start. Only the first occurrence of each is styled: for example, with
        // content "Read Terms" and terms "Terms", termsStart is 5 and the spans cover 5 until 10.
        val termsStart = content.indexOf(terms)
        val privacyStart = content.indexOf(privacy)

        val spannableString = SpannableString(content)
        spannableString.setSpan(
            ForegroundColorSpan(activity.resources.getColor(R.color.text_black)),
            termsStart,
            termsStart+terms.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        spannableString.setSpan(
            ForegroundColorSpan(activity.resources.getColor(R.color.text_black)),
            privacyStart,
            privacyStart+privacy.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        // The true flag makes 15 a dip size, not pixels.
        spannableString.setSpan(AbsoluteSizeSpan(15, true), termsStart, termsStart+terms.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableString.setSpan(AbsoluteSizeSpan(15, true), privacyStart, privacyStart+privacy.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        // The terms phrase opens WebViewActivity with isPrivacy false, and the privacy span below
        // passes true.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                HSdkLog.i("Click Terms!!!!!!")
                val intent = Intent(activity,
                    WebViewActivity::class.java)
                intent.putExtra("isPrivacy", false)
                activity.startActivity(intent)
            }
        }, termsStart, termsStart+terms.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                HSdkLog.i("Click Privacy!!!!!")
                val intent = Intent(activity,
                    WebViewActivity::class.java)
                intent.putExtra("isPrivacy", true)
                activity.startActivity(intent)
            }
        }, privacyStart, privacyStart+privacy.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        privacyContent.setText(spannableString)
    }

    /**
     * Exit stores false and calls onDisagree, and agree stores true and calls onAgree. In both
     * cases the preference is written before the listener runs, and dismiss comes last.
     */
    fun showButtons(activity: Activity) {
        btnExit.setText(activity.resources.getString(R.string.privacy_exit))
        btnExit.setOnClickListener {
            Log.d("MoePrivacyDialog", "click exit")
            MyPreferenceUtil.AGREEPRIVACY = false
            listener.onDisagree()
            dismiss()

        }

        btnEnter.setText(activity.resources.getString(R.string.privacy_agree))
        btnEnter.setOnClickListener {
            Log.d("MoePrivacyDialog", "click agree")
            MyPreferenceUtil.AGREEPRIVACY = true
            listener.onAgree()
            dismiss()
        }
    }

    /**
     * Both buttons only dismiss, leaving AGREEPRIVACY and the listener untouched. Until this or
     * showButtons is called, the buttons have no click handler.
     */
    fun hideButtons(activity: Activity) {
        btnExit.setText(activity.resources.getString(R.string.privacy_cancel))
        btnExit.setOnClickListener {
            dismiss()
        }

        btnEnter.setText(activity.resources.getString(R.string.privacy_sure))
        btnEnter.setOnClickListener {
            dismiss()
        }
    }

    fun showDialog(){
        super.show()

    }

}
