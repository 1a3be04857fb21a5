/*
 * Static constants shared across the app: storage paths, user type codes and labels, stylist
 * titles, and numeric levels for personal hair and face traits.
 */
package com.cymetra.app.lib.global;

/**
 * 全局数据
 * */
public class GlobalData {

	
	/**
	 * 全局设置
	 * */
	public static class GlobalSetting
	{
		public  static final String BaseFile = "/mnt/sdcard/com.barber";
		public static final String ImageFile = "/image";
	}
	
	/**
	 * 用户类型
	 * */
	public static class UserType
	{
		public static final int normaluser = 0;
		public static final int barberuser = 1;
		public static final int shopuser = 2;
		
		/**
		 * Not final, unlike the codes above; its first label means all, and the labels after it
		 * follow the order of the three codes, so barberuser 1 sits at index 2.
		 */
		public static String [] typeArray = {"全部","顾客","造型师","店长"};
	}
	
	/**
	 * 用户职称
	 * */
	public static final String []BarberClass = {"资深发型师","发型总监","创意总监","技术总监","设计师","店长","其他"}; 
	
	/**
	 * 人的特征
	 * */
	public static class PersonFeature
	{
		public static int [] HairQuality = {1,2,3};
		public static int []  HairSolidy = {1,2,3};
		public static int [] HairAmount = {1,2,3};
		public static int [] HairFlexible = {1,2,3};
		public static int [] FaceType = {1,2,3,4,5};
	}
}
