/*
 * Shows one tab's games in a RecyclerView. onCreate reads the fragment's page position from its
 * pager arguments, maps it to a category with Tabs.getTabCategory and loads the matching games
 * from GameListFetch. onCreateView then binds them to a GameItemRecyclerViewAdapter, in a grid or
 * a list depending on the column count.
 */
package com.developer.ted.gamecenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import java.util.ArrayList;
import java.util.List;

public class ItemFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * A value of 1 or less selects a vertical list; the default of 3 gives a three-column grid.
     */
    private int mColumnCount = 3;
    private List<GameItem> mGames = new ArrayList<GameItem>();

    public ItemFragment() {
    }

    public static ItemFragment newInstance(int columnCount) {
        ItemFragment fragment = new ItemFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The position comes from the arguments FragmentPagerItem attaches when MainActivity
        // builds the pages. This lookup relies on the fragment being created through that adapter.
        int pos = FragmentPagerItem.getPosition(getArguments());
        String category = Tabs.getTabCategory(pos);
        GameListFetch gameListFetch = GameListFetch.getInstance(getContext());
        mGames = gameListFetch.getGameListByCategory(getContext(), category);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            // Only a RecyclerView root gets a layout manager and adapter; any other root is
            // returned as inflated.
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            recyclerView.setAdapter(new GameItemRecyclerViewAdapter(mGames));
        }
        return view;
    }
}
