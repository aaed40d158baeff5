package com.elverio.ib.base;

import android.content.Context;
import android.content.Intent;

import com.elverio.ib.entity.CollectionAccountBasic;
import com.elverio.ib.entity.CollectionSetting;
import com.elverio.ib.entity.Dealer;
import com.elverio.ib.entity.Dealerdic;
import com.elverio.ib.entity.Dealerfundtype;
import com.elverio.ib.entity.Dealerworkyear;
import com.elverio.ib.entity.Employmenttype;
import com.elverio.ib.entity.User;
import com.elverio.ib.login.LoginTypeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide state: the session cache and the dictionaries loaded at start.
 */
public class Constan {

	/**
	 * Opens the login chooser; called wherever a screen needs a logged-in user and has none.
	 */
	public static void Goto(Context context) {
		context.startActivity(new Intent(context, LoginTypeActivity.class));
	}

	/**
	 * The session cache. A null user means nobody is logged in.
	 */
	public static class DataCache {
		public static User user;
		public static List<Dealer> dealers;
		public static CollectionAccountBasic collectionAccountBasic;
		public static List<CollectionSetting> listCollectionSetting;
	}

	/**
	 * Dictionaries from queryDealerList. The lists are cleared and refilled, never replaced.
	 */
	public static class Dictionary {
		public static final List<Dealerfundtype> dealerfundtypes = new ArrayList<Dealerfundtype>();
		public static final List<Dealerworkyear> dealerworkyears = new ArrayList<Dealerworkyear>();
		public static final List<Employmenttype> employmenttypes = new ArrayList<Employmenttype>();
		public static final List<Dealerdic> dealerdics = new ArrayList<Dealerdic>();
	}
}
