/*
 * Shows an order confirmation screen for the single product passed in the "shop" bundle, lets the
 * user change the quantity and, for mixed payment, switch point deduction, then sends an exchange
 * request. initData builds the one ShopItem and its quantity, and ProductAdapter redraws the row
 * and recomputes priceText, totalText and the points texts on every getView. submitOrder later
 * reads the amount back from priceText. The delivery address lives in static UserSession slots:
 * loadDefaultAddress fills them from the address list request, refreshAddress renders them on
 * every resume, and submitOrder sends them. payType picks the pricing branch in each of these
 * steps.
 */
package com.vallebex.chehei.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.application.UserSession;
import com.vallebex.chehei.request.AddressListRequest;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.ExchangeProductRequest;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.models.requestModels.CommonRequestModel;
import com.vallebex.chehei.models.requestModels.ExchangeProductRequestModel;
import com.vallebex.chehei.ui_elements.MyListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class OrderConfirmationActivity extends BaseActivity implements View.OnClickListener {

    private TextView nameText, phoneText, priceText, addressDetailText, countText;
    private EditText messageInput;
    private MyListView productList;
    private ImageButton backButton;
    private Button submitButton;
    private ScrollView scrollView;
    private ProductAdapter adapter;
    private RelativeLayout addressLayout;
    /**
     * Filled from the first entry of the address list response; only the copies written into
     * UserSession are read later in this class.
     */
    private String address, area, addressId, isDefault;

    /**
     * Quantity per entry of shopItems, index-aligned with it; initData adds a 1 for each item, and
     * the minus handler never lets a value drop below 1.
     */
    private List<Integer> quantities = new ArrayList<>();
    /**
     * Holds the one item built in initData; most code reads index 0 directly.
     */
    private List<ShopItem> shopItems = new ArrayList<>();

    private ImageOptions imageOptions;
    /**
     * useIntegral records whether a mixed order deducts points and is sent as isDeductible.
     * canIncrease gates the plus button: updateStepperIcons clears it when one more unit would
     * exceed usablePoints, and only the minus handler sets it again.
     */
    private boolean useIntegral, canIncrease = true;
    /**
     * Point balance parsed from UserModel in initData; the plus and toggle checks compare integral
     * × (quantity + 1) against it.
     */
    private int usablePoints = 1;

    private TextView pointsHintText, pointsDeductText, totalText, titleText;
    private ImageView pointsCheckbox;
    private LinearLayout pointsLayout;

    /**
     * Strings copied unparsed from the launching bundle; integral, money and marketPrice are
     * parsed with parseInt or parseDouble where they are used, so a non-numeric value throws at
     * that point.
     */
    class ShopItem {

        public String image, name, integral, productId, payType, money, marketPrice;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492969);
        // initViews must run before initData, because initData writes to the views it looks up.
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shopItems.clear();
        shopItems = null;
        quantities.clear();
        quantities = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the address screens, so the address
        // block shows whatever the UserSession slots hold at that moment.
        refreshAddress();
    }

    /** 初始化 */
    private void initData() {
        // Starts an asynchronous request whose result arrives after the rest of initData has run;
        // on first start, onResume follows and issues a second request if the address-id slot is
        // still empty.
        loadDefaultAddress();
        imageOptions = new ImageOptions.Builder().setIgnoreGif(false).setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(2131231159).setFailureDrawableId(2131231159).build();
        ShopItem shopItem = new ShopItem();
        // getBundleExtra returns null when there is no "shop" extra, so the getString calls below
        // need it to be present.
        Bundle bundle = getIntent().getBundleExtra("shop");
        shopItem.name = bundle.getString("name");
        shopItem.image = bundle.getString("image");
        shopItem.productId = bundle.getString("productId");
        shopItem.integral = bundle.getString("integral");
        shopItem.payType = bundle.getString("payType");
        shopItem.marketPrice = bundle.getString("marketPrice");
        shopItem.money = bundle.getString("money");
        // Throws NumberFormatException if the stored balance is empty or non-numeric.
        usablePoints = Integer.parseInt(UserModel.getInstance().getUsableIntegral());
        shopItems.add(shopItem);
        for (int i = 0; i < shopItems.size(); i++) {
            quantities.add(1);
        }
        // Points-only pricing hides the deduction row and shows integral without a currency sign.
        if (shopItem.payType.equals("1")) {
            pointsLayout.setVisibility(View.GONE);
            priceText.setText(shopItem.integral);
            totalText.setText(shopItem.integral + "积分");
        } else if (shopItem.payType.equals("2")) {
            pointsLayout.setVisibility(View.VISIBLE);
            pointsCheckbox.setImageResource(2131231333);
            pointsCheckbox.setEnabled(false);
            useIntegral = false;
            pointsHintText.setText("当前商品不支持积分抵扣");
            pointsDeductText.setText("");
            priceText.setText("¥" + shopItem.money);
            totalText.setText("¥" + shopItem.marketPrice);
        } else {
            pointsLayout.setVisibility(View.VISIBLE);
            pointsCheckbox.setImageResource(2131231334);
            useIntegral = true;
            pointsHintText.setText("可使用" + shopItem.integral + "积分抵扣");
            pointsDeductText
                    .setText("¥" + (Double.parseDouble(shopItem.marketPrice) - Double.parseDouble(shopItem.money)));
            priceText.setText("¥" + shopItem.money);
            totalText.setText("¥" + shopItem.marketPrice);
        }

        // Shows only the first item's quantity; the adapter rewrites this text every time it draws
        // the row.
        countText.setText("共" + String.valueOf(quantities.get(0)));
        // Drawing the row calls updateTotals, which overwrites the price texts set above for
        // payType 1 to 3.
        adapter = new ProductAdapter(this);
        adapter.setItems(shopItems);
        productList.setAdapter(adapter);
    }

    /** 初始化控件 */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.titleTextView);
        titleText.setText("填写订单信息");
        priceText = (TextView) findViewById(R.id.priceTextView);
        submitButton = (Button) findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.nameTextView);
        phoneText = (TextView) findViewById(R.id.phoneTextView);
        totalText = (TextView) findViewById(R.id.totalTextView);
        addressDetailText = (TextView) findViewById(R.id.addressDetailTextView);
        countText = (TextView) findViewById(R.id.countTextView);
        pointsHintText = (TextView) findViewById(R.id.pointsHintTextView);
        pointsDeductText = (TextView) findViewById(R.id.pointsDeductTextView);
        pointsCheckbox = (ImageView) findViewById(R.id.pointsCheckbox);
        pointsCheckbox.setOnClickListener(new PointsToggleListener());
        // useIntegral is set true just above, so the else branch does not run here; initData then
        // resets both the image and the flag for the item's payType.
        useIntegral = true;
        if (useIntegral) {
            pointsCheckbox.setImageResource(2131231334);
        } else {
            pointsCheckbox.setImageResource(2131231333);
        }
        messageInput = (EditText) findViewById(R.id.messageInput);
        productList = (MyListView) findViewById(R.id.productList);
        productList.setDivider(new ColorDrawable(Color.parseColor("#D8D8D8"))); // 设置分割线的颜色
        productList.setDividerHeight(2); // 设置分割线的高度
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 0);
        addressLayout = (RelativeLayout) findViewById(R.id.addressLayout);
        addressLayout.setOnClickListener(this);
        pointsLayout = (LinearLayout) findViewById(R.id.pointsLayout);
    }
    /**
     * Toggles deduction for the first item only while the balance covers integral × (quantity +
     * 1); for example, integral 100, quantity 2 and balance 250 needs 300, so the toast appears
     * and nothing toggles. Turning deduction off shows marketPrice × quantity and turning it on
     * shows money × quantity, both to two decimals. The adapter is not refreshed here, so the plus
     * icon and canIncrease keep their earlier state until the next getView.
     */
    private class PointsToggleListener implements View.OnClickListener {
        @Override public void onClick(View view) {
            if (Integer.parseInt(shopItems.get(0).integral) * (quantities.get(0) + 1) <= usablePoints) {
                if (useIntegral) {
                    pointsCheckbox.setImageResource(2131231333);
                    priceText.setText("¥" + new DecimalFormat("0.00").format(Double.parseDouble(shopItems.get(0).marketPrice) * quantities.get(0)));
                    useIntegral = false;
                } else {
                    pointsCheckbox.setImageResource(2131231334);
                    priceText.setText("¥" + new DecimalFormat("0.00").format(Double.parseDouble(shopItems.get(0).money) * quantities.get(0)));
                    useIntegral = true;
                }
            } else {
                showSafeToast("您的积分已经不足。");
            }
        }
    }

    //商品清单的控件id
    class ItemHolder {
        public ImageView productImage;
        public TextView nameText, integralText;
        public ImageButton minusButton, plusButton;
    }

    /**
     * One holder shared by all rows: getView points it at the current row's views before
     * updateStepperIcons uses it, so that helper depends on being called inside getView.
     */
    private ItemHolder itemHolder;

    /**
     * Renders the rows of shopItems and, on each getView, also recomputes the activity's totals
     * and stepper state. Click handlers change quantities and call notifyDataSetChanged, and the
     * redraw that follows recomputes everything.
     */
    private class ProductAdapter extends BaseAdapter {

        private List<ShopItem> items;
        /**
         * payType of the row drawn last, assigned in updateStepperIcons; updateTotals reads it, so
         * it stays null until getView has run once.
         */
        private String payType;
        private final LayoutInflater inflater;

        public ProductAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Keeps the list reference without copying, so the list passed here and quantities must
         * stay the same length.
         */
        public void setItems(List<ShopItem> newItems) {
            items = newItems;
        }

        @Override public int getCount() {
            return items.size();
        }

        @Override public Object getItem(int position) {
            return items.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the holder of a recycled row; otherwise inflates the row layout and caches
            // its views in the tag.
            if (convertView == null) {
                itemHolder = new ItemHolder();
                convertView = inflater.inflate(2131493106, null);
                itemHolder.productImage = (ImageView) convertView.findViewById(R.id.productImage);
                itemHolder.nameText = (TextView) convertView.findViewById(R.id.productNameTextView);
                itemHolder.integralText = (TextView) convertView.findViewById(R.id.integralTextView);
                itemHolder.minusButton = (ImageButton) convertView.findViewById(R.id.minusBtn);
                itemHolder.plusButton = (ImageButton) convertView.findViewById(R.id.plusBtn);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }

            // xUtils loads the image URL into the view asynchronously, using the loading and
            // failure drawable from imageOptions.
            x.image().bind(itemHolder.productImage, items.get(position).image, imageOptions);
            itemHolder.nameText.setText(items.get(position).name);

            // 数量加减的初始图标状态
            updateStepperIcons(position);

            //数量显示
            itemHolder.integralText.setText("" + quantities.get(position));
            //显示数量和总和
            updateTotals();

            // Listeners are created again on every draw and capture this row's position. Minus
            // stops at 1 and sets canIncrease again, because one unit fewer can only lower the
            // points needed.
            itemHolder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (quantities.get(position) == 1) return;
                    quantities.set(position, quantities.get(position) - 1);
                    adapter.notifyDataSetChanged();
                    canIncrease = true;
                }
            });
            // Uses canIncrease from the last draw; the redraw then checks the new quantity and may
            // clear it. For payType "2" updateStepperIcons never clears it, so cash-only
            // quantities have no upper limit here.
            itemHolder.plusButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (canIncrease) {
                        quantities.set(position, quantities.get(position) + 1);
                        adapter.notifyDataSetChanged();
                    } else {
                        showSafeToast("您的积分已经不足了");
                    }

                }
            });

            return convertView;
        }

        /**
         * Each loop assigns instead of summing, so the texts show the last item's price times its
         * quantity; with the single item from initData that is the order total. Points-only shows
         * integral × quantity as a bare number, which submitOrder later sends as score. Cash-only
         * concatenates the raw double, so "9.5" × 2 shows ¥19.0.
         */
        private void updateTotals() {
            double totalPrice = 0;
            if (payType.equals("1")) {
                int totalIntegral = 0;
                for (int i = 0; i < items.size(); i++) {
                    totalIntegral = Integer.parseInt(items.get(i).integral) * quantities.get(i);
                }
                priceText.setText(totalIntegral + "");
                totalText.setText(totalIntegral + "");
                countText.setText("共" + String.valueOf(quantities.get(0)));
            } else if (payType.equals("2")) {
                for (int i = 0; i < items.size(); i++) {
                    totalPrice = Double.parseDouble(items.get(i).money) * quantities.get(i);
                }
                priceText.setText("¥" + totalPrice);
                totalText.setText("¥" + totalPrice);
                countText.setText("共" + String.valueOf(quantities.get(0)));
            } else if (payType.equals("3")) {
                countText.setText("共" + String.valueOf(quantities.get(0)));
                double marketprice = 0;
                for (int i = 0; i < items.size(); i++) {
                    totalPrice = Double.parseDouble(items.get(i).money) * quantities.get(i);
                    marketprice = Double.parseDouble(items.get(i).marketPrice) * quantities.get(i);
                }
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String totalPriceString = decimalFormat.format(totalPrice);
                String totalPriceString1 = decimalFormat.format(marketprice);
                if (useIntegral) {
                    priceText.setText("¥" + totalPriceString);
                } else {
                    priceText.setText("¥" + totalPriceString1);
                }
                totalText.setText("¥" + totalPriceString1);
                pointsHintText.setText("可使用" + ParseUtils.toInt(items.get(0).integral) * quantities.get(0) + "积分抵扣");
                pointsDeductText.setText("¥" + new DecimalFormat("0.00").format((Double.parseDouble(items.get(0).marketPrice) - Double.parseDouble(items.get(0).money)) * quantities.get(0)));
            }
        }

        /**
         * Chooses the minus and plus images for a row from its quantity and records the row's
         * payType for updateTotals. Plus stays available only while integral × (quantity + 1) fits
         * usablePoints: with integral 100 and balance 300, quantity 2 needs 300 and stays
         * available, while quantity 3 needs 400 and clears canIncrease. This method only clears
         * the flag and never sets it.
         */
        private void updateStepperIcons(int position) {
            Drawable cannotReduce = getResources().getDrawable(2131231244);
            Drawable canReduce = getResources().getDrawable(2131231243);
            Drawable canGgiveMore = getResources().getDrawable(2131231295);
            Drawable noMore=getResources().getDrawable(2131231296);

            if (quantities.get(position) > 1) {
                itemHolder.minusButton.setImageDrawable(canReduce);
            } else {
                itemHolder.minusButton.setImageDrawable(cannotReduce);
            }
            payType=items.get(position).payType;

            if (payType.equals("1")) {    // 全积分
                if ( Integer.parseInt(items.get(position).integral) *
                        (quantities.get(position) + 1) <= usablePoints) {
                    itemHolder.plusButton.setImageDrawable(canGgiveMore);
                } else {
                    itemHolder.plusButton.setImageDrawable(noMore);
                    canIncrease = false;
                }
            } else if (payType.equals("2")) {    // 全现金

                itemHolder.plusButton.setImageDrawable(canGgiveMore);

            } else if (payType.equals("3")) {    // 混合

                // With deduction off the order uses no points, so the plus image stays available;
                // canIncrease is not set back to true here.
                if (useIntegral) {
                    if ( Integer.parseInt(items.get(position).integral) *
                            (quantities.get(position) + 1) <= usablePoints) {
                        itemHolder.plusButton.setImageDrawable(canGgiveMore);
                    } else {
                        itemHolder.plusButton.setImageDrawable(noMore);
                        canIncrease =false;
                    }
                } else {
                    itemHolder.plusButton.setImageDrawable(canGgiveMore);
                }
            }

        }
    }

    /** 监听，用于点击事件 */
    @Override public void onClick(View v) {
        switch (v.getId()) {
        case R.id.backButton:
            finish();
            break;
        // The phoneNumber slot holds the address id (see loadDefaultAddress). When it is empty,
        // the user is sent to create an address with type "add"; otherwise to the chooser.
        case R.id.addressLayout:
            if (ResponseUtils.isEmpty(UserSession.getPhoneNumber())) {
                Intent intent = new Intent(this, AddressEditActivity.class);
                intent.putExtra("type", "add");
                startActivity(intent);
            } else {
                startActivity(new Intent(this, ChooseAddressActivity.class));
            }
            break;
        case R.id.submitButton:
            // The userName slot holds the address's tel, so an empty value blocks submission with
            // the choose-address toast.
            if (ResponseUtils.isEmpty(UserSession.getUserName())) {
                showSafeToast("请选择收货地址");
            } else {
                submitOrder();
            }
            break;
        default:
            break;
        }
    }

    /** 刷新收货地址 根据session中的值刷新 */
    private void refreshAddress() {
        // The result of getInstance is discarded; the slots are read through static getters.
        UserSession.getInstance();
        // With no address id stored, this requests the default address. That request calls
        // refreshAddress again once it stores one, and until then the else branch shows the add
        // prompt.
        if (ResponseUtils.isEmpty(UserSession.getPhoneNumber())) {
            loadDefaultAddress();
        }
        UserSession.getInstance();
        if (!ResponseUtils.isEmpty(UserSession.getPhoneNumber())) {
            phoneText.setVisibility(View.VISIBLE);
            addressDetailText.setVisibility(View.VISIBLE);
            // nameText shows the userId slot (the address's userName), phoneText shows the
            // userName slot (its tel), and the detail line shows the accessToken slot (area
            // followed by address).
            nameText.setText(UserSession.getUserId());
            phoneText.setText(UserSession.getUserName());
            // The avatarUrl slot holds the address's isdefault value; when it equals "0", the
            // detail line gets the highlighted 默认地址 prefix.
            if (UserSession.getAvatarUrl().equals("0")){
                addressDetailText.setText(Html.fromHtml("<font color=\"#FF962F\">[默认地址]</font>" + "<font color=\"#8F8F8F\">" +
                        UserSession.getAccessToken() + "</font>"));
            }else {
                addressDetailText.setText(Html.fromHtml("<font color=\"#8F8F8F\">" + UserSession.getAccessToken() + "</font>"));
            }
        } else {
            phoneText.setVisibility(View.GONE);
            addressDetailText.setVisibility(View.GONE);
            nameText.setText("添加收货地址");
        }
    }

    /*提交订单*/
    private void submitOrder() {
        // Builds the request from the first item, its quantity and the UserSession address slots.
        // Money and score come from priceText as last rendered, so priceText must already hold the
        // current figures.
        showTransparentLoadingDialog();
        ExchangeProductRequestModel requestModel = new ExchangeProductRequestModel();
        requestModel.productId = shopItems.get(0).productId;
        requestModel.tel = UserSession.getUserName();	//联系人电话
        requestModel.message = messageInput.getText().toString().trim();	//留言
        requestModel.num = quantities.get(0).toString();	//兑换数量
        requestModel.address = UserSession.getAccessToken();
        requestModel.addressId = UserSession.getPhoneNumber();
        requestModel.payType = shopItems.get(0).payType;	//1 全积分 2 全现金 3 积分和现金
        // Points-only sends the bare number in priceText as score. Cash-only and mixed remove the
        // ¥ sign to send money, and mixed sends integral × quantity as score only when deducting.
        if (requestModel.payType.equals("1")) {
            requestModel.money = "0";
            requestModel.score = priceText.getText().toString();
        } else if (requestModel.payType.equals("2")) {
            requestModel.money = priceText.getText().toString().replace("¥", "");
            requestModel.score = "0";
        } else if (requestModel.payType.equals("3")) {
            requestModel.money = priceText.getText().toString().replace("¥", "");
            if (useIntegral) {
                requestModel.score = ParseUtils.toInt(shopItems.get(0).integral) * quantities.get(0) + "";
            } else {
                requestModel.score = "0";
            }
        }
        requestModel.isDeductible = useIntegral ? "1" : "0";
        BaseApiRequest request = new ExchangeProductRequest(requestModel);
        request.setSignatureEnabled(true);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                // A successful transport still needs status 0; any other status shows the server's
                // message. A missing data or orderId key throws JSONException and ends in the
                // catch with the generic alert.
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        if (request.getStatus() != 0) {
                            errorAlert(SDApplication.getAppContext().getString(2131689523),
                                    request.getMessage());
                        } else {
                            JSONObject data = request.getResponseJson().getJSONObject("data");
                            if (data != null) {
                                // optString returns an empty string when usablePoint is absent,
                                // and that value is still stored as the balance.
                                String usablePoint = data.optString("usablePoint");
                                UserModel.getInstance().setUsableIntegral(usablePoint);
                                UserModel.getInstance().save();
                                String orderId = data.getString("orderId");
                               // Points-only orders are complete and go to the result screen;
                               // other orders continue to online payment with the orderId. Either
                               // way finish removes this screen from the back stack.
                               if(shopItems.get(0).payType.equals("1")){
                                   Intent intent = new Intent(OrderConfirmationActivity.this, PaymentSucceedActivity.class);
                                   intent.putExtra("orderId",orderId);
                                   // Paid in full with points: the result screen reads "type" ("0" = paid).
                                   intent.putExtra("type", "0");
                                   startActivity(intent);
                                   finish();
                                } else {
                                   Intent intent = new Intent(OrderConfirmationActivity.this, OnlinePaymentActivity.class);
                                   intent.putExtra("orderId",orderId);
                                   startActivity(intent);
                                   finish();
                               }
                            } else {
                                errorAlert(SDApplication.getAppContext().getString(2131689523),
                                        "服务器接受订单请求异常");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorAlert(SDApplication.getAppContext().getString(2131689523),
                                "服务器接受订单请求异常");
                    }
                } else {
                    errorAlert(SDApplication.getAppContext().getString(2131689523),
                            request.getMessage());
                    // A failed request also hides the phone and detail lines.
                    phoneText.setVisibility(View.GONE);
                    addressDetailText.setVisibility(View.GONE);
                }
                // Dismissed after every outcome, including the catch.
                dismissTransparentLoadingDialog();
            }
        });
        request.execute(this);
    }

    /** 加载默认收货地址 */
    private void loadDefaultAddress() {
        showTransparentLoadingDialog();
        CommonRequestModel requestModel = new CommonRequestModel();
        BaseApiRequest request = new AddressListRequest(requestModel);
        request.setSignatureEnabled(true);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                // Dismissed before the response is handled, whereas submitOrder dismisses at the
                // end.
                dismissTransparentLoadingDialog();
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        if (ParseUtils.toInt(request.getResponseJson().get("status")) != 0) {
                            errorAlert(SDApplication.getAppContext().getString(2131689523),
                                    request.getMessage());
                        } else {
                            JSONArray array = request.getResponseJson().getJSONArray("data");
                            if (array.length() > 0) {
                                JSONObject addressObj = array.getJSONObject(0);
                                // optString supplies "0" when id or isdefault is absent. address,
                                // area, userName and tel use getString, so a missing key throws
                                // before any slot is written.
                                addressId = ParseUtils.toStr(addressObj.optString("id", "0"));
                                isDefault = ParseUtils.toStr(addressObj.optString("isdefault", "0"));
                                address = addressObj.getString("address");
                                area = addressObj.getString("area");
                                // The same slots as ChooseAddressActivity fills, where refreshAddress and submitOrder read them.
                                UserSession.setAccessToken(area + address);
                                UserSession.setAvatarUrl(isDefault);
                                UserSession.setPhoneNumber(addressId);
                                UserSession.setUserId(addressObj.getString("userName"));
                                UserSession.setUserName(addressObj.getString("tel"));
                                refreshAddress();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    errorAlert(SDApplication.getAppContext().getString(2131689523),
                            request.getMessage());
                    // Hides the phone and detail lines but leaves nameText as it was.
                    phoneText.setVisibility(View.GONE);
                    addressDetailText.setVisibility(View.GONE);
                }
            }
        });
        request.execute(this);
    }


}
