/*
 * Drives the car-insurance screens end to end under Robolectric-style helpers: each test signs in
 * with phoneLogin or storeUser, clicks through real activities and reads views by id. open returns
 * the activity a click launched, started returns only the launched Intent, or null when nothing
 * started, and waitUntil polls until asynchronous loads fill the screen. The three job tests
 * follow a quote to an order, the know-how pages and the order lists. The remaining tests pin the
 * city, plan-tab and form-validation rules those flows depend on.
 */
package com.vallebex.chehei;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallebex.chehei.Common.layout.ItemEditImagCommon;
import com.vallebex.chehei.activity.CarInsuranceCentreActivity;
import com.vallebex.chehei.activity.CarInsuranceCompanyActivity;
import com.vallebex.chehei.activity.ClaimsProcessActivity;
import com.vallebex.chehei.activity.How2CarInsuranceActivity;
import com.vallebex.chehei.activity.InsuranceChooseCityActivity;
import com.vallebex.chehei.activity.KnowledgeOfClassroomActivity;
import com.vallebex.chehei.activity.MainActivity;
import com.vallebex.chehei.activity.Mains.UserCommentsActivity;
import com.vallebex.chehei.activity.PersonCenter.CarOrderActivity;
import com.vallebex.chehei.activity.PersonCenter.ChooseCarModelActivity;
import com.vallebex.chehei.activity.PersonCenter.InsuredInfoActivity;
import com.vallebex.chehei.activity.PersonCenter.ServiceOrderActivity;
import com.vallebex.chehei.activity.ShowMyDiscountActivity;
import com.vallebex.chehei.activity.WebViewHaveHeadActivity;
import com.vallebex.chehei.activity.WebViewNoHeadActivity;
import com.vallebex.chehei.activity.Document_Folder.payActivity;
import com.vallebex.chehei.activity.OnlinePaymentActivity;
import com.vallebex.chehei.config.AppConfig;

import org.junit.Before;
import org.junit.Test;

import static com.vallebex.chehei.HomeCarTest.addGarageCar;
import static com.vallebex.chehei.HomeCarTest.click;
import static com.vallebex.chehei.HomeCarTest.latestAlert;
import static com.vallebex.chehei.HomeCarTest.launch;
import static com.vallebex.chehei.HomeCarTest.main;
import static com.vallebex.chehei.HomeCarTest.open;
import static com.vallebex.chehei.HomeCarTest.phoneLogin;
import static com.vallebex.chehei.HomeCarTest.pickDate;
import static com.vallebex.chehei.HomeCarTest.resume;
import static com.vallebex.chehei.HomeCarTest.row;
import static com.vallebex.chehei.HomeCarTest.settle;
import static com.vallebex.chehei.HomeCarTest.text;
import static com.vallebex.chehei.HomeCarTest.toast;
import static com.vallebex.chehei.HomeCarTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 11-13: the car-insurance quote from the insurance centre to an order, the insurance
 * know-how pages, my insurance and service orders; then the rules those screens rest on.
 */
public class InsuranceTest extends AppTest {

    /**
     * Runs before every test, so each one starts from whatever HomeCarTest.resetInstall sets up.
     * The row, coupon and order counts asserted below assume no data is left over from an earlier
     * test.
     */
    @Before
    public void freshInstall() throws Exception {
        HomeCarTest.resetInstall();
    }

    /**
     * Casts the found view to TextView, so an id that names no TextView in the row fails with an
     * exception rather than a wrong assertion.
     */
    static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Narrows the generic view helper to the form's custom item type so callers can reach its
     * editView field directly.
     */
    static ItemEditImagCommon item(android.app.Activity a, int id) {
        return view(a, id);
    }

    /** Home's insurance icon to the centre, which loads the insurers of the default city. */
    static CarInsuranceCentreActivity centre() {
        MainActivity main = main();
        click(main, R.id.home_insurance_centre_icon);
        CarInsuranceCentreActivity centre = open(CarInsuranceCentreActivity.class);
        // The insurer lists and the city label load asynchronously, so the method waits for the
        // default city 上海市 before returning a screen callers can read.
        waitUntil("the default city", () -> "上海市".equals(text(centre, R.id.tv_insurance_city)));
        return centre;
    }

    // ---- job 11: quote and insure

    @Test
    public void quoteAnInsurerAndInsureToAnOrder() {
        phoneLogin("13900000011");
        addGarageCar("沪A11111");
        CarInsuranceCentreActivity centre = centre();
        // Reads the first row of the open insurers' list. Its company name and comment count must
        // match the company page checked further down.
        View first = row(view(centre, R.id.recycler_insurance), 2, 0);
        assertEquals("中国平安保险", rowText(first, R.id.tv_item_insurance_companyName));
        assertEquals("2条评论", rowText(first, R.id.tv_item_insurance_plCounts));
        // The click goes to the row's relative_insurance child, which is the view that opens the
        // company page.
        first.findViewById(R.id.relative_insurance).performClick();
        CarInsuranceCompanyActivity company = open(CarInsuranceCompanyActivity.class);
        waitUntil("the insurer", () -> "中国平安保险".equals(text(company, R.id.tv_org_name)));
        assertEquals("用户评价（2）", text(company, R.id.tv_comment));
        assertEquals("您已获得0张优惠券", text(company, R.id.tv_my_insurance));
        RecyclerView coverage = view(company, R.id.coverage);
        // With no plan tab touched, the coverage list shows the default plan's three items.
        assertEquals(3, coverage.getAdapter().getItemCount());

        click(company, R.id.comment);
        UserCommentsActivity comments = open(UserCommentsActivity.class);
        RecyclerView commentList = view(comments, R.id.recycle);
        assertEquals("测试用户甲", rowText(row(commentList, 2, 0), R.id.tv_name));
        assertEquals("理赔等了两周", rowText(row(commentList, 2, 1), R.id.tv_comments));

        // The company page remains usable after the comments screen opens, so the test clicks its
        // buttons again without going back first.
        click(company, R.id.my_insurance);
        ShowMyDiscountActivity coupons = open(ShowMyDiscountActivity.class);
        waitUntil("the coupon count", () -> "（0张可用）".equals(text(coupons, R.id.textCouponCount)));

        click(company, R.id.plan);
        Intent h5 = open(WebViewNoHeadActivity.class).getIntent();
        // On the default tab the plan link carries the login token, companyId=1 for this insurer
        // and planCode=1.
        assertTrue(h5.getStringExtra("linkUrl"), h5.getStringExtra("linkUrl").contains("#/main/plan?token=")
                && h5.getStringExtra("linkUrl").contains("&companyId=1&") && h5.getStringExtra("linkUrl").endsWith("&planCode=1"));

        click(company, R.id.last_tab);
        InsuredInfoActivity insured = open(InsuredInfoActivity.class);
        // The owner phone is prefilled from the signed-in number, so only the remaining fields
        // need typing.
        assertEquals("13900000011", item(insured, R.id.owner_phone).editView.getText().toString());
        item(insured, R.id.owner_name).editView.setText("李四");
        item(insured, R.id.owner_card_number).editView.setText("11010519491231002X");
        item(insured, R.id.car_number).editView.setText("沪A11111");
        item(insured, R.id.frame).editView.setText("LSVAB2BR0EF123456");
        item(insured, R.id.engine).editView.setText("EN778899");
        click(insured, R.id.first_date);
        // The registration date is set through the picker dialog rather than by typing, because
        // the form checks that a date was picked.
        pickDate(2019, 2, 5);
        item(insured, R.id.brand_car).editView.setText("朗逸");
        // Once every field passes the checks, saving opens the model picker instead of placing the
        // order at once.
        click(insured, R.id.re_sava);
        ChooseCarModelActivity models = open(ChooseCarModelActivity.class);
        View model = row(view(models, R.id.mRecyclerView), 1, 0);
        model.performClick();
        // Picking a model finishes the picker and then the insured form. That is the point at
        // which the order is made.
        waitUntil("the order made", models::isFinishing);
        waitUntil("the insured form closed", insured::isFinishing);

        // the order waits for payment in my insurance orders
        CarOrderActivity orders = launch(CarOrderActivity.class, new Intent(app(), CarOrderActivity.class));
        // Lets the order list's load complete before its layouts are read.
        settle();
        // The newly made order does not show on the list's opening tab, which shows the no-data
        // layout. It appears only under the unpaid tab.
        assertEquals(View.VISIBLE, view(orders, R.id.re_no_data).getVisibility());
        click(orders, R.id.rd_unpay);
        View order = row(view(orders, R.id.recycler), 1, 0);
        assertEquals("李四", rowText(order, R.id.tv_insure_name));
        assertEquals("沪A11111", rowText(order, R.id.tv_car_number));
        assertEquals("中国平安保险", rowText(order, R.id.tv_insurecompy));
        order.performClick();
        String detail = started(WebViewNoHeadActivity.class).getStringExtra("linkUrl");
        // The detail link must hold a token, an order id of PA followed by digits, and the same
        // companyId=1 as the insurer chosen.
        assertTrue(detail, detail.matches(".*#/detail/order\\?token=\\w+&orderId=PA\\d+&companyId=1"));
    }

    // ---- job 12: insurance know-how

    @Test
    public void knowHowClassroomArticlesAndStaticPages() {
        // Stores a signed-in user without going through the phone login screens, since these pages
        // need no car or phone.
        storeUser();
        MainActivity main = main();
        click(main, R.id.home_knowledge_layout);
        KnowledgeOfClassroomActivity classroom = open(KnowledgeOfClassroomActivity.class);
        RecyclerView list = view(classroom, R.id.list);
        // The classroom opens on the claims category. The wait checks both the count and the first
        // title so that it does not pass on a stale list.
        waitUntil("the claims articles", () -> list.getAdapter().getItemCount() == 2
                && "车险理赔流程一图看懂".equals(rowText(row(list, 2, 0), R.id.title)));
        // The first tab reloads the same RecyclerView with driving articles, which is why the list
        // reference above is reused.
        click(classroom, R.id.first);
        waitUntil("the driving articles", () -> "雨天行车的五个注意事项".equals(rowText(row(list, 2, 0), R.id.title)));
        assertEquals("2019-06-12", rowText(row(list, 2, 1), R.id.time));
        // Only the row's container view opens the article, in the web view that has a header, with
        // the article's link as linkUrl.
        row(list, 2, 1).findViewById(R.id.container).performClick();
        Intent article = started(WebViewHaveHeadActivity.class);
        assertEquals("http://www.home.example/knowledge/2", article.getStringExtra("linkUrl"));

        // MainActivity is still reachable behind the classroom, so the remaining home entries are
        // clicked on it directly.
        click(main, R.id.home_claims_layout);
        assertTrue(open(ClaimsProcessActivity.class).getWindow().getDecorView().isShown());
        click(main, R.id.home_how2_layout);
        How2CarInsuranceActivity how2 = open(How2CarInsuranceActivity.class);
        assertEquals("交强险", text(how2, R.id.tv_desc1));
        click(how2, R.id.tab_ten);
        // tab_ten collapses the first detail panel and fills the fourth description slot with the
        // engine-wading cover and its target owners.
        assertEquals(View.GONE, view(how2, R.id.detail_panel_one).getVisibility());
        assertEquals("发动机涉水险", text(how2, R.id.tv_desc4));
        assertEquals("在多雨及内涝地区行车的车主", text(how2, R.id.tv_target_desc4));
    }

    // ---- job 13: my insurance and service orders

    @Test
    public void myServiceAndInsuranceOrders() {
        phoneLogin("13900000013");
        // The folder order price travels as a string extra under the key from AppConfig.
        Intent pay = new Intent(app(), payActivity.class).putExtra(AppConfig.folderOrderPriceKey, "9.90");
        payActivity folder = launch(payActivity.class, pay);
        // Paying from the folder screen opens online payment. The service order list shown next is
        // expected to contain the folder service as its single row.
        click(folder, R.id.pay);
        assertNotNull(open(OnlinePaymentActivity.class));

        MainActivity main = main();
        // Switches the home screen to the tab holding the service-order and car-order entries.
        click(main, R.id.img_tab_b_icon);
        click(main, R.id.serviceOrderLayout);
        ServiceOrderActivity services = open(ServiceOrderActivity.class);
        View order = row(view(services, R.id.recycler), 1, 0);
        assertEquals("证件夹服务", rowText(order, R.id.tv_goods_name));
        order.performClick();
        String link = started(WebViewNoHeadActivity.class).getStringExtra("linkUrl");
        // The service detail link needs a positive order id with no leading zero.
        assertTrue(link, link.matches(".*#/detail/service\\?orderId=[1-9]\\d*"));
        click(services, R.id.rd_pay);
        // The order was never paid, so the paid tab must end on its no-data view.
        waitUntil("no paid orders", () -> view(services, R.id.tv_nodata).getVisibility() == View.VISIBLE);

        click(main, R.id.carOrderLayout);
        CarOrderActivity cars = open(CarOrderActivity.class);
        assertEquals("车险订单列表", text(cars, R.id.toolbar_title));
        settle();
        click(cars, R.id.rd_failure);
        settle();
        // Both the no-data layout and an adapter count of zero are checked. The layout alone would
        // not prove the failure tab's list is empty.
        assertEquals(View.VISIBLE, view(cars, R.id.re_no_data).getVisibility());
        assertEquals(0, ((RecyclerView) view(cars, R.id.recycler)).getAdapter().getItemCount());
    }

    // ---- rules and error paths

    /**
     * The centre starts in 上海市; the city picker lists the cities under letter rows; a letter row
     * is no city, a city reloads the insurers of that city; an insurer not open there only says so.
     */
    @Test
    public void insuranceCityChoiceAndInsurersNotOpen() {
        storeUser();
        CarInsuranceCentreActivity centre = centre();
        RecyclerView upcoming = view(centre, R.id.recycler_insurance_cks);
        // Reads the first row of the second list, which holds insurers not yet open in the current
        // city.
        View notOpen = row(upcoming, 2, 0);
        assertEquals("太平洋保险", rowText(notOpen, R.id.tv_item_insurance_companyName));
        notOpen.findViewById(R.id.relative_insurance).performClick();
        assertEquals("该城市暂未开通", toast());
        // Tapping an insurer that is not open only shows a toast. No company page starts.
        assertNull(started(CarInsuranceCompanyActivity.class));

        click(centre, R.id.re_insurance_chooseCity);
        InsuranceChooseCityActivity picker = open(InsuranceChooseCityActivity.class);
        ListView cities = view(picker, R.id.listview_city);
        // The picker's eleven entries include letter header rows as well as cities.
        waitUntil("the cities", () -> cities.getAdapter().getCount() == 11);
        View letter = cities.getAdapter().getView(0, null, cities);
        assertEquals("B", ((TextView) letter.findViewById(R.id.city_name)).getText().toString());
        // Entry 0 is the letter row B. Clicking it picks no city, so after the centre resumes its
        // label still reads the default.
        letter.findViewById(R.id.divider).performClick();
        resume(centre);
        assertEquals("上海市", text(centre, R.id.tv_insurance_city));

        click(centre, R.id.re_insurance_chooseCity);
        picker = open(InsuranceChooseCityActivity.class);
        ListView again = view(picker, R.id.listview_city);
        waitUntil("the cities", () -> again.getAdapter().getCount() == 11);
        // Entry 6 is the city row 深圳市.
        View shenzhen = again.getAdapter().getView(6, null, again);
        assertEquals("深圳市", ((TextView) shenzhen.findViewById(R.id.city_name)).getText().toString());
        shenzhen.findViewById(R.id.divider).performClick();
        // Picking a real city finishes the picker straight away and hands the choice back to the
        // centre.
        assertTrue(picker.isFinishing());
        resume(centre);
        assertEquals("深圳市", text(centre, R.id.tv_insurance_city));
        View first = row(view(centre, R.id.recycler_insurance), 2, 0);
        first.findViewById(R.id.relative_insurance).performClick();
        Intent company = started(CarInsuranceCompanyActivity.class);
        // The insurer bundle passed to the company page carries the chosen city's code, so the
        // page works from that city and not from the default.
        assertEquals("440300", company.getBundleExtra("insurerInfo").getString("cityCode"));
    }

    /** The plan tabs swap the coverage list and the plan the insure page gets; without a car the server refuses. */
    @Test
    public void planTabsAndInsureNeedsACar() {
        phoneLogin("13900000014");
        CarInsuranceCentreActivity centre = centre();
        // Opens the second open insurer, whose plan link below carries companyId=3.
        row(view(centre, R.id.recycler_insurance), 2, 1).findViewById(R.id.relative_insurance).performClick();
        CarInsuranceCompanyActivity company = open(CarInsuranceCompanyActivity.class);
        waitUntil("the insurer", () -> "中国人寿财产保险".equals(text(company, R.id.tv_org_name)));
        RecyclerView coverage = view(company, R.id.coverage);
        click(company, R.id.deluxe_tab);
        assertEquals(7, coverage.getAdapter().getItemCount());
        // The deluxe plan lists seven covers and hides the plan hint.
        assertEquals(View.GONE, view(company, R.id.plan_hint).getVisibility());
        click(company, R.id.customer_tab);
        assertEquals(9, coverage.getAdapter().getItemCount());
        // The customer plan lists nine covers and shows the hint. Because it is the last tab
        // chosen, the plan link later carries planCode=3.
        assertEquals(View.VISIBLE, view(company, R.id.plan_hint).getVisibility());

        click(company, R.id.plan);
        // With no car in the garage the server refuses the plan request, and the app shows an
        // alert instead of opening the web page.
        waitUntil("the refusal", () -> "请先添加爱车".equals(latestAlert()));
        assertNull(started(WebViewNoHeadActivity.class));
        // Once a car is added, the same company page is retried without being reopened. The plan
        // request now succeeds.
        addGarageCar("沪A22222");
        click(company, R.id.plan);
        String link = open(WebViewNoHeadActivity.class).getIntent().getStringExtra("linkUrl");
        assertTrue(link, link.contains("&companyId=3&") && link.endsWith("&planCode=3"));
    }

    /**
     * The insured form checks the owner, the applicant when not the owner, the plate, the VIN and
     * the registration date before the model search; the search needs a keyword.
     */
    @Test
    public void insuredFormChecksPeopleAndCarBeforeTheModelSearch() {
        phoneLogin("13900000015");
        // Launched directly rather than through a company page, so only the form's own checks are
        // exercised.
        InsuredInfoActivity insured = launch(InsuredInfoActivity.class, new Intent(app(), InsuredInfoActivity.class));
        item(insured, R.id.owner_name).editView.setText("李四");
        item(insured, R.id.owner_card_number).editView.setText("1101051949123100");
        click(insured, R.id.re_sava);
        // A 16-character ID number is rejected as an owner ID.
        assertEquals("请输入正确的车主身份证号", toast());
        // The same ID with a lowercase final x passes, as the next toast moves on to a later
        // check.
        item(insured, R.id.owner_card_number).editView.setText("11010519491231002x");
        assertEquals(View.GONE, view(insured, R.id.insured_name).getVisibility());
        click(insured, R.id.ll_insured);
        // The applicant section stays hidden until ll_insured is tapped. While it is shown, its
        // empty name blocks saving.
        assertEquals(View.VISIBLE, view(insured, R.id.insured_name).getVisibility());
        click(insured, R.id.re_sava);
        assertEquals("投保人姓名不能为空", toast());
        // A second tap hides the applicant section again, so its empty fields are no longer
        // checked.
        click(insured, R.id.ll_insured);
        item(insured, R.id.car_number).editView.setText("沪11111");
        click(insured, R.id.re_sava);
        // A plate with no letter after the province character is rejected.
        assertEquals("请输入正确的车牌号", toast());
        item(insured, R.id.car_number).editView.setText("沪A11111");
        item(insured, R.id.frame).editView.setText("LSVAB2BR0EF12345O");
        click(insured, R.id.re_sava);
        // This VIN is 17 characters long but ends in the letter O, and it is still rejected.
        assertEquals("请输入正确的17位车架号", toast());
        item(insured, R.id.frame).editView.setText("LSVAB2BR0EF123456");
        item(insured, R.id.engine).editView.setText("EN778899");
        click(insured, R.id.re_sava);
        // With the plate, VIN and engine number valid, the missing registration date is the next
        // check to fail.
        assertEquals("请选择注册日期", toast());
        click(insured, R.id.first_date);
        pickDate(2019, 2, 5);
        click(insured, R.id.re_sava);
        assertEquals("品牌型号不能为空", toast());
        // An empty brand field stops saving before the model search, so the picker never starts.
        assertNull(started(ChooseCarModelActivity.class));

        ChooseCarModelActivity models = launch(ChooseCarModelActivity.class, new Intent(app(), ChooseCarModelActivity.class));
        click(models, R.id.tv_search);
        // The model search itself refuses an empty keyword with its own toast.
        assertEquals("请输入搜索车型", toast());
    }
}
