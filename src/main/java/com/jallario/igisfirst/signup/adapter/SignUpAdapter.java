/*
 * Binds SignEvent items to rows of view_item_signup with a square cover image, shop name, event
 * name and applicant count. The square's side is computed once in the constructor from the screen
 * width of the CatchApplication and applied to the image container on every bind. Views are looked
 * up only on inflation and reused through the ViewHolder in the row's tag.
 */
package com.jallario.igisfirst.signup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.bean.Shop;
import com.jallario.igisfirst.bean.SignEvent;
import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.utils.AsyncImageLoader;
import com.dortanor.library.utils.CacheImageUtils;

// 报名界面列表适配器
public class SignUpAdapter extends BaseListAdapter<SignEvent> {
    private LayoutInflater inflater;
    private Context context;
    private AsyncImageLoader mAil;
    private int screenWidth;
    /**
     * Side length in pixels of the square image area, e.g. a 1080 width gives (1080 - 20) / 2.8 =
     * 378.57, truncated to 378.
     */
    public int moreImageHeight;
    public int imageHeight;

    public SignUpAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        mAil = new AsyncImageLoader(context);
        screenWidth = ((CatchApplication) context.getApplicationContext()).getScreenWidth();
        // 方形 (screenWidth-20px)/2.8
        moreImageHeight = (int) ((screenWidth - 20) / 2.8D);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_item_signup, null);
            holder = new ViewHolder();

            holder.eventName_layout = (RelativeLayout) convertView.findViewById(R.id.view_layout);
            holder.image_layout = (LinearLayout) convertView.findViewById(R.id.image_layout);
            holder.c_image = (ImageView) convertView.findViewById(R.id.c_image);
            holder.shopName = (TextView) convertView.findViewById(R.id.title);
            holder.signup = (TextView) convertView.findViewById(R.id.signup);
            holder.eventName = (TextView) convertView.findViewById(R.id.content);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The cast requires image_layout's parent in the layout to be a RelativeLayout; width and
        // height get the same value to keep it square.
        RelativeLayout.LayoutParams img_lp = (RelativeLayout.LayoutParams) holder.image_layout.getLayoutParams();
        img_lp.width = moreImageHeight;
        img_lp.height = moreImageHeight;
        holder.image_layout.setLayoutParams(img_lp);

        // Both texts are forced visible on each bind, whatever visibility a reused row carried.
        holder.signup.setVisibility(View.VISIBLE);
        holder.eventName.setVisibility(View.VISIBLE);

        SignEvent signEvent = getItem(position);
        CacheImageUtils.setCacheImage(holder.c_image, signEvent.getFullcoverUrl(), R.drawable.min_logo, 1, mAil);
        Shop shop = signEvent.getShop();
        // A missing shop clears the name so a reused row does not show the previous event's shop.
        if (shop != null)
            TextShowUtil.setText(holder.shopName, shop.getName());
        else
            holder.shopName.setText("");
        TextShowUtil.setText(holder.eventName, signEvent.getName());
        // Applicant count with the suffix meaning "people signed up", set directly rather than
        // through TextShowUtil.
        holder.signup.setText(signEvent.getApplyNumber() + "人报名");
        return convertView;
    }

    class ViewHolder {
        ImageView c_image;
        TextView shopName;
        TextView signup;
        TextView eventName;
        LinearLayout image_layout;
        RelativeLayout eventName_layout;
    }
}
