/*
 * PagerAdapter base whose pages are views built by createView from the item at each position and
 * added straight to the container. Neither context nor items is set here, so a subclass must fill
 * them before paging.
 */
package com.robot.td.minirobot.base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BasePagerAdapter<T> extends PagerAdapter {

    public Context context;
    public List<T> items;

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the page view itself as its
        // key.
        return view==object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = createView(items.get(position));
        container.addView(itemView);
        return itemView;

    }

    public abstract View createView(T data);


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
