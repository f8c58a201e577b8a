/*
 * Turns HTTP responses into EventBus events typed by the request method. A non-200 status marks
 * the event netInvalid, and a success status makes it sticky. For 4101 and 4102 it reads fields
 * and then throws, and the catch prints the exception. A failure status copies the server's error
 * code and message.
 */
package com.quavovo.hsing.utils;

import android.os.Bundle;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.EventBus.Event;
import com.quavovo.hsing.utils.net.HttpsUtils;

import org.json.JSONObject;

public class MsgNotifyManager implements HttpsUtils.OnHttpsRequestListener {
	
	public static class MsgNotifyConfig {
		
	}
	
	@Override
	public final void onResult(int curStatus, Object result, int method, Object obj) {
		String body = (String)result;
		Event e = new Event(method);
		if(curStatus != 200) {
			e.netInvalid = true;
		} else {
			try {
				JSONObject root = new JSONObject(body);
				if(JSONUtil.hasStatusWithoutCode(root)) {
					e.sticky = true;
					switch (method) {
					case 4101: {
						JSONObject respData = JSONUtil.getResponseData(root);
						if(respData != null) {
							respData.optInt("flag");
							ArbChatApplication.instance.getUid();
							// 始终抛出异常，由下面的 catch 打印
							throw null;
						}
						break;
					}
					case 4102: {
						int code = root.optInt("response_data");
						// payload3 is true only when response_data is 1, and only that case goes
						// on to read the Bundle.
						e.payload3 = (code == 1);
						if(code == 1) {
							Bundle args = (Bundle)obj;
							args.getInt("oper");
							args.getInt("flag");
							ArbChatApplication.instance.getUid();
							// 始终抛出异常，由下面的 catch 打印
							throw null;
						}
						break;
					}
					default:
						break;
					}
				} else {
					e.errorCode = JSONUtil.getResponseCode(root);
					e.errorMessage = JSONUtil.getResponseError(root);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// The catch swallows every exception, so exactly one event is posted per response whatever
		// happened during parsing.
		EventBus.getInstance().post(e);
	}
}
