/*
 * A ViewPager adapter that shows one help page per HelpScreenModel. Each page is inflated from
 * view_pager_item and filled with the model's image, title and description. The inflated view is
 * itself the page key, so instantiateItem, isViewFromObject and destroyItem all handle the same
 * object.
 */
package com.rendania.customersocialapp.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.rendania.customersocialapp.R;
import com.rendania.customersocialapp.model.HelpScreenModel;

import java.util.ArrayList;

public class HelpPagerAdapter extends PagerAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<HelpScreenModel> screens;

    public HelpPagerAdapter(Context context, ArrayList<HelpScreenModel> screens) {
        this.context = context;
        this.screens = screens;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public int getCount() {
        return this.screens.size();
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of view_pager_item to be a RelativeLayout; any other root
        // type throws a ClassCastException here.
        container.removeView((RelativeLayout) object);
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is looked up again on every page, using the layout inflater system service
        // name.
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        // Passing false leaves the view detached, because it is added to the container explicitly
        // below.
        View view = this.inflater.inflate(R.layout.view_pager_item, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.image_pages);
        TextView textView = (TextView) view.findViewById(R.id.txt_title);
        TextView textView2 = (TextView) view.findViewById(R.id.txt_description);
        textView.setText(this.screens.get(position).getTitle());
        textView2.setText(this.screens.get(position).getDescription());
        imageView.setImageResource(this.screens.get(position).getResId());
        // ViewPager expects instantiateItem to add the page to the container itself before
        // returning it.
        container.addView(view);
        return view;
    }
}
