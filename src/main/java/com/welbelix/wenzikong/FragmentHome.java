/*
 * Shows template categories as a row of tab buttons above a ViewPager whose pages are two-column
 * template grids. reloadTabs rebuilds both the buttons and the pager's tab list from TextManager's
 * allTabs. It runs when the view is created and on every TABS_UPDATED notice from
 * NotificationCenter. selectedTab links buttons and pages: a button click or a swipe calls
 * switchTab, which restyles the buttons and moves the pager. A tap on a template opens
 * MakeActivity with no earlier contents.
 */
package com.welbelix.wenzikong;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.welbelix.lib.DisplayUtil;
import com.welbelix.lib.NotificationCenter;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class FragmentHome extends Fragment {

    ViewPager viewPager;
    CustomPagerAdapter pagerAdapter;

    ArrayList<Button> tabButtons = new ArrayList<Button>();
    LinearLayout tabContainer;

    /**
     * Registered in onCreateView and removed in onDestroyView, so notices stop once the view is
     * gone.
     */
    Observer observer = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            reloadTabs();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);

        tabContainer = view.findViewById(R.id.tab_container);

        viewPager = view.findViewById(R.id.pager);
        pagerAdapter = new CustomPagerAdapter(getActivity());
        // The pager holds its own copy of the tab list, which reloadTabs refreshes.
        pagerAdapter.allTabs.clear();
        pagerAdapter.allTabs.addAll(TextManager.sharedManager().allTabs);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A change started by switchTab already set selectedTab, so it is skipped here
                // instead of running switchTab twice.
                if (position != selectedTab) {
                    switchTab(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        reloadTabs();

        NotificationCenter.defaultCenter().addObserver(TextManager.TABS_UPDATED, observer);

        return view;
    }

    /**
     * Kept across reloadTabs, which falls back to 0 when the tab count no longer reaches it.
     */
    int selectedTab = 0;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotificationCenter.defaultCenter().removeObserver(TextManager.TABS_UPDATED, observer);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    /**
     * Every rebuild creates one 70dp-wide button per tab, refreshes the pager's list, then
     * reselects a tab.
     */
    public void reloadTabs() {
        for (int i = 0; i < tabButtons.size(); i++) {
            tabContainer.removeView(tabButtons.get(i));
        }
        // Also drops any child of the container that isn't in tabButtons.
        tabContainer.removeAllViews();

        tabButtons.clear();

        for (int i = 0; i < TextManager.sharedManager().allTabs.size(); i++) {
            Button button = new Button(getActivity());
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setTextColor(0xFF2A2E3E);

            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            // The click handler reads this index back, so each button switches to its own tab.
            button.setTag(new Integer(i));
            button.setText(TextManager.sharedManager().allTabs.get(i).tabName);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = Integer.parseInt(view.getTag().toString());
                    switchTab(position);
                }
            });

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getActivity(), 70), RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            button.setLayoutParams(layoutParams);

            tabContainer.addView(button);

            tabButtons.add(button);
        }

        pagerAdapter.allTabs.clear();
        pagerAdapter.allTabs.addAll(TextManager.sharedManager().allTabs);
        pagerAdapter.notifyDataSetChanged();

        // Keeps the current tab if it still exists; for example, selectedTab 4 with three tabs
        // falls back to 0.
        if (selectedTab < TextManager.sharedManager().allTabs.size()) {
            switchTab(selectedTab);
        } else {
            switchTab(0);
        }
    }

    /**
     * selectedTab is set before setCurrentItem so the page listener sees a match and does not call
     * back in.
     */
    public void switchTab(int position) {
        selectedTab = position;
        setButtonSelected(position);
        viewPager.setCurrentItem(selectedTab, true);
    }

    /**
     * The chosen button gets the 17sp style that reloadTabs starts every button with; all others
     * get 14sp and the second color.
     */
    private void setButtonSelected(int index) {
        for (int i = 0; i < tabButtons.size(); i++) {
            if (i == index) {
                tabButtons.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                tabButtons.get(i).setTextColor(0xFF2A2E3E);
            } else {
                tabButtons.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tabButtons.get(i).setTextColor(0xFF616266);
            }
        }
    }

    public void startEdit(TextModelInfo modelInfo) {
        MakeActivity.startActivity(getActivity(), modelInfo, null);
    }

    /**
     * Grid for one tab's templates; it reads tabInfo.models directly rather than a copy.
     */
    public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {

        private LayoutInflater mInflater;
        private TextTabInfo tabInfo;

        // data is passed into the constructor
        MyRecyclerViewAdapter(Context context, TextTabInfo tabInfo) {
            this.mInflater = LayoutInflater.from(context);
            this.tabInfo = tabInfo;
        }

        // inflates the cell layout from xml when needed
        @Override
        public MyRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_model, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        // binds the thumbnail and click handling to each cell
        @Override
        public void onBindViewHolder(final MyRecyclerViewAdapter.ViewHolder holder, final int position) {
            String imagePath = tabInfo.models.get(position).thumbPath;
            if (imagePath != null && imagePath.length() > 0) {
                // thumbPath is handed to the drawee view as a URI string.
                holder.imageView.setImageURI(imagePath);
            }

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured when the cell was bound.
                    startEdit(tabInfo.models.get(position));
                }
            });
        }

        // total number of cells
        @Override
        public int getItemCount() {
            return tabInfo.models.size();
        }

        // stores and recycles views as they are scrolled off screen
        public class ViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView imageView;

            ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);
            }
        }
    }


    /**
     * One page per entry in allTabs; each page gets a new grid and adapter.
     */
    public class CustomPagerAdapter extends PagerAdapter {
        public ArrayList<TextTabInfo> allTabs = new ArrayList<TextTabInfo>();

        private Context mContext;

        public CustomPagerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.page_home, collection, false);

            RecyclerView recyclerView = layout.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
            recyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dip2px(getActivity(), 4)));
            recyclerView.setHasFixedSize(true);

            // The page view is added to the container and returned as its own key, which
            // isViewFromObject compares by identity.
            recyclerView.setAdapter(new MyRecyclerViewAdapter(getActivity(), allTabs.get(position)));
            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            return allTabs.size();
        }

        // Every page is built anew on notifyDataSetChanged, so reloaded tabs show their own templates.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

    }
}
