/*
 * Users keyed by user name: save or update one, read one, list all, delete one; the writes return
 * a boolean outcome.
 */
package com.valrovan.official.dao;

import com.valrovan.official.vo.UserBean;

import java.util.List;

/**
 * The users stored on the device (database or preferences).
 */
public interface IUserDao {

    boolean saveOrUpdateUser(UserBean userBean);

    UserBean getUserByUserName(String userName);

    List<UserBean> findUserInfos();

    boolean delUserByUserName(String userName);

    /** The most recent user, or null. */
    UserBean getAutoLoginUser();
}
