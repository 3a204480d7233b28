/*
 * Fragment base whose onCreateView inflates the layout, hands it to initViews and then registers
 * with EventBus. onDestroyView undoes the registration.
 */
package app.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import org.greenrobot.eventbus.EventBus

/**
 * 面板与相册页的基类：按布局 id 填充 [rootView]，再交给 [initViews]；
 * [isEventBusEnabled] 为 true 时视图存在期间在 EventBus 上注册。
 * 布局 id 可用 getLayoutId()、getLayoutId2() 或属性 layoutId2 给出。
 */
abstract class BaseFragment : Fragment() {
    /**
     * Assigned in onCreateView before initViews runs, so initViews can look up views from it;
     * reading it earlier throws.
     */
    lateinit var rootView: View
    /**
     * Set in onAttach, so it is ready before onCreateView and initViews run.
     */
    lateinit var appContext: Context

    open fun getLayoutId(): Int = 0

    /**
     * The layout id passes through layoutId2, then getLayoutId2, then getLayoutId, so overriding
     * any one of the three sets the inflated layout.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    @get:JvmName("layoutId2Property")
    protected open val layoutId2: Int
        get() = getLayoutId2()

    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("layoutId2")
    open fun getLayoutId2(): Int = getLayoutId()

    abstract fun initViews(savedInstanceState: Bundle?)

    open fun onViewDestroyed() {
    }

    open fun isEventBusEnabled(): Boolean = false

    open fun onBack() {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        appContext = context.applicationContext
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(layoutId2, container, false)
        initViews(savedInstanceState)
        // Registration comes after initViews, so no event reaches the subscriber before its views
        // exist.
        if (isEventBusEnabled() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return rootView
    }

    override fun onDestroyView() {
        // Unregisters whenever registered, pairing with the registration in onCreateView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroyView()
    }
}
