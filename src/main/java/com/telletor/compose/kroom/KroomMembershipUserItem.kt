/*
 * Draws one row of a lazy list for a UserVipMedalInfo: its pic_url picture, its rname and caption
 * on one line each, and its VIP medal badge when it has one. A tap on the row passes a KRoom
 * holding the entry's rid to KRoomCore.enterRoomDefault. The row is a fixed 70dp tall, with the
 * text column taking the width between the picture and the badge.
 */
package com.telletor.compose.kroom

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.telletor.ar.databinding.KroomLayoutMemeshipUserLvBinding
import com.telletor.compose.blackColor
import com.telletor.compose.errorColor
import com.telletor.compose.grayColor
import com.telletor.compose.mediumTextStyle
import com.telletor.compose.smallTextStyle
import com.telletor.compose.utils.NetImage
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.entity.UserVipMedalInfo
import com.telletor.utils.nine.NinePatchRes
import com.quavovo.hsing.model.KRoom
import com.quavovo.hsing.utils.ViewUtil

/**
 * Takes the item's index and its entry. The entry may be null: every field read goes through a
 * safe call, so a null entry draws an empty picture and blank texts.
 */
internal val itemComposable: @Composable LazyItemScope.(Int, UserVipMedalInfo?) -> Unit =
    { i, u ->

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .height(70.dp)
                .clickable {
                    // With a null entry the tap does nothing.
                    u?.run {
                        // Only the rid is set on the new KRoom, as the string form of u.rid; no
                        // other field of the entry reaches enterRoomDefault.
                        val room = KRoom().apply {
                            setRid(u.rid.toString())
                        }
                        KRoomCore.getInstance().enterRoomDefault(room)
                    }
                }
        ) {
            // The picture is a 50dp square. Clip and border both use the theme's small shape, so
            // the border follows the clipped corners.
            NetImage(
                contentDescription = "",
                url = u?.pic_url,
                modifier = Modifier
                    .size(50.dp)
                    .clip(MaterialTheme.shapes.small)
                    .border(
                        1.dp,
                        errorColor,
                        MaterialTheme.shapes.small
                    )
            )
            // weight(1f, true) makes the column fill the width that the picture and badge leave.
            // The badge then sits at the row's end, and long texts end in an ellipsis instead of
            // pushing it out.
            Column (
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .padding(8.dp)
                    .weight(1f, true)
            ){
                Text(
                    text = u?.rname ?: "",
                    color = blackColor,
                    style = MaterialTheme.typography.mediumTextStyle,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = u?.caption ?: "",
                    color = grayColor,
                    style = MaterialTheme.typography.smallTextStyle,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(top = 4.dp)
                )
            }
            // The badge is composed only when the entry has vipMedalInfo; without it the row ends
            // with the text column.
            u?.vipMedalInfo?.let {
                AndroidViewBinding(
                    KroomLayoutMemeshipUserLvBinding::inflate,
                modifier = Modifier
                    .height(15.dp)
                    .wrapContentWidth(),
                ) {
                    // The update block runs on recomposition, so a new entry's vipName and bgImg
                    // reach the same inflated view. bgImg goes to NinePatchRes.applySizedBubble
                    // together with levelText and the four ViewUtil bubble paddings.
                    levelText.text = it.vipName
                    NinePatchRes.applySizedBubble(
                        it.bgImg, levelText,
                        ViewUtil.bubblePaddingLeft, ViewUtil.bubblePaddingTop, ViewUtil.bubblePaddingRight, ViewUtil.bubblePaddingBottom
                    )
                }
            }
        }
    }
