/*
 * Integer codes for the HTTP request actions. HttpConnRunnable picks its branch from filterAction
 * as a string: "36" matches publisWork, "32" matches uploadHeadIcon and "1" matches login, and it
 * also handles "81", which has no constant here. The numbers are not contiguous, so check every
 * value already in use before adding a new one.
 */
package com.cymetra.mybarber.app.network;

/**
 * Http请求ActionType
 */
public class ActionType {

    public static final int login = 1;
    public static final int logout = 2;
    public static final int register = 3;
    public static final int modifyProfile = 4;
    public static final int getBarberShopInfo = 5;
    public static final int queryBarbers = 6;
    public static final int queryHairs = 7;
    public static final int getBarberDetailInfo = 8;
    public static final int viewReviewsForBarber = 9;
    public static final int reportBarberReview = 10;
    public static final int reviewBarber = 11;
    public static final int likeBarber = 12;
    /**
     * The numbers jump from 12 to 14; no constant uses 13.
     */
    public static final int getBarberProfile = 14;

    /**
     * No constant uses 18.
     */
    public static final int viewBarberWorks = 15;
    public static final int sendMsgtoBarberOrUser = 16;
    public static final int viewBarberWorkList = 17;

    public static final int viewHairWorks = 19;
    public static final int reviewBarberWork = 20;
    public static final int viewQualityHairs = 21;
    public static final int viewMyProfile = 22;
    public static final int viewMyWorks = 23;
    public static final int viewMyFavoriteWorks = 24;
    public static final int viewAccountInfos = 25;
    public static final int attentionAccount = 26;
    public static final int viewMyMail = 27;
    public static final int getLatestVersion = 28;
    public static final int feedBack = 29;
    public static final int addBarberShop = 30;
    public static final int updateAccountInfo = 31;
    public static final int uploadHeadIcon = 32;
    /**
     * No constant uses 33.
     */
    public static final int getShops = 34;
    public static final int newShop = 35;
    /**
     * The publish-work branch in HttpConnRunnable.run compares filterAction against this value
     * written as the string "36".
     */
    public static final int publisWork = 36;
    public static final int checkVersion = 37;
    public static final int likeWork = 38;
    public static final int reviewWork = 39;
    public static final int getworkimageinfos = 40;
    public static final int viewWorkReviews = 41;
    public static final int transCoorRealToBaidu = 42;
    public static final int transCoorBaiduToReal = 43;
    public static final int viewPrivateMails = 44;
    public static final int viewSystemMails = 45;
    public static final int newPrivateMail = 46;
    public static final int getFriendPrivateMails = 47;
    public static final int updateBarberShopInfo = 48;
    public static final int newBarberShopReview = 49;
    public static final int deleteBarberShopReview = 50;
    public static final int updatePriceInfo= 51;
    public static final int modifyNickName = 52;
    public static final int updateBarberBasicInfo = 53;
    public static final int getMyReviewForBarber = 54;
    public static final int getMyReviewForShop = 55;
    public static final int getNewActicles = 56;
    public static final int modifyPassWord = 57;
    public static final int getShopNearby = 58;
    /**
     * No constants use 59 or 60.
     */
    public static final int ModifyShopAddress = 61;
    public static final int CreateBarberCoupon = 62;
    public static final int StoreBarberCoupon = 63;
    public static final int deleteMyAttention = 64;
    public static final int deleteMyWork = 65;
    public static final int deleteMyReview = 66;
    public static final int findPassWord = 67;
    /**
     * No constants use 68 through 74.
     */
    public static final int GetCouponList = 75;
    public static final int GetMyCouponList = 76;
    public static final int GetRevirewForBarber = 77;
}
