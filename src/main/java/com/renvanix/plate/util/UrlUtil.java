/*
 * Builds the addresses of the server's app endpoints by joining ROOT_URL to a fixed path and
 * query, one static method per endpoint, and also holds a few flags and a test of whether two URLs
 * share an origin. Only sameOrigin takes arguments, and the class keeps no state. Callers fetch an
 * address here and then add their own parameters; for nearly every entry the query is already
 * open, so they append with &. A few addresses sit in non-final static fields instead, which any
 * code can reassign at run time. ROOT_URL and the flags are compile-time constants, so other
 * classes copy their values in when they are built, and a change here needs those classes rebuilt
 * too.
 */
package com.renvanix.plate.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * All members are static, so the class is used without an instance.
 */
public class UrlUtil {

    /**
     * Has no trailing slash, so every path below starts with one; adding a slash here would put a
     * double slash into each address. Because it is final and set from a literal, each ROOT_URL
     * plus literal below is folded at compile time, and a getter returns the same string instance
     * on every call.
     */
    public static final String ROOT_URL = "https://www.shop-service.example";
    /**
     * These flags are constants, so a class that tests them keeps the value it was built with
     * until it is rebuilt. Nothing in this class reads them.
     */
    public static final int pigcms_type = 1;
    public static final boolean openHelpBuyTimeSet = false;
    public static final boolean isOpenNewMeal = false;
    public static final boolean isOptimizeDisCountCard = true;
    //百度逆地理编码
    public static String BAIDU_GEOCODER = "https://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&output=json&extensions_town=true&location=";
    //获取公告数据
    public static String getTopTitle() {
        // Every address built from appapi.php already holds a ? and its first parameters, so a
        // caller adds more with &. getUserCenter_new2 and weiXinPaySuccess2 are the only ones
        // without a query.
        return ROOT_URL + "/appapi.php?g=Appapi&c=Appnews&a=index";
    }

    public static String getShouYeAllInfos() {
        return ROOT_URL + "/appapi.php?c=Home&a=index";
    }

    //关于我们
    public static String aboutUs() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=Appintro&a=index";
    }

    //获取网站基础信息
    public static String getNetInfos() {
        // Config is also reached by getAreaInfos, which uses a=getLocationCity.
        return ROOT_URL + "/appapi.php?c=Config&a=index";
    }

    //城市切换
    public static String getCityList() {
        return ROOT_URL + "/appapi.php?c=Changecity&a=index";
    }

    public static String getCity() {
        return ROOT_URL + "/appapi.php?c=Home&a=get_city_id_by_name";
    }

    public static String getCode() {
        // Uses the same ScanPay group as codePoll: get_payid here and scan_order there.
        return ROOT_URL + "/appapi.php?c=ScanPay&a=get_payid";
    }

    public static String getUserCenter_new() {
        // Differs from getUserCenter only in the a value, my_new here and my there.
        return ROOT_URL + "/appapi.php?c=My&a=my_new";
    }

    public static String codePoll() {
        return ROOT_URL + "/appapi.php?c=ScanPay&a=scan_order";
    }

    //我的频道
    public static String getUserCenter() {
        return ROOT_URL + "/appapi.php?c=My&a=my";
    }

    public static String getLockList() {
        return ROOT_URL + "/appapi.php?c=Login&a=door_list";
    }

    public static String afertOpenSuccess() {
        return ROOT_URL + "/appapi.php?c=Login&a=open_door_notice";
    }

    public static String wanziYang() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House&a=village_tourist";
    }

    //猜你喜欢
    public static String getCaiNiXiHuan() {
        return ROOT_URL + "/appapi.php?c=Home_like&a=index";
    }

    public static String getCaiNiXiHuanForSheQu() {
        return ROOT_URL + "/appapi.php?c=House&a=village_shop_list";
    }

    public static String getMineMainPageForCommunite() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House&a=village_my";
    }

    public static String getLinliData() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_bbs&a=index";
    }

    public static String getUserCenter_new2() {
        // Returns the same address as weiXinPaySuccess2. It is a script path with no query string,
        // so the first parameter a caller adds must start with ? rather than &.
        return ROOT_URL + "/source/appapi_weixin_notice.php";
    }

    //微信支付成功确认
    public static String weiXinPaySuccess() {
        // Goes through appapi.php in the Pay group, whereas weiXinPaySuccess2 points at a separate
        // script.
        return ROOT_URL + "/appapi.php?g=Appapi&c=Pay&a=app_weixin_back";
    }

    public static String weiXinPaySuccess2()
    {
        // Resolves to the same constant string as getUserCenter_new2.
        return ROOT_URL + "/source/appapi_weixin_notice.php";
    }
    //支付宝支付回调
    public static String app_alipay_back() {
        return ROOT_URL + "/appapi.php?c=Pay&a=app_alipay_back";
    }

    public static String getW() {
        return ROOT_URL + "/appapi.php?c=Search&a=check_group_category";
    }

    public static String getListTitle() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=Appnews&a=news";
    }

    public static String getNewMealList() {
        return ROOT_URL + "/appapi.php?c=Foodshop&a=index";
    }

    public static String locationChange() {
        return ROOT_URL + "/appapi.php?c=Map&a=baiduToGcj02";
    }

    public static String getRideRange() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=Service&a=ajax_distance";
    }

    //获取地址信息列表
    public static String getAddress() {
        // The My group serves several address actions with near-identical spellings: adress here,
        // adres_map in getAllCityList, adress_show in getAddressInfos, edit_adress in
        // AddorModifyAddress and del_adress in deleteAddress. The strings are sent as written, so
        // changing a spelling changes the request.
        return ROOT_URL + "/appapi.php?c=My&a=adress";
    }

    public static String getAllCityList() {
        return ROOT_URL + "/appapi.php?c=My&a=adres_map";
    }

    public static String getZiTiAddressInfos() {
        return ROOT_URL + "/appapi.php?c=My&a=pick_address";
    }

    public static String fendaipooling() {
        // Belongs to a set of Shop-group actions alongside restore (getData), lockorder
        // (saveCart), fendai (addNew) and deletesubpackage (delCart).
        return ROOT_URL + "/appapi.php?c=Shop&a=ajaxAll";
    }

    //我的电子钱包
    public static String getMyWalletInfos() {
        return ROOT_URL + "/appapi.php?c=My&a=my_wallet";
    }

    //帮帮买
    public static String buyUrl() {
        return ROOT_URL + "/appapi.php?c=Service&a=publish_buy_data";
    }

    //全城送
    public static String deleveryUrl() {
        return ROOT_URL + "/appapi.php?c=Service&a=publish_give_data";
    }

    public static String helpmebuy() {
        return ROOT_URL + "/appapi.php?c=Service&a=cat_list";
    }

    public static String helpmebuydetail() {
        return ROOT_URL + "/appapi.php?c=Service&a=publish_detail";
    }

    public static String KD_Pj() {
        return ROOT_URL + "/appapi.php?c=Shop&a=ajax_reply";
    }

    public static String restore() {
        return ROOT_URL + "/appapi.php?c=Shop&a=getData";
    }

    public static String getAccountManagerInfos() {
        return ROOT_URL + "/appapi.php?c=My&a=account_management";
    }

    //修改支付密码或者普通登录密码
    public static String setPsw() {
        return ROOT_URL + "/appapi.php?c=My&a=set_passwd";
    }

    //微信登陆
    public static String validWeiXinLogin() {
        return ROOT_URL + "/appapi.php?c=Login&a=weixin_login";
    }

    //卡密录入
    public static String authentication() {
        return ROOT_URL + "/appapi.php?c=Service&a=authentication";
    }

    public static String modifyPhone() {
        return ROOT_URL + "/appapi.php?c=Login&a=modify_phone";
    }

    public static String ModifyName() {
        return ROOT_URL + "/appapi.php?c=My&a=username";
    }

    public static String getCommnunitySearchInfos() {
        return ROOT_URL + "/appapi.php?c=House&a=lbs_search";
    }

    //支付宝签名
    public static String aliPay() {
        // Sits in the Pay group with app_alipay_back, go_pay, check and app_weixin_back; only the
        // a value tells them apart.
        return ROOT_URL + "/appapi.php?c=Pay&a=alipay_sign";
    }

    public static String changePoint() {
        return ROOT_URL + "/appapi.php?c=Service&a=deliver_count";
    }

    public static String btn() {
        return ROOT_URL + "/appapi.php?c=My&a=store_order";
    }

    //微信二次确认支付接口
    public static String checkPreWeiXinPay() {
        return ROOT_URL + "/appapi.php?c=Pay&a=go_pay";
    }

    //获取热搜
    public static String hotSearch() {
        // The Search group also serves yuYueSearch, tuanGouSearch and kuaiDianSearch, while
        // new_cainixihuan2 searches through the Shop group.
        return ROOT_URL + "/appapi.php?c=Search&a=index";
    }

    public static String yuYueSearch() {
        return ROOT_URL + "/appapi.php?c=Search&a=appoint";
    }

    public static String tuanGouSearch() {
        return ROOT_URL + "/appapi.php?c=Search&a=group";
    }

    public static String kuaiDianSearch() {
        return ROOT_URL + "/appapi.php?c=Search&a=meal";
    }

    public static String new_cainixihuan2() {
        return ROOT_URL + "/appapi.php?c=Shop&a=search";
    }

    public static String SearchAddress() {
        return ROOT_URL + "/appapi.php?c=Map&a=suggestion";
    }

    public static String changeAddress() {
        return ROOT_URL + "/appapi.php?c=My&a=select_area";
    }

    //删除地址
    public static String deleteAddress() {
        return ROOT_URL + "/appapi.php?c=My&a=del_adress";
    }

    //获取定位城市
    public static String getAreaInfos() {
        // Shares the Config group with getNetInfos, but asks for the located city through a
        // different action.
        return ROOT_URL + "/appapi.php?c=Config&a=getLocationCity";
    }

    public static String recharge() {
        return ROOT_URL + "/appapi.php?c=Recharge&a=index";
    }


    //获取百度地图的网络地址
    public static String getBaiduApiWeb() {
        // Unlike the other addresses, this one does not start from ROOT_URL and uses the http
        // scheme. Like BAIDU_GEOCODER it ends in location= so the caller appends the point, but it
        // passes a callback named renderReverse instead of output=json.
        return "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&callback=renderReverse&location=";
    }

    //获取小区列表
    public static String getCommunityList() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House&a=index";
    }

    public static String getCommnityPhoneData() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House&a=house_phone";
    }

    public static String getBianMingData() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House&a=house_service";
    }

    //小区首页信息
    public static String getCommunityFirstPageData() {
        return ROOT_URL + "/appapi.php?c=House&a=village_index";
    }

    //随机优惠券
    public static String getDiscountCard() {
        // getDiscountCard and getDisCountCard differ only in letter case, yet they point at
        // different actions: Home rand_coupon here and My select_card there. The method must be
        // chosen by its exact spelling.
        return ROOT_URL + "/appapi.php?c=Home&a=rand_coupon";
    }

    //选择区域列表
    public static String GET_AREA_ALL = ROOT_URL + "/appapi.php?c=Changecity&a=all_city";
    //选择区域子列表
    public static String GET_AREA_CHILD = ROOT_URL + "/appapi.php?c=Changecity&a=get_sub&area_id=";
    //获取验证码
    public static String GetVaildCode() {
        // The method name is spelled with a capital G and Vaild, and callers must match that
        // spelling. checkVaildCode reaches verifyCode in the same Login group.
        return ROOT_URL + "/appapi.php?c=Login&a=sendCode";
    }

    //验证验证码
    public static String checkVaildCode() {
        return ROOT_URL + "/appapi.php?c=Login&a=verifyCode";
    }

    //注册
    public static String Regist() {
        return ROOT_URL + "/appapi.php?c=Login&a=register";
    }

    //登陆
    public static String getLogin() {
        return ROOT_URL + "/appapi.php?c=Login&a=login";
    }

    public static String getMainPage() {
        return ROOT_URL + "/appapi.php?c=Home&a=slider";
    }

    public static String updatePassword() {
        // Goes to the Login group's forget action even though the method is named for updating a
        // password; setPsw reaches a separate My action.
        return ROOT_URL + "/appapi.php?c=Login&a=forget";
    }

    public static String getKuaiDianList() {
        return ROOT_URL + "/appapi.php?c=Meal_list&a=index";
    }

    public static String getKuaiDianThreeFeiLei() {
        // Pairs index with indexList in the Meal_list group. Appoint follows the same pattern in
        // getYuYueList and getYuyueFeiLei.
        return ROOT_URL + "/appapi.php?c=Meal_list&a=indexList";
    }

    public static String getFeiLeiInfos() {
        return ROOT_URL + "/appapi.php?c=Home&a=zcategorys";
    }

    public static String getDisCountCard() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=My&a=select_card";
    }

    public static String getPTDisCountCard() {
        // select_coupon here, new_select_coupon in getDiscount and select_card in getDisCountCard
        // are three distinct My actions.
        return ROOT_URL + "/appapi.php?g=Appapi&c=My&a=select_coupon";
    }

    public static String getDiscount() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=My&a=new_select_coupon";
    }

    //获取周边餐饮，购物等信息
    public static String searchAroundMers() {
        return ROOT_URL + "/appapi.php?c=Merchant&a=around";
    }

    public static String deletesubpackage() {
        return ROOT_URL + "/appapi.php?c=Shop&a=delCart";
    }

    //团购下单
    public static String createOrder() {
        return ROOT_URL + "/appapi.php?c=Group&a=buy";
    }

    //获取图文详情
    public static String getTuWenData() {
        return ROOT_URL + "/appapi.php?c=Group&a=detail_content";
    }

    public static String getDianPuData() {
        return ROOT_URL + "/appapi.php?c=Group&a=shop";
    }

    public static String GROUPHOTEL() {
        return ROOT_URL + "/appapi.php?c=Group&a=hotel";
    }

    //获取评论数据
    public static String getPingLunData() {
        return ROOT_URL + "/appapi.php?c=Group&a=feedback";
    }

    //获取团购列表数据
    public static String getTuanList() {
        // Lists come from ajaxList in the Group group, and details come from detail,
        // detail_content, feedback and shop in the neighbouring methods.
        return ROOT_URL + "/appapi.php?c=Group&a=ajaxList";
    }

    //获得预约列表
    public static String getYuYueList() {
        return ROOT_URL + "/appapi.php?c=Appoint&a=index";
    }

    public static String getYuyueFeiLei() {
        return ROOT_URL + "/appapi.php?c=Appoint&a=indexList";
    }

    //获取三级分类的数据
    public static String getTuanGouThreeFeiLei() {
        return ROOT_URL + "/appapi.php?c=Group&a=index";
    }

    public static String new_cainixihuan() {
        return ROOT_URL + "/appapi.php?c=Shop&a=ajax_list";
    }

    public static String new_KD() {
        return ROOT_URL + "/appapi.php?c=Shop&a=index";
    }

    public static String new_KD2() {
        // new_KD2 uses ajax_shop and new_KD6 uses ajaxShop. The two spellings are separate values
        // of a, so they are easy to swap by mistake.
        return ROOT_URL + "/appapi.php?c=Shop&a=ajax_shop";
    }

    public static String new_KD3() {
        return ROOT_URL + "/appapi.php?c=Shop&a=ajax_goods";
    }

    public static String new_KD4() {
        return ROOT_URL + "/appapi.php?c=Shop&a=ajax_cart";
    }

    public static String new_KD5() {
        return ROOT_URL + "/appapi.php?c=Shop&a=save_order";
    }

    public static String new_KD6() {
        return ROOT_URL + "/appapi.php?c=Shop&a=ajaxShop";
    }

    public static String new_meal() {
        return ROOT_URL + "/appapi.php?c=Foodshop&a=home";
    }

    public static String new_hotel() {
        return ROOT_URL + "/appapi.php?c=Hotel&a=hotel_list";
    }

    public static String new_meal2() {
        return ROOT_URL + "/appapi.php?c=Foodshop&a=shop";
    }

    public static String new_cainixihuan_meal() {
        // Foodshop's ajaxList here and Hotel's ajaxList in new_cainixihuan_hotel share the action
        // name but not the group.
        return ROOT_URL + "/appapi.php?c=Foodshop&a=ajaxList";
    }

    public static String new_cainixihuan_hotel() {
        return ROOT_URL + "/appapi.php?c=Hotel&a=ajaxList";
    }

    //支付方式检查
    public static String getPayWay() {
        return ROOT_URL + "/appapi.php?c=Pay&a=check";
    }

    public static String getFreight() {
        return ROOT_URL + "/appapi.php?c=Group&a=get_express_fee";
    }

    //团购收藏
    public static String addShouCang() {
        return ROOT_URL + "/appapi.php?c=Group&a=group_collect";
    }

    public static String chooseHuHao() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House&a=village_list";
    }

    public static String getPGroupData() {
        return ROOT_URL + "/appapi.php?c=Group&a=group_pin_detail";
    }

    public static String getNewGroupData() {
        return ROOT_URL + "/appapi.php?c=Group&a=detail";
    }

    public static String getNewGroup() {
        return ROOT_URL + "/appapi.php?c=Group&a=main_page";
    }

    public static String lockorder() {
        return ROOT_URL + "/appapi.php?c=Shop&a=saveCart";
    }

    public static String fendai() {
        return ROOT_URL + "/appapi.php?c=Shop&a=addNew";
    }

    public static String dianzan() {
        // The action names here and in refreshone, bbs_aricele_zan and aricle_info, are sent
        // exactly as written.
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_bbs&a=bbs_aricele_zan";
    }

    public static String refreshone() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_bbs&a=aricle_info";
    }

    public static String BindPhone() {
        return ROOT_URL + "/appapi.php?c=Login&a=bind_user";
    }

    public static String GOODSTAG() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=Home_like&a=mallGoods";
    }

    public static String yhmd() {
        return ROOT_URL + "/appapi.php?c=My&a=pay";
    }

    public static String qiandao() {
        return ROOT_URL + "/appapi.php?c=My&a=sign";
    }

    public static String hotel_search() {
        return ROOT_URL + "/appapi.php?c=Hotel&a=hotel_search";
    }

    public static String hotel_search2() {
        return ROOT_URL + "/appapi.php?c=Hotel&a=ajax_search_hotel";
    }

    public static String hotel_before_buy() {
        // Hotel purchase steps go through the Group group (hotel_before_buy,
        // ajax_get_trade_hotel_stock, hotel_buy), while hotel lists, search and the hotel home
        // page use the Hotel group.
        return ROOT_URL + "/appapi.php?c=Group&a=hotel_before_buy";
    }

    public static String hotel_stock() {
        return ROOT_URL + "/appapi.php?c=Group&a=ajax_get_trade_hotel_stock";
    }

    public static String hotel_buy() {
        return ROOT_URL + "/appapi.php?c=Group&a=hotel_buy";
    }

    public static String hotel_shouye() {
        return ROOT_URL + "/appapi.php?c=Hotel&a=index";
    }

    public static String getAddressInfos() {
        return ROOT_URL + "/appapi.php?c=My&a=adress_show";
    }

    public static String getKDList() {
        // order_list here and order_detail in getKDSingle are the Shop group's order actions. btn
        // reaches store_order in My instead.
        return ROOT_URL + "/appapi.php?c=Shop&a=order_list";
    }

    public static String getKDSingle() {
        return ROOT_URL + "/appapi.php?c=Shop&a=order_detail";
    }

    public static String getallcoupon_list() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=Shop&a=had_pull";
    }

    public static String coupon_list() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=Shop&a=coupon_list";
    }

    public static String AddorModifyAddress() {
        return ROOT_URL + "/appapi.php?c=My&a=edit_adress";
    }

    public static String getAdvImg() {
        // Shares the Adver group with data_collect: app_fullscreen_get here and
        // app_fullscreen_data_collect there.
        return ROOT_URL + "/appapi.php?c=Adver&a=app_fullscreen_get";
    }

    public static String data_collect() {
        return ROOT_URL + "/appapi.php?c=Adver&a=app_fullscreen_data_collect";
    }

    /**
     * Whether url has the scheme, host and port of page. The web screens answer their script
     * bridge only while the page shown is of the site they opened, not one a link led to.
     */
    public static boolean sameOrigin(String url, String page) {
        // A null on either side gives false instead of throwing, so a page whose address is not
        // yet known counts as foreign.
        if (url == null || page == null) {
            return false;
        }
        // Uri.parse does not validate the string. Parts it cannot find come back as null, and a
        // missing port comes back as -1.
        Uri a = Uri.parse(url);
        Uri b = Uri.parse(page);
        // TextUtils.equals counts two nulls as equal, so two relative strings such as page.html
        // and other.html, which have no scheme, no host and port -1, compare true. Ports are
        // compared as written, not by scheme default: an https address with no port gives -1 while
        // the same host written with :443 gives 443, so that pair compares false.
        return TextUtils.equals(a.getScheme(), b.getScheme()) && TextUtils.equals(a.getHost(), b.getHost())
                && a.getPort() == b.getPort();
    }
}
