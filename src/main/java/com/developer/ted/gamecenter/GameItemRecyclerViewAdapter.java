/*
 * Shows a list of GameItem as rows inflated from FragmentItemBinding. Each row shows the item's
 * title and its image, loaded by Glide with a gray placeholder, fit-center scaling and 16-pixel
 * rounded corners. Tapping a row opens PlayActivity for that item's name.
 */
package com.developer.ted.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.developer.ted.gamecenter.databinding.FragmentItemBinding;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link GameItem}.
 */
public class GameItemRecyclerViewAdapter extends RecyclerView.Adapter<GameItemRecyclerViewAdapter.ViewHolder> {

    /**
     * The caller's list object itself, not a copy; later changes to it show up only after the
     * usual RecyclerView notify calls.
     */
    private final List<GameItem> mValues;

    public GameItemRecyclerViewAdapter(List<GameItem> gameList) {
        mValues = gameList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(FragmentItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Stored on the holder so onClick knows which game the row shows.
        holder.mItem = mValues.get(position);
        holder.mContentView.setText(mValues.get(position).getShowTitle());
        // RoundedCorners takes pixels, so the 16 is not scaled by screen density.
        RequestOptions options = new RequestOptions().transform(new FitCenter(), new RoundedCorners(16));
        Glide.with(holder.mImageView.getContext()).load(mValues.get(position).getImageUrl())
                .placeholder(new ColorDrawable(Color.GRAY)).apply(options).into(holder.mImageView);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Rounds by adding 0.5 before truncating, e.g. 10dp at density 2.0 gives 20.5, which becomes
     * 20.
     */
    public static int dip2px(final Context context, final float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public GameItem mItem;
        public final ImageView mImageView;
        public final TextView mContentView;

        public ViewHolder(FragmentItemBinding binding) {
            super(binding.getRoot());

            mImageView = binding.gameImage;
            mContentView = binding.content;

            // The whole row is the click target, not just the image or title.
            itemView.setOnClickListener(this);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }

        @Override
        public void onClick(View view) {
            Context context = view.getContext();
            // Only the item's name is passed on to the new activity.
            Intent intent = PlayActivity.newIntent(context, mItem.getName());
            context.startActivity(intent);
        }

    }
}
