/*
 * Binds SignEvent items, the user's sign-ups, to rows showing a cover picture, the shop name, the
 * event name and the number of applicants. Views are found once when view_item_my_signup_event is
 * inflated and then reached through the ViewHolder in the row's tag; each bind resizes the picture
 * and refills all four views.
 */
package com.jallario.igisfirst.signup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

// 我的报名列表适配器
public class MySignUpAdapter extends BaseListAdapter<SignEvent> {
    private LayoutInflater inflater;
    private Context context;
    private AsyncImageLoader mAil;
    private int screenWidth;

    public MySignUpAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        mAil = new AsyncImageLoader(context);
        screenWidth = ((CatchApplication) context.getApplicationContext()).getScreenWidth();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_item_my_signup_event, null);

            holder.sign_pic = (ImageView) convertView.findViewById(R.id.sign_pic);
            holder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
            holder.event_title = (TextView) convertView.findViewById(R.id.event_title);
            holder.sign_num = (TextView) convertView.findViewById(R.id.sign_num);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SignEvent event = getItem(position);
        // The picture is a third of the screen width wide and three quarters of that high, using
        // integer division: a 720 width gives 240 by 180.
        RelativeLayout.LayoutParams imgLp = (RelativeLayout.LayoutParams) holder.sign_pic.getLayoutParams();
        imgLp.width = screenWidth / 3;
        imgLp.height = screenWidth / 3 / 4 * 3;
        holder.sign_pic.setLayoutParams(imgLp);
        // The cover loads through the adapter's AsyncImageLoader, with the small logo drawable as
        // placeholder.
        CacheImageUtils.setCacheImage(holder.sign_pic, event.getFullcoverUrl(), R.drawable.min_logo, 1, mAil);

        Shop shop = event.getShop();
        // With no shop the name is cleared, so a reused row does not keep the previous event's
        // shop.
        if (shop != null)
            TextShowUtil.setText(holder.shop_name, shop.getName());
        else
            holder.shop_name.setText("");
        TextShowUtil.setText(holder.event_title, event.getName());
        // Applicant count followed by the suffix meaning "people signed up", e.g. 12 gives
        // "12人报名".
        TextShowUtil.setText(holder.sign_num, event.getApplyNumber() + "人报名");

        return convertView;
    }

    class ViewHolder {
        ImageView sign_pic;// 活动图片
        TextView shop_name;// 商家名称
        TextView event_title;// 活动标题
        TextView sign_num;// 报名人数
    }
}
