package com.solretix.android.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.solretix.android.offers.parameter.ShowEntranceListener;
import com.solretix.android.offers.parameter.SpendScoreListener;
import com.solretix.stub.OffersEndpoints;

public class PointsApiTest extends OffersTestBase {
	final List<String> heard = new ArrayList<>();

	final SpendScoreListener spend = new SpendScoreListener() {
		public void ConsumptionSuccess(int points) {
			heard.add("spent " + points);
		}

		public void ConsumptionLose(String reason) {
			heard.add("lost " + reason);
		}
	};

	@Test
	public void queriesAndSpendsThePoints() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		OffersEndpoints.points = 30;
		AdManager.queryPoints(context);
		assertTrue(waitFor(() -> AdManager.getPoints(context) == 30, 10000));

		AdManager.spendPoints(context, 10, spend);
		assertTrue(waitFor(() -> heard.size() == 1, 10000));
		assertEquals("spent 10", heard.get(0));
		assertEquals(20, AdManager.getPoints(context));
		assertEquals("-10", OffersEndpoints.fields(server.received("ops.action").get(0)).get("score"));

		AdManager.spendPoints(context, 50, spend);
		assertTrue(waitFor(() -> heard.size() == 2, 10000));
		assertEquals("lost 积分不足", heard.get(1));
		assertEquals(20, AdManager.getPoints(context));
	}

	@Test
	public void anUnreadableReplyTellsTheSpendListener() throws Exception {
		server.on("/a/u/ops.action", (srv, req) -> "?".getBytes());
		AdManager.spendPoints(RuntimeEnvironment.getApplication(), 10, spend);
		assertTrue(waitFor(() -> heard.size() == 1, 10000));
		assertEquals("lost ", heard.get(0));
	}

	@Test
	public void tellsTheEntranceListener() throws Exception {
		AdManager.setShowEntranceListener(RuntimeEnvironment.getApplication(), new ShowEntranceListener() {
			public void Entrancedisplay() {
				heard.add("display");
			}

			public void EntranceHide() {
				heard.add("hide");
			}
		});
		assertTrue(waitFor(() -> heard.size() == 1, 5000));
		assertEquals("display", heard.get(0));
	}
}
