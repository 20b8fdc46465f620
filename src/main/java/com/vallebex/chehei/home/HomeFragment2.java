/*
 * Shows the user's profile page: nickname, usable points, bound plate, avatar and a list of point
 * tasks. Values cached in SharedPreferences fill the views at creation. loadUserInfo then sends a
 * signed request and overwrites both the views and several AppConfig fields. Reloading happens
 * after the login check at creation, on every onResume, and on two EventBus refresh events, while
 * a point-change event only copies AppConfig.totalPoint. Most taps check UserModel's user id and
 * show a login prompt instead of navigating when it is zero or less.
 */
package com.vallebex.chehei.home;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.AddCarPrimaryActivity;
import com.vallebex.chehei.activity.PersonCenter.CarOrderActivity;
import com.vallebex.chehei.activity.PersonCenter.MyDiscountActivity;
import com.vallebex.chehei.activity.PersonCenter.MyIntgerActivity;
import com.vallebex.chehei.activity.PersonCenter.MyWalletActivity;
import com.vallebex.chehei.activity.PersonCenter.PersonInfoActivity;
import com.vallebex.chehei.activity.PersonCenter.ServiceOrderActivity;
import com.vallebex.chehei.activity.PersonCenter.SettingChinaubi;
import com.vallebex.chehei.activity.ReceiveCodeActivity;
import com.vallebex.chehei.activity.WebViewNoHeadActivity;
import com.vallebex.chehei.adapter.base.BaseViewHolder;
import com.vallebex.chehei.adapter.base.ClickableItemAdapter;
import com.vallebex.chehei.adapter.base.ItemChildClickListener;
import com.vallebex.chehei.api.ApiClient;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.models.PerSon.UserInfoBean;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.util.CommonUtils;
import com.vallebex.chehei.util.DeviceUtils;
import com.vallebex.chehei.util.SignUtils;
import com.vallebex.chehei.util.SpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;

/**
 * A single onClick serves every view that initViews registers with this listener, dispatching on
 * view id.
 */
public class HomeFragment2 extends BaseDialogFragment implements View.OnClickListener {

	private RelativeLayout personInfoLayout;
	private ImageView settingIcon;
	private LinearLayout walletLayout;
	private LinearLayout integralLayout;
	private LinearLayout discountLayout;
	private TextView integralText;
	private TextView nickNameText;
	private ImageView avatarView;
	private RelativeLayout loginLayout;
	private RelativeLayout registerLayout;
	private LinearLayout loginHintLayout;
	private LinearLayout carOrderLayout;
	private LinearLayout serviceOrderLayout;
	private LinearLayout inviteLayout;
	private TextView pointsText;
	private LinearLayout addCarLayout;
	private TextView plateNoText;

	private RecyclerView taskList;
	private Button taskButtonOne;
	private Button taskButtonTwo;
	private ClickableItemAdapter<UserInfoBean.DataBean.PointTaskListBean> taskAdapter;
	/**
	 * This is the very list instance handed to the adapter, so loadUserInfo refills it in place
	 * rather than replacing it; a new list would leave the adapter showing the old one.
	 */
	private List<UserInfoBean.DataBean.PointTaskListBean> pointTasks = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initViews has to run before initData, because checkLogin writes to views that initViews
		// binds.
		View v = inflater.inflate(R.layout.home_fragment2, container, false);
		initViews(v);
		initData();
		return v;
	}

	@Override
	public void onDestroy() {
		// Pairs with the register call in initViews, ending delivery to getPushData.
		super.onDestroy();
		// 取消订阅
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
	}



	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after creation. With a logged-in user, the
		// first display therefore requests user info from both checkLogin and here.
		loadUserInfo();
	}


	private void initViews(View v) {
		Log.e("uuid,,", DeviceUtils.getUuid());
		// 订阅
		EventBus.getDefault().register(this);

		settingIcon = v.findViewById(R.id.settingIcon);
		personInfoLayout = v.findViewById(R.id.personInfoLayout);
		walletLayout = v.findViewById(R.id.walletLayout);
		integralLayout = v.findViewById(R.id.integralLayout);
		pointsText = v.findViewById(R.id.pointsText);
		plateNoText = v.findViewById(R.id.plateNoText);
		// A fresh install yields the defaults "" and 0, so the views start empty until the network
		// response arrives.
		AppConfig.nickName = (String) SpUtils.get(SDApplication.appContext, "nickName", "");
		AppConfig.usablePoint = (Integer) SpUtils.get(SDApplication.appContext, "usablePoint", 0);
		AppConfig.portrait = (String) SpUtils.get(SDApplication.appContext, "portrait", "");
		pointsText.setText("" + AppConfig.usablePoint);
		pointsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// setFlags replaces all paint flags with the underline flag alone, which drops
		// anti-aliasing, so it is switched back on afterwards.
		pointsText.getPaint().setAntiAlias(true);
		discountLayout = v.findViewById(R.id.discountLayout);

		taskList = v.findViewById(R.id.taskList);
		integralText = v.findViewById(R.id.integralText);
		nickNameText = v.findViewById(R.id.nickNameText);
		nickNameText.setText(AppConfig.nickName);
		avatarView = v.findViewById(R.id.avatarView);
		addCarLayout = v.findViewById(R.id.addCarLayout);
		addCarLayout.setOnClickListener(this);
		loginHintLayout = v.findViewById(R.id.loginHintLayout);
		carOrderLayout = v.findViewById(R.id.carOrderLayout);
		serviceOrderLayout = v.findViewById(R.id.serviceOrderLayout);
		inviteLayout = v.findViewById(R.id.inviteLayout);

		loginLayout = v.findViewById(R.id.loginLayout);
		registerLayout = v.findViewById(R.id.registerLayout);
		loginLayout.setOnClickListener(this);
		registerLayout.setOnClickListener(this);
		taskButtonOne = v.findViewById(R.id.taskButtonOne);
		taskButtonTwo = v.findViewById(R.id.taskButtonTwo);
		taskButtonOne.setOnClickListener(this);
		taskButtonTwo.setOnClickListener(this);

		nickNameText.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		settingIcon.setOnClickListener(this);
		personInfoLayout.setOnClickListener(this);
		walletLayout.setOnClickListener(this);
		integralLayout.setOnClickListener(this);
		discountLayout.setOnClickListener(this);
		integralText.setOnClickListener(this);
		carOrderLayout.setOnClickListener(this);
		serviceOrderLayout.setOnClickListener(this);
		inviteLayout.setOnClickListener(this);

		initTaskList();
	}

	private void checkLogin() {
		// A user id of zero or less counts as logged out. The page then shows the login hint, a
		// placeholder name and no plate, and prompts to log in.
		if (UserModel.getInstance().getUserId() <= 0) {
			loginHintLayout.setVisibility(View.VISIBLE);
			nickNameText.setText("未登录");
			plateNoText.setVisibility(View.GONE);
			showLoginDialog();
		} else {
			loadUserInfo();
		}
	}


	/*调接口加载当前用户的信息*/
	@SuppressLint("CheckResult")
	private void loadUserInfo() {
		CommonUtils.getChannelId(SDApplication.appContext);
		// The user id is read from preferences as a String, separately from UserModel's numeric
		// id. It is empty if none was stored.
		String userId = (String) SpUtils.get(SDApplication.appContext, "userId", "");

		// The TreeMap orders keys as channelId, userId, uuid, so the loop joins values in that
		// order. For example, channelId "c1", userId "42" and source "s9" give "c142s9". Each
		// value is cast to String, so each must be one.
		TreeMap<String, Object> treeMap = new TreeMap<>();
		treeMap.put("userId", userId);
		treeMap.put("channelId", AppConfig.channelId);
		treeMap.put("uuid", AppConfig.source);

		//根据secretKey和签名规则生产签名
		String signStr = "";
		//对参数进行签名（一定是放在Map最后一个值，因为map存储是根据 key 进行自然排序处理的）
		Collection<Object> keys = treeMap.values();//根据key取value，系统会自动排序的，遍历一遍数据就是排序好的
		for (Object s : keys) {
			signStr += ((String) s);
		}
		// The signature is added after the loop, so it is not part of the signed text; the JSON
		// body then carries all four keys.
		String hmac = SignUtils.sign(signStr, UserModel.getInstance().getSecretKey());
		treeMap.put("signature", hmac);
		Log.e("hmac==", hmac);

		String json = new JSONObject(treeMap).toString();
		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
		// Both consumers call dismissLoading, so the indicator clears on success, on a non-zero
		// status and on a network failure.
		showLoading();
		ApiClient.getApi("https://app.example/pjms/")
				.getUserInfo(body)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())//subscribeOn 事件序列在IO线程发生
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())//observeOn 事件消费在主线程
				.subscribe(new io.reactivex.functions.Consumer<UserInfoBean>() {
					@Override
					public void accept(UserInfoBean bean) {
						dismissLoading();
						// Status 0 updates the page, 102 is passed to the login-expired handler,
						// and any other status shows the server message, printed as "null" when
						// absent.
						int status = bean.getStatus();
						if (status == 0) {
							UserInfoBean.DataBean data = bean.getData();
							String nickName = data.getNickName();
							nickNameText.setText(nickName);
							AppConfig.plateNo = data.getPlateNo();
							// Settings reads the plate of the bound car under pendingData.
							AppConfig.pendingData = AppConfig.plateNo;
							int usablePoint = data.getUsablePoint();
							// The points screen shows this balance when it opens.
							AppConfig.usablePoint = usablePoint;
							pointsText.setText("" + usablePoint);
							AppConfig.portrait = data.getPortrait();

							// A null plate means no bound car. The plate is hidden but keeps its
							// space, and the add-car entry appears instead.
							if (AppConfig.plateNo != null) {
								plateNoText.setText("" + AppConfig.plateNo);
								plateNoText.setVisibility(View.VISIBLE);
								addCarLayout.setVisibility(View.GONE);
							} else {
								plateNoText.setVisibility(View.INVISIBLE);
								addCarLayout.setVisibility(View.VISIBLE);
							}

							// Loading with the application context ties the image request to the
							// app rather than to this fragment.
							Glide
									.with(SDApplication.appContext)
									.load(AppConfig.portrait)
									.into(avatarView);
							//添加集合数据
							List<UserInfoBean.DataBean.PointTaskListBean> pointTaskList = data.getPointTaskList();
							pointTasks.clear();
							pointTasks.addAll(pointTaskList);
							taskAdapter.notifyDataChanged();
						} else if (status == 102) {
							CommonUtils.handleLoginExpired(getActivity());
						} else {
							Toast.makeText(SDApplication.appContext, bean.getMsg() + "", Toast.LENGTH_SHORT).show();
						}
					}
				}, new io.reactivex.functions.Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) {
						dismissLoading();
						// On failure the views keep whatever cached or earlier values they already
						// show.
						Log.e("失败", throwable.toString());
					}
				});
	}

	private void initTaskList() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(SDApplication.appContext, LinearLayoutManager.VERTICAL, false);
		taskList.setLayoutManager(layoutManager);
		// The adapter reads from pointTasks, and each row is inflated from
		// item_remove_footer_view.
		taskAdapter = new ClickableItemAdapter<UserInfoBean.DataBean.PointTaskListBean>(SDApplication.appContext, pointTasks) {
			@Override
			protected int getLayoutId() {
				return R.layout.item_remove_footer_view;
			}

			@Override
			protected void convert(BaseViewHolder holder, UserInfoBean.DataBean.PointTaskListBean bean, int position) {
				CircleImageView rankIcon = (CircleImageView) holder.findView(R.id.rankIcon);
				Button taskButton = (Button) holder.findView(R.id.taskButtonOne);
				holder.setText2(butterknife.R.id.title, bean.getTaskName());
				holder.setText2(com.lodz.android.imageloader.R.id.content, "奖励" + bean.getTaskPoint() + "积分");

				/*设置已完成任务按钮的样式*/
				if (bean.getTaskStatus() == 1) {
					taskButton.setText("已完成");
					taskButton.setTextColor(getResources().getColor(R.color.white_background));
					taskButton.setEnabled(false);
					taskButton.setBackground(getResources().getDrawable(R.drawable.bg_unable_button));
				}

				/*给列表中第一条和第二条设置图标*/
				if (position == 0) {
					Log.e("position==", "" + position);
					rankIcon.setImageResource(R.drawable.no1);
				} else if (position == 1) {
					Log.e("position==", "" + position);
					rankIcon.setImageResource(R.drawable.no2);
				}

			}
		};

		taskList.setAdapter(taskAdapter);
		// Row buttons open the points screen without a login check. The fragment-level button with
		// the same id is handled separately in onClick.
		taskAdapter.addItemChildClickListener(R.id.taskButtonOne, new ItemChildClickListener<UserInfoBean.DataBean.PointTaskListBean>() {

			@Override
			public void onItemChildClick(BaseViewHolder holder, UserInfoBean.DataBean.PointTaskListBean bean, int position) {
				Intent intent = new Intent(SDApplication.appContext, MyIntgerActivity.class);
				startActivity(intent);
			}
		});


	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Most branches open their screen only when the user id is above zero, and otherwise show
		// the login prompt.
		switch (v.getId()) {
			case R.id.addCarLayout:
				if (UserModel.getInstance().getUserId() <= 0) {
					showLoginDialog();
				} else {
					Intent intent1 = new Intent(SDApplication.appContext, AddCarPrimaryActivity.class);
					startActivity(intent1);
				}
				break;
			case R.id.discountLayout:
				if (UserModel.getInstance().getUserId() <= 0) {
					showLoginDialog();
				} else {
					Intent intent2 = new Intent(SDApplication.appContext, MyDiscountActivity.class);
					startActivity(intent2);
				}
				break;
			// Login, register and the two fragment-level task buttons show the prompt without
			// checking login state.
			case R.id.loginLayout:
				showLoginDialog();
				break;
			case R.id.registerLayout:
				showLoginDialog();
				break;
			case R.id.taskButtonOne:
				showLoginDialog();
				break;
			case R.id.taskButtonTwo:
				showLoginDialog();
				break;

			case R.id.settingIcon:
				if (UserModel.getInstance().getUserId() <= 0) {
					showLoginDialog();
				} else {
					intent = new Intent(SDApplication.appContext, SettingChinaubi.class);
					startActivity(intent);
				}
				break;
			case R.id.personInfoLayout:
				if (UserModel.getInstance().getUserId() <= 0) {
					showLoginDialog();
				} else {
					intent = new Intent(SDApplication.appContext, PersonInfoActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.walletLayout:
				if (UserModel.getInstance().getUserId() <= 0) {
					showLoginDialog();
				} else {
					intent = new Intent(SDApplication.appContext, MyWalletActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.integralLayout:
				if (UserModel.getInstance().getUserId() <= 0) {
					showLoginDialog();
				} else {
					intent = new Intent(SDApplication.appContext, MyIntgerActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.integralText://判断是否登录
				if (UserModel.getInstance().getUserId() <= 0) {
					showLoginDialog();
				} else {
					intent = new Intent(SDApplication.appContext, MyIntgerActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.carOrderLayout:
				//判断是否是登录状态
				if (UserModel.getInstance().getUserId() <= 0) {
					showLoginDialog();
				} else {
					intent = new Intent(SDApplication.appContext, CarOrderActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.serviceOrderLayout:
				// 判断是否是登录状态
				if (UserModel.getInstance().getUserId() <= 0) {
					showLoginDialog();
				} else {
					intent = new Intent(SDApplication.appContext, ServiceOrderActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.inviteLayout:
				//判断是否登录
				if (UserModel.getInstance().getUserId() <= 0) {
					showLoginDialog();
				} else {
					// Drops the pjms/ segment from the API base to reach the site root, then
					// appends the invite page route. The result is passed to the web view under
					// linkUrl.
					String url = "https://app.example/pjms/".replace("pjms/", "") + "pingjia_app/dist/index.html#/invite/index?";
					Intent intent3 = new Intent(getActivity(), WebViewNoHeadActivity.class);
					intent3.putExtra("linkUrl", url);
					startActivity(intent3);
				}
				break;

		}
	}

	/**
	 * Events are plain strings compared against AppConfig constants, and unmatched strings are
	 * ignored. Main-thread delivery lets the handler update views directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getPushData(String json) {
		Log.e("刷新==", json.toString());
		// A point change only copies AppConfig.totalPoint into the view. The two refresh events
		// trigger a full signed reload.
		if (AppConfig.pointChangedEvent.equals(json)) {
			pointsText.setText("" + AppConfig.totalPoint);
		} else if (AppConfig.refreshUserInfoEvent.equals(json)
				|| (AppConfig.reloadUserInfoEvent.equals(json))) {
			loadUserInfo();
		}
	}

	private void showLoginDialog() {
		// The flag is set as soon as the prompt appears, whichever button is then chosen.
		AppConfig.loginFlag = 1;
		showConfirmDialog("", "请先登录", "取消", "登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//设置登录来自那个页面
				SpUtils.put(getActivity(), "from", "GuideActivity");
				// Opens the login screen only after the source page has been written to
				// preferences, so that value is already stored when the screen starts.
				Intent intent = new Intent(getActivity(), ReceiveCodeActivity.class);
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

	protected void initData() {
		new ImageOptions.Builder()
				.setIgnoreGif(false)
				.setImageScaleType(ImageView.ScaleType.FIT_XY)
				.setUseMemCache(true)
				.setCircular(true)
				.setFailureDrawableId(R.drawable.pic_default_small)
				.build();

		// Runs last, after the views and task list exist.
		checkLogin();
	}
}
