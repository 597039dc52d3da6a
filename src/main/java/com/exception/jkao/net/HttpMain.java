/*
 * Static helpers that turn typed arguments into a parameter map for each server call and return
 * the RxJava Observable for that call. Each method fills a fresh HashMap, except one do_question
 * overload that fills the caller's map instead. Where an endpoint needs shared context, the method
 * adds it: cx and course from NetConstant.getUserinfoBean(), or the device id from
 * NetConstant.getDeviceId(). It then passes that same map both to HttpBuilder.build and to the
 * same-named method on the object build returns. The user-info holder is read again on every call,
 * so whatever it holds at call time is what gets sent.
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
import com.exception.jkao.common.util.HnUtils;
import com.exception.jkao.common.util.Utils;
import com.exception.jkao.global.NetConstant;

import io.reactivex.rxjava3.core.Observable;

import java.util.HashMap;
import java.util.Map;

public class HttpMain {

    //校验签名（参数未使用）
    public static Observable<BaseBean> check_sign(String senderver, String is) {
        HashMap<String, Object> map = new HashMap<>();
        return HttpBuilder.build(map).check_sign(map);
    }

    //微信登录
    public static Observable<UsersBean> do_login(String nickname, String headimgurl, String openid, String unionid) {
        Map<String, Object> map = new HashMap<>();
        map.put("nickname", nickname);
        map.put("headimgurl", headimgurl);
        map.put("openid", openid);
        map.put("unionid", unionid);
        // cx and city come from the stored user info rather than from the arguments, so that
        // holder must be filled before login; if getUserinfoBean() returns null, this line throws
        // NullPointerException before any request is built.
        map.put("cx", NetConstant.getUserinfoBean().getCx());
        map.put("city", NetConstant.getUserinfoBean().getCity());
        // device_info carries NetConstant.getDeviceId(); mobile_login below adds the same three
        // context keys, cx, city and device_info, next to its own two.
        map.put("device_info", NetConstant.getDeviceId());
        return HttpBuilder.build(map).do_login(map);
    }

    //获取手机验证码
    public static Observable<BaseBean> send_sms(String mobile) {
        Map<String, Object> map = new HashMap<>();
        // Only the number is sent here; mobile_login takes the number again together with the
        // code.
        map.put("mobile", mobile);
        return HttpBuilder.build(map).send_sms(map);
    }

    //手机号登录
    public static Observable<UsersBean> mobile_login(String mobile, String code) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("code", code);
        map.put("cx", NetConstant.getUserinfoBean().getCx());
        map.put("city", NetConstant.getUserinfoBean().getCity());
        map.put("device_info", NetConstant.getDeviceId());
        return HttpBuilder.build(map).mobile_login(map);
    }

    //获取类别
    public static Observable<ClassifyBean> getClassify(){
        Map<String, Object> map = new HashMap<>();
        // This cx/course pair from the user-info holder is added in the same way by many of the
        // calls below.
        map.put("cx", NetConstant.getUserinfoBean().getCx());
        map.put("course", NetConstant.getUserinfoBean().getCourse());
        return HttpBuilder.build(map).getClassify(map);
    }

    //做收藏
    public static Observable<BaseBean> do_collect(int qid,int iscollect,String tagids,String cidname,String sortid){
        Map<String, Object> map = new HashMap<>();
        map.put("cx", NetConstant.getUserinfoBean().getCx());
        map.put("course", NetConstant.getUserinfoBean().getCourse());
        // qid and iscollect are boxed to Integer; tagids, cidname and sortid go in as the caller's
        // strings, and a null string still creates its key, holding null, because HashMap accepts
        // null values.
        map.put("qid", qid);
        map.put("iscollect", iscollect);
        map.put("tagids", tagids);
        map.put("cidname", cidname);
        map.put("sortid", sortid);
        return HttpBuilder.build(map).do_collect(map);
    }

    //获取问题信息
    public static Observable<QuestionInfoBean> get_questionById(int qid){
        Map<String, Object> map = new HashMap<>();
        map.put("qid", qid);
        map.put("cx", NetConstant.getUserinfoBean().getCx());
        map.put("course", NetConstant.getUserinfoBean().getCourse());
        return HttpBuilder.build(map).get_questionById(map);
    }

    //获取问题信息
    public static Observable<QuestionInfoBean> get_questionById(int qid,int tagid){
        Map<String, Object> map = new HashMap<>();
        map.put("qid", qid);
        // This overload differs from the one above only by the extra tagid key; both end in the
        // same get_questionById endpoint method.
        map.put("tagid", tagid);
        map.put("cx", NetConstant.getUserinfoBean().getCx());
        map.put("course", NetConstant.getUserinfoBean().getCourse());
        return HttpBuilder.build(map).get_questionById(map);
    }

    //提交考试结果
    public static Observable<BaseBean> do_examination(long begintime, long endtime, int score,int truenum,int errnum,int totalnum){
        Map<String, Object> map = new HashMap<>();
        map.put("cx", NetConstant.getUserinfoBean().getCx());
        map.put("course", NetConstant.getUserinfoBean().getCourse());
        // begintime and endtime are boxed as Long and the counts as Integer, all passed through
        // unchecked, so for example truenum 40 and errnum 5 are sent as they are even with
        // totalnum 50.
        map.put("begintime", begintime);
        map.put("endtime", endtime);
        map.put("score", score);
        map.put("truenum", truenum);
        map.put("errnum", errnum);
        map.put("totalnum", totalnum);
        return HttpBuilder.build(map).do_examination(map);
    }

    //获取章节
    public static Observable<ChapterBean> getchapter(){
        Map<String, Object> map = new HashMap<>();
        map.put("cx", NetConstant.getUserinfoBean().getCx());
        map.put("course", NetConstant.getUserinfoBean().getCourse());
        return HttpBuilder.build(map).getchapter(map);
    }

    //获取排行榜
    public static Observable<RankBean> getRanking(){
        Map<String, Object> map = new HashMap<>();
        map.put("cx", NetConstant.getUserinfoBean().getCx());
        map.put("course", NetConstant.getUserinfoBean().getCourse());
        return HttpBuilder.build(map).getRanking(map);
    }

    //获取考试记录
    public static Observable<ExamLogBean> get_examinationlog(){
        Map<String, Object> map = new HashMap<>();
        map.put("cx", NetConstant.getUserinfoBean().getCx());
        map.put("course", NetConstant.getUserinfoBean().getCourse());
        return HttpBuilder.build(map).get_examinationlog(map);
    }

    //获取错题列表
    public static Observable<CollectionBean> get_errlist(){
        Map<String, Object> map = new HashMap<>();
        map.put("cx", NetConstant.getUserinfoBean().getCx());
        map.put("course", NetConstant.getUserinfoBean().getCourse());
        return HttpBuilder.build(map).get_errlist(map);
    }

    //获取收藏列表
    public static Observable<CollectionBean> get_collectlist(){
        Map<String, Object> map = new HashMap<>();
        map.put("cx", NetConstant.getUserinfoBean().getCx());
        map.put("course", NetConstant.getUserinfoBean().getCourse());
        return HttpBuilder.build(map).get_collectlist(map);
    }

    //按类型获取题目id列表
    public static Observable<CollectQidsBean> return_qids(String type,String name,int sortid){
        Map<String, Object> map = new HashMap<>();
        map.put("cx", NetConstant.getUserinfoBean().getCx());
        map.put("course", NetConstant.getUserinfoBean().getCourse());
        // type and name are sent as given; sortid is boxed to Integer here, whereas do_question
        // takes its sortid as a String.
        map.put("type", type);
        map.put("name", name);
        // Callers pass a sortid, or 0.
        map.put("sortid", sortid);
        return HttpBuilder.build(map).return_qids(map);
    }

    //做题
    public static Observable<DoResultBean> do_question(int qid, String option, int iserr,
                                                       String cids,String cidname,String sortid,
                                                       String star,String tx,int isremove){
        // Eleven keys are sent: the cx/course pair plus the nine arguments under their own names,
        // with option, cids, cidname, sortid, star and tx passed through unchanged as strings.
        Map<String, Object> map = new HashMap<>();
        map.put("cx", NetConstant.getUserinfoBean().getCx());
        map.put("course", NetConstant.getUserinfoBean().getCourse());
        map.put("qid", qid);
        map.put("option", option);
        map.put("iserr", iserr);
        map.put("cids", cids);
        map.put("cidname", cidname);
        map.put("sortid", sortid);
        map.put("star", star);
        map.put("tx", tx);
        map.put("isremove", isremove);
        return HttpBuilder.build(map).do_question(map);
    }

    //做题
    public static Observable<DoResultBean> do_question(Map<String,Object> map){
        // Writes cx and course into the caller's own map, replacing any values already under those
        // keys, and sends that same map object; the caller sees the added keys afterwards, and an
        // unmodifiable map makes put throw UnsupportedOperationException.
        map.put("cx", NetConstant.getUserinfoBean().getCx());
        map.put("course", NetConstant.getUserinfoBean().getCourse());
        return HttpBuilder.build(map).do_question(map);
    }

    //获取标签问题列表
    public static Observable<CollectQidsBean> get_questlist(String name){
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("cx", NetConstant.getUserinfoBean().getCx());
        map.put("course", NetConstant.getUserinfoBean().getCourse());
        return HttpBuilder.build(map).get_questlist(map);
    }

    //获取标签问题列表
    public static Observable<CollectQidsBean> get_questlist(int sortid){
        Map<String, Object> map = new HashMap<>();
        // Unlike the name overload above, this one sends only sortid, with no cx or course keys.
        map.put("sortid", sortid);
        return HttpBuilder.build(map).get_questlist(map);
    }

    //刷题初始化
    public static Observable<IndexBean> init_index(int cid,String cidname,int index){
        Map<String, Object> map = new HashMap<>();
        map.put("cx", NetConstant.getUserinfoBean().getCx());
        map.put("course", NetConstant.getUserinfoBean().getCourse());
        // Arguments are renamed for the request: cid goes out as tagid, cidname as source and
        // index as qhindex, so init_index(5, "a", 3) sends tagid=5, source=a and qhindex=3
        // alongside cx and course.
        map.put("tagid", cid);
        map.put("source", cidname);
        map.put("qhindex", index);
        return HttpBuilder.build(map).init_index(map);
    }

    //获取标签图片列表
    public static Observable<MarkIconBean> getBiaozilist(){
        HashMap<String, Object> map = new HashMap<>();
        // Nothing is added, so the map reaching HttpBuilder.build is empty; get_findlist,
        // get_vipconfig, get_applist, get_sharecof, get_payconfig and check_sign work the same
        // way.
        return HttpBuilder.build(map).getBiaozilist(map);
    }

    //获取子标签列表
    public static Observable<MarkIconBean> getbiaozi_children(String id){
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        return HttpBuilder.build(map).getbiaozi_children(map);
    }

    //获取标签详情
    public static Observable<MarkDetailBean> getBiaozi(String type){
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        return HttpBuilder.build(map).getBiaozi(map);
    }

    //获取Find
    public static Observable<FindBean> get_findlist(){
        HashMap<String, Object> map = new HashMap<>();
        return HttpBuilder.build(map).get_findlist(map);
    }

    //获取文章
    public static Observable<ArticleBean> get_article(String id){
        Map<String, Object> map = new HashMap<>();
        // The id argument is sent under the key tagid, not id.
        map.put("tagid", id);
        return HttpBuilder.build(map).get_article(map);
    }

    //init
    public static Observable<UsersBean> init(){
        Map<String, Object> map = new HashMap<>();
        // Only cx is sent here, without course or device_info.
        map.put("cx", NetConstant.getUserinfoBean().getCx());
        return HttpBuilder.build(map).init(map);
    }


    // ##########会员接口##########
    //获取vip配置接口
    public static Observable<VipDataBean> get_vipconfig(){
        HashMap<String, Object> map = new HashMap<>();
        return HttpBuilder.build(map).get_vipconfig(map);
    }

    //获取vip分类
    public static Observable<VipClassBean> get_vipclassify(int type,int days){
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("days", days);
        // course comes from the user-info holder, but cx is not added here, unlike init_vipindex
        // below.
        map.put("course", NetConstant.getUserinfoBean().getCourse());
        return HttpBuilder.build(map).get_vipclassify(map);
    }

    //获取vip初始化
    public static Observable<IndexBean> init_vipindex(String tagid){
        Map<String, Object> map = new HashMap<>();
        // tagid is a String in this call, while do_vipquestion boxes its tagid as an Integer.
        map.put("tagid", tagid);
        map.put("cx", NetConstant.getUserinfoBean().getCx());
        map.put("course", NetConstant.getUserinfoBean().getCourse());
        return HttpBuilder.build(map).init_vipindex(map);
    }

    //do_vipquestion
    public static Observable<DoResultBean> do_vipquestion(int qid, String option, int iserr,
                                                          String cids,String cidname,String sortid,
                                                          int tagid,int index,String star,
                                                          String tx,int isremove){
        Map<String, Object> map = new HashMap<>();
        map.put("cx", NetConstant.getUserinfoBean().getCx());
        map.put("course", NetConstant.getUserinfoBean().getCourse());
        map.put("qid", qid);
        map.put("option", option);
        map.put("iserr", iserr);
        map.put("cids", cids);
        map.put("cidname", cidname);
        map.put("sortid", sortid);
        // The keys match do_question's plus tagid and index, thirteen in all.
        map.put("tagid", tagid);
        map.put("index", index);
        map.put("star", star);
        map.put("tx", tx);
        map.put("isremove", isremove);
        return HttpBuilder.build(map).do_vipquestion(map);
    }

    //获取vip问题列表
    public static Observable<CollectQidsBean> get_vipquestion(String id){
        Map<String, Object> map = new HashMap<>();
        // id is sent alone, with no user-info keys.
        map.put("id", id);
        return HttpBuilder.build(map).get_vipquestion(map);
    }

    //获取vip问题详情
    public static Observable<QuestionInfoBean> get_vipquestionById(int qid){
        Map<String, Object> map = new HashMap<>();
        map.put("qid", qid);
        map.put("cx", NetConstant.getUserinfoBean().getCx());
        map.put("course", NetConstant.getUserinfoBean().getCourse());
        return HttpBuilder.build(map).get_vipquestionById(map);
    }

    //VIP精选接口
    public static Observable<CollectQidsBean> get_culling(){
        Map<String, Object> map = new HashMap<>();
        map.put("cx", NetConstant.getUserinfoBean().getCx());
        map.put("course", NetConstant.getUserinfoBean().getCourse());
        return HttpBuilder.build(map).get_culling(map);
    }

    //支付接口-微信app
    public static Observable<WXPayBean> wxpayapp(float total_fee,String body,int level){
        Map<String, Object> map = new HashMap<>();
        // device_info is read from NetConstant.getDeviceId(), and body is sent as given;
        // alipay_app below builds the identical four-key map for its own endpoint.
        map.put("device_info", NetConstant.getDeviceId());
        // total_fee is put into the map as a boxed Float. level is the package's VIP level, 1 or 2.
        map.put("total_fee",total_fee);
        map.put("body", body);
        map.put("level", level);
        return HttpBuilder.build(map).wxpayapp(map);
    }

    //支付接口-支付宝app
    public static Observable<AlipayBean> alipay_app(float total_fee,String body,int level){
        Map<String, Object> map = new HashMap<>();
        map.put("device_info", NetConstant.getDeviceId());
        map.put("total_fee",total_fee);
        map.put("body", body);
        map.put("level", level);
        // Only this final endpoint call differs from wxpayapp, and it yields an AlipayBean instead
        // of a WXPayBean.
        return HttpBuilder.build(map).alipay_app(map);
    }

    //支付订单查询
    public static Observable<QueryOrderBean> query_order(int orderid){
        Map<String, Object> map = new HashMap<>();
        // Only orderid is sent, without device or user-info keys.
        map.put("orderid", orderid);
        return HttpBuilder.build(map).query_order(map);
    }

    //获取应用列表
    public static Observable<AppListBean> get_applist(){
        HashMap<String, Object> map = new HashMap<>();
        return HttpBuilder.build(map).get_applist(map);
    }

    //获取考试测试的问题列表
    public static Observable<CollectQidsBean> get_examin_question(){
        Map<String, Object> map = new HashMap<>();
        map.put("cx", NetConstant.getUserinfoBean().getCx());
        map.put("course", NetConstant.getUserinfoBean().getCourse());
        return HttpBuilder.build(map).get_examin_question(map);
    }

    //获取邀请列表
    public static Observable<InvitationBean> get_invitelist(int page,int pagesize){
        Map<String, Object> map = new HashMap<>();
        // page and pagesize are passed unchecked, so zero or negative values reach the request as
        // they are.
        map.put("page", page);
        map.put("pagesize", pagesize);
        return HttpBuilder.build(map).get_invitelist(map);
    }

    //获取分享配置
    public static Observable<ShareBean> get_sharecof(){
        HashMap<String, Object> map = new HashMap<>();
        return HttpBuilder.build(map).get_sharecof(map);
    }

    //修改城市
    public static Observable<BaseBean> modify_city(String city,String cx){
        Map<String, Object> map = new HashMap<>();
        map.put("city", city);
        // cx comes from the argument rather than from NetConstant.getUserinfoBean(), so the value
        // sent can differ from the stored one.
        map.put("cx", cx);
        return HttpBuilder.build(map).modify_city(map);
    }

    //获取老用户信息
    public static Observable<OldUserBean> get_oldUser(){
        Map<String, Object> map = new HashMap<>();
        // Only device_info is sent; no user-info keys are read.
        map.put("device_info", NetConstant.getDeviceId());
        return HttpBuilder.build(map).get_oldUser(map);
    }

    //获取配置
    public static Observable<ConfigBean> get_config(){
        Map<String, Object> map = new HashMap<>();
        // ver is whatever HnUtils.getVersionCode returns for the context from Utils.getContext().
        map.put("ver", HnUtils.getVersionCode(Utils.getContext()));
        return HttpBuilder.build(map).get_config(map);
    }

    //删除用户
    public static Observable<BaseBean> del_user(String reason){
        Map<String, Object> map = new HashMap<>();
        // The reason text is sent under the key desc.
        map.put("desc", reason);
        return HttpBuilder.build(map).del_user(map);
    }

    //获取每日一答
    public static Observable<DaysQaBean> getDaysQa(){
        Map<String, Object> map = new HashMap<>();
        map.put("cx", NetConstant.getUserinfoBean().getCx());
        map.put("course", NetConstant.getUserinfoBean().getCourse());
        return HttpBuilder.build(map).getDaysQa(map);
    }

    //获取支付配置
    public static Observable<PayconfigBean> get_payconfig(){
        HashMap<String, Object> map = new HashMap<>();
        return HttpBuilder.build(map).get_payconfig(map);
    }
}
