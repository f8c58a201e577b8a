/*
 * A lazily loaded tab whose ThemeMoreViewModel posts theme products from mall.getMallProductV2
 * into LiveData. The fragment observes that LiveData to fill a three-column grid and stop the
 * refresh spinner. The owner and room ids come from the arguments and are copied into the view
 * model before the first load, and selectTheme forwards them to RoomThemeFragment. Grid taps go to
 * ClickRouter with code 17, pull-to-refresh and picked photos go to ThemePhotoListener, and a
 * closing theme dialog is handed to ThemeDismissListener.
 */
package com.telletor.kroom.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.telletor.ar.R
import com.telletor.kroom.ui.adapter.RoomThemeAdapter
import com.quavovo.hsing.fragment.BasicLazyLoadFragment
import com.quavovo.hsing.model.MallProductBean
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.PhotoUtil
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.WrapContentGridLayoutManager
import unnamed.ClickRouter
import unnamed.ThemeDismissListener
import unnamed.ThemePhotoListener

/**
 * The theme tab of RoomThemesActivity: the room's theme products in a grid. A tap opens the theme
 * (RoomThemeFragment), or for the custom tile first picks and crops a picture (request 0x3e9).
 * The list reloads on pull and whenever a theme dialog closes.
 */
class ThemeFragment : BasicLazyLoadFragment() {
    /**
     * The view model is scoped to this fragment, so it outlives the view and keeps owner, rid and
     * the last product list. It is typed as plain ViewModel, so each use casts it to
     * ThemeMoreViewModel.
     */
    val viewModel: ViewModel by lazy { ViewModelProvider(this)[ThemeMoreViewModel::class.java] }
    val themeAdapter = RoomThemeAdapter()
    var selectedProduct: MallProductBean.ProductsBean? = null
    /**
     * Delegates to selectedProduct through the property reference, so both names read and write
     * the same field.
     */
    var selectedTheme: MallProductBean.ProductsBean? by this::selectedProduct
    private lateinit var refreshLayout: SwipeRefreshLayout

    /**
     * Visibility changes start nothing; loading begins in onViewCreated instead.
     */
    override fun onUserVisibleChanged(visible: Boolean) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.kroom_fragment_theme, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = viewModel as ThemeMoreViewModel
        // With no arguments both ids fall back to 0, and the request is then sent with owner 0 and
        // rid 0.
        model.owner = arguments?.getInt("extra_owner") ?: 0
        model.rid = arguments?.getInt("extra_rid") ?: 0
        view.findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = WrapContentGridLayoutManager(3)
            adapter = themeAdapter
        }
        themeAdapter.setOnItemClickListener(ClickRouter(this, 17))
        refreshLayout = view.findViewById(R.id.refreshLayout)
        // The same listener class serves pull-to-refresh here and the photo result in
        // onActivityResult.
        refreshLayout.setOnRefreshListener(ThemePhotoListener(this))
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view does not stack observers on the retained LiveData. Every delivery,
        // success or failure, ends the spinner.
        model.products.observe(viewLifecycleOwner) {
            refreshLayout.isRefreshing = false
            themeAdapter.replaceData(it)
        }
        // Each view creation sends a new request, even when the retained view model already holds
        // products.
        model.loadData()
    }

    /** Opens the theme's dialog; closing it reloads the list. */
    fun selectTheme(theme: MallProductBean.ProductsBean?) {
        // A null product ends here without opening a dialog.
        theme ?: return
        val model = viewModel as ThemeMoreViewModel
        // The dialog is shown in childFragmentManager under the tag "theme", so it belongs to this
        // fragment; the ids are taken from the view model rather than from the arguments.
        RoomThemeFragment().apply {
            product = theme
            ownerId = model.owner
            roomId = model.rid
            dismissListener = ThemeDismissListener(this@ThemeFragment)
        }.show(childFragmentManager, "theme")
    }

    /** The custom theme with its picked picture goes on to its dialog. */
    fun updateProduct(product: MallProductBean.ProductsBean?) = selectTheme(product)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 0x3e9 with RESULT_OK and non-null data is handled; a cancelled pick or
        // any other request gets only the super call.
        if (requestCode == 0x3e9 && resultCode == Activity.RESULT_OK && data != null) {
            PhotoUtil.getPhotosFromIntent(data, ThemePhotoListener(this))
        }
    }

    /** The room's theme products (mall type 10; the cover box is type 9). */
    class ThemeMoreViewModel : ViewModel() {
        /**
         * Both ids are 0 until the fragment sets them from its arguments, so they must be set
         * before loadData.
         */
        var owner = 0
        var rid = 0
        val products = MutableLiveData<List<MallProductBean.ProductsBean>>()

        fun loadData() {
            val request = ApiUtils.createRequestMap("mall.getMallProductV2")
            request["type"] = 10
            request["owner"] = owner
            request["rid"] = rid
            HttpsUtils.postWithCallback(request, object : OnHttpsListener<BaseRes<MallProductBean>>() {
                override fun onResult(code: Int, res: BaseRes<MallProductBean>?, requestId: Int, extra: Any?) {
                    // A result without response data or without products posts an empty list,
                    // which clears the grid.
                    products.value = res?.response_data?.products ?: emptyList()
                }

                override fun onFailure(code: Int, message: String?, requestId: Int, extra: Any?) {
                    // On failure the current list is posted again, or an empty one if none was
                    // loaded. This changes no items but wakes the observer, so the spinner stops.
                    products.value = products.value ?: emptyList()
                }
            })
        }
    }
}
