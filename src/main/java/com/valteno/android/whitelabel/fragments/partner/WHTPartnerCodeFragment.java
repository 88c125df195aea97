/*
 * Registers a partner code: the typed text is stripped of whitespace and passed to a
 * WHTPartnerCodeManager, with a progress dialog shown while the request runs. When the callback
 * arrives, the dialog is dismissed and the manager's text for the returned status is shown in an
 * OK dialog. Submission starts either from the search button or from the Enter key in the input
 * field. onActivityCreated creates the manager and the search feedback view before it wires either
 * trigger, so no submission can reach a null manager.
 */
package com.valteno.android.whitelabel.fragments.partner;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valteno.android.utils.WDTInterfaceUtils;
import com.valteno.android.utils.WDTStringUtils;
import com.valteno.android.whitelabel.R;
import com.valteno.android.whitelabel.fragments.base.WHTBaseFragment;
import com.valteno.android.whitelabel.managers.WHTPartnerCodeManager;

/**
 * Fragment for partner code registration.
 */
public class WHTPartnerCodeFragment extends WHTBaseFragment {
  // Constant(s):
  public static final String TAG = "PartnerCode";
  // Member(s):
  private Button searchButton;
  private EditText partnerCodeEditText;
  private EnterKeyListener keyListener;
  private TextView searchFeedback;
  private ProgressDialog progressDialog;
  /**
   * Created once in onActivityCreated and used both to send the code and to turn the result status
   * into display text.
   */
  private WHTPartnerCodeManager partnerCodeManager;

  @Override
  public View onCreateView(LayoutInflater inInflater, ViewGroup inContainer, Bundle inSavedInstanceState) {
    return inInflater.inflate(R.layout.fragment_partnercode, inContainer, false);
  }

  @Override
  public void onActivityCreated(Bundle inSavedState) {
    super.onActivityCreated(inSavedState);

    final View view = getView();
    final TextView title = view.findViewById(R.id.title);
    title.setText("Setup");
    partnerCodeManager = new WHTPartnerCodeManager();
    searchFeedback = view.findViewById(R.id.searchFeedback);

    initSearchButton();
    initPartnerCodeInput();
  }

  private void initPartnerCodeInput() {
    final View view = getView();
    final TextView prompt;

    partnerCodeEditText = view.findViewById(R.id.partnerCodeEditText);
    prompt = view.findViewById(R.id.searchPrompt);
    prompt.setText(getString(R.string.partnerCodePrompt));
    partnerCodeEditText.setHint(getString(R.string.partnerCodeHint));
    partnerCodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
    keyListener = new EnterKeyListener();
    partnerCodeEditText.setOnKeyListener(keyListener);
  }

  @Override
  public String getMediaConfigTag() {
    return TAG;
  }

  private void showProgress() {
    // Dismisses any dialog still on screen before a new one is shown, so repeated submissions
    // replace the dialog instead of stacking them.
    hideProgress();
    progressDialog = ProgressDialog.show(getActivity(),
        null,
        "Processing code...",
        true);
  }


  private void hideProgress() {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  private void initSearchButton() {
    searchButton = getView().findViewById(R.id.searchButton);
    searchButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View inView) {
        submitPartnerCode();
      }
    });
  }

  private void submitPartnerCode() {
    final String code = WDTStringUtils.stripWhitespace(partnerCodeEditText.getText().toString());

    // A code that is empty after stripping is ignored without any feedback, and no request is
    // sent.
    if (!code.isEmpty()) {
      showProgress();

      // The keyboard is hidden so the progress dialog and the later status dialog are not covered
      // by it.
      WDTInterfaceUtils.hideSoftKeyboard(partnerCodeEditText);

      partnerCodeManager.registerPartnerCode(code, new WHTPartnerCodeManager.WHTRegisterCallback() {
        @Override
        public void onCompleted(final JsonObject inJson, WHTPartnerCodeManager.EnumStatus inStatus) {
          // Only the status is used; the JSON payload of the response is ignored here.
          showRegistrationStatus(inStatus);
        }
      });
    }
  }

  private void showRegistrationStatus(WHTPartnerCodeManager.EnumStatus status) {
    String statusText = partnerCodeManager.stringForStatus(status);

    // The progress dialog must be closed before the status dialog opens, or both would stay on
    // screen.
    hideProgress();
    WDTInterfaceUtils.displayDialogWithOK(getActivity(), "Registration Status", statusText);
  }

  class EnterKeyListener implements View.OnKeyListener {
    @Override
    public boolean onKey(View inView, int keyCode, KeyEvent event) {
      boolean isHandled = false;

      // Only the key-down event submits, so a single Enter press, which also produces a key-up
      // event, sends the code once.
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        switch (keyCode) {
          case KeyEvent.KEYCODE_ENTER:
            submitPartnerCode();
            isHandled = true;
            break;
        }
      }

      // Returning true consumes Enter; any other key returns false, so the EditText still handles
      // normal typing.
      return isHandled;
    }
  }
}
