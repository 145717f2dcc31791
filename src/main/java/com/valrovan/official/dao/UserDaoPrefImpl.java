/*
 * Keeps each account as a JSON string in the DATA_PREFERENCE preferences store, keyed by account
 * name, through one shared instance. Saving under the same account overwrites the earlier entry.
 * findUserInfos parses every entry in the store, and getAutoLoginUser sorts that list by last_time
 * to pick the most recent account.
 */
package com.valrovan.official.dao;

import android.content.Context;

import com.valrovan.official.common.Constant;
import com.valrovan.official.util.PreferencesHelper;
import com.valrovan.official.vo.UserBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class UserDaoPrefImpl implements IUserDao{
	
	private static IUserDao sInstance;
	private PreferencesHelper mPreferencesHelper;
	private Context mContext;
	
	private UserDaoPrefImpl(Context mContext){
		this.mContext = mContext; 
		mPreferencesHelper = new PreferencesHelper(mContext, Constant.Persistence.DATA_PREFERENCE); 
	}
	
	public static synchronized IUserDao getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UserDaoPrefImpl(context);
		}
		return sInstance;
	}
	
	@Override
	public boolean saveOrUpdateUser(UserBean userBean) {
		// The account is the key, so saving the same account again replaces its JSON instead of
		// adding a second entry.
		return mPreferencesHelper.setString(userBean.getAccount(), userBean.toJSONString()); 
	}

	@Override
	public UserBean getUserByUserName(String userName) { 
		return UserBean.parseJSONString(mPreferencesHelper.getString(userName, ""));
	}

	@Override
	public List<UserBean> findUserInfos() {
		
		Map<String, ?> all = mPreferencesHelper.getAll();
		
		List<UserBean> result = new ArrayList<UserBean>(all.size());
		
		for(Map.Entry<String, ?> entry : all.entrySet()){
			// Every value in the store is cast to String and parsed; entries that parse to null
			// are skipped, so the list can be shorter than the map.
			UserBean user = UserBean.parseJSONString((String)entry.getValue());
			if(user!=null){
				result.add(user);
			}
		}
		
		return result;
	}

	@Override
	public boolean delUserByUserName(String userName) {
		return mPreferencesHelper.removeKey(userName);
	}

	@Override
	public UserBean getAutoLoginUser() {
		List<UserBean> users = findUserInfos();
		// Most recently used account first
		Collections.sort(users, new Comparator<UserBean>() {

			@Override
			public int compare(UserBean lhs, UserBean rhs) {
				// Comparing rhs before lhs gives descending order: a last_time of 200 sorts ahead
				// of 100, so index 0 holds the largest timestamp.
				return Long.compare(rhs.getLast_time(), lhs.getLast_time());
			} 
			
		});
		if(users.size()==0)return null;
		return users.get(0);
	}

}
