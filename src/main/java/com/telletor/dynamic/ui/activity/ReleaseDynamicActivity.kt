package com.telletor.dynamic.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telletor.ar.R
import com.telletor.base.ui.BaseViewModelActivity
import com.telletor.dynamic.contract.ReleaseDynamicViewModel
import com.telletor.dynamic.entity.TopicInfo
import com.telletor.dynamic.ui.adapter.PublishPhotoSelectAdapter
import com.telletor.dynamic.ui.fragment.TopicDialogFragment
import com.telletor.viewmodel.ViewModelUtils
import com.telletor.record.entity.RecordMusicInfo
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.model.DynamicItem
import com.quavovo.hsing.task.ThreadPool
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.FileUtil
import com.quavovo.hsing.utils.PhotoInfo
import com.quavovo.hsing.utils.PhotoUtil
import com.quavovo.hsing.utils.SoundBottleUtil
import com.quavovo.hsing.views.EmojiLayout
import com.quavovo.hsing.views.RcConfirmDialog
import unnamed.ClickRouter
import unnamed.DialogConfirmListener
import unnamed.ReleaseDynamicCacheLoader
import java.io.File

/**
 * Publishing a moment: text (with the emoji panel), up to nine photos and an optional topic. The
 * text is checked for banned words first; SoundBottleUtil uploads the moment and reports back.
 * Leaving with unsent content offers to keep it as a draft, which the next visit restores.
 */
class ReleaseDynamicActivity : BaseViewModelActivity<ReleaseDynamicViewModel>(),
    SoundBottleUtil.OnSoundBottleCallback {

    companion object {
        const val MAX_PHOTOS = 9

        @JvmStatic
        fun start(context: Context) {
            ActivityUtil.startActivitySafely(context, Intent(context, ReleaseDynamicActivity::class.java))
        }
    }

    /** The song recorded by RecordActivity that this moment carries, if any. */
    val musicInfo: RecordMusicInfo? by lazy { intent.getParcelableExtra<RecordMusicInfo>("music_info") }

    /** The picked photos, in order. */
    val photos = ArrayList<PhotoInfo>()
    val photoList get() = photos
    val imageList get() = photos
    val adapter = PublishPhotoSelectAdapter()
    val photoAdapter get() = adapter
    /** The photo strip's list and adapter, under the names the draft restore uses. */
    val keyboardItems get() = photos
    val keyboardAdapter get() = adapter
    lateinit var recyclerview: RecyclerView
    var topicDialog: TopicDialogFragment? = null

    private lateinit var contentEdit: EditText
    private lateinit var panelLayout: EmojiLayout
    private lateinit var panelToggle: View
    private lateinit var tvTopic: TextView
    private lateinit var tvSubmit: TextView

    fun getContentEdit(): EditText = contentEdit
    fun getDescEditText(): EditText = contentEdit
    fun getPanelLayout(): View = panelLayout
    fun getPanelView(): View = panelLayout
    fun getBottomPanel(): View = panelLayout
    fun getPanelToggle(): View = panelToggle
    fun getPanelSwitch(): View = panelToggle

    override fun createViewModel(): ViewModel = ViewModelUtils.getViewModel(this, ReleaseDynamicViewModel::class.java)

    private val releaseViewModel get() = viewModel as ReleaseDynamicViewModel

    override fun resumeReport() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dynamic_activity_release)
        setupToolbar(R.string.release_dynamic)
        contentEdit = findViewById(R.id.etContent)
        panelLayout = findViewById(R.id.panelLayout)
        panelToggle = findViewById(R.id.ivEmoji)
        tvTopic = findViewById(R.id.tvTopic)
        tvSubmit = findViewById(R.id.tvSubmit)
        recyclerview = findViewById(R.id.recyclerview)
        panelLayout.editText = contentEdit

        tvSubmit.setOnClickListener(ReleaseDynamicClickListener(this, 0))
        contentEdit.setOnClickListener(ReleaseDynamicClickListener(this, 1))
        findViewById<View>(R.id.contentLayout).setOnClickListener(ReleaseDynamicClickListener(this, 2))
        panelToggle.setOnClickListener(ReleaseDynamicClickListener(this, 3))
        findViewById<View>(R.id.ivPhoto).setOnClickListener(ReleaseDynamicClickListener(this, 4))
        tvTopic.setOnClickListener(ReleaseDynamicClickListener(this, 5))
        contentEdit.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) = updateSubmitState()
        })

        recyclerview.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerview.adapter = adapter
        // Taps on a photo preview it, on its delete mark remove it, on the add cell pick more.
        adapter.setOnItemClickListener(ClickRouter(this, 3))
        adapter.setPhotos(photos)

        releaseViewModel.topicLiveData.observe(this, Observer { topic ->
            tvTopic.text = (topic as TopicInfo?)?.tp_name ?: ArbChatApplication.getResString(R.string.choose_topic)
            topicDialog?.dismissAllowingStateLoss()
            topicDialog = null
        })
        releaseViewModel.descLiveData.observe(this, Observer { contentEdit.hint = it })
        SoundBottleUtil.getInstance().addCallback(this)

        val draft = File(FileUtil.dynamicPath(), ArbChatApplication.instance.uid.toString() + ".data")
        val code = if (intent.hasExtra("param_topic_info")) 0 else 1
        if (draft.exists()) {
            ThreadPool.getInstance().executeShort(ReleaseDynamicCacheLoader(code, this, draft))
        } else {
            applyIntentTopic()
        }
        updateSubmitState()
    }

    /** A topic handed in by the caller is preselected; else the default prompt is loaded. */
    private fun applyIntentTopic() {
        val topic = intent.getParcelableExtra<TopicInfo>("param_topic_info")
        if (topic != null) {
            releaseViewModel.topicLiveData.value = topic
            releaseViewModel.loadDesc("2", topic.tpid)
        } else {
            releaseViewModel.loadDesc("0", "0")
        }
    }

    /** The draft could not be read: start as if there were none (code 1 already loaded the prompt). */
    fun onCacheLoadFailed(code: Int) {
        runOnUiThread {
            if (code == 0) applyIntentTopic()
        }
    }

    /** Opens the picker with the current photos preselected, for up to nine in all. */
    fun selectPhotos(requestCode: Int) {
        PhotoUtil.requestCode = requestCode
        PhotoUtil.selectOptions = Bundle().apply {
            putInt("count", MAX_PHOTOS)
            putStringArrayList("selected", ArrayList(photos.map { it.path }))
        }
        PhotoUtil.openImageSelector(this)
    }

    fun pickPhotos(requestCode: Int) = selectPhotos(requestCode)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // The picker returns the whole selection, so it replaces the list.
            PhotoUtil.getPhotosFromIntent(data) { picked ->
                photos.clear()
                photos.addAll(picked.take(MAX_PHOTOS))
                adapter.setPhotos(photos)
                updateSubmitState()
                recyclerview.scrollToPosition(adapter.itemCount - 1)
            }
        }
    }

    /** Sending needs some text, at least one photo or a recorded song. */
    fun updateSubmitState() {
        tvSubmit.isEnabled = contentEdit.text.toString().isNotBlank() || photos.isNotEmpty() || musicInfo != null
    }

    fun onPhotosChanged() = updateSubmitState()

    fun updateInputState() = updateSubmitState()

    /** After the word check: uploads the moment; a banned word marks it sensitive for review. */
    fun publish(prohibited: Boolean?) {
        SoundBottleUtil.getInstance().uploadSong(
            musicInfo, ArrayList(photos), releaseViewModel.topicLiveData.value as TopicInfo?,
            contentEdit.text.toString(), prohibited == true
        )
    }

    override fun onPublished(success: Boolean, dynamicItem: DynamicItem?) {
        hideKeyboard()
        if (success) {
            showStatus(R.string.release_dynamic_success)
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            showStatus(R.string.release_dynamic_failed)
        }
    }

    override fun onActionDone() {}
    override fun onDeleted(obj: Any?) {}
    override fun onListLoaded() {}
    override fun onRefreshed() {}

    override fun onBackPressed() {
        if (contentEdit.text.isNullOrBlank() && photos.isEmpty()) {
            super.onBackPressed()
            return
        }
        val dialog = RcConfirmDialog(this)
        dialog.setMessage(ArbChatApplication.getResString(R.string.release_dynamic_save_draft))
        dialog.addPositiveButton(ArbChatApplication.getResString(R.string.save), DialogConfirmListener(dialog, this, 0))
        dialog.addNegativeButton(ArbChatApplication.getResString(R.string.give_up), DialogConfirmListener(dialog, this, 1))
        dialog.show()
    }

    override fun onDestroy() {
        SoundBottleUtil.getInstance().removeCallback(this)
        super.onDestroy()
    }
}
