/*
 * Robolectric tests against the in-process backend. They collect every callback value in a shared
 * list, which the tests drain in arrival order.
 */
package com.cymetra.app.lib.db.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import barberweb.BarberServer;

import com.cymetra.mybarber.TestSupport;

import com.cymetra.app.lib.db.IDBCallBack;
import com.cymetra.app.lib.db.task.DbTaskUtils;
import com.cymetra.app.lib.model.GeoCity;
import com.cymetra.app.lib.protocol.NetProtocol;
import com.google.gson.Gson;

/** GeoCityTask fetches the server's geo tree (action 78), stores it through FinalDb and hands back cities and counties; DbTaskUtils' geo check answers on failure. */
@RunWith(RobolectricTestRunner.class)
public class GeoCityTaskTest {
	/**
	 * Every access holds the list's lock, since the callback and the waiting test may run on
	 * different threads.
	 */
	private final List<String> results = new ArrayList<String>();
	private final IDBCallBack callBack = new IDBCallBack() {
		@Override
		public void dbCallBack(String actionType, String resultValue) {
			synchronized (results) {
				results.add(resultValue);
			}
		}
	};

	@Before
	public void setUp() {
		// Resets the backend so the city and county counts asserted below always start from the
		// same data.
		BarberServer.get().reset();
	}

	/**
	 * First in, first out: waits until any value has arrived, a null included, and takes the
	 * oldest.
	 */
	private String awaitResult() {
		TestSupport.waitFor(() -> {
			synchronized (results) {
				return !results.isEmpty();
			}
		});
		synchronized (results) {
			return results.remove(0);
		}
	}

	@Test
	public void storesTheServersCitiesAndTheirCounties() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String url = NetProtocol.NetApp.IWeb_App;
		GeoCityTask.getCityList(context, url, "city", "", "", "", callBack, false, false);
		String cities = awaitResult();
		assertNotNull(cities);
		List<GeoCityDB> cityList = new Gson().fromJson(cities, CityList.class).getCityList();
		assertEquals(3, cityList.size());
		int beijing = 0;
		// beijing stays 0 when no city carries that name; its code then selects the counties.
		for (GeoCityDB city : cityList) if ("北京".equals(city.getNameCn())) beijing = city.getCode();

		GeoCityTask.getCountyList(context, url, "county", beijing, "", "", "", callBack, false, false);
		GeoCity city = new Gson().fromJson(awaitResult(), GeoCity.class);
		assertEquals("北京", city.getNameCn());
		assertEquals(2, city.getCountyList().size());
		assertEquals(2, city.getCountyList().get(0).getAreaList().size());
	}

	@Test
	public void aFailedGeoCheckStillAnswersTheCallback() {
		final boolean[] answered = new boolean[1];
		// A connection to port 1 on the local machine normally fails, so this request gets no
		// reply.
		DbTaskUtils.doDbAsyncTask(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/BarberWeb/mobile/MobileService", "78", "{}", "", "",
				(action, json) -> answered[0] = json == null, false, false);
		TestSupport.waitFor(() -> answered[0]);
	}
}
