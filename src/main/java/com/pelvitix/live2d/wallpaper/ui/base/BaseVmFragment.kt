/*
 * Base fragment that inflates a data-binding layout once per view lifecycle, wires an optional
 * error view and swipe-to-refresh, and turns EventBus network messages into overridable hooks.
 * Setup runs in a fixed order: onAttach stores the context and calls initViewModel, onCreate
 * registers on EventBus and calls initFragmentViewModel, onCreateView inflates and calls
 * initFragment, then onViewCreated calls init, observe and onClick. The network state lives in
 * App.networkType, and the loading flag sits in the companion, so every fragment instance shares
 * both. Load results come back through loadCallback, which shows the error view for error
 * statuses.
 */
package com.pelvitix.live2d.wallpaper.ui.base

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pelvitix.live2d.wallpaper.App
import com.pelvitix.live2d.wallpaper.R
import com.pelvitix.live2d.wallpaper.data.model.Footer
import com.pelvitix.live2d.wallpaper.data.model.Message
import com.pelvitix.live2d.wallpaper.live2d.common.utils.HSdkLog
import com.pelvitix.live2d.wallpaper.live2d.common.utils.TaskUtil
import com.pelvitix.live2d.wallpaper.ui.listener.LoadListener
import com.pelvitix.live2d.wallpaper.utils.ShowUtils
import com.pelvitix.live2d.wallpaper.utils.DismissListener
import com.zs.base_library.utils.ParamUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Base Fragment class for handling common structure and functionality
 * in Fragments.
 */
abstract class BaseVmFragment<BD : ViewDataBinding> : Fragment(), LoadListener {

    /* activity-based ViewModel */
    private var activityProvider: ViewModelProvider? = null

    /* fragment-based ViewModel */
    private var fragmentProvider: ViewModelProvider? = null

    /* root view */
    private var rootView: View? = null

    /* loading view */
    private var loadView: View? = null

    /* error view */
    private var errorView: View? = null

    /**
     * Holds the view with id message inside the inflated error view; it stays null when the layout
     * has no errorView stub.
     */
    private var errorTextView: TextView? = null

    /**
     * Set in onAttach by casting the context, so a host that is not an AppCompatActivity throws
     * there; getActivityViewModel depends on it.
     */
    lateinit var mActivity: AppCompatActivity

    lateinit var mContext: Context

    protected lateinit var binding: BD

    /**
     * True between onResume and onPause; onNetworkAvailable calls loadDataOnce only while it is
     * true.
     */
    private var onFragmentVisible = false

    private var firstLoad = true
    private var mBinding: ViewDataBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy, so messages arrive for the whole fragment lifetime,
        // including while the view is destroyed.
        EventBus.getDefault().register(this)
        initFragmentViewModel()

    }


    open fun initFragmentViewModel() {

    }


    open fun initViewModel() {
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        mActivity = context as AppCompatActivity
        initViewModel()
        ParamUtil.initParam(this)

    }
    abstract fun getTAG(): String

    abstract fun getLayoutId(): Int

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Setup runs only while rootView is null. onDestroyView clears it, so a recreated view is
        // set up again.
        if (rootView == null) {
            setStatusColor()
            setSystemInvadeBlack()
            // Inflated with attachToRoot false because the fragment manager attaches the returned
            // view itself.
            binding = DataBindingUtil.inflate(
                inflater, getLayoutId(), container, false
            )

            // The stub is optional; when present it is inflated at once and hidden below, so later
            // code only toggles its visibility.
            errorView = binding.root.findViewById<ViewStub>(R.id.errorView)?.inflate()
            errorTextView = errorView?.findViewById(R.id.message)
            val swipeFlash: SwipeRefreshLayout? =
                binding.root.findViewById(R.id.swipeFlash)
            // The spinner is cleared right after refreshData is called, so it never waits for the
            // data to arrive.
            swipeFlash?.setOnRefreshListener {
                onStartRefresh()
                refreshData()
                swipeFlash.isRefreshing = false
            }
            errorView?.visibility = View.GONE

            // Using the view's lifecycle stops LiveData bindings when the view is destroyed, even
            // though the fragment lives on.
            binding.lifecycleOwner = viewLifecycleOwner
            rootView = binding.root
            initFragment()
            // Runs after initFragment so values it sets on the binding are applied before the view
            // is returned.
            binding.executePendingBindings()

            return rootView
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("fragmentCreated", "onViewCreated")
        // Subclasses can rely on init running before observe, and observe before onClick.
        init(savedInstanceState)
        observe()
        onClick()
    }

    open fun initFragment() {

    }

    open fun initView() {}

    open fun loadData() {}

    open fun loadDataOnce() {}

    /**
     * Records code 5, the same value as the message type routed here; the loop body runs at most
     * once.
     */
    open fun onNetworkUnavailable() {
        while (App.networkType != 5) {
            App.networkType = 5
        }
    }

    open fun onNetworkTypeChanged() {
        App.networkType = 6
    }

    open fun onNetworkAvailable() {
        // Acts only on a transition; for example, with the code at 5 a type 4 message sets 4 and
        // loads once if visible, while a repeat 4, or any 4 after a type change set 6, does
        // nothing.
        if (App.networkType != 4 && App.networkType != 6) {
            App.networkType = 4
            if (onFragmentVisible) {
                loadDataOnce()
            }
            firstLoad = false
        }
    }

    open fun onNetworkError() {}

    override fun onResume() {
        super.onResume()

        onFragmentVisible = true
        // Because the loading flag is shared, resuming clears any loading dialog left open by
        // another screen.
        dismissLoading()
        if (firstLoad && App.networkType != 5) {
            firstLoad = false
        }

    }

    override fun onPause() {
        super.onPause()
        onFragmentVisible = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        rootView = null
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread; message types other than 4, 5 and 6 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onReceiveMessage(msg: Message) {
        when (msg.type) {
            4 -> {
                onNetworkAvailable()
            }
            5 -> {
                onNetworkUnavailable()
            }
            6 -> {
                onNetworkTypeChanged()
            }
        }
    }

    private var lastFooter: Footer? = null

    open fun onStartRefresh() {

    }

    open fun onStopLoadMore(footer: Footer) {}
    open fun onStartLoadMore(footer: Footer) {}
    open fun onErrorLoadMore(footer: Footer) {}

    open fun setStatusColor() {

    }

    open fun setSystemInvadeBlack() {

    }


    abstract fun init(savedInstanceState: Bundle?)

    open fun observe() {

    }

    open fun onClick() {

    }

    /**
     * The shared flag means only the first call shows the dialog until dismissLoading runs; the
     * error view is hidden either way.
     */
    protected open fun showLoading(message: String = "加载中...") {
        TaskUtil.runInUi {
            HSdkLog.d("DialogUtils showLoading start ")
            if (!loading) {
                loading = true
                HSdkLog.d("DialogUtils showLoading")
                if (activity != null) {
                    ShowUtils.showLoadingUI(requireActivity(), message)
                }
            }
            errorView?.visibility = View.GONE
        }
    }

    /**
     * Adapts the caller's listener to the ShowUtils callback and passes the flag through
     * unchanged.
     */
    protected open fun loadingDismissListener(listener: LoadingDismissListener) {
        ShowUtils.dismissListener(object : DismissListener {
            override fun dismiss(needDismiss: Boolean) {
                listener.needDismiss(needDismiss)
            }

        })
    }

    protected open fun dismissLoading() {
        TaskUtil.runInUi {
            HSdkLog.d("DialogUtils hideLoading start ")
            if (loading) {
                loading = false
                HSdkLog.d("DialogUtils hideLoading")
                ShowUtils.hideLoadingUi()
            }
            errorView?.visibility = View.GONE
        }
    }

    /**
     * Hides loading first, then shows the message; tapping the error view hides it and reruns the
     * block, if any.
     */
    private fun showErrorView(loadMessage: LoadListener.LoadMessage) {
        dismissLoading()
        TaskUtil.runInUi {
            errorView?.visibility = View.VISIBLE
            errorTextView?.text = loadMessage.message
            errorView?.setOnClickListener {
                loadView?.visibility = View.VISIBLE
                errorView?.visibility = View.GONE
                loadMessage.block?.invoke()
            }
        }

    }


    /**
     * Refreshes the data.
     */
    abstract fun refreshData()

    companion object {
        // loading is shared across all instances, and one handler serves every fragment's delayed
        // tasks.
        protected var loading = false
        internal val mHandler = Handler()
        private var currentPgPos = -1
        // Milliseconds: 60 * 1000 = 60 000, one minute.
        var NetworkTimeOut = 60 * 1000L
    }

    /**
     * Posts on the shared handler; loadError and loadMoreError are the runnables meant for it.
     */
    internal fun delayLoad(time: Long, task: Runnable) {
        mHandler.postDelayed(task, time)
    }

    /**
     * The isAdded check is needed because the task can fire after the fragment detaches, when
     * getString would throw; LOAD_FINISH does not open the error view.
     */
    internal val loadError = Runnable {
        if (isAdded) {
            val networkTimeout = getString(R.string.network_timeout)
            ShowUtils.showToast(networkTimeout)
            loadCallback(LoadListener.LoadMessage(LoadListener.LOAD_FINISH))
            onNetworkError()
        }
    }

    /**
     * Unlike loadError, this reports LOAD_MORE_ERROR, which loadCallback turns into the error
     * view.
     */
    internal val loadMoreError = Runnable {
        if (isAdded) {
            val networkTimeout = getString(R.string.network_timeout)
            ShowUtils.showToast(networkTimeout)
            loadCallback(LoadListener.LoadMessage(LoadListener.LOAD_MORE_ERROR))
            onNetworkError()
        }
    }

    /**
     * Dispatches through TaskUtil.runInReadOrNetwork; showErrorView posts its view work back to
     * the UI thread, and any other status is ignored.
     */
    override fun loadCallback(loadMessage: LoadListener.LoadMessage) {
        TaskUtil.runInReadOrNetwork {
            when (loadMessage.status) {
                LoadListener.LOAD_MORE_ERROR -> {
                    showErrorView(loadMessage)
                }
                LoadListener.LOAD_ERROR -> {
                    showErrorView(loadMessage)
                }
                LoadListener.LOAD_NO_NETWORK_DATA_CODE -> {
                    showErrorView(loadMessage)
                }
            }
        }
    }

    /**
     * The provider is created lazily and scoped to the activity, so fragments of one activity
     * share instances; it must run after onAttach.
     */
    protected fun <T : ViewModel> getActivityViewModel(modelClass: Class<T>): T {
        if (activityProvider == null) {
            activityProvider = ViewModelProvider(mActivity)
        }
        return activityProvider!![modelClass]
    }

    /**
     * 获取base根节点类型viewmodel实例
     */
    protected open fun <T : ViewModel> getFragmentViewModel(modelClass: Class<T>): T {
        // Scoped to this fragment, so the instance lasts as long as the fragment, not its view.
        if (fragmentProvider == null) {
            fragmentProvider = ViewModelProvider(this)
        }
        return fragmentProvider!![modelClass]
    }


    /**
     * Returns findNavController
     */
    protected fun nav(): NavController {
        // NavHostFragment.findNavController throws if the fragment is not inside a navigation
        // host.
        return NavHostFragment.findNavController(this)
    }
}
