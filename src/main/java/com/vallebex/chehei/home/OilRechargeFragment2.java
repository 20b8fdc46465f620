/*
 * Sells fuel-card top-ups in four fixed price tiers and places the order for the chosen tier.
 * Creating the view binds the widgets, then loadOilInfo fetches the discount and the four default
 * tiers. Picking a card through ChooseOilCardActivity returns its id, number and phone, and
 * checkOilCard then replaces the tiers with card-specific prices and availability. Tapping a tile
 * sets selectedIndex, and submitPayment reads that index from priceItems to build the order before
 * opening OnlinePaymentActivity. On resume, loadOilCards re-checks that the chosen card still
 * exists and clears the selection if it does not.
 */
package com.vallebex.chehei.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.ChooseOilCardActivity;
import com.vallebex.chehei.activity.OilBuyHistoryActivity;
import com.vallebex.chehei.activity.OnlinePaymentActivity;
import com.vallebex.chehei.activity.WebViewHaveHeadActivity;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.CheckOilCardRequest;
import com.vallebex.chehei.request.GetOilInfoRequest;
import com.vallebex.chehei.request.OilCardListRequest;
import com.vallebex.chehei.request.PayOilOrderRequest;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.requestModels.CheckOilCardRequestModel;
import com.vallebex.chehei.models.requestModels.CommonRequestModel;
import com.vallebex.chehei.models.requestModels.GetOilInfoRequestModel;
import com.vallebex.chehei.models.requestModels.PayOilOrderRequestModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each network step runs as a signed BaseApiRequest with a loading indicator. Its callback updates
 * the shared fields and views, so the widgets bound in bindViews must exist before any request is
 * started.
 */
public class OilRechargeFragment2 extends BaseDialogFragment implements View.OnClickListener {
    private RelativeLayout oilCardLayout;
    private RelativeLayout priceLayout0;
    private RelativeLayout priceLayout1;
    private RelativeLayout priceLayout2;

    private RelativeLayout priceLayout3;



    private TextView faceValueText0,faceValueText1,faceValueText2,faceValueText3;
    private TextView salePriceText0,salePriceText1,salePriceText2,salePriceText3;
    private TextView payAmountText;
    private TextView helpLinkText;

    private TextView orderHistoryText;
    private TextView oilCardNoText;

    /**
     * Number of the chosen card as returned by the card chooser. It is sent to checkOilCard, and
     * the empty string marks that the card was cleared.
     */
    private String oilCardNo;
    /**
     * Phone number delivered with the chosen card and passed through unchanged into the order
     * model.
     */
    private String tel;
    /**
     * Server id of the chosen card. The value -1 means no card is chosen, and onResume uses it to
     * decide whether to re-validate.
     */
    private int oilCardId = -1;

    /**
     * Index into priceItems of the highlighted tile, or -1 when nothing is selected. It is only
     * meaningful while priceItems holds exactly four entries.
     */
    private int selectedIndex = -1;
    /**
     * Tier data for the four tiles, in the same order as priceLayout0 to priceLayout3. It is
     * filled by loadOilInfo and replaced or marked unavailable by checkOilCard.
     */
    private List<OilPriceItem> priceItems = new ArrayList<>();

    /**
     * Overwritten by loadOilInfo from the "dis" field, falling back to 0.99. It keeps 1 only if
     * checkOilCard runs before that response arrives.
     */
    private double discount = 1;
    /**
     * Scene value taken from JourneyHomeFragment.score, clamped to at least 0 and sent as scr with
     * both the price query and the order.
     */
    private int sceneType = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser is recognised by result code 998, not request code, so any activity
        // returning 998 through this fragment takes this path. Data is then assumed non-null.
        if (resultCode == 998) {
            // A missing extra falls back to -1, which is the same value as "no card".
            oilCardId = data.getIntExtra("oilCardId", -1);
            oilCardNo = data.getStringExtra("oilCardNo");
            // The phone number arrives under the "tell" extra key.
            tel = data.getStringExtra("tell");
            oilCardNoText.setText(oilCardNo);
            // Pulls card-specific tier prices, which may differ from the defaults loaded at start.
            checkOilCard(oilCardNo);
        }
    }

    @Override
    public void onClick(View v) {
        // All clickable views registered in bindViews share this listener and are told apart by
        // view id.
        switch (v.getId()) {
            case R.id.tv_sumbit:
                submitPayment();
                break;
            case R.id.rl_oil_card:
                Intent intent = new Intent(getActivity(), ChooseOilCardActivity.class);
                // Request code 998, and onActivityResult then expects result code 998 to accept
                // the chosen card.
                startActivityForResult(intent, 998);
                break;
            case R.id.rl_price0:
                // Taps are ignored silently until exactly four tiers are loaded. This also covers
                // the state after loadOilInfo received a wrong-length list.
                if (priceItems.size() == 4) {
                    if (priceItems.get(0).available) {
                        // Clearing every tile first keeps exactly one tile highlighted and resets
                        // the amount label before it is rewritten.
                        resetPriceSelection();
                        selectedIndex = 0;
                        priceLayout0.setBackgroundResource(R.drawable.bg_con4_shape);
                        faceValueText0.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                        salePriceText0.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                        // Shows usePrice exactly as the server sent it; no arithmetic is applied
                        // on the client.
                        payAmountText.setText("支付金额：" + priceItems.get(0).usePrice+"元");
                    }else{
                        // Reached when checkOilCard marked this tier unavailable, either from a
                        // non-zero item status or from a failed card check.
                        showToast("此面额未上架");
                    }
                }
                break;
            case R.id.rl_price1:
                // Same selection logic as tile 0, applied to the second tier.
                if (priceItems.size() == 4) {
                    if (priceItems.get(1).available) {
                        resetPriceSelection();
                        selectedIndex = 1;
                        priceLayout1.setBackgroundResource(R.drawable.bg_con4_shape);
                        faceValueText1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                        salePriceText1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                        payAmountText.setText("支付金额：" + priceItems.get(1).usePrice+"元");
                    }else{
                        showToast("此面额未上架");
                    }
                }

                break;
            case R.id.rl_price2:
                // Same selection logic as tile 0, applied to the third tier.
                if (priceItems.size() == 4) {
                    if (priceItems.get(2).available) {
                        resetPriceSelection();
                        selectedIndex = 2;
                        priceLayout2.setBackgroundResource(R.drawable.bg_con4_shape);
                        faceValueText2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                        salePriceText2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                        payAmountText.setText("支付金额：" + priceItems.get(2).usePrice+"元");
                    }else{
                        showToast("此面额未上架");
                    }
                }
                break;
            case R.id.rl_price3:
                // Same selection logic as tile 0, applied to the fourth tier.
                if (priceItems.size() == 4) {
                    if (priceItems.get(3).available) {
                        resetPriceSelection();
                        selectedIndex = 3;
                        priceLayout3.setBackgroundResource(R.drawable.bg_con4_shape);
                        faceValueText3.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                        salePriceText3.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                        payAmountText.setText("支付金额：" + priceItems.get(3).usePrice+"元");
                    }else{
                        showToast("此面额未上架");
                    }
                }
                break;
            case R.id.tv_order_history:
                startActivity(new Intent(getActivity(), OilBuyHistoryActivity.class));
                break;
            case R.id.tv_help_link:
                // Built from the application context rather than the activity.
                Intent intent1 = new Intent(SDApplication.appContext, WebViewHaveHeadActivity.class);
                // Builds the help page address by removing a path segment from a base address and
                // appending the page path.
                String link = "https://service.example/pjms/".replace("pjms/","")+"pingjia/modules/singlepage/help_putongjiayou.html";
                intent1.putExtra("linkUrl",link);
                startActivity(intent1);
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here, because the fragment framework adds the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_oil_recharge, container, false);
        bindViews(view);
        // Must follow bindViews, since the price request's callback writes into the tile text
        // views.
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-validates the card list only when a card is chosen, for example after returning from
        // a screen where cards may have been removed.
        if (oilCardId != -1) {
            loadOilCards();
        }
    }


    // Clears the chosen card when it is no longer in the user's card list.
    private void loadOilCards() {
        // An empty common model is enough, so the request sends only the shared request fields.
        CommonRequestModel model = new CommonRequestModel();

        BaseApiRequest request = new OilCardListRequest(model);
        request.setSignatureEnabled(true);
        showLoading();
        request.setRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                dismissLoading();
                if (ResponseUtils.isRequestSuccess(request)) {
                    try {
                        // A parsed response with a non-zero status is treated as a server-side
                        // refusal, and the server's message is shown.
                        if (ParseUtils.parseInt(request.getResponseJson().get("status")) != 0) {
                            showAlertDialog(SDApplication.getAppContext().getString(R.string.app_name), request
                                    .getMessage());
                        } else {

                            JSONArray result = request.getResponseJson().getJSONArray("data");

                            boolean contained = false;
                            if (result != null && result.length() != 0) {
                                // Linear scan for the chosen id. A card without "oilCardId" reads
                                // as 0 through optInt.
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject jsonObject = result.getJSONObject(i);
                                    if (jsonObject.optInt("oilCardId") == oilCardId) {
                                        contained = true;
                                    }
                                }
                            }
                            // Clears the chosen card if it is missing or the list is empty, so the
                            // next submit asks the user to pick a card again.
                            if (!contained || result.length() == 0) {
                                resetPriceSelection();
                                // Setting -1 also stops onResume from repeating this check until a
                                // new card is chosen.
                                oilCardId = -1;
                                oilCardNo = "";
                                tel="";
                                oilCardNoText.setText("");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    showAlertDialog(SDApplication.getAppContext().getString(R.string.app_name), request
                            .getMessage());
                }
            }
        });
        request.execute(SDApplication.appContext);

    }

    /**
     * Restores all four tiles to the unselected background and text colours and sets selectedIndex
     * to -1. It also clears the amount label down to its prefix, so a stale price never stays
     * visible after the tiers or the card change.
     */
    private void resetPriceSelection() {
        selectedIndex = -1;
        priceLayout0.setBackgroundResource(R.drawable.bg_con3_shape);
        priceLayout1.setBackgroundResource(R.drawable.bg_con3_shape);
        priceLayout2.setBackgroundResource(R.drawable.bg_con3_shape);
        priceLayout3 .setBackgroundResource(R.drawable.bg_con3_shape);

        faceValueText0.setTextColor(ResourcesCompat.getColor(getResources(), R.color.c24, null));
        faceValueText1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.c24, null));
        faceValueText2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.c24, null));
        faceValueText3.setTextColor(ResourcesCompat.getColor(getResources(), R.color.c24, null));

        salePriceText0.setTextColor(Color.parseColor("#ACACAC"));
        salePriceText1.setTextColor(Color.parseColor("#ACACAC"));
        salePriceText2.setTextColor(Color.parseColor("#ACACAC"));
        salePriceText3.setTextColor(Color.parseColor("#ACACAC"));
        payAmountText.setText("支付金额：");
    }

    private void submitPayment() {

        // The check reads the displayed card number rather than oilCardId. Clearing that text, as
        // loadOilCards does, is therefore enough to block ordering.
        if (ResponseUtils.isEmpty(oilCardNoText.getText().toString())) {
            // One button only dismisses the dialog. The other simulates a tap on the card row,
            // which opens the card chooser through onClick.
            showConfirmDialog("提示", "请先添加您想要充值的加油卡", "确认", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    oilCardLayout.performClick();
                }
            });
            return;
        }

        // Covers both "never picked" and "selection cleared by resetPriceSelection after a card
        // check or card removal".
        if (selectedIndex == -1) {
            showToast("请选择面额");
            return;
        }

        PayOilOrderRequestModel model = new PayOilOrderRequestModel();
        // selectedIndex points into the current priceItems, so the type, productId and usePrice
        // sent always match the highlighted tile.
        model.cardType = priceItems.get(selectedIndex).type;
        model.oilCardId = oilCardId;
        model.productId = priceItems.get(selectedIndex).productId;
        model.usePrice = priceItems.get(selectedIndex).usePrice;

        // The order carries the same clamped scene value that was used to load the tiers.
        model.scr = sceneType;
        model.tel = tel;
        BaseApiRequest request = new PayOilOrderRequest(model);
        request.setSignatureEnabled(true);
        showLoading();
        request.setRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                dismissLoading();
                if (ResponseUtils.isRequestSuccess(request)) {
                    try {
                        if (ParseUtils.parseInt(request.getResponseJson().get("status")) != 0) {
                            showAlertDialog(SDApplication.getAppContext().getString(R.string.app_name), request
                                    .getMessage());
                        } else {
                            // The order id from the data object is handed to the payment screen.
                            // If the field is missing, optString yields an empty string.
                            JSONObject jo = request.getResponseJson().getJSONObject("data");
                            if (jo == null) {
                                showAlertDialog(SDApplication.getAppContext().getString(R.string.app_name), request
                                        .getMessage());
                                return;
                            }
                            String orderId = jo.optString("orderId");
                            Intent intent1 = new Intent(getActivity(),OnlinePaymentActivity.class);
                            intent1.putExtra("orderId",orderId);
                            startActivity(intent1);
                            // Finishing the host activity means that leaving the payment screen
                            // does not return to this form.
                            getActivity().finish();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    showAlertDialog(SDApplication.getAppContext().getString(R.string.app_name), request
                            .getMessage());
                }
            }
        });
        request.execute(SDApplication.appContext);
    }


    /**
     * One price tier. Prices stay strings because they are only displayed and sent back. type and
     * productId identify the product in the order.
     */
    class OilPriceItem {
        public String marketPrice;
        public String usePrice;
        public int type;
        public int productId;
        /**
         * Defaults to true, so tiers from loadOilInfo are selectable. Only checkOilCard sets it
         * from the server status or forces it to false.
         */
        public boolean available = true;
    }

    /**
     * Reads the static score shared by JourneyHomeFragment and loads the tiers with a negative
     * score clamped to 0. For example, -1 becomes 0, while 2 is used as is.
     */
    protected  void initData(){
        sceneType = JourneyHomeFragment.score;
        if(sceneType < 0){
            sceneType = 0;
            loadOilInfo(sceneType);
        }else{
            loadOilInfo(sceneType);
        }
    }

    /**
     * Sends the card number with the current discount formatted by String.valueOf, so 0.99 is sent
     * as "0.99" and the initial 1 as "1.0".
     */
    private void checkOilCard(String oilCardNo) {
        CheckOilCardRequestModel model = new CheckOilCardRequestModel();
        model.oilCardNo = oilCardNo;
        model.discount = String.valueOf(discount);
        BaseApiRequest request = new CheckOilCardRequest(model);
        request.setSignatureEnabled(true);
        showLoading();
        request.setRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                dismissLoading();
                if (ResponseUtils.isRequestSuccess(request)) {
                    try {
                        if (ParseUtils.parseInt(request.getResponseJson().get("status")) != 0) {
                            // A refused card makes every existing tier unavailable, so tile taps
                            // then show the toast instead of selecting.
                            for (int i = 0; i < priceItems.size(); i++) {
                                priceItems.get(i).available = false;
                            }
                            showAlertDialog(SDApplication.getAppContext().getString(R.string.app_name), request
                                    .getMessage());
                        } else {
                            JSONArray jo = request.getResponseJson().getJSONArray("data");
                            if(jo == null){
                                showAlertDialog(SDApplication.getAppContext().getString(R.string.app_name), request
                                        .getMessage());
                                return;
                            }

                            // Tiers are replaced only when exactly four come back. Here the
                            // product id is read from "goodsId", and an item is available only
                            // when its status is 0.
                            if(jo.length() == 4){
                                priceItems.clear();
                                for (int i = 0; i < jo.length(); i++) {
                                    OilPriceItem item = new OilPriceItem();
                                    item.marketPrice = jo.getJSONObject(i).optString("marketPrice");
                                    item.usePrice = jo.getJSONObject(i).optString("usePrice");
                                    item.type = jo.getJSONObject(i).optInt("type");
                                    item.productId = jo.getJSONObject(i).optInt("goodsId");
                                    item.available = jo.getJSONObject(i).optInt("status") == 0;
                                    priceItems.add(item);
                                    if (i == 0) {
                                        faceValueText0.setText(item.marketPrice + "元");
                                        salePriceText0.setText("售价：" + item.usePrice + "元");
                                    } else if (i == 1) {
                                        faceValueText1.setText(item.marketPrice + "元");
                                        salePriceText1.setText("售价：" + item.usePrice + "元");
                                    } else if (i == 2) {
                                        faceValueText2.setText(item.marketPrice + "元");
                                        salePriceText2.setText("售价：" + item.usePrice + "元");
                                    }else if (i == 3) {
                                        faceValueText3.setText(item.marketPrice + "元");
                                        salePriceText3.setText("售价：" + item.usePrice + "元");
                                    }
                                    // Runs on each loop pass. What matters is that after the loop
                                    // no tile is selected and the amount label is cleared.
                                    resetPriceSelection();
                                }
                            }else{
                                // A wrong count keeps the previous tiers on screen but makes all
                                // of them unavailable.
                                showToast("获取油价信息失败");
                                for (int i = 0; i < priceItems.size(); i++) {
                                    priceItems.get(i).available = false;
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    showAlertDialog(SDApplication.getAppContext().getString(R.string.app_name), request
                            .getMessage());
                }
            }
        });
        request.execute(SDApplication.appContext);
    }


    /**
     * Every id looked up here must exist in the fragment_oil_recharge layout. The tile and text
     * fields are used later without null checks.
     */
    private void bindViews(View view) {
        oilCardNoText = view.findViewById(R.id.tv_oil_number);
        // The submit button is not kept in a field; only its click is routed to onClick.
        view.findViewById(R.id.tv_sumbit).setOnClickListener(this);
        oilCardLayout = view.findViewById(R.id.rl_oil_card);
        oilCardLayout.setOnClickListener(this);

        priceLayout0 = view.findViewById(R.id.rl_price0);
        priceLayout1 = view.findViewById(R.id.rl_price1);
        priceLayout2 = view.findViewById(R.id.rl_price2);
        priceLayout3 = view.findViewById(R.id.rl_price3);
        priceLayout0.setOnClickListener(this);
        priceLayout1.setOnClickListener(this);
        priceLayout2.setOnClickListener(this);
        priceLayout3.setOnClickListener(this);


        faceValueText0 = view.findViewById(R.id.tv_face_value0);
        faceValueText1 = view.findViewById(R.id.tv_face_value1);
        faceValueText2 = view.findViewById(R.id.tv_face_value2);
        faceValueText3 = view.findViewById(R.id.tv_face_value3);
        salePriceText0 = view.findViewById(R.id.tv_sale_price0);
        salePriceText1 = view.findViewById(R.id.tv_sale_price1);
        salePriceText2 = view.findViewById(R.id.tv_sale_price2);
        salePriceText3 = view.findViewById(R.id.tv_sale_price3);
        payAmountText = view.findViewById(R.id.tv_pay_amount);
        helpLinkText = view.findViewById(R.id.tv_help_link);
        orderHistoryText = view.findViewById(R.id.tv_order_history);
        helpLinkText.setOnClickListener(this);
        orderHistoryText.setOnClickListener(this);
    }


    /**
     * Loads the default tiers and the discount for the given scene. The tiers are not
     * card-specific and are all selectable until a card check changes them.
     */
    private void loadOilInfo(int scr) {
        GetOilInfoRequestModel model = new GetOilInfoRequestModel();
        model.scr = scr;
        BaseApiRequest request = new GetOilInfoRequest(model);
        request.setSignatureEnabled(true);
        showLoading();
        request.setRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                dismissLoading();
                if (ResponseUtils.isRequestSuccess(request)) {
                    try {
                        if (ParseUtils.parseInt(request.getResponseJson().get("status")) != 0) {
                            showAlertDialog(SDApplication.getAppContext().getString(R.string.app_name), request
                                    .getMessage());
                        } else {
                            JSONObject jo = request.getResponseJson().getJSONObject("data");
                            if(jo == null){
                                showAlertDialog(SDApplication.getAppContext().getString(R.string.app_name), request
                                        .getMessage());
                                return;
                            }
                            // For example, a missing "dis" makes the discount 0.99, and that value
                            // is later sent by checkOilCard.
                            discount = jo.optDouble("dis",0.99);
                            // The list is cleared before the length check. A wrong-length response
                            // therefore leaves priceItems empty, and the size guard in onClick
                            // ignores every tile tap.
                            priceItems.clear();
                            JSONArray result = jo.getJSONArray("oilList");
                            if(result.length() == 4){
                                for (int i = 0; i < result.length(); i++) {
                                    OilPriceItem item = new OilPriceItem();
                                    item.marketPrice = result.getJSONObject(i).optString("marketPrice");
                                    item.usePrice = result.getJSONObject(i).optString("usePrice");
                                    item.type = result.getJSONObject(i).optInt("type");
                                    // The default list uses the "productId" key, while the
                                    // card-specific list in checkOilCard uses "goodsId".
                                    item.productId = result.getJSONObject(i).optInt("productId");
                                    priceItems.add(item);
                                    if (i == 0) {
                                        faceValueText0.setText(item.marketPrice + "元");
                                        salePriceText0.setText("售价：" + item.usePrice + "元");
                                    } else if (i == 1) {
                                        faceValueText1.setText(item.marketPrice + "元");
                                        salePriceText1.setText("售价：" + item.usePrice + "元");
                                    } else if (i == 2) {
                                        faceValueText2.setText(item.marketPrice + "元");
                                        salePriceText2.setText("售价：" + item.usePrice + "元");
                                    }else if (i == 3) {
                                        faceValueText3.setText(item.marketPrice + "元");
                                        salePriceText3.setText("售价：" + item.usePrice + "元");
                                    }
                                }
                            }else{
                                // The tiles keep whatever text they had, but with an empty
                                // priceItems no tier can be selected or ordered.
                                showToast("获取油价信息异常,i != 4");
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    showAlertDialog(SDApplication.getAppContext().getString(R.string.app_name), request
                            .getMessage());
                }
            }
        });
        request.execute(SDApplication.appContext);
    }


}
