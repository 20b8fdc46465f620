/*
 * Lists the user's saved fuel cards followed by an "add card" row, and returns the tapped row to
 * the caller. setupList puts one placeholder into the shared oilCards list and binds the adapter,
 * so the add row shows before any data arrives. onResume calls loadOilCards, which rebuilds the
 * same list from the server response and appends the placeholder again. A row tap returns result
 * code 998 with the row's id, number and phone. The edit icon and the add row open
 * OilCardEditActivity instead.
 */
package com.vallebex.chehei.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.OilCardListRequest;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.requestModels.CommonRequestModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseOilCardActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private ListView listView;
    private OilCardAdapter adapter;
    /**
     * Shared by reference with the adapter; loadOilCards clears and refills it in place.
     */
    private List<OilCardItem> oilCards = new ArrayList<OilCardItem>();
    private TextView titleView;

    /**
     * Sends a signed OilCardListRequest without a loading dialog. Because it runs on every
     * onResume, cards added or edited in OilCardEditActivity appear when the user returns.
     */
    private void loadOilCards() {
        CommonRequestModel model = new CommonRequestModel();
        BaseApiRequest request = new OilCardListRequest(model);
        request.setSignatureEnabled(true);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        if (ParseUtils.toInt(request.getResponseJson().get("status")) == 0) {
                            // The list is cleared before "data" is read. A response without that
                            // array therefore throws into the catch below, leaving the list empty
                            // and the adapter not notified.
                            oilCards.clear();
                            JSONArray jsonArray = request.getResponseJson().getJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); ++i) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                OilCardItem item = new OilCardItem();
                                // optInt and optString give 0 and "" for missing fields. A card
                                // without oilCardNo is therefore drawn as an add row, because the
                                // adapter chooses the layout by whether the number is empty.
                                item.oilCardId = jsonObject.optInt("oilCardId");
                                item.oilCardNo = jsonObject.optString("oilCardNo");
                                item.tel = jsonObject.optString("tel");

                                oilCards.add(item);
                            }
                            // Trailing empty entry shows the "add card" row
                            oilCards.add(new OilCardItem(-1, "", ""));
                            adapter.setItems(oilCards);
                            adapter.notifyDataSetChanged();
                        } else {
                            errorAlert(SDApplication.getAppContext().getString(2131689523), request.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    errorAlert(SDApplication.getAppContext().getString(2131689523), request.getMessage());
                }
            }
        });

        request.execute(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        oilCards.clear();
        oilCards = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadOilCards();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492914);

        backButton = (ImageButton) findViewById(R.id.back_button);
        titleView = (TextView) findViewById(R.id.textView_topBarTitle);
        titleView.setText("选择加油卡");

        backButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.cards_listview);

        setupList();
    }

    private void setupList() {
        // Seeds the placeholder so the add row is visible before the first response arrives.
        oilCards.add(new OilCardItem(-1, "", ""));

        adapter = new OilCardAdapter(this);
        adapter.setItems(oilCards);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.putExtra("oilCardId", oilCards.get(i).oilCardId);
                intent.putExtra("oilCardNo", oilCards.get(i).oilCardNo);
                intent.putExtra("tell", oilCards.get(i).tel);

                setResult(998, intent);
                finish();
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
        }
    }

    class OilCardAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private List<OilCardItem> items;

        public void setItems(List<OilCardItem> oilCards) {
            this.items = oilCards;
        }

        public OilCardAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new row is inflated only when no recycled view is given, and its holder is kept as
            // the view's tag.
            if (view == null) {
                view = inflater.inflate(2131493069, null);

                OilCardViewHolder viewHolder = new OilCardViewHolder();
                viewHolder.nameText = (TextView) view.findViewById(R.id.textView_oilCardNo);
                viewHolder.editIcon = (ImageView) view.findViewById(R.id.imageView_edit);
                viewHolder.cardLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_oilCard);
                viewHolder.addLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_addOilCard);

                view.setTag(viewHolder);
            }

            OilCardViewHolder vHolder = (OilCardViewHolder) view.getTag();

            // Each row view contains both a card layout and an add layout. A non-empty card number
            // shows the first, and an empty one shows the second.
            if (!ResponseUtils.isEmpty(items.get(position).oilCardNo)) {
                vHolder.cardLayout.setVisibility(View.VISIBLE);
                vHolder.addLayout.setVisibility(View.GONE);

                vHolder.nameText.setText(items.get(position).oilCardNo);

                // The listener is replaced on every bind and captures the final position, so a
                // recycled view opens the editor for its current row. The card's fields travel in
                // a Bundle under "oilCard".
                vHolder.editIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ChooseOilCardActivity.this, OilCardEditActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("oilCardId", items.get(position).oilCardId);
                        bundle.putString("oilCardNo", items.get(position).oilCardNo);
                        bundle.putString("tel", items.get(position).tel);
                        intent.putExtra("oilCard", bundle);

                        startActivity(intent);
                    }
                });
            } else {
                vHolder.cardLayout.setVisibility(View.GONE);
                vHolder.addLayout.setVisibility(View.VISIBLE);

                // The add layout opens the editor with the extra "type" set to "add" and no card
                // data.
                vHolder.addLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ChooseOilCardActivity.this, OilCardEditActivity.class);
                        intent.putExtra("type","add");

                        startActivity(intent);
                    }
                });
            }

            return view;
        }
    }

    class OilCardViewHolder {
        public TextView nameText;
        public ImageView editIcon;
        public RelativeLayout cardLayout;
        public RelativeLayout addLayout;
    }

    /**
     * Holds one list row. The (-1, "", "") form marks the add-card placeholder.
     */
    class OilCardItem {
        public int oilCardId;
        public String oilCardNo;
        public String tel;

        public OilCardItem() {
        }

        public OilCardItem(int oilCardId, String oilCardNo, String tel) {
            this.oilCardId = oilCardId;
            this.oilCardNo = oilCardNo;
            this.tel = tel;
        }
    }
}
