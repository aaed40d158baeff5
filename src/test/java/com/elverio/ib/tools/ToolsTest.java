package com.elverio.ib.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elverio.ib.entity.Dealer;
import com.elverio.ib.entity.User;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	@Test
	public void jsonUtilsGivesNullForNothingToParse() {
		assertNull(JsonUtils.fromJson((String) null, User.class));
		assertNull(JsonUtils.fromJson("", User.class));
		assertNull(JsonUtils.fromJson("null", User.class));
		assertNull(JsonUtils.fromJson("{bad", User.class));
		assertNull(JsonUtils.fromJson("", new TypeToken<List<Dealer>>() {}.getType()));
		assertNull(JsonUtils.fromJson("[{", new TypeToken<List<Dealer>>() {}.getType()));
		List<Dealer> dealers = JsonUtils.fromJson("[{\"dealerId\":\"7\",\"rebateStandard\":0.75}]",
				new TypeToken<List<Dealer>>() {}.getType());
		assertEquals("7", dealers.get(0).getDealerId());
		assertEquals(75, (int) (dealers.get(0).getRebateStandard().floatValue() * 100));
	}

	@Test
	public void verifyRules() {
		assertTrue(Verify.verifyPhone("13812345678"));
		assertFalse(Verify.verifyPhone("1381234567"));
		assertFalse(Verify.verifyPhone("23812345678"));
		assertTrue(Verify.verifyEmail("a.b@mail.example.com"));
		assertFalse(Verify.verifyEmail("a@b"));
		assertTrue(Verify.verifyPassword("abc12345"));
		assertFalse(Verify.verifyPassword("abcdefgh"));
		assertFalse(Verify.verifyPassword("12345678"));
		assertFalse(Verify.verifyPassword("abc1234"));
		assertFalse(Verify.verifyPassword("abc1234567890abcd"));
		assertTrue(Verify.verifyChinese("张三"));
		assertFalse(Verify.verifyChinese("张3"));
		assertTrue(Verify.verifyEnglish("Zhang"));
		assertFalse(Verify.verifyEnglish("Zhang3"));
		assertTrue(Verify.verifyEnOrCn("张San"));
		assertFalse(Verify.verifyEnOrCn("张 San"));
	}

	@Test
	public void preferencesReadEmptyWhenMissingAndClearWhole() {
		SharedPreferencesHelper sp = new SharedPreferencesHelper(RuntimeEnvironment.getApplication(), "Config");
		assertEquals("", sp.getStringValue("user"));
		sp.putStringValue("user", "{}");
		sp.putStringValue("LOGINNAME", "13812345678");
		assertEquals("{}", new SharedPreferencesHelper(RuntimeEnvironment.getApplication(), "Config").getStringValue("user"));
		sp.remove();
		assertEquals("", sp.getStringValue("user"));
		assertEquals("", sp.getStringValue("LOGINNAME"));
	}
}
