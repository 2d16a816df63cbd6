/*
 * Shows a web page with a progress bar and loading dialog, choosing the page from the intent
 * extras and keeping every followed link inside the same WebView; the page's own title replaces
 * the initial one when it arrives.
 */
package com.pelvitix.live2d.wallpaper.ui.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.pelvitix.live2d.wallpaper.R
import com.pelvitix.live2d.wallpaper.databinding.ActivityWebviewBinding
import com.pelvitix.live2d.wallpaper.ui.base.BaseVmActivity
import com.pelvitix.live2d.wallpaper.utils.ShowUtils

class WebViewActivity : BaseVmActivity<ActivityWebviewBinding>() {
	var pb: ProgressBar? = null
	private var isPrivacy = false
	override fun init(savedInstanceState: Bundle?) {
		// A url extra wins over isPrivacy; with neither, the user agreement page is shown.
		isPrivacy = intent.getBooleanExtra("isPrivacy", false)
		val url = intent.getStringExtra("url")
		pb = binding.pb
		pb?.max = 100
		pb?.visibility = View.VISIBLE
		binding.webView.settings.javaScriptEnabled = true
		binding.webView.settings.pluginState = WebSettings.PluginState.ON
		binding.webView.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
		binding.webView.webViewClient = InAppWebViewClient()
		binding.webView.webChromeClient = ProgressChromeClient()
		binding.webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
		if (url != null) {
			binding.include4.titleTv.text = "AI绘画"
			binding.webView.loadUrl(url)
		} else if (isPrivacy) {
			binding.include4.titleTv.text = "隐私政策"
			binding.webView.loadUrl("https://wallpaper.example/privacy.html")
		} else {
			binding.include4.titleTv.text = "用户协议"
			binding.webView.loadUrl("https://wallpaper.example/permission.html")
		}
		binding.include4.backIv.setOnClickListener { view: View? -> finish() }
	}

	override fun getLayoutId(): Int {
		return R.layout.activity_webview
	}

	override fun getTAG(): String {
		return "WebViewActivity"
	}

	/**
	 * Each navigation is loaded into this same view and true is returned, so the WebView does not
	 * load it a second time; progress is reset and the loading dialog shown until
	 * onProgressChanged reaches 100.
	 */
	private inner class InAppWebViewClient : WebViewClient() {
		override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
			pb?.progress = 0
			ShowUtils.showLoadingUI(this@WebViewActivity, "加载中...")
			pb?.visibility = View.VISIBLE
			view.loadUrl(url)
			return true
		}
	}

	/**
	 * Receives progress and title updates.
	 */
	private inner class ProgressChromeClient : WebChromeClient() {
		override fun onProgressChanged(view: WebView, newProgress: Int) {
			//设置进度条进度。
			pb?.progress = newProgress
			// Only a progress of exactly 100 hides the bar and the loading dialog shown by
			// shouldOverrideUrlLoading.
			if (newProgress == 100) {
				//页面加载完成，隐藏进度条和加载框
				pb?.visibility = View.GONE
				ShowUtils.hideLoadingUi()
			}
			super.onProgressChanged(view, newProgress)
		}

		override fun onReceivedTitle(view: WebView, title: String) {
			super.onReceivedTitle(view, title)
			// Overwrites the fixed title set in init with the page's title.
			binding.include4.titleTv.text = title
		}
	}
}
