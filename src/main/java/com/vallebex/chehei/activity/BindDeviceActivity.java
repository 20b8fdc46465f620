/*
 * Shows the user's bound hardware device or, when none is bound, a product list with an entry
 * point for adding a car. Each onResume calls loadDeviceInfo, and its response picks the mode. An
 * empty deviceNo switches to the unbound layout and runs loadProducts. Otherwise the bound layout
 * is filled, and loadRealNameStatus fills the SIM flow and authentication section when the server
 * asks for it. The requests share the activity's loading dialog and the products, imageOptions,
 * deviceNo and realNameStatus fields, and onClick reads the last two. initViews must run before
 * initState, because initState hides views that initViews looks up.
 */
package com.vallebex.chehei.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.DeviceInfoRequest;
import com.vallebex.chehei.request.ProductListRequest;
import com.vallebex.chehei.request.RealNameRequest;
import com.vallebex.chehei.request.UnbindDeviceRequest;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.models.requestModels.CommonRequestModel;
import com.vallebex.chehei.models.requestModels.UnBindOBDRequestModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BindDeviceActivity extends BaseActivity implements View.OnClickListener {

    private Button unbindButton;
    private Button addCarButton;
    private TextView deviceNoText;
    private TextView totalFlowText;
    private TextView remainingFlowText;
    private TextView flowPercentText;
    private TextView authStatusText;
    private TextView attestationButton;
    private TextView lowFlowText;
    private LinearLayout boundLayout;
    private LinearLayout unboundLayout;
    private LinearLayout realNameLayout;
    private ImageButton backButton;
    private RecyclerView productList;
    private ImageView boundIcon;
    /**
     * Created once and reused across reloads; setProducts only swaps the list reference it reads
     * from.
     */
    private ProductAdapter productAdapter = new ProductAdapter();
    /**
     * Null until the first unbound response. After that it is cleared and refilled on each unbound
     * load, and the adapter holds the same reference, so clearing it also empties the adapter's
     * data.
     */
    private List<Product> products;

    /**
     * Overwritten by each device-info response. An empty value selects the unbound layout, and the
     * value is what the unbind confirmation passes to unbindDevice.
     */
    private String deviceNo;// 序列号
    private ImageView deviceImage;
    private TextView brandText;
    private TextView modelText;
    private TextView deviceStatusText;
    private ProgressBar flowProgress;

    /**
     * Built in initState and used for both the device icon and product images, with the default
     * device drawable as the loading and failure placeholder.
     */
    private ImageOptions imageOptions;

    /**
     * Set only by loadRealNameStatus; onClick sends its current value to the SIM authentication
     * screen, so before any load that value is "-1".
     */
    private int realNameStatus = -1;//-1 不需要实名认证,0 未认证,1 实名认证中,2 实名认证通过,3 实名认证未通过

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_car_button:
                // Only an identifyCar value of "1" counts as having a car; any other value shows a
                // dialog whose positive button opens the add-car screen.
                if (!UserModel.getInstance().getIdentifyCar().equals("1")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("您尚未添加爱车，添加后方可绑定智能硬件");
                    builder.setPositiveButton("去认证", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(BindDeviceActivity.this, LoveCarAddActivity.class);
                            intent.putExtra("type", "BindDeviceAdd");
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    startActivity(new Intent(this, ChooseCarActivity.class));
                }
                break;
            case R.id.tv_sim_attestation:
                Intent intent = new Intent(this, DevicSIMAttestationActivity.class);
                // The status travels as a string, so realNameStatus 3 arrives as "3".
                intent.putExtra("status", String.valueOf(realNameStatus));
                startActivity(intent);
                break;
            case R.id.unbind_button:
                // Unbinding waits for confirmation: the first listener calls unbindDevice with the
                // deviceNo from the latest device-info load, and the second only dismisses the
                // dialog.
                confirmAlert("警告", "点击确认将解除设备绑定",
                        "取消", "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                unbindDevice(deviceNo);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_device);
        initViews();
        // initState runs after initViews because it sets visibility on the views found there; both
        // modes stay hidden until loadDeviceInfo answers.
        initState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means changes made in the screens started from here show up
        // when the user comes back.
        loadDeviceInfo();
    }

    /**
     * Display-ready strings for one product row. The empty defaults let loadProducts append to
     * priceText without a null check.
     */
    class Product {
        public String imageUrl = "";
        public String name = "";
        public String marketPriceText = "";
        public String priceText = "";
    }

    /**
     * Reads the list passed to setProducts by reference and reports zero items while no list has
     * been set.
     */
    class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

        private List<Product> products;

        class ProductViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;
            TextView nameView;
            TextView priceView;
            TextView marketPriceView;

            public ProductViewHolder(View itemView) {
                super(itemView);
                marketPriceView = (TextView) itemView.findViewById(R.id.market_price_text);
                priceView = (TextView) itemView.findViewById(R.id.price_text);
                nameView = (TextView) itemView.findViewById(R.id.name_text);
                imageView = (ImageView) itemView.findViewById(R.id.image_view);
            }
        }

        /**
         * There is no notify call here; loadProducts calls setAdapter right after this, and that
         * makes the RecyclerView bind the rows.
         */
        public void setProducts(List<Product> products) {
            this.products = products;
        }

        @Override
        public int getItemCount() {
            return products == null ? 0 : products.size();
        }

        @Override
        public void onBindViewHolder(ProductViewHolder holder, int position) {
            Product product = products.get(position);
            // setFlags replaces every paint flag, so anti-aliasing is set again together with
            // strike-through. This runs on each bind because holders are recycled.
            holder.marketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // Uses the activity's imageOptions, which initState builds before any request is sent.
            x.image().bind(holder.imageView, product.imageUrl, imageOptions);
            holder.nameView.setText(product.name);
            holder.priceView.setText(product.priceText);
            holder.marketPriceView.setText(product.marketPriceText);
        }

        @Override
        public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProductViewHolder(LayoutInflater.from(BindDeviceActivity.this).inflate(R.layout.product_list_item, parent, false));
        }
    }

    /**
     * Sets the layout manager and animator, then sends a signed product-list request. On status 0
     * each item becomes a Product that is appended to products, and the list is then handed to the
     * adapter. The caller must create or clear products first, otherwise rows pile up or a null
     * list is used.
     */
    private void loadProducts() {
        productList.setLayoutManager(new LinearLayoutManager(this));
        DefaultItemAnimator animator = new DefaultItemAnimator();
        productList.setItemAnimator(animator);

        CommonRequestModel requestModel = new CommonRequestModel();
        BaseApiRequest request = new ProductListRequest(requestModel);
        request.setSignatureEnabled(true);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        // Status 0 means success; any other status shows the message carried by
                        // the request.
                        int status = ParseUtils.parseInt(request.getResponseJson().get("status"));
                        if (status == 0) {
                            // A missing or non-array data field makes getJSONArray throw, and the
                            // catch below only prints the stack trace.
                            JSONArray list = request.getResponseJson().getJSONArray("data");
                            if (list != null) {
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject item = list.getJSONObject(i);
                                    Product product = new Product();

                                    String name;
                                    String imageUrl;
                                    double price;
                                    double marketPrice;
                                    int point;

                                    name = item.getString("name");
                                    imageUrl = item.getString("img");
                                    point = ParseUtils.parseInt(item.get("point"));
                                    price = ParseUtils.parseDouble(item.get("price"));
                                    marketPrice = ParseUtils.parseDouble(item.get("marketPrice"));
                                    ParseUtils.parseString(item.get("productId"));

                                    // The price is shown only if it is non-zero at two decimals,
                                    // but the raw double is appended, not the formatted text. For
                                    // example, 0.004 formats as "0.00" and is left out, while 12.5
                                    // is shown as "¥12.5".
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    if (!df.format(price).equals("0.00")) {
                                        product.priceText += "¥" + price;
                                    }
                                    // Points are joined to the price: price 12.5 with 100 points
                                    // gives "¥12.5+100积分", price 0 with 100 points gives "100积分",
                                    // and both zero leave priceText empty.
                                    if (point != 0) {
                                        if (ResponseUtils.isEmpty(product.priceText)) {
                                            product.priceText += point + "积分";
                                        } else {
                                            product.priceText += "+" + point + "积分";
                                        }
                                    }

                                    product.imageUrl = imageUrl;
                                    // The market price always uses the raw double, so 0 is shown
                                    // as "¥0.0".
                                    product.marketPriceText = "¥" + marketPrice;
                                    product.name = name;
                                    products.add(product);
                                }
                                productAdapter.setProducts(products);
                                productList.setAdapter(productAdapter);
                            } else {
                                errorAlert(SDApplication.getAppContext().getString(R.string.service_error), "服务器返回商品信息异常！");
                            }
                        } else {
                            errorAlert(SDApplication.getAppContext().getString(R.string.service_error), request.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    errorAlert(SDApplication.getAppContext().getString(R.string.service_error), request.getMessage());
                }
            }
        });
        request.execute(this);
    }

    /**
     * Shows the loading dialog, then sends a signed request. A usable response sets realNameStatus
     * and fills the flow figures and authentication label.
     */
    private void loadRealNameStatus() {
        showTransparentLoadingDialog();
        CommonRequestModel requestModel = new CommonRequestModel();
        BaseApiRequest request = new RealNameRequest(requestModel);
        request.setSignatureEnabled(true);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        int status = ParseUtils.parseInt(request.getResponseJson().get("status"));
                        if (status == 0) {
                            JSONObject info = request.getResponseJson().getJSONObject("data");
                            if (info != null && info.length() != 0) {
                                // A missing uniRealName becomes -1, which hides the section in the
                                // same way as a status that needs no authentication.
                                realNameStatus = ParseUtils.parseInt(info.optInt("uniRealName", -1));
                                if (realNameStatus == -1) {
                                    realNameLayout.setVisibility(View.GONE);
                                } else {
                                    realNameLayout.setVisibility(View.VISIBLE);
                                    String totalDate = ParseUtils.parseString(info.get("totalDate"));
                                    String remainingDate = ParseUtils.parseString(info.get("remaingDate"));
                                    String prefix = ParseUtils.parseString(info.get("prefix"));
                                    // flowPer defaults to 100 when the key is absent.
                                    int flowPer = info.optInt("flowPer", 100);
                                    totalFlowText.setText(totalDate + prefix);
                                    remainingFlowText.setText(remainingDate + prefix);
                                    flowPercentText.setText(flowPer + "%");
                                    // The bar never drops below 5, and the low-flow warning shows
                                    // at 5 or below. For example, flowPer 3 shows the text "3%"
                                    // while the bar is drawn at 5.
                                    if (flowPer > 5) {
                                        flowProgress.setProgress(flowPer);
                                    } else {
                                        flowProgress.setProgress(5);
                                        lowFlowText.setVisibility(View.VISIBLE);
                                    }
                                    // Statuses 0 and 3 show the authentication button. Statuses 1
                                    // and 2 and any other value hide it, and unknown values get
                                    // the same label as 2.
                                    switch (realNameStatus) {
                                        case 0://未认证
                                            attestationButton.setVisibility(View.VISIBLE);
                                            authStatusText.setText("未认证");
                                            break;
                                        case 1://认证中
                                            attestationButton.setVisibility(View.GONE);
                                            authStatusText.setText("认证中");
                                            break;
                                        case 2://已认证
                                            attestationButton.setVisibility(View.GONE);
                                            authStatusText.setText("已通过");
                                            break;
                                        case 3://未通过
                                            attestationButton.setVisibility(View.VISIBLE);
                                            authStatusText.setText("未通过");
                                            break;
                                        default:
                                            attestationButton.setVisibility(View.GONE);
                                            authStatusText.setText("已通过");
                                            break;
                                    }
                                }
                            } else {
                                errorAlert(SDApplication.getAppContext().getString(R.string.service_error), "服务器返回实名认证信息异常！");
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    errorAlert(SDApplication.getAppContext().getString(R.string.service_error), request.getMessage());
                }
                // Reached after success, a non-zero status, a failed request and a caught
                // exception alike.
                dismissTransparentLoadingDialog();
            }
        });
        request.execute(this);
    }

    /**
     * Both mode layouts, the unbind button and the bound icon start hidden so neither mode is
     * shown before the first response.
     */
    private void initState() {
        imageOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setLoadingDrawableId(R.drawable.icon_device_default)
                .setFailureDrawableId(R.drawable.icon_device_default)
                .build();
        unboundLayout.setVisibility(View.GONE);
        unbindButton.setVisibility(View.GONE);
        boundLayout.setVisibility(View.GONE);
        boundIcon.setVisibility(View.GONE);
    }

    /**
     * Looks up every view and wires the click listeners. The real-name section starts hidden until
     * a device-info response asks for it.
     */
    private void initViews() {
        unbindButton = (Button) findViewById(R.id.unbind_button);
        addCarButton = (Button) findViewById(R.id.add_car_button);
        deviceNoText = (TextView) findViewById(R.id.device_no_text);
        totalFlowText = (TextView) findViewById(R.id.total_flow_text);
        remainingFlowText = (TextView) findViewById(R.id.remaining_flow_text);
        flowPercentText = (TextView) findViewById(R.id.flow_percent_text);
        authStatusText = (TextView) findViewById(R.id.auth_status_text);
        attestationButton = (TextView) findViewById(R.id.tv_sim_attestation);
        lowFlowText = (TextView) findViewById(R.id.low_flow_text);
        boundLayout = (LinearLayout) findViewById(R.id.bound_layout);
        unboundLayout = (LinearLayout) findViewById(R.id.unbound_layout);
        realNameLayout = (LinearLayout) findViewById(R.id.real_name_layout);
        realNameLayout.setVisibility(View.GONE);
        backButton = (ImageButton) findViewById(R.id.back_button);
        productList = (RecyclerView) findViewById(R.id.product_list);
        boundIcon = (ImageView) findViewById(R.id.bound_icon);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        unbindButton.setOnClickListener(this);
        addCarButton.setOnClickListener(this);

        deviceImage = (ImageView) findViewById(R.id.device_image);
        brandText = (TextView) findViewById(R.id.brand_text);
        modelText = (TextView) findViewById(R.id.model_text);
        deviceStatusText = (TextView) findViewById(R.id.device_status_text);
        attestationButton.setOnClickListener(this);
        flowProgress = (ProgressBar) findViewById(R.id.flow_progress);
    }

    /**
     * Sends a signed unbind request with deviceNo as the obd id. Status 0 closes the screen, any
     * other outcome shows an error, and the loading dialog is dismissed afterwards in both cases.
     */
    public void unbindDevice(final String deviceNo) {
        showTransparentLoadingDialog();
        UnBindOBDRequestModel requestModel = new UnBindOBDRequestModel();
        requestModel.setObdId(deviceNo);
        BaseApiRequest request = new UnbindDeviceRequest(requestModel);
        request.setSignatureEnabled(true);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        int status = ParseUtils.parseInt(request.getResponseJson().get("status"));
                        if (status == 0) {
                            finish();
                        } else {
                            errorAlert(SDApplication.getAppContext().getString(R.string.service_error), request.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    errorAlert(SDApplication.getAppContext().getString(R.string.service_error), request.getMessage());
                }
                dismissTransparentLoadingDialog();
            }
        });
        request.execute(this);
    }


    /**
     * Sends a signed device-info request whose response picks the bound or unbound mode. The
     * loading dialog is dismissed before parsing, so loadRealNameStatus can show its own dialog
     * when it is chained from here.
     */
    public void loadDeviceInfo() {
        showTransparentLoadingDialog();
        CommonRequestModel requestModel = new CommonRequestModel();
        BaseApiRequest request = new DeviceInfoRequest(requestModel);
        request.setSignatureEnabled(true);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {

            @Override
            public void requestFinished(BaseApiRequest request) {
                dismissTransparentLoadingDialog();
                if (ResponseUtils.isSuccess(request)) {
                    try {

                        int status = ParseUtils.parseInt(request.getResponseJson().get("status"));
                        if (status == 0) {

                            JSONObject data = request.getResponseJson().getJSONObject("data");
                            if (data != null && data.length() != 0) {

                                // get throws if any of these four keys is missing, which skips
                                // every view update and only logs the exception.
                                deviceNo = ParseUtils.parseString(data.get("deviceNo"));
                                String deviceCom = ParseUtils.parseString(data.get("deviceCom"));
                                String deviceModel = ParseUtils.parseString(data.get("deviceModel"));
                                String deviceObdIcon = ParseUtils.parseString(data.get("deviceObdIcon"));
                                // A missing isActive reads as 0 and is shown as not activated.
                                int isActive = ParseUtils.parseInt(data.optInt("isActive"));
                                // This local shadows the field of the same name. It is a
                                // needs-authentication flag, and only "1" starts
                                // loadRealNameStatus; the field is set by that call.
                                String realNameStatus = data.optString("realNameStatus", "0");


                                if (ResponseUtils.isEmpty(deviceNo)) {
                                    unboundLayout.setVisibility(View.VISIBLE);
                                    unbindButton.setVisibility(View.GONE);
                                    boundLayout.setVisibility(View.GONE);
                                    boundIcon.setVisibility(View.GONE);
                                    // Reusing and clearing the list keeps rows from being
                                    // duplicated when the screen resumes more than once.
                                    if (products == null) {
                                        products = new ArrayList<Product>();
                                    } else {
                                        products.clear();
                                    }
                                    loadProducts();
                                } else {
                                    unboundLayout.setVisibility(View.GONE);
                                    unbindButton.setVisibility(View.VISIBLE);
                                    boundLayout.setVisibility(View.VISIBLE);
                                    boundIcon.setVisibility(View.VISIBLE);

                                    x.image().bind(deviceImage, deviceObdIcon, imageOptions);
                                    brandText.setText(deviceCom);
                                    modelText.setText(deviceModel);
                                    deviceNoText.setText(deviceNo);

                                    // 0 means not activated, 1 means activated, and any other
                                    // value is shown as damaged.
                                    if (isActive == 0) {
                                        deviceStatusText.setText("未激活");
                                    } else if (isActive == 1) {
                                        deviceStatusText.setText("已激活");
                                    } else {
                                        deviceStatusText.setText("已损坏");
                                    }

                                    if (realNameStatus.equals("1")) {//需要实名认证
                                        realNameLayout.setVisibility(View.VISIBLE);
                                        loadRealNameStatus();
                                    } else {
                                        realNameLayout.setVisibility(View.GONE);
                                    }
                                }

                            } else {
                                errorAlert(SDApplication.getAppContext().getString(R.string.service_error), "服务器返回硬件信息异常！");
                            }
                        } else {
                            errorAlert(SDApplication.getAppContext().getString(R.string.service_error), request.getMessage());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    errorAlert(SDApplication.getAppContext().getString(R.string.service_error), request.getMessage());
                }
            }
        });
        request.execute(this);
    }
}
