/*
 * Declares the back-end endpoints for Retrofit: each method becomes a POST to its path, relative
 * to the base URL ApiClient gives. Each returned Observable sends nothing until it is subscribed,
 * and then emits the reply parsed by Gson into the named bean. Most methods take a ready
 * RequestBody that is sent unchanged. queryProvinces instead takes a map that the Gson converter
 * turns into a JSON object.
 */
package com.vallebex.chehei.api;

import com.vallebex.chehei.models.Certificate.CertificateListBean;
import com.vallebex.chehei.models.Certificate.IsFristOrderBean;
import com.vallebex.chehei.models.Certificate.commitOrderBean;
import com.vallebex.chehei.models.PerSon.AddCarBean;
import com.vallebex.chehei.models.PerSon.CarInSureOrderBean;
import com.vallebex.chehei.models.PerSon.CarModelListBean;
import com.vallebex.chehei.models.PerSon.CityListBean;
import com.vallebex.chehei.models.PerSon.ConfirmCarModel;
import com.vallebex.chehei.models.PerSon.DefaltBindCarInfo;
import com.vallebex.chehei.models.PerSon.DeleteBindCarBean;
import com.vallebex.chehei.models.PerSon.DiscountBean;
import com.vallebex.chehei.models.PerSon.ExchangeBean;
import com.vallebex.chehei.models.PerSon.GetUserBonusBeanReord;
import com.vallebex.chehei.models.PerSon.ServiceOrderBean;
import com.vallebex.chehei.models.PerSon.TokenBean;
import com.vallebex.chehei.models.PerSon.UserBonusBean;
import com.vallebex.chehei.models.PerSon.UserInfoBean;
import com.vallebex.chehei.models.PerSon.UserIntagerBean;
import com.vallebex.chehei.models.PerSon.WithDrawBean;
import com.vallebex.chehei.models.PerSon.WithDrawRecondBean;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Every call posts a signed JSON body to its path under the base URL given to ApiClient.
 */
public interface ApiService {

    /**
     * Paths have no leading "/", so they resolve under the base URL's own path such as "pjms/". A
     * leading slash would drop that segment.
     */
    @POST("user/v4_0/car/addCar")
    Observable<AddCarBean> addCar(@Body RequestBody body);

    /**
     * The reply's data is the certificate folder price as a string.
     */
    @POST("certificate/isFirstOrder")
    Observable<IsFristOrderBean> isFirstOrder(@Body RequestBody body);

    /**
     * The reply carries the signStr and the time left that the payment step needs.
     */
    @POST("certificate/commitOrder")
    Observable<commitOrderBean> commitOrder(@Body RequestBody body);

    @POST("insure/v4_0/getToken")
    Observable<TokenBean> getToken(@Body RequestBody body);

    @POST("insure/v4_0/getCarInsuranceOrderList")
    Observable<CarInSureOrderBean> getCarInsuranceOrderList(@Body RequestBody body);

    @POST("insure/v4_0/queryCarModels")
    Observable<CarModelListBean> queryCarModels(@Body RequestBody body);

    @POST("insure/v4_0/submitCarModel")
    Observable<ConfirmCarModel> submitCarModel(@Body RequestBody body);

    /**
     * The signed parameters go out as one JSON object.
     */
    @POST("insure/v4_0/queryProvinces")
    Observable<CityListBean> queryProvinces(@Body Map<String, String> params);

    /**
     * This path differs from queryCoupons below, although both parse into DiscountBean.
     */
    @POST("user/coupon/getCouponList")
    Observable<DiscountBean> getCouponList(@Body RequestBody body);

    /**
     * In the reply, idCard and drivingLicense can each be null.
     */
    @POST("certificate/queryCertificates")
    Observable<CertificateListBean> queryCertificates(@Body RequestBody body);

    @POST("user/coupon/queryCoupons")
    Observable<DiscountBean> queryCoupons(@Body RequestBody body);

    @POST("user/user_point/v4_0/queryUserPoint")
    Observable<UserIntagerBean> queryUserPoint(@Body RequestBody body);

    @POST("user/user_point/v4_0/exchangePointGood")
    Observable<ExchangeBean> exchangePointGood(@Body RequestBody body);

    @POST("user/bonus/getUserBonus")
    Observable<UserBonusBean> getUserBonus(@Body RequestBody body);

    @POST("user/bonus/getUserBonusRecord")
    Observable<GetUserBonusBeanReord> getUserBonusRecord(@Body RequestBody body);

    @POST("user/v4_0/car/getDefaultBindCarInfo")
    Observable<DefaltBindCarInfo> getDefaultBindCarInfo(@Body RequestBody body);

    @POST("user/v4_0/car/deleteBindCar")
    Observable<DeleteBindCarBean> deleteBindCar(@Body RequestBody body);

    @POST("user/order/getServiceOrders")
    Observable<ServiceOrderBean> getServiceOrders(@Body RequestBody body);

    /**
     * Same path as queryCoupons; the body's couponStatus picks the coupons.
     */
    @POST("user/coupon/queryCoupons")
    Observable<DiscountBean> postJson(@Body RequestBody body);

    @POST("user/bonus/withdraw")
    Observable<WithDrawBean> withdraw(@Body RequestBody body);

    @POST("user/bonus/getWithdrawRecords")
    Observable<WithDrawRecondBean> getWithdrawRecords(@Body RequestBody body);

    @POST("user/v4_0/getUserInfo")
    Observable<UserInfoBean> getUserInfo(@Body RequestBody body);

    /**
     * The reply is not parsed. The caller gets the raw OkHttp body and must read and close it.
     */
    @POST("certificate/uploadCertificate")
    Observable<okhttp3.ResponseBody> uploadCertificate(@Body RequestBody body);
}
