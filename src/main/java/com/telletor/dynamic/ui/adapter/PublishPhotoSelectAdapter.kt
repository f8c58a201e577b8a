/*
 * Shows the photos picked for a new post and, while fewer than nine are picked, an add cell at the
 * end. setPhotos builds that list and records photoCount. The view type separates photo cells from
 * the null add cell. The add cell's image and hidden delete button are set at creation, so binding
 * only loads photos and sets the first cell's margin.
 */
package com.telletor.dynamic.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.telletor.ar.R
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.telletor.image.ImageLoader
import com.telletor.view.RatioFrameLayout
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.PhotoInfo
import com.quavovo.hsing.utils.ViewUtil
import unnamed.GiftSubmitListener

class PublishPhotoSelectAdapter : BaseRecyAdapter<PhotoInfo, BaseViewHolder>() {
    /**
     * Real photo count from the last setPhotos, not counting the add cell.
     */
    var photoCount=0
    val itemMargin = ViewUtil.dp2px(13.33f)

    fun setPhotos(datas: ArrayList<PhotoInfo>) {
        photoCount=datas.size
        val newData = mutableListOf<PhotoInfo?>()
        newData.addAll(datas)
        // a trailing null item shows the "add photo" cell
        if (photoCount < 9) {
            newData.add(null)
        }
        replaceData(newData)
    }

    fun setNewData(datas: ArrayList<PhotoInfo>) = setPhotos(datas)


    override fun onGetItemViewType(position: Int) = if (getItem(position) == null) 1 else 0

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int) = BaseViewHolder(parent, R.layout.dynamic_recy_item_publish_photo_select).apply {
        findView<RatioFrameLayout>(R.id.rootLayout).setHeightRatio(1f)
        if (viewType == 1) {
            setImageResource(R.id.ivPhoto,R.drawable.dynamic_publish_photo_add)
            setVisibility(R.id.ivDelete, View.GONE)
        }else{
            setVisibility(R.id.ivDelete, View.VISIBLE)
            // Only photo cells get the delete listener, which receives action 1 and this holder.
            setOnClickListener(R.id.ivDelete,GiftSubmitListener(this@PublishPhotoSelectAdapter,1,this))
        }
    }

    override fun onBindItemViewHolder(holder: BaseViewHolder, item: PhotoInfo?) {
        item?.apply {
            // A uri is used when present, and path only when uri is null.
            if(uri!=null)
                ImageLoader.getInstance().displayImage(uri, holder.findView<ImageView>(R.id.ivPhoto))
            else
                ImageLoader.getInstance().displayImage(path, holder.findView<ImageView>(R.id.ivPhoto))
        }
        val layoutParams= holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // The start margin is itemMargin only when holder.getBindingAdapterPosition() returns 0. Otherwise it is reset to
        // 0 so a recycled view does not keep it.
        layoutParams.marginStart=if(holder.getBindingAdapterPosition()==0) itemMargin else 0
    }
}
