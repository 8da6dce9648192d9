/*
 * Stores app state in Android SharedPreferences files grouped by concern: a geo init flag,
 * per-account login markers, update timestamps, profile strings, a whitelist, OAuth tokens, saved
 * credentials and UI flags. Many keys append the username reported by App, so the same method
 * reads or writes a different value for each account. SearchQuery, DemondAnother, StatuFilter,
 * BasicInfo and User objects are saved and restored by reflection. putField and loadField walk a
 * class's declared fields and map each supported field type to a key built from a prefix and the
 * field name. A day-stamped match flag in the other_pref file is kept in step by resetMatchFlag,
 * saveMatchFlag and isMatchToday. Every write ends in commit, which writes synchronously before
 * the method returns.
 */
package com.alravan.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.alravan.jy.App;
import com.alravan.jy.api.SearchQuery;
import com.alravan.jy.json.BasicInfo;
import com.alravan.jy.json.DemondAnother;
import com.alravan.jy.json.OauthAccessToken;
import com.alravan.jy.json.User;
import com.alravan.jy.json.statu.StatuFilter;
import com.alravan.jy.prefs.PreferencesWrapper;

import java.lang.reflect.Field;
import java.util.Calendar;

@SuppressWarnings({ "rawtypes", "unchecked" })
public final class AppPrefs {

	// Key for the time of the last shouldRefresh pass that returned true, kept in the
	// checkStatuPrefs file.
	private static String lastCheckTimeKey = "lastchecktime";

	// Used as the name of a preferences file, not as a key inside one.
	private static String checkStatuPreKey = "checkstatupre";

	private static String newestIdKey = "newestid";

	// Holds the reflected User fields under user_ keys; clearUser wipes this whole file.
	private static SharedPreferences userPrefs() {
		return App.getInstance().getSharedPreferences("user_pref", Context.MODE_PRIVATE);

	}

	private static SharedPreferences searchPrefs() {
		return App.getInstance().getSharedPreferences("search_pref", Context.MODE_PRIVATE);
	}

	private static SharedPreferences searchStatuPrefs() {
		return App.getInstance().getSharedPreferences("search_statu_pref", Context.MODE_PRIVATE);
	}

	private static SharedPreferences conditionPrefs() {
		return App.getInstance().getSharedPreferences("condition_pref", Context.MODE_PRIVATE);
	}

	// Formats the current local date as yyyy-MM-dd, so the match-flag methods compare at day
	// granularity and a new day begins at local midnight.
	private static String todayDate() {
		CharSequence date = DateFormat.format("yyyy-MM-dd", Calendar.getInstance());
		return date.toString();
	}

	private static SharedPreferences geoPrefs() {
		return App.getInstance().getSharedPreferences("geo_db", Context.MODE_PRIVATE);
	}

	/*
	 * 是否成功初始化地理位置
	 */
	public static boolean isGeoInit() {
		// False until markGeoInit has committed the flag; nothing in this class sets it back.
		return geoPrefs().getBoolean("geo_init", false);
	}

	public static void markGeoInit() {
		SharedPreferences.Editor editor = geoPrefs().edit();
		editor.putBoolean("geo_init", true);
		editor.commit();
	}

	private static SharedPreferences firstLoginPrefs() {
		return App.getInstance().getSharedPreferences("first_login", Context.MODE_PRIVATE);
	}

	// The key includes the username, so each account gets its own marker, and isLoggedIn reads the
	// same key.
	public static void markLoggedIn(String username) {
		SharedPreferences.Editor editor = firstLoginPrefs().edit();
		editor.putBoolean("login_" + username, true);
		editor.commit();
	}

	public static boolean isLoggedIn(String username) {
		return firstLoginPrefs().getBoolean("login_" + username, false);
	}

	private static SharedPreferences lastUpdatePrefs() {
		return App.getInstance().getSharedPreferences("last_update", Context.MODE_PRIVATE);
	}

	private static SharedPreferences lastUpdateStatuPrefs() {
		return App.getInstance().getSharedPreferences("last_update_statu", Context.MODE_PRIVATE);
	}

	private static SharedPreferences audioSoloPrefs() {
		return App.getInstance().getSharedPreferences("audio_solo", Context.MODE_PRIVATE);
	}

	private static SharedPreferences whiteListPrefs() {
		return App.getInstance().getSharedPreferences("white_list", Context.MODE_PRIVATE);
	}

	private static SharedPreferences checkStatuPrefs() {
		return App.getInstance().getSharedPreferences(checkStatuPreKey, Context.MODE_PRIVATE);
	}

	private static SharedPreferences newestPrefs() {
		return App.getInstance().getSharedPreferences("newestpref", Context.MODE_PRIVATE);
	}

	/*
	 * 获取最近一次信息更新的时间
	 */
	public static long getUpdateTime() {
		// -1 means no time has been saved for the current account; the key changes whenever App
		// reports a different username.
		long time = lastUpdatePrefs().getLong("update_" + App.getInstance().getUsername(), -1);
		return time;
	}

	public static long getStatuUpdateTime() {
		long time = lastUpdateStatuPrefs().getLong("update_time_statu" + App.getInstance().getUsername(), -1);
		return time;
	}

	public static void saveUpdateTime(long time) {
		SharedPreferences.Editor editor = lastUpdatePrefs().edit();
		editor.putLong("update_" + App.getInstance().getUsername(), time);
		editor.commit();
	}

	public static void saveStatuUpdateTime(long time) {
		SharedPreferences.Editor editor = lastUpdateStatuPrefs().edit();
		editor.putLong("update_time_statu" + App.getInstance().getUsername(), time);
		editor.commit();
	}

	public static String getDubai() {
		SharedPreferences prefs = audioSoloPrefs();
		// These profile strings are kept per account and come back null until saved for that
		// account.
		return prefs.getString("dubai" + App.getInstance().getUsername(), null);
	}

	public static void saveDubai(String dubai) {
		SharedPreferences.Editor editor = audioSoloPrefs().edit();
		editor.putString("dubai" + App.getInstance().getUsername(), dubai);
		editor.commit();
	}

	public static String getBiaobai() {
		SharedPreferences prefs = audioSoloPrefs();
		return prefs.getString("biaobai" + App.getInstance().getUsername(), null);
	}

	public static void saveBiaobai(String biaobai) {
		SharedPreferences.Editor editor = audioSoloPrefs().edit();
		editor.putString("biaobai" + App.getInstance().getUsername(), biaobai);
		editor.commit();
	}

	public static String getHeadPic() {
		SharedPreferences prefs = audioSoloPrefs();
		return prefs.getString("head_pic" + App.getInstance().getUsername(), null);
	}

	public static void saveHeadPic(String headPic) {
		SharedPreferences.Editor editor = audioSoloPrefs().edit();
		editor.putString("head_pic" + App.getInstance().getUsername(), headPic);
		editor.commit();
	}

	// Appends a space and the name to one space-separated string: starting empty, adding bob then
	// alice stores " bob alice". A name already present is appended again.
	public static void addToWhiteList(String username) {
		SharedPreferences prefs = whiteListPrefs();
		prefs.edit().putString("list", prefs.getString("list", "") + " " + username).commit();
	}

	public static boolean isInWhiteList(String username) {
		SharedPreferences prefs = whiteListPrefs();
		// The trailing space makes every entry bounded by spaces on both sides: with " bob alice",
		// alice matches " alice " while ali does not.
		return (prefs.getString("list", "") + " ").contains(" " + username + " ");
	}

	public static boolean shouldRefresh() {
		boolean refresh = false;
		long nowTime = System.currentTimeMillis();
		// The first call finds -1, so the difference is huge and the method returns true.
		long lastTime = checkStatuPrefs().getLong(lastCheckTimeKey, -1);
		// Returns true at most once per 30 seconds. With a last time of 1000 and now 31001, the
		// difference 30001 > 30000, so 31001 is stored and true returned; a call at 40000 then
		// returns false. The time is stored only when returning true.
		if ((nowTime - lastTime) > 1000 * 30) {
			SharedPreferences.Editor editor = checkStatuPrefs().edit();
			editor.putLong(lastCheckTimeKey, nowTime);
			editor.commit();
			refresh = true;
		}
		return refresh;
	}

	public static void saveNewestId(long newestid) {
		SharedPreferences.Editor editor = newestPrefs().edit();
		editor.putLong(newestIdKey, newestid);
		editor.commit();
	}

	public static long getNewestId() {
		// 0 when nothing has been saved yet.
		long id = newestPrefs().getLong(newestIdKey, 0);
		return id;
	}

	/**
	 * 首次使用应用判断。该方法是伴随结果的副作用，如果当前是首次调用该方法，则结果为true，同时将存储状态变更为false
	 * 
	 * @return 是否首次使用应用
	 */
	public static boolean isFirstUsing() {
		// The stored flag flips after the first read, so every later call returns false, even in
		// the same session.
		SharedPreferences prefs = otherPrefs(App.getInstance());
		boolean first = prefs.getBoolean("first_using", true);
		if (first) {
			prefs.edit().putBoolean("first_using", false).commit();
		}
		return first;
	}

	/**
	 * 保存用户名密码
	 * 
	 * @param name
	 * @param password
	 */
	public static void saveLogin(Context context, String name, String password) {
		SharedPreferences prefs = otherPrefs(context);
		// Both values go into one commit, so the pair is stored together.
		prefs.edit().putString("username", name).putString("passwd", password).commit();
	}

	/**
	 * 获取存储的用户名和密码，
	 * 
	 * @param context
	 * @return boolean true ：存储了用户名和密码 false：没有存储用户名和密码
	 */
	public static boolean isCredentialsSaved(Context context) {
		String username = AppPrefs.getSavedUsername(context);
		String password = AppPrefs.getSavedPassword(context);
		// TextUtils.isEmpty treats null and "" alike, so after clearLoginInfo writes empty strings
		// this returns false.
		return !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password);

	}

	private static SharedPreferences otherPrefs(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("other_pref", Context.MODE_PRIVATE);
		// Every other_pref access in this class goes through this wrapper instead of the raw
		// preferences object.
		return new PreferencesWrapper(prefs);
	}

	public static boolean isAutoLogin() {
		return otherPrefs(App.getInstance()).getBoolean("auto_login", false);
	}

	public static void setAutoLogin(boolean autoLogin) {
		otherPrefs(App.getInstance()).edit().putBoolean("auto_login", autoLogin).commit();
	}

	public static boolean hasNewMatch() {
		// The key carries the current username, so the new-match and new-zan flags are kept per
		// account.
		return otherPrefs(App.getInstance()).getBoolean("has_new_match_" + App.getInstance().getUsername(), false);
	}

	public static void setHasNewMatch(boolean hasNewMatch) {
		otherPrefs(App.getInstance()).edit().putBoolean("has_new_match_" + App.getInstance().getUsername(), hasNewMatch)
				.commit();
	}

	public static boolean hasNewZan() {
		return otherPrefs(App.getInstance()).getBoolean("has_new_zan_" + App.getInstance().getUsername(), false);
	}

	public static void setHasNewZan(boolean hasNewMatch) {
		otherPrefs(App.getInstance()).edit().putBoolean("has_new_zan_" + App.getInstance().getUsername(), hasNewMatch)
				.commit();
	}

	public static void saveLoginType(Context context, int loginType) {
		SharedPreferences prefs = otherPrefs(context);
		prefs.edit().putInt("logintype", loginType).commit();
	}

	public static int getLoginType(Context context) {
		SharedPreferences prefs = otherPrefs(context);
		// 0 when no login type has been saved.
		return prefs.getInt("logintype", 0);
	}

	public static String getSavedUsername(Context context) {
		SharedPreferences prefs = otherPrefs(context);
		return prefs.getString("username", null);
	}

	public static void saveTabIndex(Context context, int index) {
		SharedPreferences prefs = otherPrefs(context);
		prefs.edit().putInt("tab_index", index).commit();
	}

	public static int getTabIndex(Context context) {
		SharedPreferences prefs = otherPrefs(context);
		return prefs.getInt("tab_index", 0);
	}

	public static String getSavedPassword(Context context) {
		SharedPreferences prefs = otherPrefs(context);
		return prefs.getString("passwd", null);

	}

	public static boolean hasUserInfo() {
		SharedPreferences prefs = otherPrefs(App.getInstance());
		return prefs.getBoolean("has_user_info", false);
	}

	public static void setHasUserInfo(boolean hasInfo) {
		SharedPreferences prefs = otherPrefs(App.getInstance());
		prefs.edit().putBoolean("has_user_info", hasInfo).commit();
	}

	public static boolean hasCondition() {
		SharedPreferences prefs = otherPrefs(App.getInstance());
		return prefs.getBoolean("has_condition", false);
	}

	public static void setHasCondition(boolean hasCondition) {
		SharedPreferences prefs = otherPrefs(App.getInstance());
		prefs.edit().putBoolean("has_condition", hasCondition).commit();
	}

	// Each value sits under the type string plus a fixed suffix, so several type strings share one
	// weibo_token file without clashing. Missing values come back as empty strings and 0.
	public static OauthAccessToken loadOauthToken(Context context, String type) {
		OauthAccessToken token = new OauthAccessToken();
		SharedPreferences prefs = context.getSharedPreferences("weibo_token", Context.MODE_PRIVATE);
		token.setToken(prefs.getString(type + "access_token", ""));
		token.setRefreshToken(prefs.getString(type + "refresh_token", ""));
		token.setExpiresTime(prefs.getLong(type + "expires_in", 0));
		// Only this type reads an openid; for any other type it stays unset on the new token.
		if (type.equals("qq")) {
			token.setOpenId(prefs.getString(type + "openid", ""));
		}
		return token;
	}

	public static void saveOauthToken(Context context, String type, OauthAccessToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences("weibo_token", Context.MODE_PRIVATE).edit();
		// Uses the same type-prefixed keys that loadOauthToken reads, with the openid written only
		// for the same type.
		editor.putString(type + "access_token", token.getToken());
		editor.putString(type + "refresh_token", token.getRefreshToken());
		editor.putLong(type + "expires_in", token.getExpiresTime());
		if (type.equals("qq")) {
			editor.putString(type + "openid", token.getOpenId());
		}
		editor.commit();
	}

	public static void clearOauthToken(Context context) {
		// Clearing the editor drops the stored tokens of every type at once.
		SharedPreferences.Editor edit = context.getSharedPreferences("weibo_token", Context.MODE_APPEND).edit();
		edit.clear();
		edit.commit();
	}

	public static void clearLoginInfo() {
		App app = App.getInstance();
		// Tokens are removed entirely, but username and password are overwritten with empty
		// strings rather than removed, which isCredentialsSaved reads as not saved.
		clearOauthToken(app);
		SharedPreferences prefs = otherPrefs(app);
		prefs.edit().putString("username", "").putString("passwd", "").commit();
	}

	/* search */
	public static SearchQuery loadSearchQuery() {
		// Starts from a fresh object. After loadField, String, Integer and Long fields with no
		// stored key are set to null, while int, Double and String[] fields keep their constructor
		// values.
		SearchQuery query = new SearchQuery();
		SharedPreferences prefs = searchPrefs();
		Class<?> queryClass = SearchQuery.class;
		Field[] fields = queryClass.getDeclaredFields();
		// Keys are this prefix plus the field name, matching saveSearchQuery, so renaming a field
		// leaves its stored value unread.
		String prefix = "search_";
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			loadField(prefs, query, field, (prefix + field.getName()));
		}
		return query;
	}

	// Reads one field according to its declared type, mirroring putField: int, Integer and Long
	// are stored natively, Double as a string, and String[] joined with $. Fields of other types
	// are skipped, and every reflective failure is swallowed, leaving the field unchanged.
	private static void loadField(SharedPreferences prefs, Object obj, Field field, String key) {
		Class<?> type = field.getType();
		if (type == int.class) {
			// -1 marks a missing key, so a stored -1 also leaves the field at its default.
			int value = prefs.getInt(key, -1);
			if (value != -1) {
				try {
					field.setInt(obj, value);
				} catch (Exception e) {
				}
			}
		} else {
			if (type == String.class) {
				// A missing key sets the field to null, overwriting any default.
				String value = prefs.getString(key, null);
				try {
					field.set(obj, value);
				} catch (Exception e) {
				}
			} else {
				if (type == Double.class) {
					String value = prefs.getString(key, null);
					Double value2 = null;
					try {
						// parseDouble throws on a null string, so a missing key ends in the catch
						// and the field keeps its value; a stored "1.5" becomes 1.5.
						value2 = Double.parseDouble(value);
						field.set(obj, value2);
					} catch (Exception e) {
					}
				} else {
					if (type == Integer.class) {
						// A missing key, or a stored -1, yields null here rather than leaving the
						// field as it was.
						int value = prefs.getInt(key, -1);
						Integer value2 = null;
						if (value != -1) {
							value2 = Integer.valueOf(value);
						}
						try {
							field.set(obj, value2);
						} catch (Exception e) {
						}
					} else {
						if (type == Long.class) {
							long value = prefs.getLong(key, -1);
							Long value2 = null;
							if (value != -1) {
								value2 = Long.valueOf(value);
							}
							try {
								field.set(obj, value2);
							} catch (Exception e) {
							}
						} else {
							if (type == String[].class) {
								String value = prefs.getString(key, null);
								if (value != null) {
									// elements are stored joined by a literal "$"
									String[] valueArray = value.split("\\$");
									try {
										field.set(obj, valueArray);
									} catch (Exception e) {
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/** match */
	public static DemondAnother loadCondition() {
		// Same reflective load as loadSearchQuery, reading condition_pref with the condition_
		// prefix that saveCondition writes.
		DemondAnother condition = new DemondAnother();
		SharedPreferences prefs = conditionPrefs();
		Class<?> queryClass = DemondAnother.class;
		Field[] fields = queryClass.getDeclaredFields();
		String prefix = "condition_";
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			loadField(prefs, condition, field, (prefix + field.getName()));
		}
		return condition;
	}

	public static void saveSearchQuery(SearchQuery query) {

		// A null query writes nothing; otherwise fields are put one by one and committed once at
		// the end.
		if (query != null) {
			SharedPreferences.Editor editor = searchPrefs().edit();
			Class<?> queryClass = SearchQuery.class;
			Field[] fields = queryClass.getDeclaredFields();
			String prefix = "search_";
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				putField(query, editor, field, prefix + field.getName());
			}
			editor.commit();
		}
	}

	/** statu */
	public static StatuFilter loadStatuFilter() {
		StatuFilter query = new StatuFilter();
		SharedPreferences prefs = searchStatuPrefs();
		Class<?> queryClass = StatuFilter.class;
		Field[] fields = queryClass.getDeclaredFields();
		// Same search_ prefix as the search query, but no keys are shared because this reads the
		// search_statu_pref file.
		String prefix = "search_";
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			// setAccessible lets loadField write private fields; without it reflective sets on
			// them throw and are silently skipped.
			field.setAccessible(true);
			loadField(prefs, query, field, (prefix + field.getName()));
		}
		return query;
	}

	/** info */
	public static BasicInfo loadBasicInfo() {
		// Keys in base_info are bare field names with no prefix, matching saveBasicInfo.
		SharedPreferences prefs = App.getInstance().getSharedPreferences("base_info", Context.MODE_PRIVATE);
		BasicInfo info = new BasicInfo();
		Class infoClass = info.getClass();
		Field[] fields = infoClass.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			field.setAccessible(true);
			loadField(prefs, info, field, (field.getName()));
		}
		return info;
	}

	public static void saveBasicInfo(BasicInfo info) {

		if (info != null) {
			SharedPreferences prefs = App.getInstance().getSharedPreferences("base_info", Context.MODE_PRIVATE);
			Class infoClass = info.getClass();
			Field[] fields = infoClass.getDeclaredFields();
			SharedPreferences.Editor editor = prefs.edit();
			for (Field field : fields) {
				field.setAccessible(true);
				putField(info, editor, field, field.getName());
			}
			editor.commit();
		}
	}

	public static void clearBasicInfo() {
		SharedPreferences prefs = App.getInstance().getSharedPreferences("base_info", Context.MODE_PRIVATE);
		// Removes every key in base_info in one commit.
		prefs.edit().clear().commit();
	}

	public static void saveCondition(DemondAnother condition) {

		// An empty condition counts as null: the has_condition flag is cleared and today's match
		// flag reset, while condition keys stored earlier stay in the file.
		if (condition != null && !condition.isEmpty()) {
			setHasCondition(true);
			SharedPreferences.Editor editor = conditionPrefs().edit();
			Class<?> queryClass = DemondAnother.class;
			Field[] fields = queryClass.getDeclaredFields();
			String prefix = "condition_";
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				putField(condition, editor, field, prefix + field.getName());
			}
			editor.commit();
		} else {
			setHasCondition(false);
			resetMatchFlag();
		}
	}

	// Encodes one field into the editor according to its declared type. Null String, boxed and
	// String[] values write nothing, so a key saved earlier keeps its old value. Other types are
	// ignored and exceptions swallowed.
	private static void putField(Object obj, SharedPreferences.Editor editor, Field field, String key) {
		Class<?> type = field.getType();
		if (type == int.class) {
			try {
				editor.putInt(key, field.getInt(obj));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// This is not chained to the int check, but an int field matches none of the branches
		// below, so it is still written once.
		if (type == String.class) {
			try {
				String value = (String) field.get(obj);
				if (value != null) {
					editor.putString(key, value);
				}
			} catch (Exception e) {
			}
		} else {
			if (type == Long.class) {
				try {
					Long value = (Long) field.get(obj);
					if (value != null) {
						editor.putLong(key, value);
					}
				} catch (Exception e) {
				}
			} else {
				if (type == Double.class) {
					try {
						Double value = (Double) field.get(obj);
						if (value != null) {
							// Doubles are stored as their string form, so 2.5 becomes "2.5", which
							// loadField parses back.
							editor.putString(key, value + "");
						}
					} catch (Exception e) {
					}
				} else {
					if (type == Integer.class) {
						try {
							Integer value = (Integer) field.get(obj);
							if (value != null) {
								editor.putInt(key, value);
							}
						} catch (Exception e) {
						}
					} else {
						if (type == String[].class) {
							try {
								String[] valueArray = (String[]) field.get(obj);
								if (valueArray != null) {
									// Joins elements with $ and no trailing separator:
									// {"a","b","c"} becomes "a$b$c". An empty array becomes "",
									// which loads back as a one-element array holding "".
									StringBuilder builder = new StringBuilder();
									int size = valueArray.length;
									for (int j = 0; j < size; j++) {
										builder.append(valueArray[j]);
										if (j < size - 1) {
											builder.append("$");
										}
									}
									editor.putString(key, builder.toString());
								}
							} catch (Exception e) {
							}
						}
					}
				}
			}
		}
	}

	// Writes each User field under user_ plus its name in a single commit; a null user writes
	// nothing.
	public static void saveUser(User user) {
		if (user != null) {
			SharedPreferences.Editor editor = userPrefs().edit();
			Class<?> queryClass = User.class;
			Field[] fields = queryClass.getDeclaredFields();
			String prefix = "user_";
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				putField(user, editor, field, prefix + field.getName());
			}
			editor.commit();
		}
	}

	// Rebuilds a User from the same user_ keys; after clearUser its String, Integer and Long
	// fields come back null.
	public static User loadUser() {
		SharedPreferences prefs = userPrefs();
		User user = new User();
		Class<?> queryClass = User.class;
		Field[] fields = queryClass.getDeclaredFields();
		String prefix = "user_";
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			loadField(prefs, user, field, (prefix + field.getName()));
		}
		return user;
	}

	public static void clearUser() {
		SharedPreferences prefs = userPrefs();
		prefs.edit().clear().commit();
	}

	public static void saveStatuFilter(StatuFilter filter) {
		if (filter != null) {
			// Writes to search_statu_pref, the file loadStatuFilter reads.
			SharedPreferences.Editor editor = searchStatuPrefs().edit();
			Class<?> queryClass = StatuFilter.class;
			Field[] fields = queryClass.getDeclaredFields();
			String prefix = "search_";
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				putField(filter, editor, field, prefix + field.getName());
			}
			editor.commit();
		}
	}

	// Forces today's match flag to false and, if the stored date is missing or older, stamps
	// today's date, so isMatchToday stays false until saveMatchFlag(true) runs that day.
	public static void resetMatchFlag() {
		SharedPreferences prefs = otherPrefs(App.getInstance());
		String flagDate = todayDate();
		String lastDate = prefs.getString("match_date", null);
		// flagDate is never null, so a missing match_date simply fails this check and takes the
		// else branch.
		if (flagDate.equals(lastDate)) {
			prefs.edit().putBoolean("match_value", false).commit();
		} else {
			prefs.edit().putString("match_date", flagDate).putBoolean("match_value", false).commit();
		}
	}

	// Within one day the flag only moves from false to true, and a later false does not clear it.
	// On a new day the given value is written with the new date. For example, true in the morning
	// and false that evening leaves true, while false on the next day stores false.
	public static void saveMatchFlag(boolean matched) {
		String flagDate = todayDate();
		SharedPreferences prefs = otherPrefs(App.getInstance());
		String lastDate = prefs.getString("match_date", null);
		if (flagDate.equals(lastDate)) {
			if (matched && !prefs.getBoolean("match_value", false)) {
				prefs.edit().putBoolean("match_value", matched).commit();
			}
		} else {
			prefs.edit().putString("match_date", flagDate).putBoolean("match_value", matched).commit();
		}
	}

	public static boolean isMatchToday() {
		boolean flag = false;
		String flagDate = todayDate();
		SharedPreferences prefs = otherPrefs(App.getInstance());
		String lastDate = prefs.getString("match_date", null);
		// A flag stamped with an earlier date counts as false, so it lapses at local midnight
		// without any write.
		if (flagDate.equals(lastDate)) {
			flag = prefs.getBoolean("match_value", false);
		}
		return flag;
	}

}
