/*
 * Shows three package descriptions from the fragment arguments under the key BundleData, one each
 * in the diamond, gold and silver text views.
 */
package com.belnebex.hub.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class PackageFragment extends Fragment {

    String packageData[];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // If the array is absent, packageData stays unset; the lines below read indexes 0 to 2, so
        // the array needs at least three entries in diamond, gold, silver order.
        if ((getArguments().getStringArray("BundleData")) != null)
            packageData = getArguments().getStringArray("BundleData");

        final View view = inflater.inflate(R.layout.fragment_package, container, false);

        TextView TextViewDiamond = view.findViewById(R.id.TextViewPackageDiamond);
        TextView TextViewGold = view.findViewById(R.id.TextViewPackageGold);
        TextView TextViewSilver = view.findViewById(R.id.TextViewPackageSilver);

        // Each two-character backslash-n pair in the text becomes the platform line separator, so
        // "a\nb" stored as four characters shows as two lines.
        TextViewDiamond.setText("Diamond:\n" + packageData[0].replace("\\n", System.getProperty("line.separator")));
        TextViewGold.setText("Gold:\n" + packageData[1].replace("\\n", System.getProperty("line.separator")));
        TextViewSilver.setText("Silver:\n" + packageData[2].replace("\\n", System.getProperty("line.separator")));

        return view;
    }
}
