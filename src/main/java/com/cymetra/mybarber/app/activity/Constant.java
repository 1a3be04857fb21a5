/*
 * Holds the tab definitions as parallel arrays indexed by tab position: normal icon, pressed icon,
 * label text and the activity class to open. Entry i in every array describes the same tab, so
 * adding, removing or reordering a tab means editing all four arrays together; each currently has
 * four entries.
 */
package com.cymetra.mybarber.app.activity;

import com.cymetra.mybarber.app.activity.index.FindBarberActivity;
import com.cymetra.mybarber.app.activity.index.InformationActivity;

/**
 * 常量定义
 */
public class Constant {
	/*
	  * 选择画面中4个标签类的定义
	  */
	    public static final class UserConValue{
	       public static final int[] mImageViewArray=new int[] {
	            R.drawable.hairstylist1,R.drawable.hair1, R.drawable.hairnews1, R.drawable.mysetting1};
	        public static final int[] mImageViewClickArray=new int[] {//对应被点击
	            R.drawable.hairstylist2,R.drawable.hair2, R.drawable.hairnews2, R.drawable.mysetting2};
	        // 标签上的文字
	        public static String[] mTextViewArray = new String[] { "找发型师", "查看发型",
	            "发型资讯", "个人信息" };  
	       @SuppressWarnings("rawtypes")
		public static Class[] mTabClassArray=new Class[] {FindBarberActivity.class, FindHairTypeActivity.class, InformationActivity.class,PersonActivity2.class }; 
	       
	    }
}
