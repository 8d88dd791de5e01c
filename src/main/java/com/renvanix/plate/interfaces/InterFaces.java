/*
 * Groups callback and listener interfaces as nested types, so callers implement them as InterFaces
 * plus the nested name. Most of them pair a success method, which carries a raw List, a Map, a
 * model, a String or nothing, with a faild method. Some faild methods carry an error message. The
 * rest are click, dismiss, popup-closing and touch listeners.
 */
package com.renvanix.plate.interfaces;

import android.util.SparseArray;
import android.view.View;

import com.renvanix.plate.model.CommnuityListModel;
import com.renvanix.plate.model.ConfigurationParametersModel;
import com.renvanix.plate.model.WeiXinUserInfoModel;

import java.util.List;
import java.util.Map;

/**
 * The class has no state or methods of its own; it only serves as a namespace for the interfaces
 * below.
 */
public class InterFaces {

    public interface OnAlterListener {
        void positive();

        void nagative();
    }

    public interface OnAdapterClickListener<T> {
        void onAdapterClick(View v, T model);
    }

    /**
     * success takes a raw List, so element types are not checked at compile time and implementers
     * must cast each element; the same holds for every List-based callback here.
     */
    public interface interGetPayWay {
        void success(List list);

        void faild();
    }
    public interface interGetYuYueList {
        void success(List list);

        void faild();
    }
    public interface interGetMinePage {
        void success(List list);

        void faild();
    }

    public interface interGetDisCountCard {
        void success(List list);

        void faild();
    }

    /**
     * Unlike the list callbacks, faild here passes an error message string, as do interLogin,
     * interRegist, interBaseModel, interSparseArray, interCheckWeiXinPay and interBindPhone.
     */
    public interface interGetValidCode {
        void success();

        void faild(String errorMessage);
    }

    public interface interLogin {
        void success();

        void faild(String errorMessage);
    }

    /**
     * faild takes no argument here, unlike interGetValidCode, so an implementer gets no message to
     * show.
     */
    public interface intercheckValidCodeForgetPsw {
        void success();

        void faild();
    }

    public interface interRegist {
        void success();

        void faild(String errorMessage);
    }

    /**
     * success receives a raw Map, so neither its key type nor its value type is fixed by the
     * signature.
     */
    public interface getShouYeAllInfos {
        void success(Map map);

        void faild();
    }

    public interface hotSearch {
        void success(List list);

        void faild();
    }

    public interface tuangouSearch {
        void success(List list);

        void faild();
    }
    public interface interGetTuanGouList{
        void success(List list);

        void faild();
    }
    public interface interTuanGouThreeFenLei{
        void success(List list);

        void faild();
    }

    public interface getCityList {
        void success(List list);

        void faild();
    }

    public interface getNetInfos {
        void success(ConfigurationParametersModel configurationParametersModel);

        void faild();
    }


    public interface OnGetCommunityMap {
        void success(Map map);

        void faild();
    }

    /**
     * List<List> is a list of raw lists, so only the outer level is typed.
     */
    public interface getLists {
        void success(List<List> list);

        void faild();
    }

    public interface interBaseModel {
        void success();

        void faild(String errorMessage);
    }

    public interface interGetAddressByLocation {
        void success(List list);

        void faild();
    }

    public interface interStringReturn {
        void success(String message);

        void faild();
    }

    public interface interSearchAddress {
        void success(List list);

        void faild();
    }

    /**
     * The SparseArray maps int keys to objects of unchecked type.
     */
    public interface interSparseArray {
        void success(SparseArray sparseArray);

        void faild(String errorMessage);
    }

    public interface interKuaiDianSearch{
        void success(List list);

        void faild();
    }
    public interface interYuYueSearch {
        void success(List list);

        void faild();
    }

    public interface dismissCallBack {
        void callBack();
    }

    /**
     * The Object argument is untyped, so an implementer has to cast it.
     */
    public interface ClosePopWin {
        void closePopWin(String sign, String message, Object object);
    }

    public interface interGetList {
        void success(List list);

        void faild();
    }

    public interface interGetKDList {
        void success(List list);

        void faild();
    }
    public interface interKuaiDianThreeFenLei{
        void success(List list);
        void faild();
    }
    public interface interGetTopTitle {
        void success(List list);

        void faild();
    }

    public interface interGetTitleList {
        void success(List list);

        void faild();
    }

    public interface interGetCommnuityListModel {
        void success(CommnuityListModel model);

        void faild();
    }

    public interface interBindPhone {
        void success();

        void faild(String errorMsg);
    }

    public interface interFenLeiInfos {
        void success(List list);

        void faild();
    }

    public interface interCaiNiXiHuan {
        void success(List list);

        void faild();
    }

    public interface interSearchAroundMers {

        void success(List list);

        void faild();
    }

    public interface interCheckWeiXinPay {
        void success(String weixinPrepayId);

        void faild(String errorMessage);
    }

    public interface interWeiXinLogin {

        void success(WeiXinUserInfoModel weiXinUserInfoModel);

        void faild();
    }

    public interface interAboutUs {
        void success(List list);

        void faild();
    }

    public interface OnItemClickCheckBigImgListener {
        void onItemClick(int postion, int onclickPostion);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface closePopurwindow {
        void closePopurWindow(String key, String value);
    }

    /**
     * The public modifiers are implicit on interface methods, so these declare the same access as
     * the other interfaces.
     */
    public interface interWeiXinPaySuccessDo {
        public void success(String message);

        public void faild();
    }

    public interface interGetMainPage {
        public void success(List list);

        public void faild();
    }

    public interface gridAdd{
        public void add(View v, int which, double sonPrice, int sonAmount, double parPrice);
    }

    public interface onClickItemLPP {
        public void onClickLpp(String title, String name, double price, int minCount, String description, int packCount, int dzCount);
    }
    /**
     * This has the same shape as onClickItemLPP plus lat and lon, but it is a separate type, so an
     * implementation of one cannot be passed where the other is expected.
     */
    public interface onClickItemLPP2 {
        public void onClickLpp(String title, String name, double price, int minCount, String description, int packCount, int dzCount, double lat, double lon);
    }

    public interface onItemClickForPopupWindow {
        public void onItemClickForPopupWindow(String key,String value);
    }
   /**
    * An implementer must supply both methods, up and down, and each receives a single float
    * coordinate.
    */
   public interface onTouchDone{
        public void up(float screenY);
        public void down(float y);
    }
}
