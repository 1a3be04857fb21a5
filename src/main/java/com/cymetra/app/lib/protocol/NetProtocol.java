/*
 * Builds the server URLs the app calls, all derived once from one base web path.
 */
package com.cymetra.app.lib.protocol;

/**
 * 网络协议
 * */
public class NetProtocol {

	
	/**
	 * 网络应用
	 * */
	public static class NetApp
	{
		/**
		 * Read from the barber.web_path system property when the class is initialized, with the
		 * shown default. Every URL below is concatenated from it at that moment, so setting the
		 * property later changes none of them.
		 */
		public final static String Web_Path = System.getProperty("barber.web_path", "http://api.barber.example/BarberWeb");
		
		public final static String IWeb_App = Web_Path + "/mobile/MobileService";
		public final static String PARAM_ACTION="action";
        public final static String PARAM_PARAMS="params";
		public final static String IGetHeadImage = Web_Path + "/Image/GetHeadImage";
		public final static String IGetWorkImage = Web_Path + "/Image/GetImage";		
		public final static String IUploadImage = Web_Path + "/mobile/UploadImage";
		public final static String IUploadMedia = Web_Path + "/mobile/UploadMedia";
		public final static String IUpdateApk   = Web_Path + "/download/LatestVersion?cid=update";
		public final static String GetAppStoreImageUrl = Web_Path + "/mobile/GetAppStoreInfoImageServlet";
	}
	
	

}
