/*
 * Shows one image loaded from the arguments in a chosen layout. On tap it passes the image's link
 * to the parent fragment, which decides where to go.
 */
package com.seldezo.androidstudiotemplate;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.apparelweb.libv2.fragment.EFBaseFragment;

/**
 * One page of the top screen's image pager: shows the image and, on tap, hands its link to the
 * parent InfoFragment.
 */
public class InfoPageFragment extends EFBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The layout can be overridden by argument; without one the default page layout is used.
        View v = inflater.inflate(args.getInt("extras_layout_resource", R.layout.fragment_info_page), container, false);
        ImageView image = (ImageView) v.findViewById(R.id.fragment_info_page_image);
        // Requests the image URL into the view with the fade-in animation.
        mHICM.request(args.getString("extras_image_url"), image, R.anim.image_faidin);
        final String link = args.getString("extras_image_link");
        // The tap casts the parent to InfoFragment, so this page must be hosted inside one.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InfoFragment) getParentFragment()).nextFragment(link);
            }
        });
        return v;
    }

    @Override
    public void initUI() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves every key event to other handlers.
        return false;
    }

    @Override
    public void reloadWithData(Bundle bundle) {
    }
}
