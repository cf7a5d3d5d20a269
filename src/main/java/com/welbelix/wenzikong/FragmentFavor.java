/*
 * Shows saved favor records in a two-column grid and lets the user select and delete them. The
 * adapter works on its own copy of TextManager's allFavors, reloaded after a delete and whenever
 * the fragment is shown again. Edit mode is shared with the host HomeActivity: toggleEditMode
 * shows its delete button, selection updates that button's title, and its click calls
 * deleteSelected, which removes the selection after confirmation and leaves edit mode. Outside
 * edit mode a tap opens MakeActivity with the record's model and contents.
 */
package com.welbelix.wenzikong;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.welbelix.lib.DisplayUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentFavor extends Fragment {

    /**
     * Set in onCreateView; onHiddenChanged checks it for null because it can run before then.
     */
    MyRecyclerViewAdapter favorAdapter;

    Button editButton;

    /**
     * When true, cells show a select button and taps toggle selection instead of opening the
     * editor.
     */
    boolean editMode = false;

    ViewGroup emptyHintView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_favor, container, false);
        view.findViewById(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View arg0) {

                SettingsActivity.startSetting(getActivity());

            }

        });

        editButton = view.findViewById(R.id.btn_edit);

        editButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View arg0) {

                toggleEditMode();

            }

        });

        emptyHintView = view.findViewById(R.id.empty_hint);

        // set up the RecyclerView

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));

        recyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dip2px(getActivity(), 4)));

        recyclerView.setHasFixedSize(true);

        // The adapter copies the list here, so later changes to allFavors reach the grid only when
        // the copy is reloaded.
        favorAdapter = new MyRecyclerViewAdapter(getActivity(), TextManager.sharedManager().allFavors);

        recyclerView.setAdapter(favorAdapter);

        refreshEmpty();

        return view;

    }

    /**
     * Reads TextManager's allFavors, not the adapter's copy, so the hint follows the stored
     * records.
     */
    public void refreshEmpty() {

        if (TextManager.sharedManager().allFavors.size() > 0) {

            emptyHintView.setVisibility(View.INVISIBLE);

        } else {

            emptyHintView.setVisibility(View.VISIBLE);

        }

    }


    /**
     * Needs the host activity to be a HomeActivity. Leaving edit mode clears the selection, so the
     * next edit starts with none. In both directions every cell is rebound so its select button
     * appears or disappears.
     */
    public void toggleEditMode() {

        editMode = !editMode;

        if (editMode) {

            editButton.setText("完成");

            ((HomeActivity) getActivity()).showDelete(true);

            ((HomeActivity) getActivity()).refreshDeleteTitle("删除(0)");

            favorAdapter.notifyDataSetChanged();

        } else {

            editButton.setText("编辑");

            ((HomeActivity) getActivity()).showDelete(false);

            favorAdapter.selectedFavors.clear();

            favorAdapter.notifyDataSetChanged();

        }

        refreshEmpty();

    }



    public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {


        /**
         * Copy of the favors on display; the positions of bound cells index into this list.
         */
        private List<TextFavorInfo> favors = new ArrayList<TextFavorInfo>();

        /**
         * Records picked in edit mode; contains and remove match entries through TextFavorInfo's
         * equals.
         */
        public ArrayList<TextFavorInfo> selectedFavors = new ArrayList<TextFavorInfo>();

        private LayoutInflater mInflater;


        // data is passed into the constructor

        MyRecyclerViewAdapter(Context context, List<TextFavorInfo> data) {

            this.mInflater = LayoutInflater.from(context);

            favors.addAll(data);

        }


        // inflates the cell layout from xml when needed

        @Override

        public MyRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = mInflater.inflate(R.layout.item_favor, parent, false);

            ViewHolder viewHolder = new ViewHolder(view);

            return viewHolder;

        }


        // binds the thumbnail and click handling to each cell

        @Override

        public void onBindViewHolder(final MyRecyclerViewAdapter.ViewHolder holder, final int position) {

            String filePath = favors.get(position).thumbPath();

            // Loads the thumbnail from a local file only when a non-empty path is given.
            if (filePath != null && filePath.length() > 0) {

                holder.imageView.setImageURI(Uri.fromFile(new File(filePath)));

            }


            View.OnClickListener clickListener = new View.OnClickListener() {

                @Override

                public void onClick(View v) {

                    // Looks the record up by the position captured when the cell was bound.
                    TextFavorInfo data = favors.get(position);

                    if (editMode) {

                        // Toggles membership, swaps the icon in place, then retitles the host's
                        // delete button; a second pick, for example, gives 删除(2).
                        if (selectedFavors.contains(data)) {

                            selectedFavors.remove(data);

                            holder.selectButton.setImageResource(R.mipmap.me_edit_select);

                        } else {

                            selectedFavors.add(data);

                            holder.selectButton.setImageResource(R.mipmap.me_edit_selected);

                        }

                        ((HomeActivity) getActivity()).refreshDeleteTitle("删除(" + selectedFavors.size() + ")");

                    } else {

                        startEdit(favors.get(position));

                    }

                }

            };


            // Both views share one handler, so in edit mode a tap on either one toggles selection.
            holder.imageView.setOnClickListener(clickListener);

            holder.selectButton.setOnClickListener(clickListener);

            holder.selectButton.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);

            // Sets the icon from the current selection so a recycled cell shows this record's
            // state.
            holder.selectButton.setImageResource(selectedFavors.contains(favors.get(position)) ? R.mipmap.me_edit_selected : R.mipmap.me_edit_select);

        }


        // total number of cells

        @Override

        public int getItemCount() {

            return favors.size();

        }



        // stores and recycles views as they are scrolled off screen

        public class ViewHolder extends RecyclerView.ViewHolder {

            SimpleDraweeView imageView;

            ImageButton selectButton;


            ViewHolder(View itemView) {

                super(itemView);

                imageView = itemView.findViewById(R.id.imageView);

                selectButton = itemView.findViewById(R.id.btn_select);

            }

        }

    }


    /**
     * Nothing changes unless the user confirms. On confirm, the selection is removed through
     * TextManager and the copy is reloaded from allFavors. toggleEditMode then flips edit mode, so
     * this expects edit mode to be on.
     */
    public void deleteSelected() {

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).

                setMessage("是否确认删除选中制作记录？").

                setPositiveButton("删除", new DialogInterface.OnClickListener() {

                    @Override

                    public void onClick(DialogInterface dialog, int which) {

                        TextManager.sharedManager().removeFavors(favorAdapter.selectedFavors);

                        favorAdapter.favors.clear();

                        favorAdapter.favors.addAll(TextManager.sharedManager().allFavors);

                        favorAdapter.selectedFavors.clear();

                        favorAdapter.notifyDataSetChanged();

                        toggleEditMode();

                    }

                }).setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                            }

                        }).create();

        alertDialog.show();

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, reloads the copy so records added while hidden appear; the null
        // checks cover a call before the view exists.
        if (!hidden) {
            if (favorAdapter != null && favorAdapter.favors != null) {
                favorAdapter.favors.clear();
                favorAdapter.favors.addAll(TextManager.sharedManager().allFavors);
                favorAdapter.notifyDataSetChanged();
            }
        }

        refreshEmpty();
    }

    /**
     * Passes the saved contents along with the model, so the editor opens with the record's text.
     */
    public void startEdit(TextFavorInfo info) {

        MakeActivity.startActivity(getActivity(), info.modelInfo, info.contents);
    }
}
