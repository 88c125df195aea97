/*
 * Setup screen where the user types a zip code, or a sponsor code when sponsorMode is set, and
 * picks the media station to use. submitSearch checks the term and calls fetchMediaInfo. The push
 * response's station array is stored in stations, trimmed by filterStations, and then turned into
 * the parallel providerNames list by populateResultsList. updateResultsView then shows feedback
 * that depends on how many names there are. A chosen station, or the only one found, is written to
 * prefs under MEDIA_STATION_ID and MEDIA_STATION_NAME. The Done button later hands that stored id
 * to the media config manager.
 */
package com.valteno.android.whitelabel.interfaces;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valteno.android.core.managers.WDTConfigManager;
import com.valteno.android.core.prefs.WDTPrefs;
import com.valteno.android.pushlib.WDTPushManager;
import com.valteno.android.utils.WDTFileUtils;
import com.valteno.android.utils.WDTGsonUtils;
import com.valteno.android.utils.WDTInterfaceUtils;
import com.valteno.android.utils.WDTPlatformUtils;
import com.valteno.android.utils.WDTResourceUtils;
import com.valteno.android.utils.WDTStringUtils;
import com.valteno.android.whitelabel.R;
import com.valteno.android.whitelabel.interfaces.base.WHTBaseInterface;
import com.valteno.android.whitelabel.interfaces.base.WHTInterfaceManagerListener;
import com.valteno.android.whitelabel.managers.WHTMediaConfigManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WHTMarketAreaInterface extends WHTBaseInterface implements View.OnKeyListener,
    AdapterView.OnItemClickListener {
  // Members:
  private EditText searchEditText;
  private Button searchButton;
  private ListView resultsListView;
  private TextView searchFeedback;
  private Button doneButton;
  private boolean sponsorMode;
  /**
   * Each element is an object whose "station" object holds "name" and "id". List positions index
   * this array directly, so it must stay aligned with providerNames.
   */
  private JsonArray stations;
  private ProgressDialog progressDialog;
  private ArrayList<String> providerNames;

  @Override
  public View onCreateView(LayoutInflater inInflater, ViewGroup inContainer, Bundle inSavedInstanceState) {
    return inInflater.inflate(R.layout.fragment_interface_marketarea, inContainer, false);
  }

  @Override
  public void onActivityCreated(Bundle inSavedState) {
    super.onActivityCreated(inSavedState);

    final View root = getView();
    final TextView title;

    title = root.findViewById(R.id.title);
    title.setText("Setup");
    resultsListView = root.findViewById(R.id.searchResults);
    searchFeedback = root.findViewById(R.id.searchFeedback);
    sponsorMode = false;

    setupSearchButton(root);
    setupDoneButton(root);
    setupInputField(root);
  }

  @Override
  public void setInterfaceManagerListener(WHTInterfaceManagerListener inListener) {

  }

  @Override
  public void onStart() {
    super.onStart();

    // While this screen is started, the soft keyboard is asked to stay visible so the user can
    // type the search term at once.
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  private void setupSearchButton(View view) {
    searchButton = view.findViewById(R.id.searchButton);
    searchButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View inView) {
        submitSearch();
      }
    });
  }

  private void setupDoneButton(View root) {
    doneButton = root.findViewById(R.id.rightButton);
    doneButton.setText("Done");
    doneButton.setBackgroundResource(android.R.drawable.btn_default);
    doneButton.setTextColor(Color.BLACK);
    // Stays disabled until a search or a tap leaves a station to confirm.
    doneButton.setEnabled(false);
    doneButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Reads the station from prefs rather than from this screen's fields, so the saved pick is
        // what gets applied. If nothing has been stored yet, the click does nothing.
        final String stationId = WDTPrefs.stringForKey("MEDIA_STATION_ID");

        if (WDTStringUtils.isValid(stationId)) {
          WHTMediaConfigManager.getInstance().setStationIdentifier(stationId);
        }
      }
    });
  }

  private void setupInputField(View view) {
    final TextView prompt;

    searchEditText = view.findViewById(R.id.searchEditText);
    prompt = view.findViewById(R.id.searchPrompt);

    if (sponsorMode) {
      prompt.setText(getString(R.string.sponsorPrompt));
      searchEditText.setHint( getString(R.string.sponsorHint) );
    } else {
      prompt.setText(getString(R.string.zipCodePrompt));
      searchEditText.setHint( getString(R.string.zipCodeHint) );
    }
    searchEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
    searchEditText.setOnKeyListener(this);
  }

  private void filterStations() {
    final List<Object> stationIds = WDTFileUtils.loadAssetPropertyListArray("plist/stations.plist");

    // If the plist cannot be loaded or is empty, stations is left unfiltered.
    if (stationIds != null && stationIds.size() != 0) {
      final JsonArray filteredStations = new JsonArray();

      for (int i=0; i<stations.size(); ++i) {
        final JsonObject mediaJson = stations.get(i).getAsJsonObject();
        final JsonObject stationJson = mediaJson.getAsJsonObject("station");
        // An entry without a "station" object gets the id "", so it is kept only if the plist
        // happens to list "".
        final String id = (stationJson != null) ?
            WDTGsonUtils.stringForKey(stationJson, "id") : "";

        if (stationIds.contains(id)) {
          filteredStations.add(mediaJson);
        }
      }
      // Replaces the shared array, so later index lookups in populateResultsList and onItemClick
      // see only the filtered entries.
      stations = filteredStations;
    }
  }

  private void updateResultsView() {
    // The first block picks the feedback text from the result count: none, one, or several.
    if(providerNames == null || providerNames.size() == 0) {
      if(sponsorMode) {
        searchFeedback.setText(getString(R.string.invalidSponsorCode));
      }
      else {
        searchFeedback.setText(getString(R.string.noProviderFound));
      }
    }
    else {
      if(providerNames.size() == 1) {
        if(sponsorMode) {
          searchFeedback.setText(getString(R.string.sponsorFound));
        }
        else {
          searchFeedback.setText(getString(R.string.oneProviderFound));
        }
      }
      else {
        searchFeedback.setText(getString(R.string.multipleProvidersFound));
      }
    }
    // A successful search always adds at least the default entry, so this branch means no search
    // has filled providerNames yet, or the last one failed.
    if (providerNames == null || providerNames.size() == 0) {
      // With no results, Done can still be pressed outside sponsor mode, and it applies whatever
      // station id prefs already hold.
      doneButton.setEnabled(!sponsorMode);
      resultsListView.setVisibility(View.INVISIBLE);
    }
    else if (providerNames.size() == 1) {
      boolean needsSave = false;

      doneButton.setEnabled(true);
      resultsListView.setVisibility(View.VISIBLE);
      resultsListView.setItemChecked(0, true);

      // Save single station automatically.
      final JsonObject stationJson = stations.get(0).getAsJsonObject().getAsJsonObject("station");
      final String name = WDTGsonUtils.stringForKey(stationJson, "name");
      final String id = WDTGsonUtils.stringForKey(stationJson, "id");

      if (id != null) {
        WDTPrefs.setStringForKey(id, "MEDIA_STATION_ID");
        needsSave = true;
      }
      if (name != null) {
        WDTPrefs.setStringForKey(name, "MEDIA_STATION_NAME");
        needsSave = true;
      }
      if (needsSave) {
        WDTPrefs.synchronize();
      }
    }
    else {
      // With several results, Done waits until onItemClick saves the user's choice.
      doneButton.setEnabled(false);
      resultsListView.setVisibility(View.VISIBLE);
    }
  }

  private void populateResultsList() {
    ArrayList<String> names = new ArrayList<String>();

    for (int i=0; i<stations.size(); ++i) {
      final JsonObject mediaProviderJson = stations.get(i).getAsJsonObject();
      final JsonObject stationJson = mediaProviderJson.getAsJsonObject("station");

      names.add(WDTGsonUtils.stringForKey(stationJson, "name"));
    }

    // If unable to find a station for an entered zip code then use default.
    if(stations.size() == 0) {
      String defaultName = WDTConfigManager.getInstance().stringForKey("defaultStationName");
      String defaultId = WDTConfigManager.getInstance().stringForKey("defaultStationId");
      names.add(defaultName);
      final JsonObject defaultMediaProvider = new JsonObject();
      final JsonObject defaultStation = new JsonObject();

      defaultStation.addProperty("name", defaultName);
      defaultStation.addProperty("id", defaultId);
      defaultMediaProvider.add("station", defaultStation);

      // The fallback is also added to stations, so that index 0 still lines up with names for
      // updateResultsView and onItemClick.
      stations.add(defaultMediaProvider);
    }

    providerNames = names;

    final ArrayAdapter<String> resultsAdapter = new ArrayAdapter<String>(getActivity(),
        R.layout.listitem_mediaprovider_searchresult,
        providerNames);

    resultsListView.setAdapter(resultsAdapter);
    resultsListView.setItemsCanFocus(false);
    resultsListView.setOnItemClickListener(this);
  }

  @Override
  public void onItemClick(AdapterView<?> inAdapterView, View view, int pos, long id) {
    // pos indexes stations directly, which holds because the adapter was built from names in
    // stations order.
    final JsonObject stationJson = stations.get(pos).getAsJsonObject().getAsJsonObject("station");
    final String name = WDTGsonUtils.stringForKey(stationJson, "name");
    final String stationId = WDTGsonUtils.stringForKey(stationJson, "id");
    boolean needsSave = false;

    if (stationId != null) {
      WDTPrefs.setStringForKey(stationId, "MEDIA_STATION_ID");
      needsSave = true;
    }
    if (name != null) {
      WDTPrefs.setStringForKey(name, "MEDIA_STATION_NAME");
      needsSave = true;
    }
    if (needsSave) {
      WDTPrefs.synchronize();
    }
    // Neither search path sets this reminder; it is shown only after the user taps a list entry.
    searchFeedback.setText(getString(R.string.reminderZipCode));
    doneButton.setEnabled(true);
  }

  private boolean isValidZipCode(String inText) {
    boolean isValid = true;

    // Check entire code string when at most the max length.
    if (inText.length() <= 20) {

      // Uppercasing with a fixed locale lets lowercase input pass the check and avoids
      // locale-specific case rules. For example, "k1a 0b1" becomes "K1A 0B1" and is valid, while
      // "12345-6789" fails on the hyphen. An empty string passes, because the loop never runs.
      inText = inText.toUpperCase(Locale.US);

      for (int i = 0; i < inText.length(); i++) {
        if (!"ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890 ".contains("" + inText.charAt(i))) {
          isValid = false;
          break;
        }
      }
    } else {
      isValid = false;
    }

    return isValid;
  }

  private boolean isValidSponsorCode(String inText) {
    // Sponsor codes cannot be zip codes.
    return !isValidZipCode(inText) && WDTStringUtils.isAlphaNumeric(inText);
  }

  @Override
  public boolean onKey(View inView, int keyCode, KeyEvent event) {
    boolean isHandled = false;

    // As with the fragment's listener, only key-down submits, and all other keys go on to the
    // EditText.
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      switch (keyCode) {
        case KeyEvent.KEYCODE_ENTER:
          submitSearch();
          isHandled = true;
          break;
      }
    }

    return isHandled;
  }

  private void submitSearch() {
    WDTInterfaceUtils.hideSoftKeyboard(searchEditText);

    // The term is trimmed before it is validated, so leading or trailing spaces never reach the
    // request.
    final String term = searchEditText.getText().toString().trim();
    final boolean isValid = (sponsorMode ?
        isValidSponsorCode(term) : isValidZipCode(term));

    if (isValid) {
      // Clears the previous message before the request; the new feedback is set once the response
      // arrives.
      searchFeedback.setText("");
      fetchMediaInfo(term);
    } else {
      if(sponsorMode) {
        searchFeedback.setText(getString(R.string.invalidSponsorCode));
      }
      else {
        searchFeedback.setText(getString(R.string.invalidZipCode));
      }
    }
  }

  private String getDomainKey() {
    String pkgName = WDTPlatformUtils.getPackageName();
    // Picks which array key of the response holds the stations, based on the app's package name.
    boolean isAlert = pkgName.endsWith("alertfm");

    return isAlert ? "alertfmDomain" : "media";
  }
  private void fetchMediaInfo(String inZipCode) {
    // The term goes through encodeUTF8 before it is passed to the push manager.
    final String zipCode = WDTStringUtils.encodeUTF8(inZipCode);

    final String loadingText = WDTResourceUtils.getStringById(R.string.gettingMediaInfo);
    // The dialog cannot be cancelled by the user and is dismissed at the start of the callback,
    // whatever the outcome.
    progressDialog = ProgressDialog.show(getActivity(), "", loadingText, true);
    WDTPushManager.getInstance().getMediaInfoForZipCode(zipCode,
        new WDTPushManager.WDTPushCallback() {
          @Override
          public void onResponse(final JsonObject inResponseJson, final IOException inResult) {
            progressDialog.dismiss();

            // Counts as success only when there is a JSON body and no IOException.
            final boolean isSuccess = (inResponseJson != null && inResult == null);

            if (isSuccess) {

              // Save stations for search results.
              stations = inResponseJson.getAsJsonArray(getDomainKey());
              // The order matters: filtering must finish before the names list is built, and the
              // view update reads the providerNames that the list step produces.
              filterStations();
              populateResultsList();
              updateResultsView();
            } else {
              // A failed search drops the earlier results, so none of them is shown or saved again.
              providerNames = null;
              updateResultsView();
            }
            // Setup is marked complete after every response, whether it succeeded or failed.
            WDTPrefs.setBooleanForKey(true, "setupComplete");
            WDTPrefs.synchronize();
          }
        });
  }
}
