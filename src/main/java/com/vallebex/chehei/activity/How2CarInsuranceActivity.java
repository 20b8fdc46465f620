/*
 * Shows a guide to eleven car insurance coverage types, laid out as eleven tab views split over
 * four detail panels: tabs one to three use panel 1, four to six panel 2, seven to nine panel 3,
 * and ten and eleven panel 4. A tap on a tab calls resetTabs to grey every tab and hide every
 * panel. It then turns the tapped tab green, shows its group's panel with a coloured background,
 * and fills the panel's four text views from one index in four parallel string arrays. initViews
 * must run after setContentView, and it ends by clicking the first tab so the page opens with
 * index 0 shown. The back button closes the activity.
 */
package com.vallebex.chehei.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallebex.chehei.R;

/**
 * 类说明：如何买车险页面
 */
public class How2CarInsuranceActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tab containers, one per coverage type. The field names don't follow the layout order:
	 * fifthTabAlt and sixthTabAlt hold tab_five and tab_six, while fifthTab and sixthTab hold
	 * tab_ten and tab_eleven.
	 */
	private RelativeLayout firstTab;
	private RelativeLayout secondTab;
	private RelativeLayout thirdTab;
	private RelativeLayout fourthTab;
	private RelativeLayout fifthTabAlt;
	private RelativeLayout sixthTabAlt;
	private RelativeLayout seventhTab;
	private RelativeLayout eighthTab;
	private RelativeLayout ninthTab;
	private RelativeLayout fifthTab;
	private RelativeLayout sixthTab;

	/**
	 * Each panel is shared by a group of up to three tabs, and it shows whichever coverage in that
	 * group was tapped last; at most one panel is visible at a time.
	 */
	private RelativeLayout detailPanel1;
	private RelativeLayout detailPanel2;
	private RelativeLayout detailPanel3;
	private RelativeLayout detailPanel4;

	/**
	 * Per-panel text views; the number suffix is the panel, not the coverage index.
	 */
	private TextView titleText1;
	private TextView titleText2;
	private TextView titleText3;
	private TextView titleText4;

	private TextView rateText1;
	private TextView rateText2;
	private TextView rateText3;
	private TextView rateText4;

	private TextView descText1;
	private TextView descText2;
	private TextView descText3;
	private TextView descText4;

	private TextView targetText1;
	private TextView targetText2;
	private TextView targetText3;
	private TextView targetText4;

	/**
	 * The four arrays are parallel: index i in each describes the same coverage, and every array
	 * has exactly eleven entries (0 to 10). Adding or reordering a coverage means changing all
	 * four arrays together, as well as the matching onClick case.
	 */
	private String coverageTypes[] = { "交强险", "车辆损失险", "第三者责任险", "全车盗抢险", "司机责任险",
			"玻璃单独碎破险", "车身划痕险", "乘客负责险", "自燃损失险", "发动机涉水险", "不计免赔" };

	/**
	 * These are display strings only and nothing parses the percentages; the trailing comma adds
	 * no element, so the count stays eleven.
	 */
	private String coverageRates[] = { "100%的车主投保", "95%的车主投保", "99%的车主投保", "52%的车主投保",
			"72%的车主投保", "35%的车主投保", "8%的车主投保", "63%的车主投保", "30%的车主投保", "40%的车主投保",
			"90%的车主投保", };

	private String coverageDescriptions[] = { "赔偿被保险机动车发生道路交通事故造成受害人（不包括本车人员和被保险人）的人身伤亡、财产损失，在责任限额内予以 赔偿的强制性责任保险。",
			"赔偿因自然灾害（不包括地震）或意外事故导致的车辆损失",
			"赔偿意外事故第三者的人身伤害或财产损失", "赔偿因被盗窃、被抢劫、被抢夺造成的车辆损失",
			"赔偿司机人身伤亡的损失", "赔偿意外造成挡风和车窗玻璃破碎的损失，不包括车灯和车镜",
			"赔偿因为意外造成车身被尖锐物品划伤的损失",
			"赔偿车内乘客人身伤亡的损失", "赔偿因本车系统发生故障或运载货物自身原因起火造成车辆本身的损失",
			"赔偿因水淹或涉水行驶造成发动机损坏赔偿", "把原本需要车主赔偿的部分转嫁给保险公司赔偿" };

	private String applicableUsers[] = { "所有车主", "所有车主", "所有车主",
			"车辆价值较高或车辆容易丢失的车主", "新手或者经常借车给别人的车主", "常走高速或停放区域治安不好的车主",
			"新车车主", "常载有其他人的车主", "车已购买3年以上的车主",
			"在多雨及内涝地区行车的车主", "买了主险的车主" };

	/**
	 * Looks up every tab, panel and text view, then registers the listeners; it needs the content
	 * view to be set first, or every lookup returns null.
	 */
	private void initViews() {
		firstTab = (RelativeLayout) findViewById(R.id.tab_one);
		secondTab = (RelativeLayout) findViewById(R.id.tab_two);
		thirdTab = (RelativeLayout) findViewById(R.id.tab_three);
		detailPanel1 = (RelativeLayout) findViewById(R.id.detail_panel_one);
		titleText1 = (TextView) findViewById(R.id.tv_desc1);
		rateText1 = (TextView) findViewById(R.id.tv_percent_desc1);
		descText1 = (TextView) findViewById(R.id.tv_detail1);
		targetText1 = (TextView) findViewById(R.id.tv_target_desc1);

		fourthTab = (RelativeLayout) findViewById(R.id.tab_four);
		fifthTabAlt = (RelativeLayout) findViewById(R.id.tab_five);
		sixthTabAlt = (RelativeLayout) findViewById(R.id.tab_six);
		detailPanel2 = (RelativeLayout) findViewById(R.id.detail_panel_two);
		titleText2 = (TextView) findViewById(R.id.tv_desc2);
		rateText2 = (TextView) findViewById(R.id.tv_percent_desc2);
		descText2 = (TextView) findViewById(R.id.tv_detail2);
		targetText2 = (TextView) findViewById(R.id.tv_target_desc2);

		seventhTab = (RelativeLayout) findViewById(R.id.tab_seven);
		eighthTab = (RelativeLayout) findViewById(R.id.tab_eight);
		ninthTab = (RelativeLayout) findViewById(R.id.tab_nine);
		detailPanel3 = (RelativeLayout) findViewById(R.id.detail_panel_three);
		titleText3 = (TextView) findViewById(R.id.tv_desc3);
		rateText3 = (TextView) findViewById(R.id.tv_percent_desc3);
		descText3 = (TextView) findViewById(R.id.tv_detail3);
		targetText3 = (TextView) findViewById(R.id.tv_target_desc3);

		fifthTab = (RelativeLayout) findViewById(R.id.tab_ten);
		sixthTab = (RelativeLayout) findViewById(R.id.tab_eleven);
		detailPanel4 = (RelativeLayout) findViewById(R.id.detail_panel_four);
		titleText4 = (TextView) findViewById(R.id.tv_desc4);
		rateText4 = (TextView) findViewById(R.id.tv_percent_desc4);
		descText4 = (TextView) findViewById(R.id.tv_detail4);
		targetText4 = (TextView) findViewById(R.id.tv_target_desc4);

		// All eleven tabs share this activity as their listener, and onClick tells them apart by
		// view id.
		firstTab.setOnClickListener(this);
		secondTab.setOnClickListener(this);
		thirdTab.setOnClickListener(this);
		fourthTab.setOnClickListener(this);
		fifthTabAlt.setOnClickListener(this);
		sixthTabAlt.setOnClickListener(this);
		seventhTab.setOnClickListener(this);
		eighthTab.setOnClickListener(this);
		ninthTab.setOnClickListener(this);
		fifthTab.setOnClickListener(this);
		sixthTab.setOnClickListener(this);

		// performClick runs onClick right away, so the page starts with tab one highlighted and
		// panel 1 showing index 0. It has to come after every field is assigned, because resetTabs
		// touches all eleven tabs and all four panels and would fail on any that are still null.
		firstTab.performClick();

	}

	/**
	 * The lint suppression covers the setBackground and theme-taking getDrawable calls, which need
	 * newer API levels. The method returns the page to a neutral state so that only the tab chosen
	 * afterwards is highlighted.
	 */
	@SuppressLint("NewApi")
	private void resetTabs() {
		firstTab.setBackground(getResources().getDrawable(
				R.drawable.gray_button_bg, null));
		secondTab.setBackground(getResources().getDrawable(
				R.drawable.gray_button_bg, null));
		thirdTab.setBackground(getResources().getDrawable(
				R.drawable.gray_button_bg, null));
		fourthTab.setBackground(getResources().getDrawable(
				R.drawable.gray_button_bg, null));
		fifthTabAlt.setBackground(getResources().getDrawable(
				R.drawable.gray_button_bg, null));
		sixthTabAlt.setBackground(getResources().getDrawable(
				R.drawable.gray_button_bg, null));
		seventhTab.setBackground(getResources().getDrawable(
				R.drawable.gray_button_bg, null));
		eighthTab.setBackground(getResources().getDrawable(
				R.drawable.gray_button_bg, null));
		ninthTab.setBackground(getResources().getDrawable(
				R.drawable.gray_button_bg, null));
		fifthTab.setBackground(getResources().getDrawable(
				R.drawable.gray_button_bg, null));
		sixthTab.setBackground(getResources().getDrawable(
				R.drawable.gray_button_bg, null));
		// GONE removes the hidden panels from layout as well, so the one shown next takes up the
		// space without gaps.
		detailPanel1.setVisibility(View.GONE);
		detailPanel2.setVisibility(View.GONE);
		detailPanel3.setVisibility(View.GONE);
		detailPanel4.setVisibility(View.GONE);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {

		// Each tab case follows the same pattern: reset, turn the tab green, show its group's
		// panel, colour the panel by the tab's position in the group (first green, second yellow,
		// third blue), then fill the texts. For example, tab_five turns fifthTabAlt green, shows
		// detailPanel2 in yellow, and writes index 4 into titleText2, rateText2, descText2 and
		// targetText2.
		switch (v.getId()) {
		case R.id.tab_one:
			resetTabs();
			firstTab.setBackground(getResources().getDrawable(
					R.drawable.green_button_bg, null));
			detailPanel1.setVisibility(View.VISIBLE);
			detailPanel1.setBackground(getResources().getDrawable(
					R.drawable.detail_panel_status_green));
			titleText1.setText(coverageTypes[0]);
			rateText1.setText(coverageRates[0]);
			descText1.setText(coverageDescriptions[0]);
			targetText1.setText(applicableUsers[0]);
			break;
		case R.id.tab_two:
			resetTabs();
			secondTab.setBackground(getResources().getDrawable(
					R.drawable.green_button_bg, null));
			detailPanel1.setVisibility(View.VISIBLE);
			detailPanel1.setBackground(getResources().getDrawable(
					R.drawable.detail_panel_status_yellow));
			titleText1.setText(coverageTypes[1]);
			rateText1.setText(coverageRates[1]);
			descText1.setText(coverageDescriptions[1]);
			targetText1.setText(applicableUsers[1]);
			break;
		case R.id.tab_three:
			resetTabs();
			thirdTab.setBackground(getResources().getDrawable(
					R.drawable.green_button_bg, null));
			detailPanel1.setVisibility(View.VISIBLE);
			detailPanel1.setBackground(getResources().getDrawable(
					R.drawable.detail_panel_status_blue));
			titleText1.setText(coverageTypes[2]);
			rateText1.setText(coverageRates[2]);
			descText1.setText(coverageDescriptions[2]);
			targetText1.setText(applicableUsers[2]);
			break;
		case R.id.tab_four:
			resetTabs();
			fourthTab.setBackground(getResources().getDrawable(
					R.drawable.green_button_bg, null));
			detailPanel2.setVisibility(View.VISIBLE);
			detailPanel2.setBackground(getResources().getDrawable(
					R.drawable.detail_panel_status_green));
			titleText2.setText(coverageTypes[3]);
			rateText2.setText(coverageRates[3]);
			descText2.setText(coverageDescriptions[3]);
			targetText2.setText(applicableUsers[3]);
			break;
		case R.id.tab_five:
			resetTabs();
			fifthTabAlt.setBackground(getResources().getDrawable(
					R.drawable.green_button_bg, null));
			detailPanel2.setVisibility(View.VISIBLE);
			detailPanel2.setBackground(getResources().getDrawable(
					R.drawable.detail_panel_status_yellow));
			titleText2.setText(coverageTypes[4]);
			rateText2.setText(coverageRates[4]);
			descText2.setText(coverageDescriptions[4]);
			targetText2.setText(applicableUsers[4]);
			break;
		case R.id.tab_six:
			resetTabs();
			sixthTabAlt.setBackground(getResources().getDrawable(
					R.drawable.green_button_bg, null));
			detailPanel2.setVisibility(View.VISIBLE);
			detailPanel2.setBackground(getResources().getDrawable(
					R.drawable.detail_panel_status_blue));
			titleText2.setText(coverageTypes[5]);
			rateText2.setText(coverageRates[5]);
			descText2.setText(coverageDescriptions[5]);
			targetText2.setText(applicableUsers[5]);
			break;
		case R.id.tab_seven:
			resetTabs();
			seventhTab.setBackground(getResources().getDrawable(
					R.drawable.green_button_bg, null));
			detailPanel3.setVisibility(View.VISIBLE);
			detailPanel3.setBackground(getResources().getDrawable(
					R.drawable.detail_panel_status_green));
			titleText3.setText(coverageTypes[6]);
			rateText3.setText(coverageRates[6]);
			descText3.setText(coverageDescriptions[6]);
			targetText3.setText(applicableUsers[6]);
			break;
		case R.id.tab_eight:
			resetTabs();
			eighthTab.setBackground(getResources().getDrawable(
					R.drawable.green_button_bg, null));
			detailPanel3.setVisibility(View.VISIBLE);
			detailPanel3.setBackground(getResources().getDrawable(
					R.drawable.detail_panel_status_yellow));
			titleText3.setText(coverageTypes[7]);
			rateText3.setText(coverageRates[7]);
			descText3.setText(coverageDescriptions[7]);
			targetText3.setText(applicableUsers[7]);
			break;
		case R.id.tab_nine:
			resetTabs();
			ninthTab.setBackground(getResources().getDrawable(
					R.drawable.green_button_bg, null));
			detailPanel3.setVisibility(View.VISIBLE);
			detailPanel3.setBackground(getResources().getDrawable(
					R.drawable.detail_panel_status_blue));
			titleText3.setText(coverageTypes[8]);
			rateText3.setText(coverageRates[8]);
			descText3.setText(coverageDescriptions[8]);
			targetText3.setText(applicableUsers[8]);
			break;
		// The last group has only two tabs, so panel 4 is green for index 9 and yellow for index
		// 10, and never blue.
		case R.id.tab_ten:
			resetTabs();
			fifthTab.setBackground(getResources().getDrawable(
					R.drawable.green_button_bg, null));
			detailPanel4.setVisibility(View.VISIBLE);
			detailPanel4.setBackground(getResources().getDrawable(
					R.drawable.detail_panel_status_green));
			titleText4.setText(coverageTypes[9]);
			rateText4.setText(coverageRates[9]);
			descText4.setText(coverageDescriptions[9]);
			targetText4.setText(applicableUsers[9]);
			break;
		case R.id.tab_eleven:
			resetTabs();
			sixthTab.setBackground(getResources().getDrawable(
					R.drawable.green_button_bg, null));
			detailPanel4.setVisibility(View.VISIBLE);
			detailPanel4.setBackground(getResources().getDrawable(
					R.drawable.detail_panel_status_yellow));
			titleText4.setText(coverageTypes[10]);
			rateText4.setText(coverageRates[10]);
			descText4.setText(coverageDescriptions[10]);
			targetText4.setText(applicableUsers[10]);
			break;
		// The back button is registered in onCreate rather than initViews, but it is handled by
		// this same switch.
		case R.id.tv_back_btn:
			finish();
			break;
		// Any other id is ignored.
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_how2_car_insurance);

		// The back button gets its listener before initViews, so it works even while the first tab
		// is being selected.
		findViewById(R.id.tv_back_btn).setOnClickListener(this);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
