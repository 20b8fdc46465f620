/*
 * Shows one goods item's detail screen and starts its point exchange. initData reads the product
 * id from the launch intent and sends a signed goods-detail request. The response callback fills
 * the text views, the price and buy-button colour, and the fields later read by the rest of the
 * class. It then builds the swipeable top image pager with its dot indicators and the vertical
 * list of detail images. The buy button opens OrderConfirmationActivity with the item's data, or
 * asks the user to log in, so it depends on that response having been parsed first.
 */
package com.vallebex.chehei.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.GetGoodsDetailRequest;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.models.requestModels.GetGoodsDetailRequestModel;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ShopDetailActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	/**
	 * Set in onCreate only while still null, and cleared only in onBackPressed; finishing through
	 * the back image button or onDestroy leaves it set.
	 */
	public static ShopDetailActivity instance = null;

	private TextView nameText, priceText, descriptionText, directionText;
	private ImageButton backButton;
	private Button buyButton;
	private ViewPager viewPager;
	/**
	 * Carousel image URLs, filled by the detail response; setupPages, the pager adapter and the
	 * buy handler all read it after that point.
	 */
	private String[] imageUrls;
    private String[] detailImageUrls;// 商品详情图片数组
	private String productId;
	private String payType;
	private String goodsId;
	private String money;
	private String integral;
	/**
	 * User's available points, parsed from UserModel when the response arrives and compared with
	 * integral both to colour the buy button and on each buy click.
	 */
	private int usableIntegral;
	private String productName;
	private String marketPrice;
	private ImageOptions imageOptions, detailImageOptions;
    private ImageView[] pageViews;
	private ImageView[] dotViews;
	private LinearLayout dotsContainer;
    private JSONArray detailImgs;// 商品详情图片数组
    private LinearLayout detailImagesContainer;// 商品详情图片容器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
		// A later instance does not replace an existing reference, so the field keeps pointing at
		// the first screen until it is cleared.
		if (instance == null) {
			instance = this;
		}
		// Views must be looked up before the request starts, because its callback writes into
		// them.
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Drops the page and dot image views so they are not kept after the screen is gone.
        pageViews = null;
		dotViews = null;
	}

	/**
	 * Both option sets must exist before the response callback binds any image, since setupPages
	 * and loadDetailImages pass them to the image loader.
	 */
	private void initData() {
		Intent it = getIntent();
		productId = it.getStringExtra("productId");
		// 请求获取商品详情
		loadGoodsDetail(productId);
		imageOptions = new ImageOptions.Builder().setIgnoreGif(false)
				.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
				.setLoadingDrawableId(R.drawable.zanwutupian)
				.setFailureDrawableId(R.drawable.zanwutupian).build();
        
        // Same placeholder for loading and failure as the carousel, but FIT_XY stretches each
        // detail image to its view bounds.
        detailImageOptions = new ImageOptions.Builder().setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.drawable.zanwutupian)
                .setFailureDrawableId(R.drawable.zanwutupian).build();
	}

	private void initViews() {
		nameText = (TextView) findViewById(R.id.tv_name);
		priceText = (TextView) findViewById(R.id.tv_price);
		descriptionText = (TextView) findViewById(R.id.tv_description);
		directionText = (TextView) findViewById(R.id.tv_direction);
		backButton = (ImageButton) findViewById(R.id.imagebtn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dotsContainer = (LinearLayout) findViewById(R.id.ll_dots_container);
		viewPager = (ViewPager) findViewById(R.id.viewpager_goods_img);
		buyButton = (Button) findViewById(R.id.btn_buy);
		buyButton.setOnClickListener(this);

		// 滚动的ScrollView
		ScrollView scrollView = (ScrollView) findViewById(R.id.sv_scrollview);

		// 商品详情图片容器
		detailImagesContainer = (LinearLayout) findViewById(R.id.ll_detail_images_container);
	}

    /**
     * Builds one dot and one page view per URL. With 3 URLs there are 3 dots, the first focused.
     * With 1 URL no dots are added, and with 0 URLs the pager has no pages.
     */
    private void setupPages() {
		// 一共有多少页
		dotViews = new ImageView[imageUrls.length];

        if (imageUrls.length != 1) {// 如果只有一张图，不提供底部的圆点。
            for (int i = 0; i < dotViews.length; i++) {
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10, 10);
                imageView.setLayoutParams(layoutParams);
                dotViews[i] = imageView;
                if (i == 0) {
                    imageView.setBackgroundResource(R.drawable.page_indicator_focused);
                } else {
                    imageView.setBackgroundResource(R.drawable.page_indicator);
                }

                // These params, passed to addView, replace the 10x10 ones set above, so the dot's
                // size follows its background drawable plus 5 px side margins.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = 5;
                params.rightMargin = 5;
                dotsContainer.addView(imageView, params);
            }
        }

        // Page views are created up front and kept for the adapter; bind loads each URL into its
        // view through the xUtils image loader.
        pageViews = new ImageView[imageUrls.length];
        for (int i = 0; i < pageViews.length; i++) {
            ImageView page = new ImageView(this);
            pageViews[i] = page;
            x.image().bind(page, imageUrls[i], imageOptions);
        }

		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.setOnPageChangeListener(this);
	}

    /** 加载商品详情图片 */
	private void loadDetailImages() {
        // Clearing first keeps a repeated load from appending a second copy of the images.
        detailImagesContainer.removeAllViews();
        if (detailImageUrls.length > 0) {
            for (int i = 0; i < detailImageUrls.length; i++) {
                View view = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Full width with wrap-content height; setAdjustViewBounds lets each image's
                // height follow its own aspect ratio.
                view.setLayoutParams(params);
                ImageView detailImageView = (ImageView) view;
                detailImageView.setAdjustViewBounds(true);
                x.image().bind(detailImageView, detailImageUrls[i], detailImageOptions);
                detailImagesContainer.addView(detailImageView);
            }
        }
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Moves the focused drawable to the selected page's dot: selecting page 2 of 4 focuses dot 2
	 * and resets dots 0, 1 and 3.
	 */
	@Override
	public void onPageSelected(int arg0) {
		for (int i = 0; i < dotViews.length; i++) {
			if (arg0 == i) {
				dotViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				dotViews[i].setBackgroundResource(R.drawable.page_indicator);
			}
		}
	}

    /**
     * Serves the prebuilt pageViews, using each view as its own key, hence the identity check in
     * isViewFromObject.
     */
    class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
            return imageUrls.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Pages are never removed from the container, so the prebuilt views stay attached once
		 * added.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position,
								Object object) {

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A page shown again still has the pager as its parent, so addView throws; the
			// exception is swallowed and the same view is returned.
			try {
                container.addView(pageViews[position]);
			} catch (Exception e) {
			}
            return pageViews[position];
		}

	}

	/**
	 * The buy path needs a user id above zero and a non-empty price. For example, 500 usable
	 * points against a price of "300" opens the order screen; 200 points does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_buy:
			// 兑换商品前，做余额判断
			if (UserModel.getInstance().getUserId() > 0) {
				if (ResponseUtils.isEmpty(integral)) {
					// 没有积分数据，不能兑换
				} else {
					if (usableIntegral >= Integer.parseInt(integral)) {// 积分够用
						Intent it = new Intent(
								ShopDetailActivity.this,
								OrderConfirmationActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("productId", productId);
						bundle.putString("integral", integral);
						bundle.putString("name", productName);
						bundle.putString("payType", payType);
						bundle.putString("money", money);
						bundle.putString("marketPrice", marketPrice);
                        // The first carousel URL is passed as the item image only when at least
                        // one exists.
                        if (imageUrls.length >= 1) {
                            bundle.putString("image",
                                    String.valueOf(imageUrls[0]));
						}
						// All item fields travel inside one Bundle stored under the "shop" extra.
						it.putExtra("shop", bundle);
						startActivity(it);
					} else {
						// 积分不够，不能兑换
					}
				}
			} else {// 没有登录
				// The positive button opens Login and dismisses the dialog; the negative one only
				// dismisses it.
				confirmAlert("", "请先登录", "取消", "登录",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								Intent itt = new Intent(
										ShopDetailActivity.this,
										Login.class);
								startActivity(itt);
								dialog.dismiss();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						});
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Clears the shared reference before the default back handling finishes the screen.
		instance = null;
		super.onBackPressed();
	}

	/** 请求加载商品详情 */
	public void loadGoodsDetail(String _productId) {
		showTransparentLoadingDialog();
		GetGoodsDetailRequestModel requestModel = new GetGoodsDetailRequestModel();
		requestModel.productId = _productId;
		BaseApiRequest request = new GetGoodsDetailRequest(requestModel);
		request.setSignatureEnabled(true);
		request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
			@Override
			public void requestFinished(BaseApiRequest _request) {
				if (ResponseUtils.isSuccess(_request)) {
					try {
						// Only status 0 counts as a result; any other status shows the server's
						// message.
						int status = ParseUtils.toInt(_request.getResponseJson().get("status"));
						if (status == 0) {
							JSONObject resultObj = _request.getResponseJson().getJSONObject("data");

							if (resultObj == null || resultObj.length() == 0) {
								errorAlert(SDApplication.getAppContext().getString(R.string.error_server_response_null_body), "服务器返回商品数据为null.");
								return;
							}

							// 支付类型
							payType = resultObj.optString("payType");
							money = resultObj.optString("money");
							// 积分
							integral = resultObj.optString("score");
							// Both values are parsed as integers, so non-numeric text throws and
							// is caught below. For example, 120 usable points against a score of
							// "150" turns the button grey.
							usableIntegral = Integer.parseInt(UserModel.getInstance().getUsableIntegral());
							if (usableIntegral >= Integer.parseInt(integral)) {
								buyButton.setBackgroundColor(getResources().getColor(R.color.main_color_green));
							} else {
								buyButton.setBackgroundColor(getResources().getColor(R.color.grey));
							}
							// 名称
							productName = ParseUtils.toDisplayString(resultObj.optString("goodsName", ""));
							nameText.setText(productName);
							// 价钱
							if (payType.equals("1")) {
								priceText.setText(integral + "积分");
							}
							if (payType.equals("2")) {
								priceText.setText("¥" + money + "元");
							}
							if (payType.equals("3")) {
								priceText.setText(integral + "积分+" + "¥" + money + "元");
							}
							// A missing marketPrice becomes 0, shown as "0.00"; 12.5 becomes
							// "12.50".
							DecimalFormat df = new DecimalFormat("0.00");
							marketPrice = ParseUtils.toDisplayString(df.format(resultObj.optDouble("marketPrice", 0)));
								// 描述
							String description = resultObj.optString("goodsDescription", "");
							String direction = resultObj.optString("direction", "");
							descriptionText.setText(description);
							directionText.setText(direction);

                            // Defaults to "-1" when the response has no goodsId.
                            goodsId = resultObj.optString("goodsId", "-1");
                            
                        	// 详情图片JSON数组
                            detailImgs = resultObj.getJSONArray("goodsDetailImgs");
                            // 详情图片的URL数组
                            detailImageUrls = new String[detailImgs.length()];
                            // 商品详情图片请求URL
                            for (int i = 0; i < detailImgs.length(); i++) {
                                detailImageUrls[i] = String.valueOf(detailImgs.get(i));
							}
							// 轮播商品图片数组
							JSONArray imgs = resultObj.getJSONArray("goodsImg");
							imageUrls = new String[imgs.length()];
							for (int i = 0; i < imgs.length(); i++) {
								imageUrls[i] = String.valueOf(imgs.get(i));
							}

							// Runs only after both URL arrays are filled, since setupPages and
							// loadDetailImages read them.
							setupPages();
                            // 加载商品详情图片（上下滚动图片）
                            loadDetailImages();
						} else {
							errorAlert(SDApplication.getAppContext().getString(R.string.error_server_response_null_body), _request.getMessage());
						}
					} catch (Exception e) {
						// Parse errors are only logged; the dialog is still dismissed after this
						// block.
						e.printStackTrace();
					}
				} else {
					errorAlert(SDApplication.getAppContext().getString(R.string.error_server_response_null_body), _request.getMessage());
				}
				dismissTransparentLoadingDialog();
			}
		});
		request.execute(this);
	}

}
