/*
 * Shows a fuel-card picker that, once loaded, always has two rows, and lets the user either return
 * an issued card or start an application for one not yet applied for. onCreate wires the back
 * button and calls setupList, which reads the "fromFOCTA" extra and binds the adapter to the
 * shared oilCards list. onResume then calls loadCards, which fetches the cards from the server and
 * refills that same list in place, padding it with placeholder rows. The adapter holds a reference
 * to oilCards, so a refill only needs notifyDataSetChanged. A row tap acts on its status: an
 * issued card is returned with result code 988, and an unapplied card opens or hands back the
 * application screen.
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
import android.widget.TextView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.FKOilCardListRequest;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.requestModels.CommonRequestModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseFKOilCardActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private ListView listView;
    private FKOilCardAdapter adapter;
    /**
     * Shared by reference with the adapter through setItems; loadCards clears and refills this
     * exact list instead of replacing it, so the adapter sees the new rows without being rebound.
     */
    private List<FKOilCardItem> oilCards = new ArrayList<FKOilCardItem>();
    private TextView titleView;
    /**
     * Set in setupList from the "fromFOCTA" extra. It decides whether tapping an unapplied card
     * hands the application intent back to the caller as result 987 or launches that screen
     * directly.
     */
    private boolean fromFocta = false;

    /**
     * Sends a signed FKOilCardListRequest built from an empty CommonRequestModel, with a
     * transparent loading dialog shown while it runs. It is called from onResume, so card statuses
     * are fetched again each time the screen returns to the foreground, for example after coming
     * back from the application screen.
     */
    private void loadCards() {
        CommonRequestModel model = new CommonRequestModel();
        BaseApiRequest request = new FKOilCardListRequest(model);
        request.setSignatureEnabled(true);

        showTransparentLoadingDialog();

        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                if (ResponseUtils.isSuccess(request)) {
                    dismissTransparentLoadingDialog();
                    try {
                        // A body status of 0 means the call succeeded at the app level. Any other
                        // value shows an error alert with the server's message under a title taken
                        // from a string resource.
                        if (ParseUtils.toInt(request.getResponseJson().get("status")) == 0) {
                            JSONObject jsonObj = request.getResponseJson().getJSONObject("data");
                            JSONArray jsonArray = jsonObj.getJSONArray("cardList");

                            // The size of data.cardList decides how many placeholder rows are
                            // added, so that every branch below leaves exactly two rows.
                            if (jsonArray.length() != 0 && jsonArray != null) {
                                oilCards.clear();

                                // Two cards are used as returned, in server order, with no
                                // placeholders.
                                if (jsonArray.length() == 2) {
                                    for (int i = 0; i < jsonArray.length(); ++i) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        FKOilCardItem item = new FKOilCardItem();
                                        item.oilCardId = jsonObject.optInt("oilCardId");
                                        item.cardNo = jsonObject.optString("cardNo");
                                        item.cardType = jsonObject.optString("cardType");
                                        item.status = jsonObject.optInt("status");

                                        oilCards.add(item);
                                    }
                                } else if (jsonArray.length() == 1) {
                                    for (int i = 0; i < jsonArray.length(); ++i) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        FKOilCardItem item = new FKOilCardItem();
                                        item.oilCardId = jsonObject.optInt("oilCardId");
                                        item.cardNo = jsonObject.optString("cardNo");
                                        item.cardType = jsonObject.optString("cardType");
                                        item.status = jsonObject.optInt("status");

                                        oilCards.add(item);
                                    }

                                    // Placeholder entry for the other card type, not yet applied for
                                    FKOilCardItem lastItem = new FKOilCardItem();
                                    // Every placeholder has oilCardId -1, an empty cardNo and
                                    // status 0. The click handler treats that as not applied, and
                                    // the adapter draws the apply prompt for it.
                                    lastItem.oilCardId = -1;
                                    lastItem.cardNo = "";
                                    lastItem.cardType = oilCards.get(0).cardType.equals("0") ? "1" : "0";
                                    lastItem.status = 0;

                                    oilCards.add(lastItem);
                                } else {
                                    FKOilCardItem firstItem = new FKOilCardItem();
                                    firstItem.oilCardId = -1;
                                    firstItem.cardNo = "";
                                    firstItem.cardType = "0";
                                    firstItem.status = 0;

                                    oilCards.add(firstItem);

                                    FKOilCardItem lastItem = new FKOilCardItem();
                                    lastItem.oilCardId = -1;
                                    lastItem.cardNo = "";
                                    lastItem.cardType = "1";
                                    lastItem.status = 0;

                                    oilCards.add(lastItem);
                                }
                            } else {
                                FKOilCardItem firstItem = new FKOilCardItem();
                                firstItem.oilCardId = -1;
                                firstItem.cardNo = "";
                                firstItem.cardType = "0";
                                firstItem.status = 0;

                                oilCards.add(firstItem);

                                FKOilCardItem lastItem = new FKOilCardItem();
                                lastItem.oilCardId = -1;
                                lastItem.cardNo = "";
                                lastItem.cardType = "1";
                                lastItem.status = 0;

                                oilCards.add(lastItem);
                            }

                            // Rebinds the same list and asks the ListView to redraw it with the
                            // new rows.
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
        // Loading here rather than in onCreate refreshes the statuses whenever the user comes back
        // to this screen.
        loadCards();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492916);

        backButton = (ImageButton) findViewById(R.id.back_button);
        titleView = (TextView) findViewById(R.id.textView_topBarTitle);
        titleView.setText("选择加油卡");

        backButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.cards_listview);

        setupList();
    }

    /**
     * Binds the adapter to the still-empty list, so no rows show until loadCards fills it. It also
     * registers the tap handler that reads rows by position from oilCards.
     */
    private void setupList()
    {
        Intent intent = getIntent();
        fromFocta = intent.getBooleanExtra("fromFOCTA", false);

        adapter = new FKOilCardAdapter(this);
        adapter.setItems(oilCards);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Status 2 is an issued card. Its id, number and type go back to the caller with
                // result 988, but only when the card number is non-empty; otherwise the tap does
                // nothing.
                if (oilCards.get(i).status == 2) {
                    if (!ResponseUtils.isEmpty(oilCards.get(i).cardNo)) {
                        Intent intent = new Intent();
                        intent.putExtra("oilCardId", oilCards.get(i).oilCardId);
                        intent.putExtra("cardNo", oilCards.get(i).cardNo);
                        intent.putExtra("cardType", oilCards.get(i).cardType);

                        setResult(988, intent);
                        finish();
                    }
                } else if (oilCards.get(i).status == 0) {
                    Intent intent = new Intent(ChooseFKOilCardActivity.this, FKOilCardTransactActivity.class);
                    intent.putExtra("chooseType", oilCards.get(i).cardType);

                    if (fromFocta) {
                        setResult(987, intent);
                    } else {
                        startActivity(intent);
                    }

                    finish();
                }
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

    /**
     * Serves rows straight from the list set by setItems and reports zero rows while that list is
     * unset. The item id is simply the position.
     */
    class FKOilCardAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private List<FKOilCardItem> items;

        public void setItems(List<FKOilCardItem> oilCards) {
            this.items = oilCards;
        }

        public FKOilCardAdapter(Context context) {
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            FKOilCardViewHolder viewHolder = null;
            FKOilCardItem item = items.get(i);

            // A row view is inflated only when no recycled view is offered. The view holder is
            // stored as its tag so later binds skip the findViewById lookups.
            if (view == null) {
                view = inflater.inflate(2131493070, null);

                viewHolder = new FKOilCardViewHolder();
                viewHolder.detailText = (TextView) view.findViewById(R.id.textView_cardDetail);
                viewHolder.nameText = (TextView) view.findViewById(R.id.textView_cardName);
                viewHolder.iconView = (ImageView) view.findViewById(R.id.imageView_cardIcon);

                view.setTag(viewHolder);
            } else {
                viewHolder = (FKOilCardViewHolder) view.getTag();
            }

            // The name color is reset on every bind because a recycled view may still carry the
            // in-progress color set for status 1.
            viewHolder.nameText.setTextColor(getResources().getColor(2131099729));
            // Types "0" and "1" each get a fixed station name and their own icon pair. Any other
            // type gets only the color reset and keeps the recycled view's text and icon.
            if (item.cardType.equals("0")) {
                viewHolder.nameText.setText("中国石油");

                // The default branch covers status 0 and any unknown status and shows the apply
                // prompt. Status 1 hides the detail line and replaces the name with in-progress
                // text. Status 2 shows the card number after a fixed label.
                switch (item.status) {
                    default:
                        viewHolder.detailText.setVisibility(View.VISIBLE);
                        viewHolder.detailText.setText("(未办理，立即申请)");
                        viewHolder.iconView.setImageResource(2131230977);
                        break;
                    case 1:
                        viewHolder.detailText.setVisibility(View.GONE);
                        viewHolder.nameText.setText("正在办理中");
                        viewHolder.nameText.setTextColor(getResources().getColor(2131099829));
                        viewHolder.iconView.setImageResource(2131230978);
                        break;
                    case 2:
                        viewHolder.detailText.setVisibility(View.VISIBLE);
                        viewHolder.detailText.setText("油卡卡号：" + item.cardNo);
                        viewHolder.iconView.setImageResource(2131230977);
                        break;
                }
            } else if (item.cardType.equals("1")){
                viewHolder.nameText.setText("中国石化");

                switch (item.status) {
                    default:
                        viewHolder.detailText.setVisibility(View.VISIBLE);
                        viewHolder.detailText.setText("(未办理，立即申请)");
                        viewHolder.iconView.setImageResource(2131231028);
                        break;
                    case 1:
                        viewHolder.detailText.setVisibility(View.GONE);
                        viewHolder.nameText.setText("正在办理中");
                        viewHolder.nameText.setTextColor(getResources().getColor(2131099829));
                        viewHolder.iconView.setImageResource(2131231029);
                        break;
                    case 2:
                        viewHolder.detailText.setVisibility(View.VISIBLE);
                        viewHolder.detailText.setText("油卡卡号：" + item.cardNo);
                        viewHolder.iconView.setImageResource(2131231028);
                        break;
                }
            }

            return view;
        }
    }

    /**
     * Caches the three views that getView updates on each bind.
     */
    class FKOilCardViewHolder {
        public TextView nameText;
        public TextView detailText;
        public ImageView iconView;
    }

    /**
     * Holds one row's data. As the adapter texts and click handler read it, status 0 means not
     * applied, 1 means in progress and 2 means issued. cardType "0" and "1" select the two station
     * names.
     */
    class FKOilCardItem {
        public int oilCardId;
        public String cardNo;
        public String cardType;
        public int status;
    }
}
