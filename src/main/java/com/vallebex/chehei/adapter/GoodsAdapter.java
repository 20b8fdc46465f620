/*
 * Adapter for goods items that shows an image, a name and a price whose format depends on the pay
 * type. The list is supplied through setGoods, and rows are recycled through a holder tag.
 */
package com.vallebex.chehei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.GoodsBean;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class GoodsAdapter extends BaseAdapter {

    private List<GoodsBean> goods;

    private LayoutInflater inflater;

    public GoodsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference; the list view is not redrawn until notifyDataSetChanged is called.
     */
    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }

    @Override
    public int getCount() {
        // A list that was never set reads as empty.
        if (goods != null)
            return goods.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rebuilt on every getView call. bg_default is shown while loading and on failure, and
        // FIT_XY stretches the image to fill the view.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.drawable.bg_default)
                .setFailureDrawableId(R.drawable.bg_default)
                .build();

        GoodsViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_goods, null);
            holder = new GoodsViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.goods_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.priceView = (TextView) convertView.findViewById(R.id.price);
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }

        x.image().bind(holder.imageView, goods.get(position).getImg(), imageOptions);

        // An empty name leaves the label unchanged, which on a recycled row still shows the
        // previous item's name.
        if (!ResponseUtils.isEmpty(goods.get(position).getName())) {
            holder.nameView.setText(goods.get(position).getName());
        }

        // Pay type "1" shows points only, "2" money only, and "3" both. For example, type "3" with
        // score 100 and money 9.9 gives "100积分+¥9.9". Any other pay type leaves the price label as
        // it was.
        if (goods.get(position).getPayType().equals("1")) {
            holder.priceView.setText(goods.get(position).getScore() + "积分");
        }
        if (goods.get(position).getPayType().equals("2")) {
            holder.priceView.setText("\u00a5" + goods.get(position).getMoney());
        }
        if (goods.get(position).getPayType().equals("3")) {
            holder.priceView.setText(goods.get(position).getScore() + "积分+\u00a5" + goods.get(position).getMoney());
        }


        return convertView;
    }

    class GoodsViewHolder {

        public ImageView imageView;
        public TextView nameView;
        public TextView priceView;
    }
}
