/*
 * Runs the oil-card recharge screen, which changes with the user's card status as reported by the
 * server. Each refresh calls loadOilCardStatus. Status 0 or 1 shows an apply-or-track panel.
 * Status 2 chains into loadRechargeInfo, which fills the shared OilRechargeInfoBean singleton and
 * then draws six amount options, seven discount tiers and the risk-score marker. Tapping an option
 * sets the selected* fields and calls selectOption, which computes the pay and saving figures.
 * submitRecharge sends those figures with the chosen card and coupon, and either opens payment or
 * explains a reduced discount in a feedback dialog.
 */
package com.vallebex.chehei.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.ChooseFKOilCardActivity;
import com.vallebex.chehei.activity.FKOilBuyHistoryActivity;
import com.vallebex.chehei.activity.FKOilCardTransactActivity;
import com.vallebex.chehei.activity.FKOilCardTransactDetailsActivity;
import com.vallebex.chehei.activity.FKOilCardTransactHistoryActivity;
import com.vallebex.chehei.activity.FKOilCouponActivity;
import com.vallebex.chehei.activity.Login;
import com.vallebex.chehei.activity.OilIndexActivity;
import com.vallebex.chehei.activity.OnlinePaymentActivity;
import com.vallebex.chehei.activity.WebViewHaveHeadActivity;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.OilCardOrderRequest;
import com.vallebex.chehei.request.OilRechargeInfoRequest;
import com.vallebex.chehei.request.OilCardStatusRequest;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.OilCardBean;
import com.vallebex.chehei.models.OilPrice;
import com.vallebex.chehei.models.OilRechargeInfoBean;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.models.requestModels.CommonRequestModel;
import com.vallebex.chehei.models.requestModels.CrazyOilOrderRequestModel;
import com.vallebex.chehei.models.requestModels.OilRechargeInfoRequestModel;
import com.vallebex.chehei.ui_elements.OilFeedbackDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles all its clickable views through the one onClick switch. The views are registered in
 * bindViews, so a new clickable view needs both a listener there and a case there.
 */
public class OilRechargeFragment extends BaseDialogFragment implements View.OnClickListener {

	/**
	 * Only one of these two panels is visible at a time: cardStatusPanel when the status is 0 or
	 * 1, cardInfoPanel when it is 2.
	 */
	private View cardStatusPanel;
	private View cardInfoPanel;
	private View submitView;

	private TextView cardTypeText;
	private TextView cardNoText;
	/**
	 * Seven score slots, indexed 0 to 6 like the discount tiers. showRiskScoreIcon reveals only
	 * the slot at discountIndex, although showRechargeInfo writes the score text into all seven.
	 */
	private TextView riskScoreText0;
	private TextView riskScoreText1;
	private TextView riskScoreText2;
	private TextView riskScoreText3;
	private TextView riskScoreText4;
	private TextView riskScoreText5;
	private TextView riskScoreText6;

	private TextView couponText;
	private TextView cardHistoryText;
	private TextView buyHistoryText;
	private TextView helpText;
	private TextView payAmountText;
	private TextView totalSavingText;
	private TextView helpLinkText;
	private TextView orderLinkText;
	/**
	 * Six tappable amount options, indexed 0 to 5. Each maps by position to an entry in
	 * rechargeInfo.getPrices().
	 */
	private View optionView0;
	private View optionView1;
	private View optionView2;
	private View optionView3;
	private View optionView4;
	private View optionView5;
	private TextView oriPriceText0;
	private TextView oriPriceText1;
	private TextView oriPriceText2;
	private TextView oriPriceText3;
	private TextView oriPriceText4;
	private TextView oriPriceText5;
	private TextView discountPriceText0;
	private TextView discountPriceText1;
	private TextView discountPriceText2;
	private TextView discountPriceText3;
	private TextView discountPriceText4;
	private TextView discountPriceText5;

	private TextView discountRateText0;
	private TextView discountRateText1;
	private TextView discountRateText2;
	private TextView discountRateText3;
	private TextView discountRateText4;
	private TextView discountRateText5;
	private TextView discountRateText6;

	private ImageView optionIcon0;
	private ImageView optionIcon1;
	private ImageView optionIcon2;
	private ImageView optionIcon3;
	private ImageView optionIcon4;
	private ImageView optionIcon5;
	private ImageView optionIcon6;

	private View priceSectionPanel;
	private Button actionButton;

	/**
	 * Points at the OilRechargeInfoBean singleton, but only once a recharge-info response has
	 * succeeded; until then it stays null.
	 */
	private OilRechargeInfoBean rechargeInfo;
	/**
	 * Server value from oilStatus: 0 means not applied, 1 means application in progress, 2 means
	 * card received. It drives both the panel layout and the action button.
	 */
	private int oilCardStatus;
	/**
	 * Index of the discount tier whose text equals the server's scoreDiscount. If no tier matches,
	 * it keeps its previous value, which starts at 0.
	 */
	private int discountIndex;
	/**
	 * Whole-yuan figures for the current option: the face amount, the amount due after discount
	 * and coupon, and their difference. submitRecharge sends all three.
	 */
	private int selectedOriPrice;
	private int savedAmount;
	private int payPrice;
	/**
	 * Position of the tapped option, 0 to 5. onResume and selectOption use it to index the price
	 * list.
	 */
	private int selectedIndex;
	private View chooseCardView;
	private View couponView;
	/**
	 * Zero means no card chosen yet, and submitRecharge refuses to send in that case. It is filled
	 * either from the card chooser result or automatically when exactly one card is returned.
	 */
	private int selectedOilCardId;

	/**
	 * The option being highlighted now. The last* fields below hold the one highlighted before, so
	 * selectOption can restore its colours.
	 */
	private View selectedOptionView;
	private TextView selectedOriPriceText;
	private TextView selectedDiscountText;
	private View lastOptionView;
	private TextView lastOriPriceText;
	private TextView lastDiscountText;
	private OilFeedbackDialog feedbackDialog;

	/**
	 * Order details cached from the status response when oilStatus is 1. They are forwarded as
	 * extras when the action button opens the order-details screen.
	 */
	private String orderCardType;
	private String orderCardNo;
	private String orderOriPrice;
	private String orderDiscountPrice;
	private String orderStatus;
	private String orderTime;
	private String orderId;
	private String orderLogisticsName;
	private String orderLogisticsNum;
	private String orderAddress;
	private String orderRecipientName;
	private String orderTel;

	/**
	 * Receives the card picked in ChooseFKOilCardActivity. It tests only resultCode 988, the same
	 * number used as the request code, and ignores requestCode.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 988) {
			selectedOilCardId = data.getIntExtra("oilCardId", -1);
			String cardNo = data.getStringExtra("cardNo");
			String cardType = data.getStringExtra("cardType");
			// A cardType extra of "0" shows the first issuer label, and any other value shows the
			// second. cardNo must be present for this line to run.
			cardTypeText.setText(cardType.equals("0") ? "中石油" : "中石化");
			cardNoText.setText(ResponseUtils.isEmpty(cardNo) ? "选择加油卡" : cardNo);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.choose_oil_card_panel:
			Intent intent2 = new Intent(getActivity(), ChooseFKOilCardActivity.class);
			startActivityForResult(intent2, 988);
			break;
		// The coupon screen needs the chosen face amount, so it is blocked while selectedOriPrice
		// is still 0, meaning no option has been tapped since the fragment was created.
		case R.id.coupon_panel: {
			/**
			 * 优惠券页
			 */
			if (selectedOriPrice == 0) {
				showToast("请选择充值金额");
				break;
			}
			Intent intent = new Intent(getActivity(), FKOilCouponActivity.class);
			intent.putExtra("amount", selectedOriPrice);
			startActivity(intent);
			break;
		}
		// Each option case sets all four selected* fields before calling selectOption, which reads
		// them together. Setting only some of them would recolour the wrong option or price the
		// wrong amount.
		case R.id.oil_option0:
			selectedOptionView = optionView0;
			selectedDiscountText = discountPriceText0;
			selectedOriPriceText = oriPriceText0;
			selectedIndex = 0;
			selectOption();
			break;
		case R.id.oil_option1:
			selectedOptionView = optionView1;
			selectedDiscountText = discountPriceText1;
			selectedOriPriceText = oriPriceText1;
			selectedIndex = 1;
			selectOption();
			break;
		case R.id.oil_option2:
			selectedOptionView = optionView2;
			selectedDiscountText = discountPriceText2;
			selectedOriPriceText = oriPriceText2;
			selectedIndex = 2;
			selectOption();
			break;
		case R.id.oil_option3:
			selectedOptionView = optionView3;
			selectedDiscountText = discountPriceText3;
			selectedOriPriceText = oriPriceText3;
			selectedIndex = 3;
			selectOption();
			break;
		case R.id.oil_option4:
			selectedOptionView = optionView4;
			selectedDiscountText = discountPriceText4;
			selectedOriPriceText = oriPriceText4;
			selectedIndex = 4;
			selectOption();
			break;
		case R.id.oil_option5:
			selectedOptionView = optionView5;
			selectedDiscountText = discountPriceText5;
			selectedOriPriceText = oriPriceText5;
			selectedIndex = 5;
			selectOption();
			break;
		case R.id.order_link:
			// A positive user id counts as logged in. The cast assumes the hosting activity is
			// OilIndexActivity, which owns the order tab.
			if (UserModel.getInstance().getUserId() > 0) {
				((OilIndexActivity) getActivity()).selectOrderTab();
			} else {
				/**
				 * 登录
				 */
				showConfirmDialog("", "请先登录", "取消", "登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getActivity(), Login.class);
						startActivity(intent);
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
			break;
		case R.id.text_recharge_history:
			startActivity(new Intent(getActivity(), FKOilCardTransactHistoryActivity.class));
			break;
		case R.id.text_buy_history:
			startActivity(new Intent(getActivity(), FKOilBuyHistoryActivity.class));
			break;
		case R.id.tel_panel:
		case R.id.help_link: {
			Intent intent = new Intent(SDApplication.appContext, WebViewHaveHeadActivity.class);
			// Drops the last path segment from the base address, then appends the static help page
			// path. The resulting URL goes to the in-app web view under the linkUrl extra.
			String level = "https://api.example/pjms/".replace("pjms/", "");
			String url = level
					+ "pingjia/modules/singlepage/help_fengkuangjiayou.html";
			intent.putExtra("linkUrl", url);
			startActivity(intent);
			break;
		}
		case R.id.action_button:
			// The action button only matters while the card status is 0 or 1. With status 2 the
			// button does nothing, because neither branch matches.
			if (UserModel.getInstance().getUserId() > 0) {
				/**
				 * 视情况，进入立即办理或申请查看
				 */
			    int status = oilCardStatus;
			    if (status==0) {
					/**
					 * 立即办理油卡
					 */
					Intent intent1 = new Intent(getActivity(), FKOilCardTransactActivity.class);
					intent1.putExtra("chooseType", "-1");
					startActivity(intent1);
				} else if (status==1) {
					/**
					 * 申请中
					 */
					Intent intent1 = new Intent(getActivity(), FKOilCardTransactDetailsActivity.class);
					// Every extra here comes from the order* fields filled by the last status
					// response with oilStatus 1. They are passed as raw strings, exactly as
					// optString returned them.
					intent1.putExtra("cardType", orderCardType);
					intent1.putExtra("cardNo", orderCardNo);
					intent1.putExtra("oriPrice", orderOriPrice);
					intent1.putExtra("discountPrice", orderDiscountPrice);
					intent1.putExtra("logisticsName", orderLogisticsName);
					intent1.putExtra("logisticsNum", orderLogisticsNum);
					intent1.putExtra("status", orderStatus);
					intent1.putExtra("orderTime", orderTime);
					intent1.putExtra("orderId", orderId);
					intent1.putExtra("address", orderAddress);
					intent1.putExtra("recipientName", orderRecipientName);
					intent1.putExtra("tel", orderTel);
					startActivity(intent1);
				}
			} else {
				/**
				 * 登录
				 */
				showConfirmDialog("", "请先登录", "取消", "登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getActivity(), Login.class);
						startActivity(intent);
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
			break;
		case R.id.submit_button:
			/**
			 * 充值
			 */
			submitRecharge();
			break;
		default:
			break;
		}
	}

	/**
	 * Inflates the layout and wires every view. The data is loaded later, by onResume or
	 * onHiddenChanged, through refresh.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_oil_recharge, container, false);
		bindViews(v);
		return v;
	}

	/**
	 * Clears the coupon held in the singleton so that a later instance of this screen does not
	 * start with a coupon applied.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		OilRechargeInfoBean.getInstance().setFkOilCoupon(0);
		OilRechargeInfoBean.getInstance().setCouponId("");
	}

	/**
	 * When a hidden fragment is shown again inside its activity, onResume does not run, so the
	 * card status is reloaded here instead.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refresh();
		}
	}

	/**
	 * refresh is asynchronous, so the coupon block below uses the rechargeInfo and selectedIndex
	 * from the previous load, not the one just requested.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refresh();
		// A non-zero coupon in the singleton is subtracted from the discounted price of the
		// current option. Example: oriPrice 500, discountPrice 465 and coupon 10 give payPrice 455
		// and savedAmount 45.
		if (OilRechargeInfoBean.getInstance().getFkOilCoupon() != 0) {
			selectedOriPrice = rechargeInfo.getPrices().get(selectedIndex).oriPrice;
			payPrice = rechargeInfo.getPrices().get(selectedIndex).discountPrice - rechargeInfo.getFkOilCoupon();
			savedAmount = selectedOriPrice - payPrice;

			payAmountText.setText("实付" + payPrice + "元");
			totalSavingText.setText("总计已为您节省" + savedAmount + "元");
			couponText.setText("已抵用" + OilRechargeInfoBean.getInstance().getFkOilCoupon() + "元");
		} else {
			couponText.setText("");
		}
	}

	/**
	 * Sends the recharge order with the figures last computed by selectOption or onResume, plus
	 * the coupon id and score discount stored in the singleton.
	 */
	private void submitRecharge() {
		// Only the default 0 is rejected here. Any id set by the chooser or by the single-card
		// case passes this check.
		if (selectedOilCardId==0) {
			showToast("请选择加油卡");
			return;
		}
		CrazyOilOrderRequestModel requestModel = new CrazyOilOrderRequestModel();
		requestModel.couponId = OilRechargeInfoBean.getInstance().getCouponId();
		requestModel.discountPrice = payPrice;
		requestModel.economize = savedAmount;
		requestModel.fkOilCardId = selectedOilCardId;
		requestModel.scoreDiscount = OilRechargeInfoBean.getInstance().getScoreDiscount();
		requestModel.oriPrice = selectedOriPrice;
		BaseApiRequest apiRequest = new OilCardOrderRequest(requestModel);
		apiRequest.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
			@Override
			public void requestFinished(BaseApiRequest request) {
				if (ResponseUtils.isSuccess(request)) {
					try {
						// ResponseUtils.isSuccess and getStatus are checked separately. A failure
						// at either level shows the server message in an alert.
						if (request.getStatus() == 0) {
							JSONObject data = request.getResponseJson().optJSONObject("data");
							int resultCode = data.optInt("resultCode");
							int mileage = data.optInt("mileage");
							String orderId = data.optString("orderId");
							/**
							 * resultCode: 0：成功；1：上周里程没达标；2：使用APP时间过短；3：没有评驾指数
							 */
							switch (resultCode) {
							case 0:
								/**
								 * 跳转支付
								 */
								OilRechargeInfoBean.getInstance().setCouponId("");
								OilRechargeInfoBean.getInstance().setFkOilCoupon(0);
								Intent intent = new Intent(getActivity(), OnlinePaymentActivity.class);
								intent.putExtra("orderId", orderId);
								startActivity(intent);
								break;
							case 1:
								/**
								 * 上周里程没达标
								 */
								feedbackDialog.show();
								feedbackDialog.setCancelable(true);
								feedbackDialog.setTitle("您的里程未达标");
								feedbackDialog.setContent("您上周的里程仅为" + mileage + "公里，耗油量比较少，请确保APP记录了您的驾驶行为，这样才能享受折扣哦！");
								feedbackDialog.setBtnText("确定");
								feedbackDialog.setOrderId("");
								feedbackDialog.setPayEnable(false);
								feedbackDialog.setCloseImageVisible(true);
								break;
							case 2:
								/**
								 * 使用APP时间过短
								 */
								feedbackDialog.show();
								feedbackDialog.setCancelable(false);
								feedbackDialog.setTitle("您还没有“评驾指数”");
								feedbackDialog.setContent("由于您使用APP的时间过短，我们还无法评估您的驾驶水平，仅能提供给您较低的加油折扣力度，请期待更高的折扣吧！");
								feedbackDialog.setBtnText("确定");
								feedbackDialog.setOrderId(orderId);
								feedbackDialog.setPayEnable(true);
								feedbackDialog.setCloseImageVisible(false);
								break;
							case 3:
								/**
								 * 没有评驾指数
								 */
								feedbackDialog.show();
								feedbackDialog.setCancelable(false);
								feedbackDialog.setTitle("您还没有“评驾指数”");
								feedbackDialog.setContent("由于您使用APP之后还没有驾驶行程，我们仅能提供给您较低的折扣，请开始您的第一段行程，获取更高的折扣吧！");
								feedbackDialog.setBtnText("确定");
								feedbackDialog.setOrderId(orderId);
								feedbackDialog.setPayEnable(true);
								feedbackDialog.setCloseImageVisible(false);
								break;
							default:
								break;
							}
						} else {
							showAlertDialog(SDApplication.getAppContext().getString(R.string.op_failure),
									request.getMessage());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					showAlertDialog(SDApplication.getAppContext().getString(R.string.op_failure), request.getMessage());
				}
			}
		});
		apiRequest.execute(SDApplication.appContext);
	}

	/**
	 * Fetches the card status with an empty common model. This is the entry point for every
	 * refresh, and only status 2 goes on to load prices.
	 */
	private void loadOilCardStatus() {
		CommonRequestModel requestModel = new CommonRequestModel();
		BaseApiRequest apiRequest = new OilCardStatusRequest(requestModel);
		apiRequest.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
			@Override
			public void requestFinished(BaseApiRequest request) {
				if (ResponseUtils.isSuccess(request)) {
					try {
						if (request.getStatus() == 0) {
							JSONObject data = request.getResponseJson().optJSONObject("data");
							// optInt returns 0 when oilStatus is absent, so a response without it
							// is treated as "not applied".
							oilCardStatus = data.optInt("oilStatus");
							/**
							 * oilStatus：0：未申请，1：申请中，2：已领取
							 */
							switch (oilCardStatus) {
							case 0:
								cardStatusPanel.setVisibility(View.VISIBLE);
								cardInfoPanel.setVisibility(View.GONE);
								actionButton.setBackgroundResource(R.drawable.selector_element_green);
								actionButton.setText("立即办理油卡，享93折加油优惠");
								actionButton.setTextColor(getResources().getColor(R.color.colorGreen));
								break;
							case 1:
								cardStatusPanel.setVisibility(View.VISIBLE);
								cardInfoPanel.setVisibility(View.GONE);
								actionButton.setBackgroundResource(R.drawable.selector_element_darkgray);
								actionButton.setText("加油卡办理中，查看订单状态");
								actionButton.setTextColor(getResources().getColor(R.color.colorWhite));

								// getJSONObject, unlike the opt* calls, throws when orderInfo is
								// missing. The catch below then stops the order fields from being
								// updated, while the button has already been restyled.
								JSONObject jsonObject = data.getJSONObject("orderInfo");
								orderCardType = jsonObject.optString("cardType");
								orderCardNo = jsonObject.optString("cardNo");
								orderOriPrice = jsonObject.optString("oriPrice");
								orderDiscountPrice = jsonObject.optString("discountPrice");
								orderTime = jsonObject.optString("orderTime");
								orderStatus = jsonObject.optString("orderStatus");
								orderId = jsonObject.optString("orderId");
								orderLogisticsName = jsonObject.optString("logisticsName");
								orderLogisticsNum = jsonObject.optString("logisticsNum");
								orderAddress = jsonObject.optString("address");
								orderRecipientName = jsonObject.optString("recipientName");
								orderTel = jsonObject.optString("tel");
								break;
							// Loading prices only for status 2 means rechargeInfo and the option
							// prices stay unset while a card is not yet issued.
							case 2:
								cardStatusPanel.setVisibility(View.GONE);
								cardInfoPanel.setVisibility(View.VISIBLE);
								loadRechargeInfo();
								break;
							default:
								break;
							}
						} else {
							showAlertDialog(SDApplication.getAppContext().getString(R.string.op_failure),
									request.getMessage());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					showAlertDialog(SDApplication.getAppContext().getString(R.string.op_failure), request.getMessage());
				}
			}
		});
		apiRequest.execute(SDApplication.appContext);
	}

	/**
	 * Requests the price table, discount tiers and the user's cards, then copies them into the
	 * shared OilRechargeInfoBean before drawing them.
	 */
	private void loadRechargeInfo() {
		OilRechargeInfoRequestModel requestModel = new OilRechargeInfoRequestModel();
		// The risk score is taken from the static field on JourneyHomeFragment at the moment of
		// the request, so its value depends on that fragment having set it.
		requestModel.riskScore = JourneyHomeFragment.score;
		BaseApiRequest apiRequest = new OilRechargeInfoRequest(requestModel);
		apiRequest.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
			@Override
			public void requestFinished(BaseApiRequest request) {
				if (ResponseUtils.isSuccess(request)) {
					try {
						if (request.getStatus() == 0) {
							// Assigned only inside a successful response. That is why rechargeInfo
							// stays null when no status-2 load has succeeded.
							rechargeInfo = OilRechargeInfoBean.getInstance();
							JSONObject data = request.getResponseJson().optJSONObject("data");
							rechargeInfo.setRiskScore(data.optInt("riskScore"));
							rechargeInfo.setScoreDiscount(data.optString("scoreDiscount"));

							JSONArray discounts = data.optJSONArray("discounts");
							// Fills the fixed-length discounts array in place from the response.
							// If several tiers equal scoreDiscount, the last match wins, because
							// the loop never breaks.
							for (int i = 0; i < rechargeInfo.getDiscounts().length; i++) {
								rechargeInfo.getDiscounts()[i] = discounts.optString(i);
								if (rechargeInfo.getScoreDiscount().equals(rechargeInfo.getDiscounts()[i])) {
									/**
									 * 表明索引
									 */
									discountIndex = i;
								}
							}

							JSONArray prices = data.optJSONArray("prices");
							// When prices is missing, the list from an earlier load is kept. When
							// it is present, the list is cleared first so that entries never pile
							// up across refreshes.
							if (prices != null) {
								rechargeInfo.getPrices().clear();

								for (int i = 0; i < prices.length(); i++) {
									OilPrice price = new OilPrice();
									price.discountPrice = prices.optJSONObject(i).optInt("discountPrice");
									price.economize = prices.optJSONObject(i).optInt("economize");
									price.oriPrice = prices.optJSONObject(i).optInt("oriPrice");
									rechargeInfo.getPrices().add(price);
								}
							}

							JSONArray fkOilCards = data.optJSONArray("fkOilCard");
							// Same replace-or-keep rule as prices: an absent fkOilCard array
							// leaves the earlier card list untouched.
							if (fkOilCards != null) {
								rechargeInfo.getFkOilCards().clear();

								for (int i = 0; i < fkOilCards.length(); i++) {
									OilCardBean cardBean = new OilCardBean();
									cardBean.cardNo = fkOilCards.optJSONObject(i).optString("cardNo");
									cardBean.cardType = fkOilCards.optJSONObject(i).optInt("cardType");
									cardBean.image = fkOilCards.optJSONObject(i).optString("image");
									cardBean.oilCardId = fkOilCards.optJSONObject(i).optInt("oilCardId");
									rechargeInfo.getFkOilCards().add(cardBean);
								}
							}

							// Drawing happens only after all three collections are stored.
							// showRechargeInfo reads them back from the singleton passed in.
							showRechargeInfo(rechargeInfo);
						} else {
							showAlertDialog(SDApplication.getAppContext().getString(R.string.op_failure),
									request.getMessage());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					showAlertDialog(SDApplication.getAppContext().getString(R.string.op_failure), request.getMessage());
				}
			}
		});
		apiRequest.execute(SDApplication.appContext);
	}

	/**
	 * Shows the score text and swaps in the bubble image for tier 0 to 6. Any other index changes
	 * nothing, and slots shown earlier are not hidden again.
	 */
	public void showRiskScoreIcon(int discountIndex) {
		switch (discountIndex) {
		case 0:
			riskScoreText0.setVisibility(View.VISIBLE);
			optionIcon0.setImageResource(R.drawable.score_bubble);
			break;
		case 1:
			riskScoreText1.setVisibility(View.VISIBLE);
			optionIcon1.setImageResource(R.drawable.score_bubble);
			break;
		case 2:
			riskScoreText2.setVisibility(View.VISIBLE);
			optionIcon2.setImageResource(R.drawable.score_bubble);
			break;
		case 3:
			riskScoreText3.setVisibility(View.VISIBLE);
			optionIcon3.setImageResource(R.drawable.score_bubble);
			break;
		case 4:
			riskScoreText4.setVisibility(View.VISIBLE);
			optionIcon4.setImageResource(R.drawable.score_bubble);
			break;
		case 5:
			riskScoreText5.setVisibility(View.VISIBLE);
			optionIcon5.setImageResource(R.drawable.score_bubble);
			break;
		case 6:
			riskScoreText6.setVisibility(View.VISIBLE);
			optionIcon6.setImageResource(R.drawable.score_bubble);
			break;
		default:
			break;
		}
	}

	/**
	 * Kept as a separate step so onResume and onHiddenChanged share one reload path, which always
	 * starts from the status request.
	 */
	protected void refresh() {
		loadOilCardStatus();
	}

	/**
	 * Must run before any request callback touches the views, because every view field is null
	 * until this method assigns it.
	 */
	private void bindViews(View v) {
		// The dialog is created only once per fragment instance, so it survives repeated
		// onCreateView calls.
		if (feedbackDialog == null) {
			feedbackDialog = new OilFeedbackDialog(getActivity(), R.style.OilAppTheme_Dialog_Custom);
		}
		cardStatusPanel = v.findViewById(R.id.order_status_panel);
		cardInfoPanel = v.findViewById(R.id.card_info_panel);
		priceSectionPanel = v.findViewById(R.id.price_section_panel);
		submitView = v.findViewById(R.id.submit_button);
		submitView.setOnClickListener(this);
		cardTypeText = (TextView) v.findViewById(R.id.text_card_type);
		cardNoText = (TextView) v.findViewById(R.id.text_card_no);
		couponText = (TextView) v.findViewById(R.id.text_coupon);
		cardHistoryText = (TextView) v.findViewById(R.id.text_recharge_history);
		cardHistoryText.setOnClickListener(this);
		buyHistoryText = (TextView) v.findViewById(R.id.text_buy_history);
		buyHistoryText.setOnClickListener(this);
		helpText = (TextView) v.findViewById(R.id.tel_panel);
		helpText.setOnClickListener(this);
		totalSavingText = (TextView) v.findViewById(R.id.text_total_saving);
		payAmountText = (TextView) v.findViewById(R.id.text_pay_amount);
		helpLinkText = (TextView) v.findViewById(R.id.help_link);
		helpLinkText.setOnClickListener(this);
		// Calls setFlags with a single flag, which replaces the paint's existing flags rather than
		// adding to them.
		helpLinkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		orderLinkText = (TextView) v.findViewById(R.id.order_link);
		orderLinkText.setOnClickListener(this);
		orderLinkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		optionView0 = v.findViewById(R.id.oil_option0);
		optionView1 = v.findViewById(R.id.oil_option1);
		optionView2 = v.findViewById(R.id.oil_option2);
		optionView3 = v.findViewById(R.id.oil_option3);
		optionView4 = v.findViewById(R.id.oil_option4);
		optionView5 = v.findViewById(R.id.oil_option5);
		optionView0.setOnClickListener(this);
		optionView1.setOnClickListener(this);
		optionView2.setOnClickListener(this);
		optionView3.setOnClickListener(this);
		optionView4.setOnClickListener(this);
		optionView5.setOnClickListener(this);
		oriPriceText0 = (TextView) v.findViewById(R.id.text_ori_price0);
		oriPriceText1 = (TextView) v.findViewById(R.id.text_ori_price1);
		oriPriceText2 = (TextView) v.findViewById(R.id.text_ori_price2);
		oriPriceText3 = (TextView) v.findViewById(R.id.text_ori_price3);
		oriPriceText4 = (TextView) v.findViewById(R.id.text_ori_price4);
		oriPriceText5 = (TextView) v.findViewById(R.id.text_ori_price5);
		discountPriceText0 = (TextView) v.findViewById(R.id.text_discount_price0);
		discountPriceText1 = (TextView) v.findViewById(R.id.text_discount_price1);
		discountPriceText2 = (TextView) v.findViewById(R.id.text_discount_price2);
		discountPriceText3 = (TextView) v.findViewById(R.id.text_discount_price3);
		discountPriceText4 = (TextView) v.findViewById(R.id.text_discount_price4);
		discountPriceText5 = (TextView) v.findViewById(R.id.text_discount_price5);
		riskScoreText0 = (TextView) v.findViewById(R.id.text_score_value0);
		riskScoreText1 = (TextView) v.findViewById(R.id.text_score_value1);
		riskScoreText2 = (TextView) v.findViewById(R.id.text_score_value2);
		riskScoreText3 = (TextView) v.findViewById(R.id.text_score_value3);
		riskScoreText4 = (TextView) v.findViewById(R.id.text_score_value4);
		riskScoreText5 = (TextView) v.findViewById(R.id.text_score_value5);
		riskScoreText6 = (TextView) v.findViewById(R.id.text_score_value6);

		discountRateText0 = (TextView) v.findViewById(R.id.text_discount_rate0);
		discountRateText1 = (TextView) v.findViewById(R.id.text_discount_rate1);
		discountRateText2 = (TextView) v.findViewById(R.id.text_discount_rate2);
		discountRateText3 = (TextView) v.findViewById(R.id.text_discount_rate3);
		discountRateText4 = (TextView) v.findViewById(R.id.text_discount_rate4);
		discountRateText5 = (TextView) v.findViewById(R.id.text_discount_rate5);
		discountRateText6 = (TextView) v.findViewById(R.id.text_discount_rate6);

		optionIcon0 = (ImageView) v.findViewById(R.id.score_bubble0);
		optionIcon1 = (ImageView) v.findViewById(R.id.score_bubble1);
		optionIcon2 = (ImageView) v.findViewById(R.id.score_bubble2);
		optionIcon3 = (ImageView) v.findViewById(R.id.score_bubble3);
		optionIcon4 = (ImageView) v.findViewById(R.id.score_bubble4);
		optionIcon5 = (ImageView) v.findViewById(R.id.score_bubble5);
		optionIcon6 = (ImageView) v.findViewById(R.id.score_bubble6);
		actionButton = (Button) v.findViewById(R.id.action_button);
		actionButton.setOnClickListener(this);
		chooseCardView = v.findViewById(R.id.choose_oil_card_panel);
		chooseCardView.setOnClickListener(this);
		couponView = v.findViewById(R.id.coupon_panel);
		couponView.setOnClickListener(this);
	}

	/**
	 * Highlights the tapped option, restores the previous one, and recomputes the prices. Because
	 * it reads the selected* fields, onClick must set them first.
	 */
	public void selectOption() {
		priceSectionPanel.setVisibility(View.VISIBLE);
		// On the very first tap, lastOptionView is null, so there is nothing to restore and only
		// the new option is highlighted.
		if (lastOptionView == null && selectedOptionView == null) {
			return;
		} else if (lastOptionView == null) {
			selectedOptionView.setBackgroundResource(R.drawable.option_selected);
			selectedOriPriceText.setTextColor(Color.parseColor("#64C787"));
			selectedDiscountText.setTextColor(Color.parseColor("#64C787"));
		} else {
			// The previous option's face price and discount price go back to their separate
			// resource colours rather than the shared highlight colour.
			lastOptionView.setBackgroundResource(R.drawable.option_unselected);
			lastOriPriceText.setTextColor(getResources().getColor(R.color.colorGreen));
			lastDiscountText.setTextColor(getResources().getColor(R.color.colorGray));

			selectedOptionView.setBackgroundResource(R.drawable.option_selected);
			selectedOriPriceText.setTextColor(Color.parseColor("#64C787"));
			selectedDiscountText.setTextColor(Color.parseColor("#64C787"));
		}
		// Remembers this option as the previous one for the next tap. Tapping the same option
		// twice simply restores it and highlights it again.
		lastOptionView = selectedOptionView;
		lastOriPriceText = selectedOriPriceText;
		lastDiscountText = selectedDiscountText;

		// Prices are computed only if the list is loaded and has an entry at selectedIndex.
		// Otherwise only the highlight changes, and the old figures stay.
		if (rechargeInfo != null && rechargeInfo.getPrices() != null
				&& rechargeInfo.getPrices().size() > selectedIndex) {
			// Choosing a new amount drops any coupon, since the coupon screen was opened for the
			// previous amount. That is why payPrice below equals the plain discounted price, for
			// example 465 for an option priced 500 and 465.
			rechargeInfo.setFkOilCoupon(0);
			rechargeInfo.setCouponId("");
			couponText.setText("");

			selectedOriPrice = rechargeInfo.getPrices().get(selectedIndex).oriPrice;
			payPrice = rechargeInfo.getPrices().get(selectedIndex).discountPrice - rechargeInfo.getFkOilCoupon();
			savedAmount = selectedOriPrice - payPrice;

			payAmountText.setText("实付" + payPrice + "元");
			totalSavingText.setText("总计已为您节省" + savedAmount + "元");
		}
	}

	/**
	 * Requires at least six price entries and seven discount strings, since it reads them by fixed
	 * index. It also relies on discountIndex having been set by the same load.
	 */
	public void showRechargeInfo(OilRechargeInfoBean rechargeInfo) {
		// A card is pre-selected only when exactly one card is returned. With zero or several
		// cards the user must pick through the chooser.
		if (rechargeInfo.getFkOilCards() != null && rechargeInfo.getFkOilCards().size() == 1) {
			cardTypeText.setText(rechargeInfo.getFkOilCards().get(0).cardType == 0 ? "中石油" : "中石化");
			cardNoText
					.setText(ResponseUtils.isEmpty(rechargeInfo.getFkOilCards().get(0).cardNo) ? "选择加油卡"
							: rechargeInfo.getFkOilCards().get(0).cardNo);
			selectedOilCardId = rechargeInfo.getFkOilCards().get(0).oilCardId;
		}

		// Each option shows its face amount and its discounted amount in whole yuan, taken from
		// the price entry at the same position.
		oriPriceText0.setText(rechargeInfo.getPrices().get(0).oriPrice + "元");
		discountPriceText0.setText("折后：" + rechargeInfo.getPrices().get(0).discountPrice + "元");
		oriPriceText1.setText(rechargeInfo.getPrices().get(1).oriPrice + "元");
		discountPriceText1.setText("折后：" + rechargeInfo.getPrices().get(1).discountPrice + "元");
		oriPriceText2.setText(rechargeInfo.getPrices().get(2).oriPrice + "元");
		discountPriceText2.setText("折后：" + rechargeInfo.getPrices().get(2).discountPrice + "元");
		oriPriceText3.setText(rechargeInfo.getPrices().get(3).oriPrice + "元");
		discountPriceText3.setText("折后：" + rechargeInfo.getPrices().get(3).discountPrice + "元");
		oriPriceText4.setText(rechargeInfo.getPrices().get(4).oriPrice + "元");
		discountPriceText4.setText("折后：" + rechargeInfo.getPrices().get(4).discountPrice + "元");
		oriPriceText5.setText(rechargeInfo.getPrices().get(5).oriPrice + "元");
		discountPriceText5.setText("折后：" + rechargeInfo.getPrices().get(5).discountPrice + "元");

		// Puts the score marker on the tier that matched the server's scoreDiscount.
		showRiskScoreIcon(discountIndex);

		// A score of zero or below shows a "no index yet" label in place of a number. The same
		// text is written to all seven slots, even though usually only one is visible.
		riskScoreText0.setText(
				rechargeInfo.getRiskScore() > 0 ? rechargeInfo.getRiskScore() + "分" : "暂无指数");
		riskScoreText1.setText(
				rechargeInfo.getRiskScore() > 0 ? rechargeInfo.getRiskScore() + "分" : "暂无指数");
		riskScoreText2.setText(
				rechargeInfo.getRiskScore() > 0 ? rechargeInfo.getRiskScore() + "分" : "暂无指数");
		riskScoreText3.setText(
				rechargeInfo.getRiskScore() > 0 ? rechargeInfo.getRiskScore() + "分" : "暂无指数");
		riskScoreText4.setText(
				rechargeInfo.getRiskScore() > 0 ? rechargeInfo.getRiskScore() + "分" : "暂无指数");
		riskScoreText5.setText(
				rechargeInfo.getRiskScore() > 0 ? rechargeInfo.getRiskScore() + "分" : "暂无指数");
		riskScoreText6.setText(
				rechargeInfo.getRiskScore() > 0 ? rechargeInfo.getRiskScore() + "分" : "暂无指数");

		discountRateText0.setText(rechargeInfo.getDiscounts()[0]);
		discountRateText1.setText(rechargeInfo.getDiscounts()[1]);
		discountRateText2.setText(rechargeInfo.getDiscounts()[2]);
		discountRateText3.setText(rechargeInfo.getDiscounts()[3]);
		discountRateText4.setText(rechargeInfo.getDiscounts()[4]);
		discountRateText5.setText(rechargeInfo.getDiscounts()[5]);
		discountRateText6.setText(rechargeInfo.getDiscounts()[6]);

		// Only a non-zero coupon writes text here. A zero coupon leaves the coupon line as it was,
		// since selectOption or onResume clear it separately.
		if (rechargeInfo.getFkOilCoupon() != 0) {
			couponText.setText("已抵用" + rechargeInfo.getFkOilCoupon() + "元");
		}
	}

}
