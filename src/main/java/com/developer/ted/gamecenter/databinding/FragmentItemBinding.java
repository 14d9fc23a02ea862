/*
 * Binds the grid cell layout. inflate builds the view tree, looks up its image view and text view
 * once, and exposes them as fields, so adapters need no further lookups.
 */
package com.developer.ted.gamecenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.developer.ted.gamecenter.R;

/**
 * View binding for res/layout/fragment_item.xml, as the view-binding generator would write it.
 */
public final class FragmentItemBinding {
    private final LinearLayout rootView;

    public final ImageView gameImage;

    public final TextView content;

    private FragmentItemBinding(LinearLayout rootView, ImageView gameImage, TextView content) {
        this.rootView = rootView;
        this.gameImage = gameImage;
        this.content = content;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the layout's own root, which the cast below
        // relies on. Calling addView afterwards attaches it while keeping that root in hand rather
        // than the parent.
        View root = inflater.inflate(R.layout.fragment_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentItemBinding((LinearLayout) root, root.findViewById(R.id.game_image),
                root.findViewById(R.id.content));
    }
}
