/*
 * Binds Event items to rows showing an event's title, its product's discount price and its
 * struck-through original price. Views are looked up only when a row is inflated and are reused
 * through the ViewHolder kept in the row's tag.
 */
package com.jallario.igisfirst.shop.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.bean.Event;
import com.jallario.igisfirst.bean.Product;
import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.utils.AsyncImageLoader;

// 商家详情，热卖活动
public class ShopDetailEventAdapter extends BaseListAdapter<Event> {
    private LayoutInflater inflater;
    private Context context;
    private AsyncImageLoader mAil;
    private int screenWidth;

    public ShopDetailEventAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        mAil = new AsyncImageLoader(context);
        screenWidth = ((CatchApplication) context.getApplicationContext()).getScreenWidth();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_item_shop_detail_event, null);
            holder = new ViewHolder();
            holder.event_title = (TextView) convertView.findViewById(R.id.event_title);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.value = (TextView) convertView.findViewById(R.id.value);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Event event = getItem(position);
        // Every event must carry a product; a null product makes the price lines below throw
        // NullPointerException.
        Product product = event.getProduct();

        TextShowUtil.setText(holder.event_title, event.getTitle());
        TextShowUtil.setText(holder.price, product.getDiscountPrice());
        // The three-argument form receives the raw original price along with the display text that
        // appends the yuan suffix.
        TextShowUtil.setText(holder.value, product.getOriginPrice(), product.getOriginPrice() + "元");
        // setFlags replaces all paint flags rather than adding to them, leaving only
        // strike-through and anti-aliasing; it is reapplied on every bind.
        holder.value.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        return convertView;
    }

    class ViewHolder {
        TextView event_title;// 活动标题
        TextView price;// 钱数
        TextView value;// 原价
    }
}
