/*
 * Collects a title and a tip for a draw-and-guess subject and submits them to the server.
 * onViewCreated binds the views, sets their texts from string resources and makes this fragment
 * the click listener for submit and confirm. onClick checks the two inputs and sends one GET
 * request with action drawGuess.addSubject. The callback then swaps the form layout for a success
 * panel or a failure panel. The failure panel hides itself after three seconds and brings the form
 * back; the success panel stays until confirm dismisses the dialog.
 */
package com.quavovo.hsing.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.MaxLengthWatcher;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import unnamed.ComposeUtilsKt;

public class DrawGameTitleUpLoadDialogFragment extends BaseDialogFragment
        implements View.OnClickListener {

    public TextView uploadTitleTipView;
    public TextView titleKeyView;
    public EditText  titleInput;
    public TextView tipKeyView;
    public EditText tipInput;
    public TextView submitView;
    public LinearLayout uploadLayout;
    public TextView uploadSuccessView;
    public TextView confirmView;
    public LinearLayout uploadSuccessLayout;
    public TextView uploadFailView;
    public RelativeLayout uploadFailLayout;




    /**
     * Inflates with an inflater built from ArbChatApplication.instance rather than the one passed
     * in, so the layout resolves against the application context's theme.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return LayoutInflater.from(ArbChatApplication.instance).inflate(R.layout.dialog_fragment_draw_game_upload_title, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        uploadTitleTipView = view.findViewById(R.id.tv_upload_title_tip);
        titleKeyView = view.findViewById(R.id.tv_title_key);
        titleInput = view.findViewById(R.id.edt_title_value);
        tipKeyView = view.findViewById(R.id.tv_tip_key);
        tipInput = view.findViewById(R.id.edt_tip_value);
        submitView = view.findViewById(R.id.tv_submit);
        uploadLayout = view.findViewById(R.id.rl_upload_title);
        uploadSuccessView = view.findViewById(R.id.tv_upload_success);
        confirmView = view.findViewById(R.id.tv_confirm);
        uploadSuccessLayout = view.findViewById(R.id.ll_upload_success);
        uploadFailView = view.findViewById(R.id.tv_uoload_fail);
        uploadFailLayout = view.findViewById(R.id.rl_uoload_fail);

        uploadTitleTipView.setText(ArbChatApplication.getResString(R.string.game_upload_title));
        submitView.setText(ArbChatApplication.getResString(R.string.submit));
        TextView titleCountView  = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.confirm,confirmView,view,R.id.tv_title_count);
        TextView tipCountView  = view.findViewById(R.id.tv_tip_count);

        titleInput.setHint(ArbChatApplication.getResString(R.string.max_fives));
        tipInput.setHint(ArbChatApplication.getResString(R.string.max_fives));

        // Each input gets its own MaxLengthWatcher, which holds the EditText it watches.
        titleInput.addTextChangedListener(new MaxLengthWatcher(titleInput));
        tipInput.addTextChangedListener(new MaxLengthWatcher(tipInput));

        tipKeyView.setText(ArbChatApplication.getResString(R.string.tip));
        titleKeyView.setText(ArbChatApplication.getResString(R.string.title));
        uploadSuccessView.setText(ArbChatApplication.getResString(R.string.title_upload_success));
        uploadFailView.setText(ArbChatApplication.getResString(R.string.title_upload_fail));

        submitView.setOnClickListener(this);
        confirmView.setOnClickListener(this);



    }

    @Override
    public final void onClick(View view) {
        // Both buttons share this handler, so the view id decides the branch; a click on any other
        // view only reaches the tracking call at the end.
        int i = view.getId();
        if (i == R.id.tv_confirm) {
            dismiss();
        } else if (i == R.id.tv_submit) {
            // Trimmed first, so a title made only of spaces counts as empty and nothing is sent.
            String title = titleInput.getText().toString().trim();
            if (TextUtils.isEmpty(title)){
                // Early returns record the click themselves because they skip the tracking call at
                // the bottom; each click is recorded once.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            String tip = tipInput.getText().toString().trim();

            if (TextUtils.isEmpty(tip)){
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            // Both inputs are cleared as soon as the request is about to go out, before any result
            // is known.
            tipInput.setText("");
            titleInput.setText("");

            // The progress dialog is dismissed at the top of the callback, whatever the response
            // code.
            RcProgressDialog.showProgress(getActivity());

            HashMap<String, Object> params = new HashMap<>();
            // The action is placed in the params and also passed to requestWithAction as its own
            // argument.
            params.put("action","drawGuess.addSubject");
            params.put("name",title);
            params.put("tips",tip);
            // The session token from the application instance goes with every submission.
            params.put("token", ArbChatApplication.instance.getToken());

            HttpsUtils.requestWithAction(Constants.indexUrl, "drawGuess.addSubject", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
                @Override
                public void onResult(int code, Object obj, int id, Object ext) {
                    String result_str;
                    result_str = (String) obj;
                    RcProgressDialog.dismissProgress();
                    // Only HTTP 200 is parsed; any other code shows the no_network toast and
                    // leaves the form as it is.
                    if (code == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(result_str);
                            String error_msg = JSONUtil.getResponseError(jsonObject);
                            // A non-empty error message from the response ends the callback,
                            // leaving the form visible with no success or failure panel shown.
                            if (!TextUtils.isEmpty(error_msg)) {
                                return;
                            }
                            JSONObject data_json = JSONUtil.getResponseData(jsonObject);
                            // getInt throws JSONException when is_ok is missing or not a number;
                            // the catch below only prints the trace, so no panel changes.
                            int isOk = data_json.getInt("is_ok");
                            // is_ok equal to 1 means accepted; any other value, such as 0, takes
                            // the failure path.
                            if (isOk == 1){
                                uploadLayout.setVisibility(View.INVISIBLE);
                                uploadSuccessLayout.setVisibility(View.VISIBLE);
                            }else {
                                uploadLayout.setVisibility(View.INVISIBLE);
                                uploadFailLayout.setVisibility(View.VISIBLE);

                                // After 3000 ms the failure panel is hidden again and the form
                                // shown, so the user can try once more.
                                uploadFailLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (uploadFailLayout != null) {
                                            uploadFailLayout.setVisibility(View.INVISIBLE);
                                            uploadLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                },3000);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        RCToast.showToast(ArbChatApplication.instance, null, null, ArbChatApplication.getResString(R.string.no_network));
                    }
                }
            }, 0, null);


        }
        // Records the click for the confirm path and for a submit that passed both checks.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

}
