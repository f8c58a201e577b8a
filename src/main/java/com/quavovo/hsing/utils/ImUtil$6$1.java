/*
 * Receives the text returned by WordsUtils.fetchWordsText, formats it into the localized
 * gift-thanks sentence, and sends that sentence as a text message to the uid held by the enclosing
 * ImUtil$6. The Boolean argument is ignored.
 */
package com.quavovo.hsing.utils;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

class ImUtil$6$1 implements Function2<String, Boolean, Unit> {
   public final ImUtil$6 outer;

   public ImUtil$6$1(ImUtil$6 outer) {
      this.outer = outer;
   }

   @Override
   public final Unit invoke(String text, Boolean flag) {
      String thanks = Utils.formatArgs(ArbChatApplication.getResString(R.string.thank_for_send_gift), text);
      ImUtil.sendTextMessage(outer.uid, new ImUtil$6$1$1(this, text), thanks);
      return null;
   }
}
