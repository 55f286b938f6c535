package com.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mobile.controller.BusinessController;
import com.mobile.jni.Client_DVR_TIME;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	private static Client_DVR_TIME time(int y, int mo, int d, int h, int mi, int s) {
		Client_DVR_TIME t = new Client_DVR_TIME();
		t.year = y; t.month = mo; t.day = d; t.hour = h; t.minute = mi; t.second = s;
		return t;
	}

	private static String str(Client_DVR_TIME t) {
		return String.format("%04d-%02d-%02d %02d:%02d:%02d", t.year, t.month, t.day, t.hour, t.minute, t.second);
	}

	@Test
	public void addAndMinusTimeCarryAcrossBoundaries() {
		assertEquals("2026-03-01 10:01:10", str(TimeOperation.addTime(time(2026, 3, 1, 10, 0, 40), 30)));
		assertEquals("2026-03-02 00:00:20", str(TimeOperation.addTime(time(2026, 3, 1, 23, 59, 50), 30)));
		assertEquals("2024-02-29 23:59:50", str(TimeOperation.minusTime(time(2024, 3, 1, 0, 0, 20), 30)));
		assertEquals("2027-01-01 00:00:10", str(TimeOperation.addTime(time(2026, 12, 31, 23, 59, 40), 30)));
		assertEquals("2025-12-31 23:59:30", str(TimeOperation.minusTime(time(2026, 1, 1, 0, 0, 0), 30)));
	}

	@Test
	public void timeShowStepsDaysWithZeroBasedMonth() {
		TimeShow show = new TimeShow();
		show.setTime(2026, 0, 31);
		assertEquals(0, show.getMonth());
		assertEquals("2026-02-01", show.getNextDay());
		assertEquals(1, show.getMonth());
		assertEquals(1, show.getDay());
		assertEquals("2026-01-31", show.getLastDay());
		show.setTime(2026, 0, 1);
		assertEquals("2025-12-31", show.getLastDay());
		assertEquals(2025, show.getYear());
	}

	@Test
	public void authCodeIsNotValidWhenMissingOrPast() {
		BusinessController.getInstance().setSystemConfigEx("AUTHINFO", "");
		assertFalse(CustomUtils.checkAuthTimeIsValidity());
		BusinessController.getInstance().setSystemConfigEx("AUTHINFO",
				"{\"auth_name\":\"n\",\"auth_password\":\"p\",\"auth_time\":\"2020-01-01 00:00:00\"}");
		assertFalse(CustomUtils.checkAuthTimeIsValidity());
	}
}
