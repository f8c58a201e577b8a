/*
 * Shows a VIP purchase screen: a six-page banner of privileges, a horizontal list of subscription
 * products, and two buttons that buy the selected product either through a Google order request or
 * with coins. onCreate wires the views, observes two LiveData streams on SubViewModel and then
 * calls loadProducts. When products arrive, the first one is marked selected and the adapter is
 * asked to handle a click at position 0. The shared field selectedProduct is set only in
 * onItemClick, and both pay buttons do nothing while it is null. Every purchase attempt shows
 * RcProgressDialog, and the purchaseEvent observer dismisses it, closing the screen when the value
 * is 0.
 */
package com.quavovo.hsing.activity

import unnamed.putUid
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.graphics.Rect

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telletor.ar.R
import com.telletor.base.richmedia.buildImageSpan
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.config.EnvConfig
import com.telletor.view.RatioRelativeLayout
import com.telletor.viewmodel.ViewModelUtils
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.VipBuyComboAdapter
import com.quavovo.hsing.fragment.WalletCheckFragment
import com.quavovo.hsing.model.SubProduct
import com.quavovo.hsing.pay.SubViewModel
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.views.RcProgressDialog
import com.quavovo.hsing.views.banner.BannerView

import unnamed.OrderResultCallback

/**
 * Acts as its own click listener for the close and pay buttons and as the item-click listener of
 * the product adapter.
 */
class BuyToVipActivity : BasicActivity(), View.OnClickListener, BaseRecyAdapter.OnItemClickListener {
    lateinit var bannerView: BannerView
    lateinit var comboList: RecyclerView
    lateinit var googlePayButton: TextView
    lateinit var coinPayButton: TextView
    lateinit var comboAdapter: VipBuyComboAdapter
    lateinit var subViewModel: SubViewModel
    /**
     * Null until onItemClick runs; the pay branches in onClick read it with !! only after a null
     * check.
     */
    var selectedProduct: SubProduct? = null
    /**
     * Its measured width is what the product list's item decoration centres the first and third
     * items against.
     */
    lateinit var dialogLayout: RatioRelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_to_vip)
        dialogLayout = findViewById(R.id.rl_dialog)
        val vip_privilege = findViewById<TextView>(R.id.tv_vip_privilege)
        vip_privilege.setText(ArbChatApplication.getResString(R.string.vip_privilege))
        val close = findViewById<ImageView>(R.id.iv_close)
        close.setOnClickListener(this)
        bannerView = findViewById(R.id.bv_vip_privilege)
        bannerView.setBannerPicBottomMargin(17.34f)
        bannerView.setIndicatorBottomMargin(0f)
        bannerView.indicatorView.setDrawables(
            R.drawable.shape_indicator_vip,
            R.drawable.shape_indicator_vip_select
        )
        // The banner has a fixed set of pages, and each position maps by hand to a drawable and
        // string pair; the resource numbers do not follow the position order.
        bannerView.setAdatper(object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = LayoutInflater.from(this@BuyToVipActivity)
                    .inflate(R.layout.item_vip_privilege, parent, false)
                return VipPrivilegeViewHolder(view)
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val titleHolder = holder as VipPrivilegeViewHolder
                when (position) {
                    0->{
                        titleHolder.pic.setImageResource(R.drawable.privilege_title8)
                        titleHolder.privilege1.setText(ArbChatApplication.getResString(R.string.privilegeDesTitle8))
                        // Only this page formats its text: Utils.formatString is given the
                        // resource and 200, and the result is parsed as HTML so that markup in the
                        // string is rendered.
                        val spanned: Spanned = Html.fromHtml(Utils.formatString(ArbChatApplication.getResString(R.string.privilegeDes8), 200))
                        titleHolder.privilege2.setText(spanned)
                    }
                    1->{
                        titleHolder.pic.setImageResource(R.drawable.privilege_title7)
                        titleHolder.privilege1.setText(ArbChatApplication.getResString(R.string.privilegeDesTitle7))
                        titleHolder.privilege2.setText(ArbChatApplication.getResString(R.string.privilegeDes7))
                    }
                    2->{
                        titleHolder.pic.setImageResource(R.drawable.privilege_title5)
                        titleHolder.privilege1.setText(ArbChatApplication.getResString(R.string.privilegeTitle5))
                        titleHolder.privilege2.setText(ArbChatApplication.getResString(R.string.privilegeDes5))
                    }
                    3->{
                        titleHolder.pic.setImageResource(R.drawable.privilege_title4)
                        titleHolder.privilege1.setText(ArbChatApplication.getResString(R.string.privilegeTitle4))
                        titleHolder.privilege2.setText(ArbChatApplication.getResString(R.string.privilegeDes4))
                    }
                    4->{
                        titleHolder.pic.setImageResource(R.drawable.privilege_title2)
                        titleHolder.privilege1.setText(ArbChatApplication.getResString(R.string.privilegeTitle2))
                        titleHolder.privilege2.setText(ArbChatApplication.getResString(R.string.privilegeDes2))
                    }
                    5->{
                        titleHolder.pic.setImageResource(R.drawable.privilege_title1)
                        titleHolder.privilege1.setText(ArbChatApplication.getResString(R.string.privilegeTitle1))
                        titleHolder.privilege2.setText(ArbChatApplication.getResString(R.string.privilegeDes1))
                    }
                }
            }

            // Must match the when branches 0 to 5; a larger count would bind positions that no
            // branch fills.
            override fun getItemCount(): Int {
                return 6
            }
        })

        comboList = findViewById(R.id.rv_vip_buy_combo)
        comboAdapter = VipBuyComboAdapter()
        comboAdapter.setOnItemClickListener(this)
        comboList.setAdapter(comboAdapter)
        // Pads the list so its ends sit inside a band 318dp wide, centred in dialogLayout. With a
        // width of 1080px and dpToPx(318) = 954px, margin is (1080 - 954) / 2 = 63px, so item 0
        // gets 12dp on the left and 63px on the right, and item 2 gets the reverse. The division
        // is on integers and truncates. If dialogLayout has not been measured yet, its width is 0
        // and margin comes out negative.
        comboList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val width = dialogLayout.measuredWidth
                val marginWidth = 318f
                val margin=(width - ViewUtil.dpToPx(marginWidth)) / 2
                val position = parent.getChildAdapterPosition(view)
                if (position == 0) {
                    outRect.left = ViewUtil.dpToPx(12.0f)
                    outRect.right = margin
                } else if (position == 2) {
                    outRect.left = margin
                    outRect.right = ViewUtil.dpToPx(12.0f)
                } else {
                    outRect.left = 0
                    outRect.right = 0
                }
            }
        })
        comboList.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))

        googlePayButton = findViewById(R.id.tv_google_pay)
        googlePayButton.setText(ArbChatApplication.getResString(R.string.google_pay_for_buy_vip))
        googlePayButton.setOnClickListener(this)
        coinPayButton = findViewById(R.id.tv_coin_pay)
        coinPayButton.setText(ArbChatApplication.getResString(R.string.coin_play))
        coinPayButton.setOnClickListener(this)
        val tips1 = findViewById<TextView>(R.id.tv_tips1)
        tips1.setText(ArbChatApplication.getResString(R.string.buy_vip_tips1))
        val tips2 = findViewById<TextView>(R.id.tv_tips2)
        tips2.setText(ArbChatApplication.getResString(R.string.buy_vip_tips2))

        subViewModel = ViewModelUtils.getViewModel(this, SubViewModel::class.java)
        // Any emission closes the progress dialog. Only 0 finishes the activity, so other values,
        // such as the 2 set on the account-permission path, leave the screen open.
        subViewModel.purchaseEvent.observe(this, object : Observer<Int?> {
            override fun onChanged(t: Int?) {
                RcProgressDialog.dismissDialog()
                if (t == 0) {
                    finish()
                }
            }
        })
        // A null or empty list is ignored. Otherwise the first entry is forced non-null with !!,
        // flagged as selected and shown, and position 0 is passed to setOnItemClick.
        subViewModel.productsLiveData.observe(this, object : Observer<List<SubProduct?>?> {
            override fun onChanged(t: List<SubProduct?>?) {
                if (t != null && t.size > 0) {
                    t.get(0)!!.selected = true
                    comboAdapter.replaceData(t)
                    comboAdapter.setOnItemClick(null, 0)
                }
            }
        })
        // Must come after both observers are registered; the results reach the screen only through
        // productsLiveData and skuDetails.
        subViewModel.loadProducts()
    }

    /**
     * Every branch ends in the trackViewOnClick call at the bottom, and the early returns in the
     * Google path call it themselves so that each click is tracked once.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.iv_close -> {
                RcProgressDialog.dismissDialog()
                finish()
            }
            R.id.tv_google_pay -> {
                if (selectedProduct != null) {
                    RcProgressDialog.showDialog(this)
                    val viewModel = subViewModel
                    val productId = selectedProduct!!.product_id
                    val purchaseEvent = viewModel.purchaseEvent
                    // A Google account is needed; before API 26 reading it requires GET_ACCOUNTS
                    if (Build.VERSION.SDK_INT >= 26) {
                        if (TextUtils.isEmpty(viewModel.getGoogleAccountName())) {
                            viewModel.showAccountPermissionDialog(this)
                            // Emitting 2 runs the purchaseEvent observer, which dismisses the
                            // progress dialog shown above without finishing the activity.
                            purchaseEvent.value = 2
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                            return
                        }
                    } else if (ContextCompat.checkSelfPermission(this, "android.permission.GET_ACCOUNTS") != 0) {
                        viewModel.showAccountPermissionDialog(this)
                        purchaseEvent.value = 2
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        return
                    }
                    // Reached only when the account check passed. On API 26 and above the name was
                    // already checked as non-empty; below that, only the permission was checked.
                    val account = viewModel.getGoogleAccountName()
                    // Order request body. putUid adds the user id under "uid", and "emulator" is
                    // sent as 1 or 0 from EnvConfig.isEmulator.
                    val map = HashMap<String, Any?>()
                    putUid(ArbChatApplication.instance, map, "uid")
                    map.put("token", ArbChatApplication.instance.getToken())
                    map.put("product_id", productId)
                    map.put("account", account)
                    map.put("app", ArbChatApplication.instance.getPackageName())
                    map.put("appname", Constants.APP_NAME)
                    map.put("emulator", if (EnvConfig.isEmulator) 1 else 0)
                    map.put("newApp", "1")
                    // The order response goes to OrderResultCallback, which gets the view model,
                    // so the outcome can come back through purchaseEvent and dismiss the dialog.
                    HttpsUtils.request(
                        Constants.GOOGLE_PAY_ORDER_URL, HttpsUtils.HttpMethod.POST, map,
                        OrderResultCallback(this, viewModel, productId, account, 0)
                    )
                }
            }
            R.id.tv_coin_pay -> {
                if (selectedProduct != null) {
                    // Opens a wallet check for the product's coin price. The progress dialog and
                    // purchaseVip run only if the user confirms, and purchaseVip reads
                    // selectedProduct as it is at confirmation time.
                    WalletCheckFragment.newInstance(this, 2, selectedProduct!!.coins) { confirmed, _ ->
                        if (confirmed) {
                            RcProgressDialog.showDialog(this)
                            subViewModel.purchaseVip(selectedProduct!!.product_id)
                        }
                    }
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onItemClick(adapter: BaseRecyAdapter<*, *>?, view: View?, position: Int) {
        // Takes the product from the adapter's data at the clicked position and casts it to
        // SubProduct, then refreshes both pay buttons for it.
        selectedProduct = comboAdapter.getData().get(position) as SubProduct
        // Google pay is enabled only if the view model holds SKU details keyed by this product id,
        // so products without SKU details can be bought only with coins.
        googlePayButton.setEnabled(subViewModel.skuDetails.containsKey(selectedProduct!!.product_id))
        // Builds a label such as "<coin_play>(300<gold icon>)" for a product costing 300 coins,
        // with the icon drawn 15.34dp square between the number and the closing parenthesis.
        val builder = SpannableStringBuilder.valueOf(ArbChatApplication.getResString(R.string.coin_play))
        builder.append("(" + selectedProduct?.coins)
        builder.append(
            buildImageSpan(
                R.drawable.gold,
                ViewUtil.dpToPx(15.34f), ViewUtil.dpToPx(15.34f), R.drawable.gold
            )
        )
        builder.append(")")
        coinPayButton.setText(builder)
    }

    /**
     * Looks up the three child views once per inflated banner page so that onBindViewHolder only
     * sets their contents.
     */
    class VipPrivilegeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val pic = itemView.findViewById<ImageView>(R.id.ivPic)
        val privilege1 = itemView.findViewById<TextView>(R.id.tvPrivilege1)
        val privilege2 = itemView.findViewById<TextView>(R.id.tvPrivilege2)
    }
}
