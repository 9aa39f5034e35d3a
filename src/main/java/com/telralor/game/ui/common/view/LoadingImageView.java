package com.telralor.game.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telralor.game.ImageHelper;
import com.telralor.game.roots.FragmentRoot;

/**
 * Shows one of a goods' pictures, loaded from its URL, with "n/count" as its description when
 * asked to.
 */
public class LoadingImageView extends ImageView {
    private String[] uris = new String[0];
    private boolean showCountInfo;
    private boolean showLoading;

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * showLoading: the view is cleared while the next picture loads.
     */
    public void setup(FragmentRoot fragment, boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setShowCountInfo(boolean show) {
        showCountInfo = show;
    }

    public void setUris(String[] uris) {
        this.uris = uris;
    }

    public void showImage(String uri, boolean animate) {
        if (showLoading) {
            setImageDrawable(null);
        }
        ImageHelper.displayImage(uri, this);
        int index = java.util.Arrays.asList(uris).indexOf(uri);
        setContentDescription(showCountInfo ? (index + 1) + "/" + uris.length : null);
    }
}
