/*
 * Binds Shop items to list rows, inflating view_item_shop only when no row is offered for reuse
 * and keeping a ViewHolder in the row's tag. Each bind sizes the picture, loads the logo through
 * the adapter's AsyncImageLoader, and fills the name, score, category icon and label, and a
 * distance taken from the application-wide location. The screen width is read once in the
 * constructor, so the context's application object must be a CatchApplication or the cast fails.
 */
package com.jallario.igisfirst.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.bean.Shop;
import com.jallario.igisfirst.util.MapUtil;
import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.utils.AsyncImageLoader;
import com.dortanor.library.utils.CacheImageUtils;

import java.util.ArrayList;

// 商家界面列表适配器
public class ShopAdapter extends BaseListAdapter<Shop> {
    private LayoutInflater inflater;
    private Context context;
    private AsyncImageLoader mAil;
    private int screenWidth;

    /**
     * Category icons indexed by category number minus one, so categories 1 to 5 map to these five
     * entries in order.
     */
    private int[] resCategroy = { R.drawable.cate_icon_1, R.drawable.cate_icon_2, R.drawable.cate_icon_3, R.drawable.cate_icon_4, R.drawable.cate_icon_5 };

    public ShopAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        mAil = new AsyncImageLoader(context);
        screenWidth = ((CatchApplication) context.getApplicationContext()).getScreenWidth();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_item_shop, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // These lookups run on every call, for new and reused rows alike, so the holder always
        // points at the current row's views.
        holder.shop_pic = (ImageView) convertView.findViewById(R.id.shop_pic);
        holder.title = (TextView) convertView.findViewById(R.id.title);
        holder.comment = (RatingBar) convertView.findViewById(R.id.comment);
        holder.comment_num = (TextView) convertView.findViewById(R.id.comment_num);
        holder.category = (TextView) convertView.findViewById(R.id.category);
        holder.distance = (TextView) convertView.findViewById(R.id.distance);

        RelativeLayout.LayoutParams imgLp = (RelativeLayout.LayoutParams) holder.shop_pic.getLayoutParams();
        imgLp.width = screenWidth / 3;
        // Integer division truncates before scaling: a 1000 width gives 333 wide and 333 / 4 = 83,
        // times 3 = 249 high.
        imgLp.height = screenWidth / 3 / 4 * 3;
        holder.shop_pic.setLayoutParams(imgLp);
        Shop shop = getItem(position);
        ArrayList<String> images = shop.getImgList();
        // The logo is loaded only when the shop has at least one image; a null or empty list gets
        // the built-in placeholder.
        if (images != null && images.size() > 0) {
            CacheImageUtils.setCacheImage(holder.shop_pic, shop.getLogoUrl(), R.drawable.min_logo, 1, mAil);
        } else {
            holder.shop_pic.setImageResource(R.drawable.min_logo);
        }
        holder.comment.setRating(shop.getScore());
        TextShowUtil.setText(holder.title, shop.getName());
        // A category outside 1 to 5 indexes past the array and throws
        // ArrayIndexOutOfBoundsException.
        holder.category.setCompoundDrawablesWithIntrinsicBounds(resCategroy[shop.getCategory() - 1], 0, 0, 0);
        TextShowUtil.setText(holder.category, shop.getCategoryName());
        TextShowUtil.setText(holder.comment_num, shop.getScore() + "");

        // 设置距离
        double lat = shop.getLatitude(), lng = shop.getLongitude();
        // Distance is shown only when a location is stored and both shop coordinates are non-zero;
        // a coordinate of exactly 0 counts as missing.
        if (CatchApplication.mLocation != null && lat != 0 && lng != 0) {
            double mLat = CatchApplication.mLocation.getLatitude(), mLng = CatchApplication.mLocation.getLongitude();
            String distance = MapUtil.getDistance(mLat, mLng, lat, lng);
            TextShowUtil.setText(holder.distance, distance);
        } else {
            // Clearing keeps a reused row from showing the previous shop's distance.
            holder.distance.setText("");
        }
        return convertView;
    }

    class ViewHolder {
        ImageView shop_pic;// 商家图片
        TextView title;// 标题
        RatingBar comment;// 评分
        TextView comment_num;// 评分数字
        TextView category;// 类别
        TextView distance;// 距离
    }
}
