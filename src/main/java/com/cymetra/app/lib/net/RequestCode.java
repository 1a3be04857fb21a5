/*
 * Holds one integer code per named network operation, all as static final fields of the nested
 * NetActionCode class. These are compile-time constants, so Java inlines their values into any
 * class that reads them. Changing a value therefore takes effect only after every caller is
 * recompiled. Nothing in the class sends or checks these codes.
 */
package com.cymetra.app.lib.net;

/**
 * 网络请求 代码
 * */
public class RequestCode {

	
	/**
	 * Each code is a distinct int. The set is sparse, so a field's place in the list never tells
	 * its value; read the literal.
	 */
	public static class NetActionCode
	{
		/**
		 * Values start at 1 and mostly rise by one down the list.
		 */
		public static final int login = 1;
		public static final int logout  = 2;
		public static final int register = 3;
		public static final int modifyProfile = 4;
		public static final  int getBarberShopInfo = 5;
		public static final  int queryBarbers = 6;
		public static final int queryHairs = 7;
		public static final int getBarberDetailInfo = 8;
		public static final int viewReviewsForBarber = 9;
		public static final int reportBarberReview  = 10;
		public static final int reviewBarber = 11;
		public static final int likeBarber = 12;
		/**
		 * The sequence skips 13 here, and skips 18 before viewHairWorks.
		 */
		public static final int getBarberProfile= 14;
		public static final int viewBarberWorks= 15;
		public static final int sendMsgtoBarberOrUser= 16;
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
		public static final int  uploadHeadIcon = 32;
		public static final int getShops = 34;
		public static final int newShop =  35;
		public static final int publisWork = 36;
		public static final int checkVersion = 37;
		public static final int likeWork  = 38;
		public static final int reviewWork = 39;
		public static final int  getworkimageinfos  = 40;
		public static final int  viewWorkReviews = 41;//查看作品评论
		public static final int  transCoorRealToBaidu = 42;//真实坐标到百度坐标
		public static final int  transCoorBaiduToReal = 43;//百度坐标到真实坐标
		public static final int  viewPrivateMails = 44;//查看私人消息
		public static final int  viewSystemMails = 45;//查看系统消息
		public static final int  newPrivateMail = 46;//新的消息
		public static final int  getFriendPrivateMails = 47;//获取好友私信
		public static final int  updateBarberShopInfo = 48;//修改店铺信息
		public static final int  newBarberShopReview = 49;//发表店铺点评
		public static final int deleteBarberShopReview = 50;//删除店铺点评
		public static final int  updatePriceInfo = 51;//修改店铺价格信息信息
		public static final int  modifyNickName = 52;//改昵称
		public static final int  updateBarberBasicInfo = 53;//修改造型师的基本信息
		public static final int  getMyReviewForBarber = 54;//获取我的造型师点评
		public static final int  getMyReviewForShop = 55;//获取我的店铺点评
		public static final int  getNewActicles = 56;//获取近期动态
		public static final int  modifyPassWord = 57;//修改密码
		public static final int  getShopNearby = 58;//附近的店铺
		public static final int ModifyShopAddress = 61;//修改店铺的地址
		public static final int CreateBarberCoupon = 62;//建立店铺的代金券
		public static final int StoreBarberCoupon = 63;//领取优惠券
		public static final int  deleteMyAttention = 64;//删除我的关注
		public static final  int deleteMyWork =  65;//删除我的作品
		public static final int deleteMyReview = 66;//删除我的点评
		public static final int findPassWord = 67;//找回密码
		/**
		 * From here the source order leaves numeric order: 78 and 79 come before 77, 75 and 76.
		 * Check for a clash by value before adding a code.
		 */
		public static final int GeoDataCheck = 78;//地址数据检查
		public static final int LogCode = 79;//写日志
		public static final int GetRevirewForBarber  = 77; //获取造型师点评
		public static final int GetCouponList = 75;//获取优惠券列表
		public static final int GetMyCouponList = 76;//已领取优惠券列表
		public static final int CallForReserve = 82;//预约
		public static final int GetMyReserveList = 83;//获取预约单列表
		public static final int RedoReserve = 85;//重新预约
		/**
		 * At 334, far above every other code, and 101 below sits between groups.
		 */
		public static final int SetMyFeature = 334;//设置用户特征
		public static final int GetAppStore = 101;//获取应用商店
		/**
		 * 81 sits beside CallForReserve 82; the two have the same Chinese label but are separate
		 * codes.
		 */
		public static final int FxmReserve = 81;//预约
	}
}
