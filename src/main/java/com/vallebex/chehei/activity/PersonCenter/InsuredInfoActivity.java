/*
 * Collects the car owner, the applicant, the insured person and the car, and hands them to the
 * model search screen as intent extras. onCreate binds the views, registers on the EventBus and
 * lays out the rows. Three boolean flags decide whether the applicant copies the owner, and
 * whether the insured person copies the owner, the applicant or neither. showSwitches keeps the
 * checkboxes and the row visibility in step with those flags. submit validates only the people
 * whose own rows are in use, maps each role to a name, card and phone triple, and starts
 * ChooseCarModelActivity; the form stays open until the model-key event arrives.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallebex.chehei.Common.layout.ItemEditImagCommon;
import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.BaseActivity;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.util.CommonUtils;
import com.vallebex.chehei.util.SpUtils;
import com.vallebex.chehei.util.VinValidator;

import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 投保信息: the car owner, the applicant (投保人) and the insured person (被保人), and the car. The
 * insurer's token, account, company, order and city are left in SpUtils by
 * CarInsuranceCompanyActivity ("token", "accountId", "orgCode", "orderNo", "cityCode"); the car
 * plate, owner name, phone and model are filled from what the add-car and model screens stored.
 * Saving hands everything to ChooseCarModelActivity, which submits the order with the chosen
 * model and posts AppConfig.modelKey, and this screen then closes.
 */
public class InsuredInfoActivity extends BaseActivity {

    @BindView(R.id.toolbar_ic_back)
    ImageView toolbarIcBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.re_car_name)
    RelativeLayout reCarName;
    @BindView(R.id.owner_name)
    ItemEditImagCommon ownerName;
    @BindView(R.id.owner_card_model)
    ItemEditImagCommon ownerCardModel;
    @BindView(R.id.owner_card_number)
    ItemEditImagCommon ownerCardNumber;
    @BindView(R.id.owner_nnation)
    ItemEditImagCommon ownerNnation;
    @BindView(R.id.owner_card_source)
    ItemEditImagCommon ownerCardSource;
    @BindView(R.id.owner_card_deadLine)
    ItemEditImagCommon ownerCardDeadLine;
    @BindView(R.id.owner_card_statr)
    ItemEditImagCommon ownerCardStatr;
    @BindView(R.id.owner_card_end)
    ItemEditImagCommon ownerCardEnd;
    @BindView(R.id.owner_adress)
    ItemEditImagCommon ownerAdress;
    @BindView(R.id.owner_phone)
    ItemEditImagCommon ownerPhone;
    @BindView(R.id.ll_insureds)
    LinearLayout llInsureds;
    @BindView(R.id.re_insured_name)
    RelativeLayout reInsuredName;
    @BindView(R.id.insured_name)
    ItemEditImagCommon insuredName;
    @BindView(R.id.insured_card_model)
    ItemEditImagCommon insuredCardModel;
    @BindView(R.id.insured_card_number)
    ItemEditImagCommon insuredCardNumber;
    @BindView(R.id.insured_nnation)
    ItemEditImagCommon insuredNnation;
    @BindView(R.id.insured_card_source)
    ItemEditImagCommon insuredCardSource;
    @BindView(R.id.insured_card_deadLine)
    ItemEditImagCommon insuredCardDeadLine;
    @BindView(R.id.insured_card_statr)
    ItemEditImagCommon insuredCardStatr;
    @BindView(R.id.insured_card_end)
    ItemEditImagCommon insuredCardEnd;
    @BindView(R.id.insured_adress)
    ItemEditImagCommon insuredAdress;
    @BindView(R.id.insured_phone)
    ItemEditImagCommon insuredPhone;
    @BindView(R.id.ll_be_insured)
    LinearLayout llBeInsured;
    @BindView(R.id.re_be_insured_name)
    RelativeLayout reBeInsuredName;
    @BindView(R.id.be_insured_name)
    ItemEditImagCommon beInsuredName;
    @BindView(R.id.be_insured_card_model)
    ItemEditImagCommon beInsuredCardModel;
    @BindView(R.id.be_insured_card_number)
    ItemEditImagCommon beInsuredCardNumber;
    @BindView(R.id.r_be_insured_nnation)
    ItemEditImagCommon rBeInsuredNnation;
    @BindView(R.id.r_be_insured_card_source)
    ItemEditImagCommon rBeInsuredCardSource;
    @BindView(R.id.r_be_insured_card_deadLine)
    ItemEditImagCommon rBeInsuredCardDeadLine;
    @BindView(R.id.r_be_insured_card_statr)
    ItemEditImagCommon rBeInsuredCardStatr;
    @BindView(R.id.r_be_insured_card_end)
    ItemEditImagCommon rBeInsuredCardEnd;
    @BindView(R.id.be_insured_adress)
    ItemEditImagCommon beInsuredAdress;
    @BindView(R.id.be_insured_phone)
    ItemEditImagCommon beInsuredPhone;
    @BindView(R.id.re_car_info)
    RelativeLayout reCarInfo;
    @BindView(R.id.car_number)
    ItemEditImagCommon carNumber;
    @BindView(R.id.frame)
    ItemEditImagCommon frame;
    @BindView(R.id.engine)
    ItemEditImagCommon engine;
    @BindView(R.id.first_date)
    ItemEditImagCommon firstDate;
    @BindView(R.id.brand_query)
    ItemEditImagCommon brandQuery;
    @BindView(R.id.brand_car)
    ItemEditImagCommon brandCar;
    @BindView(R.id.number_seats)
    ItemEditImagCommon numberSeats;
    @BindView(R.id.use_nature)
    ItemEditImagCommon useNature;
    @BindView(R.id.vehicle_nature)
    ItemEditImagCommon vehicleNature;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.re_sava)
    RelativeLayout reSava;
    @BindView(R.id.ll_insured)
    LinearLayout llInsured;
    @BindView(R.id.img_insured_choose)
    ImageView imgInsuredChoose;
    @BindView(R.id.ll_beinresured_likeinresured)
    LinearLayout ll_beinresured_likeinresured;
    @BindView(R.id.img_likeresured)
    ImageView imgLikeresured;
    @BindView(R.id.ll_beinsured_likecar)
    LinearLayout llbeinsured_likecar;
    @BindView(R.id.img_likecar)
    ImageView imgLikecar;

    /**
     * Placeholder content of every picker row; submit compares the registration date with this
     * exact text to tell that nothing was picked, so changing it here changes that check too.
     */
    private static final String CHOOSE = "请选择";
    /**
     * The validity dialog shows these items in this order, and the tapped index picks the text
     * written into the row.
     */
    private static final String[] VALIDITY_TYPES = {"长期有效", "非长期有效"};

    /** 投保人同车主 */
    private boolean insuredLikeOwner = true;
    /** 被保人同投保人 */
    private boolean beInsuredLikeInsured = false;
    /** 被保人同车主 */
    private boolean beInsuredLikeOwner = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insured_info);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the bus would keep calling
        // getPushData on a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * ChooseCarModelActivity posts AppConfig.modelKey once the order with the chosen model has
     * been accepted; the form is then done.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPushData(String content) {
        // Every String posted on the default bus reaches this method; only AppConfig.modelKey
        // closes the form, and any other text is just logged.
        Log.e("刷新==", content);
        if (AppConfig.modelKey.equals(content)) {
            finish();
        }
    }

    private void initViews() {
        toolbarTitle.setText("投保信息");
        tvName.setText("车主信息");

        initPerson(ownerName, ownerCardModel, ownerCardNumber, ownerNnation, ownerCardSource, ownerCardDeadLine,
                ownerCardStatr, ownerCardEnd, ownerAdress, ownerPhone, "车主");
        initPerson(insuredName, insuredCardModel, insuredCardNumber, insuredNnation, insuredCardSource,
                insuredCardDeadLine, insuredCardStatr, insuredCardEnd, insuredAdress, insuredPhone, "投保人");
        initPerson(beInsuredName, beInsuredCardModel, beInsuredCardNumber, rBeInsuredNnation, rBeInsuredCardSource,
                rBeInsuredCardDeadLine, rBeInsuredCardStatr, rBeInsuredCardEnd, beInsuredAdress, beInsuredPhone, "被保人");
        // The owner name and phone start from the cached "Name" and "UseName" values; with nothing
        // cached the rows start empty and checkPerson rejects them at submit.
        ownerName.editView.setText((String) SpUtils.get(mContext, "Name", ""));
        ownerPhone.editView.setText((String) SpUtils.get(mContext, "UseName", ""));

        // The plate and model come from earlier screens' cache; submit still validates both, so an
        // empty cache ends in a toast rather than in empty extras.
        carNumber.setTitleAndText("车牌号码", (String) SpUtils.get(mContext, "CarNumber", ""), false);
        frame.setTitleAndHint("车架号", "请输入17位车架号(VIN)", false);
        engine.setTitleAndHint("发动机号", "请输入发动机号", false);
        firstDate.setTitleAndContent("注册日期", CHOOSE, true);
        brandCar.setTitleAndText("品牌型号", (String) SpUtils.get(mContext, "carModel", ""), false);
        brandQuery.setTitleAndContent("车型查询", "查询车型并提交", true);
        numberSeats.setTitleAndHint("座位数", "请输入核定载客人数", false);
        numberSeats.editView.setInputType(InputType.TYPE_CLASS_NUMBER);
        useNature.setTitleAndHint("使用性质", "如：非营运", false);
        vehicleNature.setTitleAndHint("车辆种类", "如：客车", false);

        // The two "same as" switches live in their own rows.
        llInsured.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleInsuredLikeOwner();
            }
        });
        // The two insured-person switches exclude each other: turning one on clears the other, and
        // turning one off leaves both off. Example: starting from owner on and applicant off, a
        // tap here gives applicant on and owner off; a second tap gives both off, and the insured
        // rows appear for separate entry.
        ll_beinresured_likeinresured.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beInsuredLikeInsured = !beInsuredLikeInsured;
                if (beInsuredLikeInsured) {
                    beInsuredLikeOwner = false;
                }
                showSwitches();
            }
        });
        llbeinsured_likecar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beInsuredLikeOwner = !beInsuredLikeOwner;
                if (beInsuredLikeOwner) {
                    beInsuredLikeInsured = false;
                }
                showSwitches();
            }
        });
        // Applies the initial flags once (the applicant and the insured person both copy the
        // owner), so their rows are hidden before the first tap.
        showSwitches();
    }

    /**
     * All three roles share the same ten-row layout; who prefixes the name row, so "车主" gives the
     * title "车主姓名" and the hint "请输入车主姓名".
     */
    private void initPerson(ItemEditImagCommon name, ItemEditImagCommon cardModel, ItemEditImagCommon cardNumber,
                            ItemEditImagCommon nation, ItemEditImagCommon cardSource, ItemEditImagCommon deadLine,
                            ItemEditImagCommon start, ItemEditImagCommon end, ItemEditImagCommon address,
                            ItemEditImagCommon phone, String who) {
        name.setTitleAndHint(who + "姓名", "请输入" + who + "姓名", false);
        // Only the identity card is accepted; the order sends card type 0.
        cardModel.setTitleAndContent("证件类型", "身份证", false);
        cardNumber.setTitleAndHint("证件号码", "请输入身份证号", false);
        nation.setTitleAndHint("民族", "请输入民族", false);
        cardSource.setTitleAndHint("签发机关", "请输入签发机关", false);
        deadLine.setTitleAndContent("证件有效期", CHOOSE, true);
        start.setTitleAndContent("有效期起", CHOOSE, true);
        end.setTitleAndContent("有效期止", CHOOSE, true);
        address.setTitleAndHint("住址", "请输入住址", false);
        phone.setTitleAndHint("手机号码", "请输入手机号码", false);
        // Only the keyboard is limited here; the sole check on the phone is its length of 11 in
        // checkPerson.
        phone.editView.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    private void toggleInsuredLikeOwner() {
        insuredLikeOwner = !insuredLikeOwner;
        showSwitches();
    }

    /**
     * Shows the three switches and hides the rows of a person that copies another one.
     */
    private void showSwitches() {
        imgInsuredChoose.setImageResource(insuredLikeOwner ? R.drawable.checkbox_selected : R.drawable.checkbox_not_selected);
        imgLikeresured.setImageResource(beInsuredLikeInsured ? R.drawable.checkbox_selected : R.drawable.checkbox_not_selected);
        imgLikecar.setImageResource(beInsuredLikeOwner ? R.drawable.checkbox_selected : R.drawable.checkbox_not_selected);
        // While the applicant copies the owner, the applicant rows are GONE; whatever they hold
        // stays in them but is ignored by submit.
        setVisible(!insuredLikeOwner, insuredName, insuredCardModel, insuredCardNumber, insuredNnation, insuredCardSource,
                insuredCardDeadLine, insuredCardStatr, insuredCardEnd, insuredAdress, insuredPhone);
        // The insured rows appear only when neither copy flag is set, which is the same condition
        // submit uses to validate them.
        setVisible(!beInsuredLikeInsured && !beInsuredLikeOwner, beInsuredName, beInsuredCardModel, beInsuredCardNumber,
                rBeInsuredNnation, rBeInsuredCardSource, rBeInsuredCardDeadLine, rBeInsuredCardStatr, rBeInsuredCardEnd,
                beInsuredAdress, beInsuredPhone);
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden rows take no space in the layout.
     */
    private void setVisible(boolean visible, View... rows) {
        for (View row : rows) {
            row.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick({R.id.toolbar_ic_back, R.id.re_car_name, R.id.owner_card_deadLine, R.id.owner_card_statr,
            R.id.owner_card_end, R.id.re_insured_name, R.id.insured_card_deadLine, R.id.insured_card_statr,
            R.id.insured_card_end, R.id.re_be_insured_name, R.id.r_be_insured_card_deadLine,
            R.id.r_be_insured_card_statr, R.id.r_be_insured_card_end, R.id.re_car_info, R.id.first_date,
            R.id.brand_query, R.id.brand_car, R.id.re_sava})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_ic_back:
                finish();
                break;
            // The owner fold reads only ownerName's visibility and applies the opposite to all ten
            // owner rows, so they always open and close together.
            case R.id.re_car_name:
                // Section header: folds the owner rows in and out.
                setVisible(ownerName.getVisibility() != View.VISIBLE, ownerName, ownerCardModel, ownerCardNumber,
                        ownerNnation, ownerCardSource, ownerCardDeadLine, ownerCardStatr, ownerCardEnd, ownerAdress, ownerPhone);
                break;
            // The car section folds on frame's visibility; carNumber is not in this list, so the
            // plate row always stays visible.
            case R.id.re_car_info:
                setVisible(frame.getVisibility() != View.VISIBLE, frame, engine, firstDate, brandCar, brandQuery,
                        numberSeats, useNature, vehicleNature);
                break;
            // The applicant section header acts exactly like the llInsured switch row.
            case R.id.re_insured_name:
                toggleInsuredLikeOwner();
                break;
            // The insured section header flips "same as owner" with the same mutual exclusion as
            // the llbeinsured_likecar row.
            case R.id.re_be_insured_name:
                beInsuredLikeOwner = !beInsuredLikeOwner;
                if (beInsuredLikeOwner) {
                    beInsuredLikeInsured = false;
                }
                showSwitches();
                break;
            case R.id.owner_card_deadLine:
            case R.id.insured_card_deadLine:
            case R.id.r_be_insured_card_deadLine:
                // The cast holds because the clicked view is the ItemEditImagCommon bound to that
                // id, and the chosen text goes into that same row.
                chooseValidity((ItemEditImagCommon) view);
                break;
            case R.id.owner_card_statr:
            case R.id.owner_card_end:
            case R.id.insured_card_statr:
            case R.id.insured_card_end:
            case R.id.r_be_insured_card_statr:
            case R.id.r_be_insured_card_end:
            case R.id.first_date:
                chooseDate((ItemEditImagCommon) view);
                break;
            case R.id.brand_car:
                brandCar.editView.requestFocus();
                break;
            // The model query row and the save button both run the full validation and navigation
            // in submit.
            case R.id.brand_query:
            case R.id.re_sava:
                submit();
                break;
        }
    }

    private void chooseValidity(final ItemEditImagCommon row) {
        new AlertDialog.Builder(this)
                .setTitle("证件有效期")
                .setItems(VALIDITY_TYPES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        row.setContent(VALIDITY_TYPES[which]);
                    }
                })
                .show();
    }

    private void chooseDate(final ItemEditImagCommon row) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // The listener writes into the row that was passed in, so one method serves all six
        // identity-date rows and the registration date.
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // month is zero-based, so it is shown plus one, as yyyy-MM-dd.
                row.setContent(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Every check and every extra goes through this trim, so leading and trailing spaces never
     * reach the next screen.
     */
    private String text(ItemEditImagCommon row) {
        return row.editView.getText().toString().trim();
    }

    /**
     * Always returns false, so checkPerson can write "return fail(...)" to focus the row, toast
     * and stop in one step.
     */
    private boolean fail(ItemEditImagCommon row, String message) {
        row.editView.requestFocus();
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * A person needs a name, an 18-character identity card number and an 11-digit phone number.
     */
    private boolean checkPerson(ItemEditImagCommon name, ItemEditImagCommon cardNumber, ItemEditImagCommon phone, String who) {
        if (TextUtils.isEmpty(text(name))) {
            return fail(name, who + "姓名不能为空");
        }
        // Upper-casing lets a trailing lower-case x pass: 17 digits followed by "x" becomes "...X"
        // and matches. The length and character pattern are the only things tested here.
        if (!text(cardNumber).toUpperCase().matches("\\d{17}[0-9X]")) {
            return fail(cardNumber, "请输入正确的" + who + "身份证号");
        }
        // Only the length is tested, so any 11 characters pass, including ones that are not
        // digits.
        if (text(phone).length() != 11) {
            return fail(phone, "请输入正确的" + who + "手机号码");
        }
        return true;
    }

    /**
     * Checks owner, applicant, insured person and car in that order, then opens the model search
     * with every value as the extras ChooseCarModelActivity reads.
     */
    private void submit() {
        // The order is owner, then applicant, then insured person, and the first failure stops the
        // submit. The applicant is checked only when entered separately, and the insured person
        // only when copying neither the owner nor the applicant.
        if (!checkPerson(ownerName, ownerCardNumber, ownerPhone, "车主")) return;
        if (!insuredLikeOwner && !checkPerson(insuredName, insuredCardNumber, insuredPhone, "投保人")) return;
        if (!beInsuredLikeOwner && !beInsuredLikeInsured
                && !checkPerson(beInsuredName, beInsuredCardNumber, beInsuredPhone, "被保人")) return;
        // The plate is upper-cased before validation and sent in that form, so lower-case input is
        // accepted and forwarded in upper case.
        String plate = text(carNumber).toUpperCase();
        if (!CommonUtils.isPlateValid(plate)) {
            fail(carNumber, "请输入正确的车牌号");
            return;
        }
        String vin = text(frame).toUpperCase();
        if (!VinValidator.isValid(vin)) {
            fail(frame, "请输入正确的17位车架号");
            return;
        }
        if (TextUtils.isEmpty(text(engine))) {
            fail(engine, "发动机号不能为空");
            return;
        }
        // Read from contentView, not editView, because the date row is a picker; the CHOOSE text
        // means the user never picked a date.
        String purchaseDate = firstDate.contentView.getText().toString();
        if (CHOOSE.equals(purchaseDate)) {
            Toast.makeText(mContext, "请选择注册日期", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(text(brandCar))) {
            fail(brandCar, "品牌型号不能为空");
            return;
        }

        // The applicant is the owner or entered separately; the insured person is the owner, the
        // applicant or entered separately.
        ItemEditImagCommon[] owner = {ownerName, ownerCardNumber, ownerPhone};
        // When the applicant copies the owner, this is the same array object as owner, so the
        // applicant extras repeat the owner's values.
        ItemEditImagCommon[] insured = insuredLikeOwner ? owner : new ItemEditImagCommon[]{insuredName, insuredCardNumber, insuredPhone};
        // Owner is tested before applicant, and the toggles never leave both flags set. Example:
        // applicant same as owner and insured person same as applicant gives beInsured = insured =
        // owner, so all three extra groups carry the owner's data.
        ItemEditImagCommon[] beInsured = beInsuredLikeOwner ? owner
                : beInsuredLikeInsured ? insured : new ItemEditImagCommon[]{beInsuredName, beInsuredCardNumber, beInsuredPhone};

        Intent intent = new Intent(mContext, ChooseCarModelActivity.class);
        intent.putExtra("carModel", text(brandCar));
        intent.putExtra("carPlateNo", plate);
        intent.putExtra("vin", vin);
        intent.putExtra("engineNo", text(engine));
        intent.putExtra("purchaseDate", purchaseDate);
        intent.putExtra("mownerName", text(owner[0]));
        // checkPerson upper-cased only the copy it matched, not the row's text, so the card
        // numbers are upper-cased again for the extras.
        intent.putExtra("mownerCardNumber", text(owner[1]).toUpperCase());
        intent.putExtra("mownerPhone", text(owner[2]));
        intent.putExtra("minsuredName", text(insured[0]));
        // The next screen reads these extras by their exact key strings, so each key, this one
        // included, must stay spelled as written.
        intent.putExtra("minsuredCarNumber", text(insured[1]).toUpperCase());
        intent.putExtra("minsuredPhone", text(insured[2]));
        intent.putExtra("mbeInsuredName", text(beInsured[0]));
        intent.putExtra("mbeInsuredCardNumber", text(beInsured[1]).toUpperCase());
        intent.putExtra("mbeInsuredPhone", text(beInsured[2]));
        // The form is not finished here: backing out of the model screen returns to the filled
        // form, and only the model-key event closes it.
        startActivity(intent);
    }
}
