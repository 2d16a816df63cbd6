/*
 * Shows the same non-cancelable privacy text as a dialog, with links that open WebViewActivity
 * with an isPrivacy extra. It reports the user's choice through EventBus rather than a listener.
 * The constructor inflates and binds the layout, including a close icon from an included layout,
 * and builds the styled text. showButtons wires exit, close and agree to write
 * MyPreferenceUtil.AGREEPRIVACY and post a Message. hideButtons makes the two buttons just
 * dismiss. showDialog then displays it.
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
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pelvitix.live2d.wallpaper.App
import com.pelvitix.live2d.wallpaper.R
import com.pelvitix.live2d.wallpaper.data.model.Message
import com.pelvitix.live2d.wallpaper.databinding.DialogPrivacyBinding
import com.pelvitix.live2d.wallpaper.live2d.common.utils.HSdkLog
import com.pelvitix.live2d.wallpaper.ui.activity.WebViewActivity
import com.pelvitix.live2d.wallpaper.utils.MyPreferenceUtil
import org.greenrobot.eventbus.EventBus

class PrivacyDialog(activity: Activity) : AlertDialog(
    activity,
    R.style.LoadingDialog
) {
    /**
     * These fields are filled by setAttributes during init, before any public method runs.
     */
    lateinit var privacyContent:TextView
    lateinit var btnExit:TextView
    lateinit var btnEnter:TextView

    lateinit var ivClose:ImageView

    init {
        val view = View.inflate(App.mContext, R.layout.dialog_privacy,null)
        //设置布局
        setView(view)
        // 设置点击返回键不消失
        setCancelable(false)

        setCanceledOnTouchOutside(false)
        setAttributes(activity,view)
        setOwnerActivity(activity)
    }

    private fun setAttributes(activity: Activity, view: View) {
        val binding = DialogPrivacyBinding.bind(view)
        privacyContent = binding.tvPrivacyTips
        btnExit = binding.btnExit
        btnEnter = binding.btnEnter
        // ivClose lives in the included layout include2 and receives a click handler only in
        // showButtons.
        ivClose = binding.include2.ivClose

        // LinkMovementMethod routes taps to the ClickableSpans, and the transparent highlight
        // hides the pressed-link color.
        privacyContent.highlightColor = Color.TRANSPARENT
        privacyContent.movementMethod = LinkMovementMethod.getInstance()

        val content = activity.resources.getString(R.string.privacycontent)
        val terms = activity.resources.getString(R.string.opt_terms)
        val privacy = activity.resources.getString(R.string.opt_privacy)
        // Both phrases must appear in content, since an indexOf of -1 makes setSpan throw. Only
        // the first match is styled: content "Read Terms" gives termsStart 5 and spans 5 until 10.
        val termsStart = content.indexOf(terms)
        val privacyStart = content.indexOf(privacy)

        val spannableString = SpannableString(content)
        spannableString.setSpan(ForegroundColorSpan(activity.resources.getColor(R.color.text_black)),
            termsStart,
            termsStart+terms.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        spannableString.setSpan(ForegroundColorSpan(activity.resources.getColor(R.color.text_black)),
            privacyStart,
            privacyStart+privacy.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        // The true flag means 15 is in dip.
        spannableString.setSpan(AbsoluteSizeSpan(15, true), termsStart, termsStart+terms.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableString.setSpan(AbsoluteSizeSpan(15, true), privacyStart, privacyStart+privacy.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        // Terms opens WebViewActivity with isPrivacy false, and privacy passes true.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                HSdkLog.i("Click Terms!!!!!!")
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("isPrivacy", false)
                activity.startActivity(intent)
            }
        }, termsStart, termsStart+terms.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                HSdkLog.i("Click Privacy!!!!!")
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("isPrivacy", true)
                activity.startActivity(intent)
            }
        }, privacyStart, privacyStart+privacy.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        privacyContent.setText(spannableString)
    }

    /**
     * Exit and the close icon dismiss, store false and post Message code 17. Agree stores true,
     * posts code 16 and dismisses afterwards. In every case the preference is written before the
     * post, so subscribers read the new value.
     */
    fun showButtons(activity: Activity) {
        btnExit.setText(activity.resources.getString(R.string.privacy_exit))
        btnExit.setOnClickListener {
            dismiss()
            MyPreferenceUtil.AGREEPRIVACY = false
            sendMessage(Message(code = 17))

        }

        ivClose.setOnClickListener {
            dismiss()
            MyPreferenceUtil.AGREEPRIVACY = false
            sendMessage(Message(code = 17))
        }

        btnEnter.setText(activity.resources.getString(R.string.privacy_agree))
        btnEnter.setOnClickListener {
            MyPreferenceUtil.AGREEPRIVACY = true
            sendMessage(Message(code = 16))
            dismiss()
        }
    }

    /**
     * Both buttons only dismiss and change no preference. ivClose keeps whatever handler an
     * earlier showButtons call gave it, and has none otherwise.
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

    /**
     * Delivers msg to subscribers registered for Message on the default EventBus, since this
     * dialog holds no listener of its own.
     */
    private fun sendMessage(msg: Message) {
        EventBus.getDefault().post(msg)
    }

    fun showDialog(){
        super.show()

    }

}
