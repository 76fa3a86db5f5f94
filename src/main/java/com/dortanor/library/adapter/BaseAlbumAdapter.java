/*
 * Keeps one list of image URLs and feeds it to two views at once: a GalleryAdapter for thumbnails
 * and an inner PagerAdapter that builds a zoomable ImageViewTouch for each ViewPager page. addAll
 * and clear update the gallery adapter and the shared list together, and notifyDataSetChanged
 * refreshes both, so callers should go through these methods and not change either adapter's data
 * alone. Page images load through CacheImageUtils with one AsyncImageLoader shared by all pages.
 * Built pages are tracked by position with soft references, so getImageView can reach a page the
 * pager currently holds.
 */
package com.dortanor.library.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.dortanor.library.VPOApplication;
import com.dortanor.library.touch.ImageViewTouch;
import com.dortanor.library.utils.AsyncImageLoader;
import com.dortanor.library.utils.CacheImageUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用于ViewPager实现的图片浏览适配器
 *
 * @className BaseAlbumAdapter
 */
public class BaseAlbumAdapter {
    private int resBg;
    private Context context;
    private GalleryAdapter galleryAdapter;
    private AlubmPagerAdapter pageAdapter;
    /**
     * Shared URL list: the pager's page count and the URL for each page both come from here.
     */
    protected final List<String> list;
    protected AsyncImageLoader mAil;
    protected VPOApplication application;

    public AlubmPagerAdapter getPageAdapter() {
        return pageAdapter;
    }

    /**
     * @param pageAdapter the pageAdapter to set
     */
    public void setPageAdapter(AlubmPagerAdapter pageAdapter) {
        this.pageAdapter = pageAdapter;
    }

    /**
     * @return the resBg
     */
    public int getResBg() {
        return resBg;
    }

    /**
     * @param resBg the resBg to set
     */
    public void setResBg(int resBg) {
        this.resBg = resBg;
    }

    public GalleryAdapter getGalleryAdapter() {
        return galleryAdapter;
    }

    public void setGalleryAdapter(GalleryAdapter galleryAdapter) {
        this.galleryAdapter = galleryAdapter;
    }

    /** 配合缩略图用的 */
    public void setGallery(final Gallery gallery) {
        galleryAdapter.setGallery(gallery);
    }

    /**
     * Casts the application context to VPOApplication, so it throws ClassCastException if the app
     * uses another Application class. Both adapters are built here with the same resBg.
     */
    public BaseAlbumAdapter(final Context context, int resBg) {
        this.context = context;
        this.list = new ArrayList<>();
        this.resBg = resBg;
        application = (VPOApplication) context.getApplicationContext();
        mAil = new AsyncImageLoader(context);
        pageAdapter = new AlubmPagerAdapter();
        galleryAdapter = new GalleryAdapter(context, resBg);
    }

    /**
     * Hands the same list to the gallery adapter first, then appends it to the shared list; the
     * return value is only the shared list's result. Neither view redraws until
     * notifyDataSetChanged is called.
     */
    public boolean addAll(final List<String> list) {
        galleryAdapter.addAll(list);
        return this.list.addAll(list);
    }

    public void clear() {
        galleryAdapter.clear();
        list.clear();
    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
     */
    public String getItem(final int position) {
        return list.get(position);
    }

    public void notifyDataSetChanged() {
        galleryAdapter.notifyDataSetChanged();
        pageAdapter.notifyDataSetChanged();
    }

    /**
     * Loads into the view through CacheImageUtils with this adapter's resources and its single
     * AsyncImageLoader, so every page goes through the same loader.
     */
    public void setTouchImage(
            final ImageViewTouch imageView,
            String imageUrl,
            int resId,
            int scaleType) {
        CacheImageUtils.setTouchImage(imageView, imageUrl,
                context.getResources(), resId, scaleType, mAil);
    }

    /**
     * Only positions the pager has instantiated and not yet destroyed are in the map, and the soft
     * reference yields null once the view has been collected.
     */
    public ImageViewTouch getImageView(int position) {
        return pageAdapter.views.get(position).get();
    }

    public class AlubmPagerAdapter extends PagerAdapter {

        /**
         * Maps position to page; it is filled in instantiateItem and emptied in destroyItem. Soft
         * references let the garbage collector reclaim a page even while it is listed here.
         */
        public HashMap<Integer, SoftReference<ImageViewTouch>> views = new HashMap<Integer, SoftReference<ImageViewTouch>>();

        AlubmPagerAdapter() {
        }

        /**
         * 将图片添加到ViewPager中
         */
        @Override
        public Object instantiateItem(final View container, final int position) {

            final ImageViewTouch imageView = new ImageViewTouch(context);

            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            // With a background resource, the view first gets it through setTouchImage with an
            // empty URL and scale type 2. With resBg 0 it only gets a black background. In both
            // cases the real URL is then requested with scale type 1.
            if (resBg != 0) {
                setTouchImage(imageView, "", resBg, 2);
            } else {
                imageView.setBackgroundColor(Color.BLACK);
            }
            String url = getItem(position);
            setTouchImage(imageView, url, resBg, 1);
            ((ViewPager) container).addView(imageView);
            // Overwrites any earlier reference stored for the same position.
            views.put(position, new SoftReference<ImageViewTouch>(imageView));
            return imageView;
        }

        @Override
        public void destroyItem(final View container, int position, final Object object) {
            // Unregisters the page first so getImageView no longer finds it. It then recycles the
            // displayed bitmap and clears the view before detaching it from the pager.
            views.remove(position);
            final ImageViewTouch imageView = (ImageViewTouch) object;
            imageView.mBitmapDisplayed.recycle();
            imageView.clear();
            ((ViewPager) container).removeView(imageView);
        }

        @Override
        public void finishUpdate(final View container) {
        }

        @Override
        public int getCount() {
            // Page count follows the shared URL list, so it changes only through addAll or clear.
            return BaseAlbumAdapter.this.getCount();
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            // The identity check works because instantiateItem returns the view itself as the page
            // key.
            return view == (ImageViewTouch) object;
        }

        @Override
        public void restoreState(final Parcelable parcelable, final ClassLoader classLoader) {
        }

        /**
         * Nothing is saved, so restoreState has nothing to read and pages are rebuilt from the
         * list.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(final View container) {
        }
    }
}
