/*
 * Shows the saved locations as a plain text list and reports the tapped one to the interface set
 * as listener. The locations are read from the location manager once, when the activity is
 * created, and that same list is kept so that a row position maps straight back to its location.
 */
package com.valteno.android.whitelabel.fragments.location;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valteno.android.location.WDTLocation;
import com.valteno.android.location.WDTLocationManager;
import com.valteno.android.whitelabel.interfaces.base.WHTBaseInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's saved locations; a tap hands the location to the interface.
 */
public class WHTLocationListFragment extends ListFragment {

    private WHTBaseInterface interfaceListener;
    /**
     * Kept in the order the adapter rows were built from, so with Home and Office saved, position
     * 1 is Office.
     */
    private List<WDTLocation> locations;

    public void setInterfaceListener(WHTBaseInterface inListener) {
        interfaceListener = inListener;
    }

    @Override
    public void onActivityCreated(Bundle inSavedInstanceState) {
        super.onActivityCreated(inSavedInstanceState);

        locations = WDTLocationManager.getInstance().getLocations();
        final ArrayList<String> names = new ArrayList<String>();
        for (WDTLocation location : locations) {
            names.add(location.getName());
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onListItemClick(ListView inListView, View inView, int inPosition, long inId) {
        // Without a listener a tap is ignored.
        if (interfaceListener != null) {
            interfaceListener.onLocationSelected(locations.get(inPosition));
        }
    }
}
