/*
 * Shows a toast when run, picking its text from the Retrofit response: the errmsg held in the
 * shared HttpDnsInfo reference on success, or the join_room_service_net_error string otherwise.
 */
package com.telletor.kroom.core

import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.net.HttpDnsInfo
import com.quavovo.hsing.views.RCToast
import kotlin.jvm.internal.Ref
import retrofit2.Response

class DelAnimPostRunnable(
  private val response:Response<*>,
  private val info: Ref.ObjectRef<HttpDnsInfo?>
  ): Runnable {
  override fun run() {
    RCToast.showToast(
      ArbChatApplication.instance,
      null,
      null,
      if (response.isSuccessful) info.element?.errmsg
      else ArbChatApplication.getResString(R.string.join_room_service_net_error)
    )
  }
}
