/*
 * Declares the backend calls for Retrofit, each returning an RxJava Observable of its response
 * bean. The form-encoded POSTs send every map entry as a form field to a path under api/.
 * HttpBuilder.build removes null values from such a map and hands out this interface. The two GET
 * calls at the end instead take query parameters and reach sns/ paths, resolved against the base
 * URL of whichever Retrofit instance creates the interface.
 */
package com.exception.jkao.net;

import com.exception.jkao.common.base.BaseBean;
import com.exception.jkao.common.bean.AlipayBean;
import com.exception.jkao.common.bean.AppListBean;
import com.exception.jkao.common.bean.ArticleBean;
import com.exception.jkao.common.bean.ChapterBean;
import com.exception.jkao.common.bean.ClassifyBean;
import com.exception.jkao.common.bean.CollectQidsBean;
import com.exception.jkao.common.bean.CollectionBean;
import com.exception.jkao.common.bean.ConfigBean;
import com.exception.jkao.common.bean.DaysQaBean;
import com.exception.jkao.common.bean.DoResultBean;
import com.exception.jkao.common.bean.ExamLogBean;
import com.exception.jkao.common.bean.FindBean;
import com.exception.jkao.common.bean.IndexBean;
import com.exception.jkao.common.bean.InvitationBean;
import com.exception.jkao.common.bean.MarkDetailBean;
import com.exception.jkao.common.bean.MarkIconBean;
import com.exception.jkao.common.bean.OldUserBean;
import com.exception.jkao.common.bean.PayconfigBean;
import com.exception.jkao.common.bean.QueryOrderBean;
import com.exception.jkao.common.bean.QuestionInfoBean;
import com.exception.jkao.common.bean.RankBean;
import com.exception.jkao.common.bean.ShareBean;
import com.exception.jkao.common.bean.UsersBean;
import com.exception.jkao.common.bean.VipClassBean;
import com.exception.jkao.common.bean.VipDataBean;
import com.exception.jkao.common.bean.WXPayBean;
import com.exception.jkao.common.bean.WXAccessTokenBean;
import com.exception.jkao.common.bean.WXUserInfoBean;

import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The backend's calls: each is POST api/<name> with the form fields HttpMain builds.
 */
public interface HttpApi {
    @FormUrlEncoded
    @POST("api/alipay_app")
    Observable<AlipayBean> alipay_app(@FieldMap Map<String, Object> map);

    /**
     * Calls typed BaseBean, like this one, del_user, do_collect, do_examination, modify_city and
     * send_sms, return no data bean. When CustomGsonConverterFactory is the converter, a non-200
     * code still fails the Observable.
     */
    @FormUrlEncoded
    @POST("api/check_sign")
    Observable<BaseBean> check_sign(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/del_user")
    Observable<BaseBean> del_user(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/do_collect")
    Observable<BaseBean> do_collect(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/do_examination")
    Observable<BaseBean> do_examination(@FieldMap Map<String, Object> map);

    /**
     * do_login, mobile_login and init all yield UsersBean. VipByActivity stores the data from init
     * as the current user after a confirmed purchase.
     */
    @FormUrlEncoded
    @POST("api/do_login")
    Observable<UsersBean> do_login(@FieldMap Map<String, Object> map);

    /**
     * do_question and do_vipquestion share the DoResultBean shape, so callers can handle both
     * rounds alike.
     */
    @FormUrlEncoded
    @POST("api/do_question")
    Observable<DoResultBean> do_question(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/do_vipquestion")
    Observable<DoResultBean> do_vipquestion(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/get_applist")
    Observable<AppListBean> get_applist(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/get_article")
    Observable<ArticleBean> get_article(@FieldMap Map<String, Object> map);

    /**
     * The collect list and the error list come back in the same CollectionBean shape.
     */
    @FormUrlEncoded
    @POST("api/get_collectlist")
    Observable<CollectionBean> get_collectlist(@FieldMap Map<String, Object> map);

    /**
     * UpdateUtil reads this config through HttpMain.get_config on a background thread and compares
     * its version with the installed version code.
     */
    @FormUrlEncoded
    @POST("api/get_config")
    Observable<ConfigBean> get_config(@FieldMap Map<String, Object> map);

    /**
     * get_culling, get_examin_question, get_questlist, get_vipquestion and return_qids all return
     * CollectQidsBean.
     */
    @FormUrlEncoded
    @POST("api/get_culling")
    Observable<CollectQidsBean> get_culling(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/get_errlist")
    Observable<CollectionBean> get_errlist(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/get_examin_question")
    Observable<CollectQidsBean> get_examin_question(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/get_examinationlog")
    Observable<ExamLogBean> get_examinationlog(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/get_findlist")
    Observable<FindBean> get_findlist(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/get_invitelist")
    Observable<InvitationBean> get_invitelist(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/get_oldUser")
    Observable<OldUserBean> get_oldUser(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/get_payconfig")
    Observable<PayconfigBean> get_payconfig(@FieldMap Map<String, Object> map);

    /**
     * get_questionById and get_vipquestionById share QuestionInfoBean. AnswerFragment switches to
     * the VIP lookup when its isvip argument is 1.
     */
    @FormUrlEncoded
    @POST("api/get_questionById")
    Observable<QuestionInfoBean> get_questionById(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/get_questlist")
    Observable<CollectQidsBean> get_questlist(@FieldMap Map<String, Object> map);

    /**
     * Its DataBean type is the one NetConstant.shareBean reads back from preferences.
     */
    @FormUrlEncoded
    @POST("api/get_sharecof")
    Observable<ShareBean> get_sharecof(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/get_vipclassify")
    Observable<VipClassBean> get_vipclassify(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/get_vipconfig")
    Observable<VipDataBean> get_vipconfig(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/get_vipquestion")
    Observable<CollectQidsBean> get_vipquestion(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/get_vipquestionById")
    Observable<QuestionInfoBean> get_vipquestionById(@FieldMap Map<String, Object> map);

    /**
     * getBiaozi returns a MarkDetailBean, while getbiaozi_children and getBiaozilist share
     * MarkIconBean.
     */
    @FormUrlEncoded
    @POST("api/getBiaozi")
    Observable<MarkDetailBean> getBiaozi(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/getbiaozi_children")
    Observable<MarkIconBean> getbiaozi_children(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/getBiaozilist")
    Observable<MarkIconBean> getBiaozilist(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/getchapter")
    Observable<ChapterBean> getchapter(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/getClassify")
    Observable<ClassifyBean> getClassify(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/getDaysQa")
    Observable<DaysQaBean> getDaysQa(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/getRanking")
    Observable<RankBean> getRanking(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/init")
    Observable<UsersBean> init(@FieldMap Map<String, Object> map);

    /**
     * init_index and init_vipindex return the same IndexBean shape.
     */
    @FormUrlEncoded
    @POST("api/init_index")
    Observable<IndexBean> init_index(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/init_vipindex")
    Observable<IndexBean> init_vipindex(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/mobile_login")
    Observable<UsersBean> mobile_login(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/modify_city")
    Observable<BaseBean> modify_city(@FieldMap Map<String, Object> map);

    /**
     * VipByActivity calls this with its saved order id and counts only a trade_state of SUCCESS as
     * paid.
     */
    @FormUrlEncoded
    @POST("api/query_order")
    Observable<QueryOrderBean> query_order(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/return_qids")
    Observable<CollectQidsBean> return_qids(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/send_sms")
    Observable<BaseBean> send_sms(@FieldMap Map<String, Object> map);

    /**
     * Returns the order id together with the fields that VipByActivity copies into the WeChat
     * PayReq.
     */
    @FormUrlEncoded
    @POST("api/wxpayapp")
    Observable<WXPayBean> wxpayapp(@FieldMap Map<String, Object> map);

    // WeChat sign-in (WXHttpMethods)
    @GET("sns/oauth2/access_token")
    Observable<WXAccessTokenBean> getAccessToken(@Query("appid") String appid, @Query("secret") String secret, @Query("code") String code, @Query("grant_type") String grantType);

    @GET("sns/userinfo")
    Observable<WXUserInfoBean> getWXUserInfo(@Query("access_token") String accessToken, @Query("openid") String openid);
}
