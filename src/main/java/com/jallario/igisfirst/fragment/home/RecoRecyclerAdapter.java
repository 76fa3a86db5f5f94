package com.jallario.igisfirst.fragment.home;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvafen.util.ImageLoaderUtil;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.bean.Advertisement;
import com.jallario.igisfirst.event.OnAdClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Shows each advertisement as one fixed-size image in a horizontal row.
 */
public  class RecoRecyclerAdapter extends RecyclerView.Adapter<RecoRecyclerAdapter.ViewHolder> {
      private List<Advertisement> list;

    /**
     * The list is used directly. Changes to it need a notify call before they show.
     */
    public RecoRecyclerAdapter(List<Advertisement> list) {
        this.list = list;
    }

    /**
     * The item view is the ImageView itself, with no wrapping layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
    public ImageView iv;
    public ViewHolder(ImageView iv) {
        super(iv);
        this.iv = iv;

    }
}


    // Create new views (invoked by the layout manager)
    @Override
    public RecoRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
// create a new view
        ImageView iv = new ImageView(parent.getContext());
        // 10dp of padding on the left and right spaces the images apart.
        int padding = TextShowUtil.Dp2Px(parent.getContext(),10);
        iv.setPadding(padding,0,padding,0);
        // 200x113 dp is close to a 16:9 box.
        iv.setLayoutParams(new ViewGroup.LayoutParams(TextShowUtil.Dp2Px(parent.getContext(),200),TextShowUtil.Dp2Px(parent.getContext(),113)));

        ViewHolder vh = new ViewHolder(iv);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecoRecyclerAdapter.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        Advertisement ad = list.get(position);
        // The tag and listener are set on every bind because holders are reused for other
        // positions.
        holder.iv.setTag(ad);
        ImageLoader.getInstance().displayImage(ad.getFullCoverUrl(), holder.iv, ImageLoaderUtil.smallIconPicOption);
        // Stretches the image to fill the fixed box, ignoring its aspect ratio.
        holder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.iv.setOnClickListener(new OnAdClickListener());

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return list.size();
    }
}
