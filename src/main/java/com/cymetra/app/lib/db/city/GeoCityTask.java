/*
 * Keeps a local FinalDb copy of a city, county and area hierarchy and hands it to an IDBCallBack
 * as Gson JSON. getCityList and getCountyList each run one AsyncTask that may show a
 * ProgressDialog, report the cached rows, then post a version check. The check sends the version
 * stored under country_version_code. When the reply code is "0", updateDb rebuilds all three
 * tables and the reply's version replaces the stored one.
 */
package com.cymetra.app.lib.db.city;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.cymetra.app.lib.db.DbData;
import com.cymetra.app.lib.db.IDBCallBack;
import com.cymetra.app.lib.model.GeoArea;
import com.cymetra.app.lib.model.GeoCity;
import com.cymetra.app.lib.model.GeoCounty;
import com.cymetra.app.lib.net.request.GeoDataCheckRequest;
import com.cymetra.app.lib.net.response.GeoDataCheckResponse;
import com.cymetra.app.lib.utils.HttpUtils;
import com.cymetra.app.lib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class GeoCityTask {

	/**
	 * The callback is invoked from doInBackground, so it runs on the worker thread. title, message
	 * and isCancelAble matter only when isShowDialog is true.
	 */
	public static <T> void getCityList(final Context ctx,
			final String urlPath, final String actionType,
			final String jsonParams, final String title, final String message,
			final IDBCallBack callBack, final boolean isShowDialog,
			final boolean isCancelAble) {
		new AsyncTask<Void, Integer, Object>() {
			private ProgressDialog pd;
			boolean isCanceled = false;

			@Override
			protected void onPreExecute() {
				if (isShowDialog) {
					pd = new ProgressDialog(ctx);
					pd.setTitle(title);
					pd.setCancelable(isCancelAble);
					pd.setMessage(message);
					pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
							isCanceled = true;
						}
					});
					pd.show();
				}
				super.onPreExecute();
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
			}

			@Override
			protected Object doInBackground(Void... params) {
				try {

					FinalDb db = FinalDb.create(ctx, DbData.DBNAME);

					// cached cities are delivered first; server data only fills an empty table
					List<GeoCityDB> cityList = db.findAll(GeoCityDB.class);
					CityList citys = new CityList();
					// Records whether cached cities were already sent; when true, the server reply
					// is still fetched but never imported.
					boolean isReturn = false;
					if (cityList != null && cityList.size() != 0) {
						isReturn = true;
						citys.setCityList(cityList);

						callBack.dbCallBack(actionType, new Gson().toJson(citys));
						// The dialog closes as soon as cached data is delivered, and onPostExecute
						// later tries to dismiss it again inside its own try.
						if (isShowDialog) {
							try {
								pd.dismiss();
							} catch (Exception e) {
								Log.d("Error", e.toString());
							}
						}
					}
					// The stored version goes out as the request's versionCode, and the reply's
					// versionCode replaces it only after an import.
					int versionCode = SharedPreferencesUtils.getInt(ctx, "country_version_code");
					GeoDataCheckRequest request = new GeoDataCheckRequest();
					request.setVersionCode(versionCode);
					String result = HttpUtils.sendHttpPost(urlPath, "78", 
							new Gson().toJson(request));
					GeoDataCheckResponse response = new Gson().fromJson(result, GeoDataCheckResponse.class);
					// Gson yields null for a null or empty reply body, and the callback then
					// receives Gson's encoding of "" rather than a CityList.
					if (response == null) {
						callBack.dbCallBack(actionType, new Gson().toJson(""));
					}
					// Only a reply code "0" allows an import, and only when the table was empty at
					// the start of this run.
					if (response.getCode().equals("0")) {
						if (!isReturn) {
							updateDb(db, response);
							// The version is stored after updateDb returns, so an exception during
							// the import leaves the old version for the next check.
							SharedPreferencesUtils.putInt(ctx, "country_version_code", response.getVersionCode());
							// Re-reads the table so the callback carries exactly the saved rows. A
							// reply with no cities saves nothing, leaves the table empty and makes
							// no callback.
							List<GeoCityDB> cityList1 = db.findAll(GeoCityDB.class);
							CityList citys1 = new CityList();
							if (cityList1 != null && cityList1.size() != 0) {
								citys1.setCityList(cityList1);

								callBack.dbCallBack(actionType, new Gson().toJson(citys1));
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				if (isShowDialog) {
					try {
						pd.dismiss();
					} catch (Exception e) {
						Log.d("Error", e.toString());
					}
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
		}.execute((Void) null);
	}

	/**
	 * Builds one GeoCity from the cached rows for cityCode, with its counties and each county's
	 * areas, sends it, then checks the server. Unlike getCityList, this imports whenever the reply
	 * code is "0", so refreshed rows appear only on the next call.
	 */
	public static <T> void getCountyList(final Context ctx,
			final String urlPath, final String actionType,
			final int cityCode, final String jsonParams, final String title,
			final String message, final IDBCallBack callBack,
			final boolean isShowDialog, final boolean isCancelAble) {
		new AsyncTask<Void, Integer, Object>() {
			private ProgressDialog pd;
			boolean isCanceled = false;

			@Override
			protected void onPreExecute() {
				if (isShowDialog) {
					pd = new ProgressDialog(ctx);
					pd.setTitle(title);
					pd.setCancelable(isCancelAble);
					pd.setMessage(message);
					pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
							isCanceled = true;
						}
					});
					pd.show();
				}
				super.onPreExecute();
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
			}

			@Override
			protected Object doInBackground(Void... params) {
				try {
					FinalDb db = FinalDb.create(ctx, DbData.DBNAME);
					// cityCode is an int, so the where clause holds only digits. If no city has
					// that code, get(0) fails and the catch ends the task without any callback.
					List<GeoCityDB> cityDb = db.findAllByWhere(GeoCityDB.class, "code = "+cityCode);
					GeoCity city = new GeoCity();
					city.setCode(cityDb.get(0).getCode());
					city.setNameCn(cityDb.get(0).getNameCn());
					
					ArrayList<GeoCounty> countys = new ArrayList<GeoCounty>();
					// Counties are matched by parentCode, which updateDb sets to the city's code.
					List<GeoCountyDB> countyList = db.findAllByWhere(GeoCountyDB.class, "parentCode = "+cityCode);
					for (GeoCountyDB countydb : countyList) {
						GeoCounty county = new GeoCounty();
						county.setCode(countydb.getCode());
						county.setNameCn(countydb.getNameCn());
						// One query per county fetches its areas; for example, a city with 3
						// counties costs 1 + 1 + 3 = 5 queries.
						List<GeoAreaDB> arealist = db.findAllByWhere(GeoAreaDB.class, "parentCode = "+countydb.getCode());
						ArrayList<GeoArea> areas = new ArrayList<GeoArea>();
						for (GeoAreaDB adb : arealist) {
							GeoArea ga = new GeoArea();
							ga.setCode(adb.getCode());
							ga.setNameCn(adb.getNameCn());
							areas.add(ga);
						}
						county.setAreaList(areas);
						countys.add(county);
					}
					city.setCountyList(countys);
					// Only code and nameCn are copied at each level, so the JSON carries no
					// English or short names.
					callBack.dbCallBack(actionType, new Gson().toJson(city));
					
					if (isShowDialog) {
						try {
							pd.dismiss();
						} catch (Exception e) {
							Log.d("Error", e.toString());
						}
					}
					
					int versionCode = SharedPreferencesUtils.getInt(ctx, "country_version_code");
					GeoDataCheckRequest request = new GeoDataCheckRequest();
					request.setVersionCode(versionCode);
					String result = HttpUtils.sendHttpPost(urlPath, "78", 
							new Gson().toJson(request));
					GeoDataCheckResponse response = new Gson().fromJson(result, GeoDataCheckResponse.class);
					if (response.getCode().equals("0")) {
						updateDb(db, response);
						SharedPreferencesUtils.putInt(ctx, "country_version_code", response.getVersionCode());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				if (isShowDialog) {
					try {
						pd.dismiss();
					} catch (Exception e) {
						Log.d("Error", e.toString());
					}
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
		}.execute((Void) null);
	}
	/**
	 * Replaces the stored hierarchy only when the response has a non-empty city list. Cities get
	 * hasParent 0, each county gets its city's code as parentCode, and each area gets its county's
	 * code, both with hasParent 1. All rows get the response's versionCode. For example, 2 cities
	 * with 3 counties each and 4 areas per county give 2 + 6 + 24 = 32 saves.
	 */
	public static void updateDb(FinalDb db,GeoDataCheckResponse response){
		if (response.getCityList() !=null && response.getCityList().size()>0) {
			// clear all stored geo rows before re-importing
			db.deleteByWhere(GeoCityDB.class, "code > -100");
			db.deleteByWhere(GeoCountyDB.class, "code > -100");
			db.deleteByWhere(GeoAreaDB.class, "code > -100");
			for (int i = 0; i < response.getCityList().size(); i++) {
				GeoCityDB city = new GeoCityDB();
				city.setCode(response.getCityList().get(i).getCode());
				city.setHasParent(0);
				city.setNameCn(response.getCityList().get(i).getNameCn());
				city.setNameEn(response.getCityList().get(i).getNameEn());
				city.setNameShort(response.getCityList().get(i).getNameShort());
				city.setVersionCode(response.getVersionCode());
				db.save(city);
				for (int j = 0; j < response.getCityList().get(i).getCountyList().size(); j++) {
					GeoCountyDB county = new GeoCountyDB();
					county.setCode(response.getCityList().get(i).getCountyList().get(j).getCode());
					county.setNameCn(response.getCityList().get(i).getCountyList().get(j).getNameCn());
					county.setNameEn(response.getCityList().get(i).getCountyList().get(j).getNameEn());
					county.setNameShort(response.getCityList().get(i).getCountyList().get(j).getNameShort());
					county.setParentCode(response.getCityList().get(i).getCode());
					county.setHasParent(1);
					county.setVersionCode(response.getVersionCode());
					db.save(county);
					for (int k = 0; k < 
							response.getCityList()
							.get(i)
							.getCountyList()
							.get(j)
							.getAreaList().size(); k++) {
						GeoAreaDB area = new GeoAreaDB();
						area.setCode(response
								.getCityList()
								.get(i)
								.getCountyList()
								.get(j)
								.getAreaList()
								.get(k).getCode());
						area.setNameCn(response
								.getCityList()
								.get(i)
								.getCountyList()
								.get(j)
								.getAreaList()
								.get(k).getNameCn());
						area.setNameEn(response
								.getCityList()
								.get(i)
								.getCountyList()
								.get(j)
								.getAreaList()
								.get(k).getNameEn());
						area.setNameShort(response
								.getCityList()
								.get(i)
								.getCountyList()
								.get(j)
								.getAreaList()
								.get(k).getNameShort());
						area.setHasParent(1);
						area.setParentCode(response
								.getCityList()
								.get(i)
								.getCountyList()
								.get(j)
								.getCode());
						area.setVersionCode(response.getVersionCode());
						db.save(area);
					}
				}
			}
		}
	}
}
