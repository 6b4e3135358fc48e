// Stand-in for the base library's InBoxImageView: the app uses it as a plain ImageView.
package com.apparelweb.libv2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class InBoxImageView extends ImageView {

    public InBoxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
