/*
 * Shows the saved editing projects in a two-column grid and handles opening, creating, renaming,
 * copying, deleting and exporting them. ProjectActivity keeps projectList as the single list
 * behind ProjectAdapter, so every change to that list is followed by the matching adapter notify
 * call. onStart reloads the list from ProjectStore in the order saved to sortList.json, and
 * onPause writes that order back. A tapped row's overflow icon records selectedPosition before
 * opening ProjectMenuDialog, and every menu action in projectMenuListener reads the project at
 * that index. Thumbnail updates arrive as sticky BitmapUpdateEvents and are forwarded to
 * ExportDispatcher.
 */
package com.faceunity.arvideo.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.base.BaseActivity
import app.base.ProjectClickTask
import app.ui.dialog.BaseDialogFragment
import app.ui.dialog.InputDialog
import app.ui.dialog.MessageDialog
import app.export.dialog.PrivacyAgreementDialog
import app.export.dialog.ProjectMenuDialog
import app.net.tools.httpext.livedata.ViewUtils
import app.sticker.json.JsonManager
import app.core.engine.project.AudioConstants
import app.core.engine.project.FileUtils
import app.core.engine.project.PreferencesCache
import app.core.engine.project.ProjectChangeDateComparator
import app.core.engine.project.ProjectIdComparator
import app.core.engine.project.ProjectStore
import app.core.engine.project.ThreadDispatcher
import com.app.core.utils.event.BitmapUpdateEvent
import app.core.engine.project.model.ExportDispatcher
import app.core.engine.project.model.StatisticsReporter
import com.app.core.utils.jsonToList
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.faceunity.arvideo.R
import com.faceunity.arvideo.entity.ProjectEntity
import com.faceunity.arvideo.entity.time_line.TimeLineAudioEntity
import com.faceunity.arvideo.entity.time_line.TimeLineEntity
import com.faceunity.arvideo.entity.time_line.TimeLinePictureEntity
import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity
import com.faceunity.arvideo.ui.activity.GuideActivity
import com.faceunity.arvideo.ui.activity.SettingActivity
import com.faceunity.arvideo.utils.event.StatisticEvent
import com.google.android.material.button.MaterialButton
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.common.util.text.StringDecoder
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import kotlin.random.Random

class ProjectActivity : BaseActivity(), View.OnClickListener {

    companion object {
        const val INITIAL_SELECTION = 0
    }

    /**
     * Cache for findViewCached, created on first use and keyed by view id.
     */
    private val views: HashMap<Int, View> by lazy { HashMap() }
    private var recyclerView: RecyclerView? = null
    /**
     * Index of the row whose menu was opened last; the projectMenuListener actions act on the
     * project at this index.
     */
    private var selectedPosition = INITIAL_SELECTION
    private var projectList: MutableList<ProjectEntity> = mutableListOf()
    /**
     * Wraps the same list object as projectList, so clearing or adding to projectList changes the
     * adapter's data without replacing it.
     */
    private var adapter: ProjectAdapter = ProjectAdapter(projectList)

    inner class ProjectAdapter(val projects: MutableList<ProjectEntity>) : BaseQuickAdapter<ProjectEntity, BaseViewHolder>(R.layout.bs, projects) {

        override fun convert(helper: BaseViewHolder, item: ProjectEntity) {
            helper.setText(R.id.iy, item.shownName)
            // A null duration and the value -1 both show the fallback text instead of a formatted
            // time.
            helper.setText(R.id.iv, item.duration?.takeIf { it != -1L }?.let { ViewUtils.formatMillis(it) } ?: "未知时长")
            // A changeDate of 0 counts as unknown and shows the fallback text; any other value is
            // formatted as a local date and time.
            val changeDate = item.changeDate.takeIf { it != 0L }?.let {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = it
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                simpleDateFormat.format(calendar.time)
                simpleDateFormat.format(calendar.time)
            } ?: "未知时间"
            helper.setText(R.id.iu, changeDate)


            // Memory and disk caching are both turned off, so a thumbnail rewritten at the same
            // iconPath is read again rather than served stale from cache.
            Glide.with(this@ProjectActivity)
                .load(item.iconPath)
                .placeholder(R.drawable.ly)
                .apply(RequestOptions.bitmapTransform(MultiTransformation(CenterCrop(), RoundedCornersTransformation(32, 0, RoundedCornersTransformation.CornerType.ALL))))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(helper.getView<ImageView>(R.id.ix))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a7)
        Glide.with(this).load(R.drawable.lu)
            .apply(RequestOptions.bitmapTransform(MultiTransformation(CenterCrop(), RoundedCornersTransformation(32, 0, RoundedCornersTransformation.CornerType.ALL))))
            .into(findViewCached(R.id.ms) as ImageView)
        recyclerView = findViewById<View>(R.id.mv) as RecyclerView
        recyclerView?.run {
            val columnCount = 2
            // Two columns; the spacing comes from the R.dimen.pi dimension, truncated to whole
            // pixels before it is passed to ItemDecoration.
            layoutManager = GridLayoutManager(context, columnCount)
            setHasFixedSize(true)
            adapter = this@ProjectActivity.adapter
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            val itemDecoration = context.resources.getDimension(R.dimen.pi).toInt()
            addItemDecoration(ItemDecoration(itemDecoration))
        }

        adapter.run {
            animationEnable = true
            setAnimationWithDefault(BaseQuickAdapter.AnimationType.ScaleIn)

            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    if (!ViewUtils.isFastClick()) {
                        // The lookup and the writes to AudioConstants run on a background thread;
                        // only ProjectClickTask is posted back to the UI thread, with false for an
                        // existing project.
                        ThreadDispatcher.InstanceHolder.INSTANCE.executeInBackground {
                            val item = projectList[position]
                            item.audioIndexEntity?.let {
                                AudioConstants.channelCount = it.extractAudioIndex
                                AudioConstants.sampleRate = it.recordingIndex
                            }
                            runOnUiThread(ProjectClickTask(this@ProjectActivity, item, false))
                        }
                    }
                }
            })
            // Child clicks are only reported for registered view ids, so the menu icon must be
            // registered here for onItemChildClick to fire.
            addChildClickViewIds(R.id.iw)
            setOnItemChildClickListener(object : OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    if (view.id == R.id.iw) {
                        selectedPosition = position // must save selected position
                        ProjectMenuDialog(this@ProjectActivity, projectMenuListener).show()
                    }
                }
            })
            // Shown by the adapter in place of the grid while projectList is empty.
            setEmptyView(R.layout.a8)
        }
        (findViewCached(R.id.mt) as MaterialButton).let { materialButton ->
            materialButton.setOnClickListener(DebounceClickListener(materialButton, 5000L, this))
        }
        (findViewCached(R.id.mz) as ImageView).let {
            it.setOnClickListener { startActivity(Intent(this, SettingActivity::class.java)); StatisticEvent.Project_Setting_click.let(StatisticsReporter::report); }
        }

        // A missing preference reads as false, so the agreement dialog appears on every create
        // until the flag is stored as true.
        if (PreferencesCache.getInstance().prefs.getBoolean("is_agree_agreement", false).not()) {
            PrivacyAgreementDialog(this@ProjectActivity).show()
        }
    }

    /**
     * Saves the current display order as a JSON array of project ids; a copy inserted or a project
     * deleted in this session is reflected in the saved order.
     */
    override fun onPause() {
        super.onPause()
        val projectSortList: List<Long?> = projectList.map { it.id }
        val sortListFile = File(FileUtils.getDefaultDir(), "sortList.json"); if (sortListFile.exists().not()) sortListFile.createNewFile()
        sortListFile.writeText(JsonManager.gson.toJson(projectSortList))
    }

    override fun onStart() {
        super.onStart()
        // The list is rebuilt on every start so changes made in other screens show up when the
        // user returns.
        projectList.clear()
        val timestampList = File(FileUtils.getDefaultDir(), "sortList.json").let {
            if (it.exists().not()) emptyList<Long?>() else it.readText().jsonToList<Long?>()
        }

        // With no saved order, projects are sorted with ProjectChangeDateComparator; otherwise the
        // saved id list is passed to ProjectIdComparator to order them.
        projectList.addAll(
            if (timestampList.isNullOrEmpty())
                ProjectStore.listProjects().sortedWith(ProjectChangeDateComparator())
            else ProjectStore.listProjects().sortedWith(ProjectIdComparator(timestampList))
        )
        adapter.notifyDataSetChanged()
    }

    /**
     * Sticky and on the main thread: the most recent event is also delivered on registration, and
     * the list and adapter are touched only on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onUpdateBitmap(event: BitmapUpdateEvent) {
        // Every project with a matching id is updated and its row refreshed, and the event is
        // forwarded once per match.
        for (index in 0 until projectList.size) {
            val project = projectList[index]
            if (project.id == event.id) {
                project.iconPath = event.path; adapter.notifyItemChanged(index)
                ExportDispatcher.post(event)
            }
        }
    }

    /**
     * Returns true so this activity takes part in event-bus delivery, which onUpdateBitmap depends
     * on.
     */
    override fun isEventBusEnabled(): Boolean {
        return true
    }

    /**
     * Looks each id up once and reuses the stored view on later calls.
     */
    fun findViewCached(id: Int): View? {
        return views.getOrPut(id) { findViewById(id) }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mu -> {
                startActivity(Intent(this@ProjectActivity, GuideActivity::class.java))
                StatisticsReporter.report(StatisticEvent.Project_Guide_click)
            }
            // A fresh entity gets an id of the current milliseconds times 100 plus a random 0–99,
            // e.g. 1234 ms and 57 give 123457; true marks it as a new project.
            R.id.mt -> ProjectClickTask(this, ProjectEntity().apply { id = System.currentTimeMillis() * 100 + Random.nextInt(100) }, true).run()
        }
    }

    /* click event handle: export rename copy delete*/
    private val projectMenuListener = object : ProjectMenuDialog.MenuActions {
        // Opens a confirmation dialog; only on confirm is the project removed from the store, the
        // list and the adapter, in that order, all at selectedPosition.
        override fun onDelete() {
            MessageDialog().apply {
                listener = object : BaseDialogFragment.ActionListener {
                    override fun onConfirm() {
                        ProjectStore.deleteProject(projectList[selectedPosition])
                        projectList.removeAt(selectedPosition)
                        adapter.notifyItemRemoved(selectedPosition)
                    }

                    override fun onCancel() {}
                }
                arguments = Bundle().apply { putString(MessageDialog.CONTENT_ARG, "项目删除后无法恢复"); putString(MessageDialog.CONFIRM_TEXT_ARG, "") }
            }.show(supportFragmentManager, MessageDialog.TAG)
        }

        // The entity is captured now, so the rename applies to the project that was selected when
        // the menu action ran.
        override fun onRename() {
            val projectEntity = projectList[selectedPosition]
            val nameValue = projectEntity.name
            InputDialog().apply {
                listener = object : InputDialog.InputListener {
                    override fun onConfirm(name: String) {
                        // The new name is kept in memory even when the id is null; only a project
                        // with an id is written to <default dir>/<id>/projectEntity.json, creating
                        // the folder if needed.
                        projectEntity.name = name
                        projectEntity.id?.apply {
                            val projectDir = File(FileUtils.getDefaultDir(), toString())
                            if (projectDir.exists().not()) {
                                projectDir.mkdir()
                            }
                            val projectFile = File(projectDir.path, "projectEntity.json")
                            projectFile.writeText(JsonManager.toJson(projectEntity))
                        }
                        adapter.notifyItemChanged(selectedPosition)
                    }

                    override fun onCancel() {
                    }
                }
                arguments = Bundle().apply {
                    // The input box is pre-filled with the stored name, not shownName.
                    putString(InputDialog.TITLE_ARG, StringDecoder.decode(byteArrayOf(-34, -65, -72, -128, -14, -33, -46, -88, -72, -116, -62, -37, -48, -93, -101), "785ecb")); putString(InputDialog.DEFAULT_TEXT_ARG, nameValue); putString(InputDialog.BUTTON_TEXT_ARG, "")
                }
            }.show(supportFragmentManager, InputDialog.TAG)

        }

        // Writes the project JSON to <export dir>/<id> right away, then copies the media on a
        // background thread into its media subfolder.
        override fun onExport() {
            val projectEntity = projectList[selectedPosition]
            val exportProjectDir = File(FileUtils.getExportDir(), projectEntity.id.toString())
            if (exportProjectDir.exists().not()) {
                exportProjectDir.mkdir()
            }
            val projectFile = File(exportProjectDir, "projectEntity.json"); projectFile.writeText(JsonManager.toJson(projectEntity))

            /*copyMedia*/
            val mediaDirFile = File(exportProjectDir, "media")
            if (mediaDirFile.exists().not()) {
                mediaDirFile.mkdir()
            }
            // Both the main and the secondary timeline lists are walked; each entry decides for
            // itself which source file to copy.
            ThreadDispatcher.InstanceHolder.INSTANCE.executeInBackground {
                projectEntity.mainTimeLineList.forEach {
                    it.copyTimeLineSource(mediaDirFile)
                }
                projectEntity.sedTimeLineList.forEach {
                    it.copyTimeLineSource(mediaDirFile)
                }
            }


        }

        // The clone gets a new id built the same way as a new project's, a name of the shown name
        // plus a copy suffix, and creation and change dates of now.
        override fun onCopy() {
            val projectEntity = projectList[selectedPosition]
            val newProjectEntity = projectEntity.clone().apply {
                id = System.currentTimeMillis() * 100 + Random.nextInt(100)
                name = "${projectEntity.shownName}副本"
                createDate = System.currentTimeMillis()
                changeDate = createDate
            }
            // Saves the copy under its own id folder, the same layout onRename uses.
            newProjectEntity.id?.apply {
                val projectDir = File(FileUtils.getDefaultDir(), toString())
                if (projectDir.exists().not()) {
                    projectDir.mkdir()
                }
                val projectFile = File(projectDir.path, "projectEntity.json")
                projectFile.writeText(JsonManager.toJson(newProjectEntity))
            }
            // Placed right after the original, e.g. a copy of row 3 goes to row 4, pushing later
            // rows down by one.
            projectList.add(selectedPosition + 1, newProjectEntity)
            adapter.notifyItemInserted(selectedPosition + 1)
        }
    }

}

/** 列表里显示的名字：没有名字的工程显示为「未命名」 */
private val ProjectEntity.shownName get() = name?.takeIf { it.isNotBlank() } ?: "未命名"

/**
 * Copies the source file of one timeline entry into mediaDirFile, keeping the source's file name.
 */
private fun TimeLineEntity.copyTimeLineSource(mediaDirFile: File) {
    fun copy(from: String, to: File) {
        val sourceFile = File(from)
        val targetFile = File(to, sourceFile.name)
        // mkdirs also creates any missing parent folders of the target directory.
        if (to.exists().not()) {
            to.mkdirs()
        }
        FileUtils.copyFile(sourceFile, targetFile)
    }

    // Only video and audio entries copy anything; picture entries and any other type leave the
    // folder unchanged.
    when (this) {
        is TimeLineVideoEntity -> {
            copy(videoEntity.srcPath(), mediaDirFile)
        }
        is TimeLinePictureEntity -> {
        }
        is TimeLineAudioEntity -> {
            copy(audioEntity.srcPath(), mediaDirFile)
        }
        else -> {}
    }
}
