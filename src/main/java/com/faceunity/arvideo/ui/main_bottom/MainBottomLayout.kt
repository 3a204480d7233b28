/*
 * Drives the editor's bottom menu, which has four levels: levels 0 and 1 appear in a horizontal
 * RecyclerView, while levels 2 and 3 appear in a panel fragment swapped into container R.id.jr. A
 * BottomMenuBuilder is passed to setBottomMenu, which stores its lists in menuLists and sets
 * currentLevel. setLevelNodes then loads the right adapter, and updateFragments shows the panel
 * that matches menuType's ordinal. Item clicks arrive through the listener objects at selectNode.
 * selectNode clones the selected timeline entity, lets the node handle the click, and records the
 * before and after pair in HistoryDiffer. bindHandlerAndTimeline must run before any menu call,
 * because it sets the lateinit activity and adapter and adds the seek bar panel.
 */
package com.faceunity.arvideo.ui.main_bottom

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.faceunity.arvideo.R
import com.faceunity.arvideo.entity.core.AnimationEntity
import com.faceunity.arvideo.entity.time_line.TimeLineEntity
import com.faceunity.arvideo.ui.MainActivity
import com.faceunity.arvideo.ui.time_line.TimeLineLayout
import com.faceunity.arvideo.ui.view.FUBottomSeekBar
import app.filter.resource.BottomBarAdapter
import app.filter.resource.BottomControlType
import app.filter.resource.InitSelectControlViewCoroutine
import app.filter.resource.KeyFrameToggleAction
import app.filter.resource.SelectControlInit2
import app.filter.resource.SelectControlInit3
import app.filter.resource.ClearModeCallback
import app.filter.resource.ListModeCallback
import app.filter.resource.SeekBarActionListener
import app.filter.resource.SeekBarLabelFormatter
import app.filter.resource.SeekBarStateUpdater
import app.timeline.menu.TextColorItem as BottomItemNodeColorSelect
import app.timeline.menu.LayerTrackHandler as LayerTrack
import app.edit.track.action.BottomItemNode
import app.facetrack.sticker.BaseFaceFragment
import app.core.engine.ui.bottom.fragment.BeautyPanelFragment
import app.facetrack.sticker.CanvasFragment
import app.timeline.view.HistoryDiffer
import app.render.mvp.FaceTrackView as EditorState
import app.net.tools.httpext.livedata.ViewUtils
import app.facetrack.overlay.TouchEditor

/**
 * onClick handles only the back button R.id.jj; list items report through itemListener and
 * pupListener instead.
 */
class MainBottomLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0),
    View.OnClickListener {

    /**
     * The current panel type. setBottomMenu, selectNode, setLevelNodes and setMenuFragment
     * overwrite it unless the incoming type is LastType, and updateFragments chooses the panel
     * from its ordinal.
     */
    @JvmField
    var menuType = BottomControlType.NoneType
    /**
     * 0 while the horizontal list is active (levels 0 and 1) and 1 once level 2 is loaded into the
     * panel; getActiveAdapter and getCurrentLevelIndex branch on it.
     */
    @JvmField
    var menuState = 0
    /**
     * Panel shown for ordinal 8; bindHandlerAndTimeline gives both of its canvas adapters
     * itemListener.
     */
    private var defaultFragment = CanvasFragment()
    /**
     * Panel used for every ordinal that updateFragments does not single out. It also holds the
     * seek bar that getSeekBar returns, so it is added hidden at bind time.
     */
    private var seekBarFragment = BeautyPanelFragment()
    /**
     * Index into menuLists, from 0 to 3; the back button decrements it.
     */
    @JvmField
    var currentLevel = 0
    @JvmField
    var lastClickedNode: BottomItemNode? = null
    /**
     * Taken from the builder and cleared by setLevelNodes; parentColorSelectNode prefers it over
     * searching the parent level.
     */
    private var colorSelectNode: BottomItemNodeColorSelect? = null
    /**
     * When non-null, getSelectedNode returns it without scanning the list. Only setBottomMenu sets
     * it, for ListAndSeekBar or SegmentAndSeekBar builders. setLevelNodes and a JustSeekBar click
     * clear it.
     */
    @JvmField
    var seekBarNode: BottomItemNode? = null
    /**
     * Assigned only by setMenuFragment with ordinal 9, and read by updateFragments for ordinal 9,
     * so setMenuFragment has to run before that type is shown.
     */
    private lateinit var musicFragment: Fragment
    /**
     * Set by setMenuFragment for any ordinal other than 9; updateFragments shows it for ordinal
     * 10.
     */
    private var extraFragment: Fragment? = null
    var mTimeLineLayout: TimeLineLayout? = null
    lateinit var activity: MainActivity
    /**
     * The panel fragment currently shown in R.id.jr; updateFragments hides it and
     * replaceCurrentFragment removes it.
     */
    private var currentFragment: Fragment? = null
    /**
     * Adapter of the horizontal list, created in bindHandlerAndTimeline; setLevelNodes loads
     * levels 0 and 1 into it.
     */
    internal lateinit var mBottomItemAdapter: BottomBarAdapter

    @JvmField
    val bottomIconIds = intArrayOf(
        0, R.drawable.bq, R.drawable.bo,
        R.drawable.bp
    )

    // 各层级（0~3）的菜单条目
    @JvmField
    val menuLists: Array<List<BottomItemNode>?> = arrayOfNulls(4)
    /**
     * selectNode uses the name of the last entry as a prefix for the history label; levelHistory
     * exposes this same list.
     */
    val nodeList = ArrayList<BottomItemNode>()
    /**
     * Left padding given to the list while the back button is visible, so the first item is not
     * covered.
     */
    private val backButtonPadding: Int
    internal var mMainHandler: Handler? = null  //主线程handler
    /**
     * Clone of the selected clip's entity, taken before a click and recorded against a fresh clone
     * afterwards; it is reset to null once recorded.
     */
    @JvmField
    var cachedTimeLineEntity: TimeLineEntity? = null

    /**
     * Same snapshot for the selected transition, taken only when no clip entity was cached.
     */
    @JvmField
    var cachedTransitionEntity: TimeLineEntity? = null
    /**
     * Returns seekBarNode if set; otherwise it returns the first item of the active adapter that
     * is selected and not manually selected. For example, with [a selected+manual, b selected] it
     * returns b, and with nothing selected it returns null.
     */
    private fun getSelectedNode(): BottomItemNode? {
        if (seekBarNode != null) {
            return seekBarNode
        }
        val adapter = getActiveAdapter()
        if (adapter != null) {
            val items = adapter.items
            for (i in items.indices) {
                if (items[i].isSelected && !items[i].isManualSelect) {
                    return items[i]
                }
            }
        }
        return null
    }

    /**
     * 标志位 0x20 置位时隐藏控制布局
     */
    fun updateControlLayout() {
        // When flag bit 0x20 is set, container R.id.jm is gone, and refreshBottomMenu then returns
        // without refreshing.
        if ((EditorState.flags and 0x20) != 0) {
            ViewUtils.gone(findViewById<FrameLayout>(R.id.jm))
        } else {
            ViewUtils.visible(findViewById<FrameLayout>(R.id.jm))
        }
    }

    /**
     * 根据节点找到当前节点，刷新菜单
     */
    fun updateTimeLineMenu() {
        val menuNode = getSelectedNode()
        // && binds tighter than ||, so this reads as (node non-null with itemId 501) or (node is a
        // LayerTrack).
        if (menuNode != null && menuNode.itemId == 501 || getSelectedNode() is LayerTrack) {
            // x of the point is used as the selected layer index and y as the layer count.
            val selectedPoint = mTimeLineLayout!!.selectManager.getSelectedPoint()
            val selectedLayer = selectedPoint.x
            val layerCount = selectedPoint.y
            // A layer menu is built only when a layer is selected and there are at least two
            // layers. For example, y = 3 yields LayerTrack(1,3), (2,3) and (3,3) as a JustList
            // menu; any other case only hides the seek bar.
            if (selectedLayer >= 0 && selectedPoint.y > 1) {
                val builder = BottomMenuBuilder()
                val list: MutableList<BottomItemNode> = ArrayList(layerCount)
                for (i in 0 until layerCount) {
                    list.add(LayerTrack(i + 1, layerCount))
                }
                builder.setTypedList(BottomControlType.JustList, list)
                setBottomMenu(builder)
            } else {
                val seekBar = getSeekBar()
                if (seekBar != null) {
                    ViewUtils.gone(seekBar)
                }
            }
        }
    }

    init { //初始化主界面底部布局
        // Inflating into this view must come first, because every findViewById below depends on
        // it.
        LayoutInflater.from(context).inflate(R.layout.bu, this)
        backButtonPadding = resources.getDimensionPixelOffset(R.dimen.z0)
        //初始化列表布局
        val bottomBarRecycleView = findViewById<RecyclerView>(R.id.js)
        val layoutManager = LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false)
        bottomBarRecycleView.layoutManager = layoutManager
        // 取消局部刷新的时候默认的闪烁动画
        (bottomBarRecycleView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        //设置各按钮监听事件
        findViewById<ImageView>(R.id.jj).setOnClickListener(this)
        // The panel container R.id.jr is stretched to the full screen width.
        val pupView = findViewById<FrameLayout>(R.id.jr)
        val params = pupView.layoutParams as ConstraintLayout.LayoutParams
        params.width = getResources().getDisplayMetrics().widthPixels
        pupView.setLayoutParams(params)
    }

    /**
     * 编辑页创建后接上主线程 handler、时间线与页面，建好一、二级菜单的列表并显示主菜单
     */
    fun bindHandlerAndTimeline(handler: Handler, timeLineLayout: TimeLineLayout, activity: MainActivity) {
        mMainHandler = handler
        mTimeLineLayout = timeLineLayout
        this.activity = activity
        // The adapter starts empty; setLevelNodes fills it later.
        mBottomItemAdapter = BottomBarAdapter(context, emptyList(), pupListener)
        findViewById<RecyclerView>(R.id.js).adapter = mBottomItemAdapter
        seekBarFragment.bottomAdapter.setListener(itemListener)
        defaultFragment.canvasAdapter1.setListener(itemListener); defaultFragment.canvasAdapter2.setListener(itemListener)
        // 拖动条面板先建好（隐藏）：条目的点击在 updateFragments 之前就会用到它的拖动条
        activity.supportFragmentManager.beginTransaction().add(R.id.jr, seekBarFragment).hide(seekBarFragment).commitNow()
        // The control buttons need this layout only, so they are wired after the panels are set
        // up.
        initSelectControlView()
        // Message 201 goes to the main handler; showMenu sends the same message later.
        handler.sendEmptyMessage(201)
    }

    /**
     * 选中条目的控制按钮：关键帧增删、确认/取消当前操作、刷新全部条目
     */
    private fun initSelectControlView() {
        // Each control button runs its action object with a new MainScope and a continuation that
        // ignores its result; all actions except the keyframe toggle receive this layout.
        findViewById<View>(R.id.jw).onClickAction(KeyFrameToggleAction(null))
        findViewById<View>(R.id.ju).onClickAction(SelectControlInit2(this, null))
        findViewById<View>(R.id.jv).onClickAction(SelectControlInit3(this, null))
        findViewById<View>(R.id.jy).onClickAction(InitSelectControlViewCoroutine(this, null))
    }

    /**
     * Adapts a function taking scope, view and continuation into a plain click listener; the value
     * the action resumes the continuation with is discarded by the empty lambda.
     */
    private fun View.onClickAction(action: Function3<CoroutineScope, View, Continuation<Unit>, Any?>) {
        setOnClickListener { v -> action.invoke(MainScope(), v, Continuation(EmptyCoroutineContext) {}) }
    }

    val timeLineLayout: TimeLineLayout?
        get() = mTimeLineLayout

    /**
     * Delegates to currentLevel, so reads and writes go straight to that field.
     */
    var levelIndex by this::currentLevel

    val levelHistory: ArrayList<BottomItemNode>
        get() = nodeList

    fun findView(id: Int): View = findViewById(id)

    /**
     * Calls findView on every use; nothing is stored.
     */
    fun findViewCached(id: Int): View = findView(id)

    fun setMenuType(type: BottomControlType) {
        menuType = type
    }

    /**
     * Refreshes whichever level getCurrentLevelIndex picks from the timeline selection and
     * menuState.
     */
    fun refreshLevelItems() = refreshLevelItems(getCurrentLevelIndex())

    fun refreshTopLevel() = refreshBottomMenu()

    fun navigateLevel(level: Int) = refreshLevelItems(level)

    /**
     * Refreshes level 1 first and then level 2.
     */
    fun switchBottomMenuMode() {
        navigateLevel(1)
        navigateLevel(2)
    }

    /** 收起面板 */
    fun hidePanel() {
        // The removal is committed asynchronously, while currentFragment is cleared at once, so
        // later calls no longer see the old panel.
        removeCurrentFragment()
        currentFragment = null
    }

    /** 回到主菜单 */
    fun showMenu() {
        // Does nothing if bindHandlerAndTimeline has not supplied a handler yet.
        mMainHandler?.sendEmptyMessage(201)
    }

    /**
     * Removes the old panel rather than hiding it, adds or shows the new one in the same
     * transaction, and commits asynchronously.
     */
    fun replaceCurrentFragment(fragment: Fragment) {
        val manager = activity.supportFragmentManager
        val transaction = manager.beginTransaction()
        if (currentFragment != null) {
            transaction.remove(currentFragment!!)
        }
        addOrShowFragment(transaction, fragment)
        currentFragment = fragment
        transaction.commit()
    }

    /**
     * Leaves currentFragment pointing at the removed fragment; hidePanel clears it afterwards.
     */
    fun removeCurrentFragment() {
        val manager = activity.supportFragmentManager
        val transaction = manager.beginTransaction()
        if (currentFragment != null) {
            transaction.remove(currentFragment!!)
        }
        transaction.commit()
    }

    /**
     * Non-null only while the current panel is a BaseFaceFragment; level 2 and 3 adapters, lists
     * and positions are reached through it.
     */
    val menuFragment: BaseFaceFragment?
        get() = if (currentFragment is BaseFaceFragment) {
            currentFragment as BaseFaceFragment?
        } else {
            null
        }

    /**
     * Runs the same selectNode path as a real tap, so history is recorded too; a null node is
     * ignored.
     */
    fun simulateClick(node: BottomItemNode?) {
        val message = "\u6a21\u62df\u70b9\u51fb\uff1a$node"
        if (node != null) {
            selectNode(node)
        }
    }

    /**
     * Reloads the active adapter with the list it reports for refreshing.
     */
    fun refreshAdapter() {
        val adapter = getActiveAdapter()
        if (adapter != null) {
            adapter.setListNodes(adapter.nodeListForRefresh)
        }
    }

    /**
     * Passed to the panel adapters in bindHandlerAndTimeline.
     */
    private val itemListener: BottomBarAdapter.BottomItemListener = ListModeCallback(this)
    /**
     * Passed to the horizontal list adapter.
     */
    private val pupListener: BottomBarAdapter.BottomItemListener = ClearModeCallback(this)

    /**
     * 处理返回按钮点击事件
     */

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.jj) {
            // For example, going from level 2 to 1 reloads menuLists[1] into the horizontal list,
            // while going from 1 to 0 clears the timeline selection instead.
            currentLevel--
            updateBackButton()
            if (currentLevel > 0) {
                // menuLists must hold a list for the level being returned to, otherwise the !!
                // throws.
                val pupList = menuLists[currentLevel]!!
                setLevelNodes(currentLevel, pupList, BottomControlType.NoneType)
            } else {
                mTimeLineLayout!!.setSelectedView(null, true)
                mTimeLineLayout!!.requestLayout()
            }
            // The face panel refreshes after every back step, whichever branch ran.
            val fragmentFace = if (currentFragment is BaseFaceFragment) currentFragment as BaseFaceFragment? else null
            if (fragmentFace != null) {
                fragmentFace.refresh()
            }
        }
    }

    /**
     * Created once per layout and handed to FUBottomSeekBar instances as their change listener and
     * label formatter.
     */
    val seekBarListener: FUBottomSeekBar.OnSeekChangeListener = SeekBarActionListener(this)
    val seekBarCallback: FUBottomSeekBar.ValueFormatter = SeekBarLabelFormatter(this)


    /**
     * 以带拖动条的列表显示第二层级条目
     *
     * @param bottomItemNodes
     */
    internal fun setBottomItemNodes(bottomItemNodes: List<BottomItemNode>) {
        // Always lands on level 2 and switches the type to ListAndSeekBar.
        setListNodes(bottomItemNodes, BottomControlType.ListAndSeekBar)
    }

    /**
     * 更新底部菜单
     */

    fun setBottomMenu(builder: BottomMenuBuilder) {
        // A builder left at LastType keeps the current menuType.
        if (builder.menuType != BottomControlType.LastType) {
            menuType = builder.menuType
        }
        colorSelectNode = builder.colorSelectNode
        // 按菜单类型的枚举序号分支
        when (menuType.ordinal) {
            1 -> {
                menuLists[1] = builder.primaryNodes
                menuLists[2] = null
                menuLists[3] = null
                currentLevel = 1
                setLevelNodes(currentLevel, menuLists[currentLevel]!!, BottomControlType.NoneType)
            }
            2 -> {
                // This branch leaves currentLevel and level 2 untouched and never calls
                // setLevelNodes.
                menuLists[3] = null
            }
            8 -> {
                menuLists[2] = builder.primaryNodes
                menuLists[3] = builder.secondaryNodes
                currentLevel = 2
                // Level 3 items get setupMenu and bind here, before setLevelNodes switches the
                // panel.
                refreshLevelItems(3)
                setLevelNodes(currentLevel, builder.primaryNodes, builder.menuType)
            }

            else -> {
                menuLists[2] = builder.primaryNodes
                menuLists[3] = builder.secondaryNodes
                currentLevel = 2
                setLevelNodes(currentLevel, menuLists[currentLevel]!!, builder.menuType)
            }
        }
        // Assigned again because setLevelNodes cleared the value set above.
        colorSelectNode = builder.colorSelectNode
        // Also needed for the ordinal 2 branch, which never reaches updateFragments through
        // setLevelNodes.
        updateFragments()
        // Only the setupMenu side effect is used; the mapped list is discarded.
        menuLists[2]?.map {
            //设置第2层级
            it.setupMenu(this, mTimeLineLayout!!)
        }
        menuFragment?.setLists(menuLists[2], menuLists[3])
        //设置回显数据
        if (menuState == 0) {
            // With the horizontal list active, the panel starts at position 0.
            menuFragment?.selectPosition(0)
        }
        // -1 means no tab click. Otherwise the tab at that index in level 3 is bound and clicked;
        // for example, position 2 with three tabs clicks the third. An out-of-range index skips
        // the click, but the panel is still told the position.
        if (builder.selectPosition != -1) {
            val typeList = menuLists[3]
            if (typeList != null && typeList.size > builder.selectPosition) {
                val item = typeList[builder.selectPosition]
                item.bind(this, mTimeLineLayout!!)
                simulateClick(item)
            }
            menuFragment?.selectPosition(builder.selectPosition)
        }
        // needSelected binds each item of the current level and picks the last one marked
        // selected. For example, [a, b selected, c selected] gives 2. forced alone keeps index 0,
        // and getOrNull does nothing on an empty list.
        if (builder.forced || builder.needSelected) {
            var selectedPosition = 0
            if (builder.needSelected) {
                val nodes = menuLists[currentLevel]
                if (nodes != null) for ((i, item) in nodes.withIndex()) {
                    item.bind(this, mTimeLineLayout!!)
                    if (item.isSelected) {
                        selectedPosition = i
                    }
                }
            }
            menuLists[currentLevel]?.getOrNull(selectedPosition)?.apply {
                isSelected = true
                bind(this@MainBottomLayout, mTimeLineLayout!!)
                simulateClick(this)
            }
        }
        // The seek bar node is clicked last, so it becomes lastClickedNode, and getSelectedNode
        // returns it while it is set.
        if ((builder.menuType == BottomControlType.ListAndSeekBar || builder.menuType == BottomControlType.SegmentAndSeekBar) && builder.seekBarNode != null) {
            seekBarNode = builder.seekBarNode
            seekBarNode!!.isSelected = true
            simulateClick(seekBarNode)
        } else {
            seekBarNode = null
        }
        // Refreshes the current level and level 3 and reapplies the seek bar state after all the
        // clicks above.
        refreshBottomMenu()
    }

    /**
     * Refreshes and hides the previous panel, then adds or shows the one mapped from the ordinal:
     * 1 shows none, 8 shows defaultFragment, 9 musicFragment, 10 extraFragment, and everything
     * else seekBarFragment.
     */
    fun updateFragments() {
        val manager = activity.supportFragmentManager
        val transaction = manager.beginTransaction()
        if (currentFragment != null) { //移除历史面板
            if (currentFragment is BaseFaceFragment) {
                (currentFragment as BaseFaceFragment?)!!.refresh()
            }
            transaction.hide(currentFragment!!)
        }
        // 按菜单类型的枚举序号选择面板
        when (menuType.ordinal) {
            1 -> {
                // Nothing is shown in the container; the previous panel stays added but hidden.
                currentFragment = null
            }
            8 -> {
                addOrShowFragment(transaction, defaultFragment)
                currentFragment = defaultFragment
            }
            9 -> {
                addOrShowFragment(transaction, musicFragment)
                currentFragment = musicFragment
            }
            10 -> {
                addOrShowFragment(transaction, extraFragment!!)
                currentFragment = extraFragment
            }
            else -> {
                addOrShowFragment(transaction, seekBarFragment)
                currentFragment = seekBarFragment
            }
        }
        // commitNow makes the new panel and its adapter available to menuFragment as soon as this
        // returns, which setLevelNodes relies on right after calling this method.
        transaction.commitNow()
        val menuFragment = menuFragment
        menuFragment?.showControls(menuType)
    }

    fun selectNode(node: BottomItemNode) {
        val layout = mTimeLineLayout
        if (layout != null) { //暂存进入之前的状态
            val history = HistoryDiffer.INSTANCE
            cachedTimeLineEntity =
                layout.selectedView?.timeLineEntity?.clone()
            if (cachedTimeLineEntity == null) {
                cachedTransitionEntity =
                    mTimeLineLayout?.selectedTransitionsView?.timeLineEntity?.clone()
            }
            // The node returns the type to switch to; LastType leaves both menuType and the panel
            // as they were.
            val type = node.handleClick(this, layout)
            if (type != BottomControlType.LastType) {
                menuType = type
            }
            if (type == BottomControlType.JustSeekBar) {
                // A JustSeekBar click drops the stored seek bar node, so getSelectedNode scans the
                // list again.
                seekBarNode = null
            }
            if (type != BottomControlType.LastType) { // LastType：面板照旧，不再重设控件（留下条目刚显示的拖动条）
                updateFragments()
            }
            node.bind(this, layout)
            node.bindSelected(this, layout)
            lastClickedNode = node
            // The history entry pairs the snapshot with a new clone taken after the click; the
            // label is the parent node's name, a separator, then this node's name.
            if (cachedTimeLineEntity != null) {
                val builder = StringBuffer()
                val parentNode = nodeList.lastOrNull()
                if (parentNode != null) {
                    builder.append(parentNode.name + "：")
                }
                builder.append(node.name)
                history.recordChange(
                    cachedTimeLineEntity,
                    layout.selectedView?.timeLineEntity
                        ?.clone(),
                    builder.toString()
                )
                cachedTimeLineEntity = null
            } else if (cachedTransitionEntity != null) {
                history.recordChange(
                    cachedTransitionEntity,
                    mTimeLineLayout?.selectedTransitionsView?.timeLineEntity?.clone(),
                    "\u8fc7\u6e21\u52a8\u753b:" + node.name
                )
                cachedTransitionEntity = null
            }
        }
        // Runs even without a bound timeline.
        mTimeLineLayout?.invalidate()
        TouchEditor.refresh()
    }

    /**
     * Calls setupMenu on each item of the level and calls notifyItemChanged only where bind
     * returns true. Levels 0 and 1 notify the horizontal adapter, while levels 2 and 3 both notify
     * the panel's adapter. A null level does nothing.
     */
    fun refreshLevelItems(level: Int) {
        if (menuLists[level] != null) {
            for (i in menuLists[level]!!.indices) {
                val item = menuLists[level]!![i]
                item.setupMenu(this, mTimeLineLayout!!)
                if (item.bind(this, mTimeLineLayout!!)) {
                    var adapter: RecyclerView.Adapter<*>? = null
                    if (level == 0 || level == 1) {
                        adapter = mBottomItemAdapter
                    } else {
                        val menuFragment = menuFragment
                        if (menuFragment != null) {
                            adapter = menuFragment.getAdapter()
                        }
                    }
                    adapter?.notifyItemChanged(i)
                }
            }
        }
    }

    /**
     * Makes the given list the current level: it switches panels, clears seekBarNode and
     * colorSelectNode, resets each item's flags, loads the adapter for that level, toggles the
     * selection controls and resets the seek bar.
     */
    fun setLevelNodes(
        level: Int,
        pupList: List<BottomItemNode>,
        pupType: BottomControlType
    ) {
        currentLevel = level
        if (pupType !== BottomControlType.LastType) {
            menuType = pupType
        }
        updateFragments()
        val size = pupList.size
        seekBarNode = null
        colorSelectNode = null
        menuLists[currentLevel] = pupList
        for (i in 0 until size) {
            val item = pupList[i]
            // Items count as secondary on level 1, or on any level under CanvasType.
            item.isSecondary = level == 1
            if (menuType === BottomControlType.CanvasType) {
                item.isSecondary = true
            }
            // Every item starts unselected; setBottomMenu re-marks one afterwards when forced or
            // needSelected is set.
            item.isSelected = false
            item.setupMenu(this, mTimeLineLayout!!)
            item.bind(this, mTimeLineLayout!!)
        }
        when (currentLevel) {
            0, 1 -> {
                // Levels 0 and 1 set menuState to 0, and level 2 sets it to 1. Level 3 leaves
                // menuState as it was and only passes both lists to the panel.
                menuState = 0
                mBottomItemAdapter.updateItems(pupList)
                updateBackButton()
                // Posting makes the scroll run after the adapter change has been laid out.
                post(Runnable {
                    val recyclerView = findViewById<RecyclerView>(R.id.js)
                    recyclerView.smoothScrollToPosition(0)
                })
                mBottomItemAdapter.notifyDataSetChanged()
            }
            2 -> {
                menuState = 1
                val menuFragment = menuFragment
                if (menuFragment != null) {
                    val adapter = menuFragment.getAdapter()
                    if (adapter != null) {
                        adapter.updateItems(pupList)
                        adapter.notifyDataSetChanged()
                    }
                }
                // Only a BeautyPanelFragment panel has its R.id.gy list scrolled back to the top.
                val panelFragment = this.menuFragment as? BeautyPanelFragment
                if (panelFragment != null) {
                    val radioRecyclerView =
                        panelFragment.requireView().findViewById<RecyclerView>(R.id.gy)
                    radioRecyclerView?.scrollToPosition(0)
                }
            }
            3 -> {
                val menuFragment = menuFragment
                if (menuFragment != null) {
                    menuFragment.setLists(menuLists[2], menuLists[3])
                }
            }
        }
        val selectedView =
            if (mTimeLineLayout != null) mTimeLineLayout!!.selectedView else null
        val selectLayout = findViewById<FrameLayout>(R.id.jx)
        // Selection controls R.id.jx show only while a timeline clip is selected, and the keyframe
        // button R.id.jw only for an AnimationEntity.
        if (selectedView != null) {
            ViewUtils.visible(selectLayout)
            val selectEntity =
                mTimeLineLayout!!.selectedView!!.timeLineEntity
            if (selectEntity is AnimationEntity<*>) {
                ViewUtils.visible(findViewById<TextView>(R.id.jw))
            } else {
                ViewUtils.gone(findViewById<TextView>(R.id.jw))
            }
        } else {
            ViewUtils.gone(selectLayout)
        }
        val seekBar = getSeekBar()
        // The seek bar is hidden and its master label emptied; applySeekBarState then decides from
        // the items of the current level whether to show it.
        seekBar?.visibility = GONE
        if (getSeekBar() != null) {
            getSeekBar()!!.setMaster("")
        }
        SeekBarStateUpdater.applySeekBarState(
            getSeekBar(), menuLists[getCurrentLevelIndex()],
            true
        )
    }

    /**
     * Returns 0 when the timeline has neither a selected clip nor a selected transition. Otherwise
     * menuState 0 maps to 1 and 1 maps to 2, and any other value falls back to currentLevel. For
     * example, a selected clip with menuState 1 gives 2, even at currentLevel 3.
     */
    fun getCurrentLevelIndex(): Int {
        if ((if (mTimeLineLayout != null) mTimeLineLayout!!.selectedView else null) == null && (if (mTimeLineLayout != null) mTimeLineLayout!!.selectedTransitionsView else null) == null) {
            return 0
        }
        return when (menuState) {
            0 -> 1
            1 -> 2
            else -> currentLevel
        }
    }

    /**
     * Returns the explicit colorSelectNode first. At level 1 or below it returns null. Otherwise
     * it returns the first BottomItemNodeColorSelect in the level above; for example, at level 3
     * it scans menuLists[2].
     */
    internal val parentColorSelectNode: BottomItemNodeColorSelect?
        get() {
            if (colorSelectNode != null) {
                return colorSelectNode
            }
            val level = currentLevel
            if (level <= 1) {
                return null
            }
            val parentList = menuLists[level - 1]
            if (parentList != null) {
                for (i in parentList.indices) {
                    if (parentList[i] is BottomItemNodeColorSelect) {
                        return parentList[i] as BottomItemNodeColorSelect
                    }
                }
            }
            return null
        }

    fun setListNodes(bottomItemNodes: List<BottomItemNode>, pupType: BottomControlType) {
        setLevelNodes(2, bottomItemNodes, pupType)
    }

    /**
     * Passing the current menuType keeps the panel type unchanged.
     */
    fun setSedNodes(sedList: List<BottomItemNode>) {
        setLevelNodes(2, sedList, menuType)
    }

    fun getSeekBar(): FUBottomSeekBar? {
        // The seek bar always comes from seekBarFragment, even while another panel is shown;
        // requireSeekBar throws when it is missing.
        return seekBarFragment.findSeekBar()
    }

    fun requireSeekBar(): FUBottomSeekBar {
        return seekBarFragment.findSeekBar()!!
    }

    private fun addOrShowFragment(tran: FragmentTransaction, fragment: Fragment) {
        // A fragment is added to R.id.jr only once; later calls just show it.
        if (!fragment.isAdded) {
            tran.add(findViewById<FrameLayout>(R.id.jr).id, fragment)
        }
        tran.show(fragment)
    }

    /**
     * While menuState is 0, returns the horizontal adapter; otherwise returns the panel's adapter,
     * or null when the panel is not a BaseFaceFragment.
     */
    fun getActiveAdapter(): BottomBarAdapter? {
        if (menuState == 0) {
            return mBottomItemAdapter
        }
        val menuFragment = menuFragment
        return if (menuFragment != null) {
            menuFragment.getAdapter()
        } else null
    }

    fun updateBackButton() {
        if (currentLevel > 0) {
            findViewById<ImageView>(R.id.jj).visibility = VISIBLE
            // Shifts the list right by backButtonPadding so the visible back button does not cover
            // the first item.
            findViewById<RecyclerView>(R.id.js).setPadding(0 + backButtonPadding, 0, 0, 0)
        } else {
            findViewById<RecyclerView>(R.id.js).setPadding(0, 0, 0, 0)
            findViewById<ImageView>(R.id.jj).visibility = GONE
        }
    }

    fun refreshBottomMenu() {
        // Nothing is refreshed while R.id.jm is gone.
        if (findViewById<FrameLayout>(R.id.jm).visibility == GONE) {
            return
        }
        refreshLevelItems(getCurrentLevelIndex())
        if (menuLists[3] != null) {
            refreshLevelItems(3)
        }
        val currentList = menuLists[getCurrentLevelIndex()]
        if (currentList != null) {
            // Passes false here, where setLevelNodes passes true.
            SeekBarStateUpdater.applySeekBarState(getSeekBar(), currentList, false)
        }
    }

    fun setMenuFragment(
        fragment: Fragment,
        menuType: BottomControlType = BottomControlType.CustomFragmentType
    ) {
        // Ordinal 9 goes to musicFragment and every other type goes to extraFragment;
        // updateFragments then shows it only for ordinals 9 and 10, and any other ordinal falls
        // back to seekBarFragment.
        if (menuType.ordinal == 9) {
            musicFragment = fragment
        } else {
            extraFragment = fragment
        }
        this.menuType = menuType
        updateFragments()
    }

    /**
     * A mutable description read by setBottomMenu. The defaults mean: keep the current type
     * (LastType), click no tab (-1), and apply no forced or needed selection.
     */
    class BottomMenuBuilder {
        var primaryNodes: List<BottomItemNode> = emptyList()
        var secondaryNodes: List<BottomItemNode> = emptyList()
        var menuType = BottomControlType.LastType
        var selectPosition = -1
        var needSelected = false
        var forced = false
        var seekBarNode: BottomItemNode? = null
        var colorSelectNode: BottomItemNodeColorSelect? = null
        /**
         * primaryNodes becomes level 2 and secondaryNodes level 3 in setBottomMenu.
         */
        fun setAllTypes(
            sedList: List<BottomItemNode>,
            typeList: List<BottomItemNode>
        ): BottomMenuBuilder {
            menuType = BottomControlType.AllType
            primaryNodes = sedList
            secondaryNodes = typeList
            return this
        }


        /** 整组条目作为第 2 层级 */
        fun allTypes(sedList: List<BottomItemNode>) = setAllTypes(sedList, emptyList())

        /** 转场菜单：选中当前已用的转场 */
        var transitionMode by this::needSelected

        /** 贴纸菜单（尚无贴纸）：选中第一个 */
        var stickerMode by this::forced

        /**
         * Sets only the level-2 list; secondaryNodes keeps its previous value.
         */
        fun setNoneList(list: List<BottomItemNode>): BottomMenuBuilder {
            menuType = BottomControlType.NoneType
            primaryNodes = list
            return this
        }

        fun setListAndSegment(
            sedList: List<BottomItemNode>,
            typeList: List<BottomItemNode>
        ): BottomMenuBuilder {
            menuType = BottomControlType.ListAndSegment
            primaryNodes = sedList
            secondaryNodes = typeList
            return this
        }

        /**
         * Leaves secondaryNodes as it was, so level 3 stays empty unless set elsewhere.
         */
        fun setTypedList(type: BottomControlType, list: List<BottomItemNode>): BottomMenuBuilder {
            menuType = type
            primaryNodes = list
            return this
        }

        /** 条目列表加一条 seekBar */
        fun setListAndSeekBar(list: List<BottomItemNode>, seekBar: BottomItemNode): BottomMenuBuilder {
            menuType = BottomControlType.ListAndSeekBar
            primaryNodes = list
            seekBarNode = seekBar
            return this
        }

        /** 只给出分段标签，点开第 position 个，由它填出上面的列表 */
        fun setDoubleWithTab(tabs: List<BottomItemNode>, type: BottomControlType, position: Int): BottomMenuBuilder {
            // primaryNodes keeps its previous value, empty by default, so level 2 starts empty
            // until setBottomMenu clicks the tab at position.
            menuType = type
            secondaryNodes = tabs
            selectPosition = position
            return this
        }

        /**
         * setBottomMenu copies this into colorSelectNode, where it overrides the parent-level
         * search.
         */
        fun setColorSelectNode(nodeColorSelect: BottomItemNodeColorSelect): BottomMenuBuilder {
            this.colorSelectNode = nodeColorSelect
            return this
        }
    }

    companion object {
        const val DEFAULT_LEVEL = 0

        /** 底部菜单当前选中的条目（有 seekBar 条目时为它） */
        @JvmStatic
        fun findSelectedNode(layout: MainBottomLayout): BottomItemNode? = layout.getSelectedNode()
    }
}
