/*
 * Sends requests to the barber server and returns each response body as a single string. post
 * sends an action name and a params string as UTF-8 form fields to url. postImage and postMedia
 * upload a file as a multipart request. Every method builds a fresh client and posts. On status
 * 200 it joins the response lines. Any other status, or any exception, returns the Gson JSON of a
 * new BaseResponse instead. The only shared state is httpParameters, which post replaces on every
 * call. All endpoint constants are built from web_path when the class loads, so the system
 * property must be set before then to take effect.
 */
package com.cymetra.mybarber.app.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.cymetra.mybarber.app.network.response.BaseResponse;
import com.google.gson.Gson;
import com.eltalor.util.PictureUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpProtocol {

	public static final String TAG = "HttpProtocol";
	/** 理发师服务器网络地址 */
	public static final String web_path = System.getProperty("barber.web_path", "http://api.barbershop.example/BarberWeb");
	/** 上传图片的地址 */
	public static final String uploadImageUrl = web_path + "/mobile/UploadImage";
	/**
	 * Endpoint for post; the server reads which operation to run from the action field.
	 */
	public static final String url = web_path + "/mobile/MobileService";
	/**
	 * Built from web_path like the other endpoints; the update URL below already carries its query
	 * string.
	 */
	public static final String downImageUrl = web_path + "/Image/GetImage";
	public static final String downLoadHeadIconUrl = web_path + "/Image/GetHeadImage";
	public static final String downUrl = web_path + "/download/LatestVersion?cid=update";
	/**
	 * Form field names that post sends; the server side must use the same keys.
	 */
	private static final String PARAM_ACTION = "action";
	private static final String PARAM_PARAMS = "params";
	/**
	 * Timeouts in milliseconds, applied only by post through httpParameters; the upload methods
	 * build their client without them.
	 */
	private static int timeoutConnection = 8000;
	private static int timeoutSocket = 10000;
	/**
	 * Static and shared; post overwrites it with a new instance on each call before building its
	 * client.
	 */
	private static HttpParams httpParameters;

	/**
	 * 服务端调用
	 */
	public static String post(Context context, String action, String params) {
		// Returns the body with line breaks removed, since lines are appended without separators;
		// for example, "a\nb" comes back as "ab".
		String result = null;
		BufferedReader reader = null;
		try {
			// 超时设置
			httpParameters = new BasicHttpParams();
			// The timeouts must be set on the params before the client is built from them and the
			// request runs.
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost();
			// A malformed web_path makes this throw, which the catch below turns into the default
			// response.
			URI uri = new URI(url);
			httpPost.setURI(uri);
			// 参数
			List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
			nameValuePairList.add(new BasicNameValuePair(PARAM_ACTION, action));
			nameValuePairList.add(new BasicNameValuePair(PARAM_PARAMS, params));
			// UTF-8 means non-ASCII text, such as Chinese params, is sent as percent-encoded UTF-8
			// bytes; for example, "é" becomes %C3%A9.
			UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
					nameValuePairList, "UTF-8");
			httpPost.setEntity(urlEncodedFormEntity);
			HttpResponse response = httpClient.execute(httpPost);
			Log.d("post result", "" + response.getStatusLine().getStatusCode());
			// Only exactly 200 counts as success; 201 or 204 also falls to the default response.
			if (response.getStatusLine().getStatusCode() == 200) {
				// No charset is given, so the body is decoded with the platform default charset.
				reader = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				StringBuffer strBuffer = new StringBuffer("");
				String line = null;
				while ((line = reader.readLine()) != null) {
					strBuffer.append(line);
				}
				result = strBuffer.toString();
			} else {
				BaseResponse base = new BaseResponse();
				result = new Gson().toJson(base);
			}
		} catch (Exception e) {
			e.printStackTrace();
			BaseResponse base = new BaseResponse();
			result = new Gson().toJson(base);
		} finally {
			// reader is set only on the 200 path, so the null check skips closing on the other
			// paths.
			if (null != reader) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Returns the same string forms as post. The file at fileurl is first shrunk and re-encoded as
	 * JPEG, then stored under its own MD5, then sent as the multipart "file" part with fileType as
	 * "filetype". Failures inside the body are caught and become the default response.
	 */
	public static String postImage(String fileurl, String fileType) throws ClientProtocolException, IOException {
		String result = null;
		BufferedReader reader = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(uploadImageUrl);

			// The MD5 of the original file serves only as a temporary name for the compressed
			// copy.
			String imgmd5 = PictureUtil.getFileMD5(new File(fileurl));
			Bitmap bm = PictureUtil.getSmallBitmap(fileurl);

			// mkdirs creates the images directory if it is missing, and createNewFile ensures the
			// target exists before it is written.
			File f = new File("mnt/sdcard/com.barber/images/", imgmd5);
			f.getParentFile().mkdirs();
			f.createNewFile();

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Quality 60 on the 0–100 JPEG scale trades image detail for a smaller upload.
			bm.compress(Bitmap.CompressFormat.JPEG, 60, bos);
			byte[] bitmapdata = bos.toByteArray();

			FileOutputStream fos = new FileOutputStream(f);
			fos.write(bitmapdata);
			
			// 以压缩后文件的MD5重命名
			File newfile = new File("mnt/sdcard/com.barber/images/" + imgmd5);
			// The file is renamed to the uppercase MD5 of the compressed bytes, so the stored name
			// matches its content and the same picture always gets the same name.
			imgmd5 = PictureUtil.getFileMD5(newfile).toUpperCase();
			newfile.renameTo(new File("mnt/sdcard/com.barber/images/" + imgmd5));
			// Points at the renamed path, so the uploaded part's filename is the uppercase hash.
			FileBody fileBody = new FileBody(new File("mnt/sdcard/com.barber/images/" + imgmd5));

			MultipartEntity entity = new MultipartEntity();
			entity.addPart("file", fileBody);
			entity.addPart("filetype", new StringBody(fileType));

			httppost.setEntity(entity);

			HttpResponse response = httpclient.execute(httppost);

			if(200 == response.getStatusLine().getStatusCode()){
				reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				StringBuffer strBuffer = new StringBuffer("");
				String line = null;
				while((line = reader.readLine()) != null){
					strBuffer.append(line);
				}
				result = strBuffer.toString();
				// Releases the client's connections once the body has been read.
				httpclient.getConnectionManager().shutdown();
			} else {
				BaseResponse base = new BaseResponse();
				result = new Gson().toJson(base);
			}
		} catch (Exception e) {
			e.printStackTrace();
			BaseResponse base = new BaseResponse();
			result = new Gson().toJson(base);
		} finally {
			if (null != reader) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * Works like postImage, but sends the file at fileurl unchanged to the caller-given netUrl,
	 * with no compression or renaming.
	 */
	public static String postMedia(String netUrl, String fileurl, String fileType) throws ClientProtocolException, IOException {
		String result = null;
		BufferedReader reader = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(netUrl);

			FileBody fileBody = new FileBody(new File(fileurl));
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("file", fileBody);
			entity.addPart("filetype", new StringBody(fileType));

			httppost.setEntity(entity);
			HttpResponse response = httpclient.execute(httppost);

			if(200 == response.getStatusLine().getStatusCode()){
				reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				StringBuffer strBuffer = new StringBuffer("");
				String line = null;
				while((line = reader.readLine()) != null){
					strBuffer.append(line);
				}
				result = strBuffer.toString();
				httpclient.getConnectionManager().shutdown();
			} else {
				BaseResponse base = new BaseResponse();
				result = new Gson().toJson(base);
			}
		} catch (Exception e) {
			e.printStackTrace();
			BaseResponse base = new BaseResponse();
			result = new Gson().toJson(base);
		} finally {
			if (null != reader) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
}
