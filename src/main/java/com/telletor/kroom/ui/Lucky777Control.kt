/*
 * Wraps the inflated lucky 777 panel. The constructor fills its fixed labels and image and wires a
 * click handler, and updateInfo stores the latest info and shows or hides the panel from it.
 */
package com.telletor.kroom.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.telletor.ar.R
import com.telletor.image.ImageLoader
import com.telletor.image.ImageOptions
import com.telletor.kroom.entity.Lucky777Info
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.Utils
import unnamed.ClickDispatcher

class Lucky777Control(view: View) {
    val root: View = view
    /**
     * Result and balance views are looked up once and may be null if the layout lacks them;
     * updates then skip them.
     */
    val resultText: TextView? = view.findViewById(R.id.tvLucky777Res)
    val balanceText: TextView? = view.findViewById(R.id.tvLuckyBalanceValue)

    init {
        view.findViewById<TextView>(R.id.tvLuckyBalance)?.text =
            ArbChatApplication.getResString(R.string.balance)
        view.findViewById<TextView>(R.id.tvLucky777Title)?.text =
            ArbChatApplication.getResString(R.string.lucky777_slot)
        val builder = ImageOptions.Builder()
        builder.fadeIn = true
        builder.skipMemory = Utils.isRtlLayout()
        ImageLoader.getInstance().displayImageWithOptions(
            R.drawable.kroom_game_lucky777,
            view.findViewById<ImageView>(R.id.ivLucky777),
            ImageOptions(builder)
        )
        view.setOnClickListener(ClickDispatcher(this, 10))
    }

    var info: Lucky777Info? = null
    fun updateInfo(info: Lucky777Info?) {
        this.info = info
        // Only type 1 shows the panel. A count of exactly 1 shows the win text and any other count
        // the not-guessed text, while the balance shows coins as a plain number. A null or
        // other-type info hides the root.
        if (this.info != null && this.info!!.type == 1) {
            root.visibility = View.VISIBLE
            if (this.info != null) {
                resultText?.text =
                    ArbChatApplication.getResString(if (this.info!!.count == 1) R.string.win else R.string.didn_t_guess)
                balanceText?.text = this.info!!.coins.toString()
            }
        } else {
            root.visibility = View.GONE
        }
    }
}
