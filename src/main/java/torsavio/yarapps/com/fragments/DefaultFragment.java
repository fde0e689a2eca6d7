/*
 * Inflates the placeholder layout and, unless the ISAPPURCHASED preference is true, adds a Mobile
 * Ads native express ad view into the frame with id fram.
 */
package torsavio.yarapps.com.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import torsavio.yarapps.com.R;
import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.Utility.Utills;

public class DefaultFragment extends Fragment  implements View.OnClickListener{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.activity_comingsoon, container, false);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        frameLayout=(FrameLayout)rootView.findViewById(R.id.fram);
        LoardNativeAd(frameLayout);
        return rootView;
    }
    FrameLayout frameLayout;
    @Override
    public void onClick(View view) {

    }
    /**
     * Builds a new ad view on each call and adds it to the frame. Its width is AdSize.FULL_WIDTH
     * and its height is 150 dp, and a request is then loaded into it. Any exception is swallowed,
     * which leaves the frame without an ad.
     */
    public void LoardNativeAd(final FrameLayout frameLayout) {

        if (!LoginPreferenceManager.GetbooleanData(getActivity(), Utills.ISAPPURCHASED)) {
            try {

                NativeExpressAdView nativeExpressAdView = new NativeExpressAdView(getActivity());
                nativeExpressAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                nativeExpressAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 150));
                frameLayout.addView(nativeExpressAdView);
                AdRequest request = new AdRequest.Builder().build();
                nativeExpressAdView.loadAd(request);
            }
            catch (Exception ex) {
            }
        }
    }
}
