/*
 * Runnable executed on the secondary executor that stores ChildrenCallback's tab.userList through
 * UserDao.insertOrUpdateUsers.
 */
package com.lanvano.tinew.fragment;

import com.lanvano.tinew.database.dao.UserDao;

class SaveUsersTask implements Runnable {


    final ChildrenCallback callback;


    SaveUsersTask(ChildrenCallback callback) {
        this.callback=callback;
    }

    public void run() {

        UserDao.getInstance().insertOrUpdateUsers(callback.tab.userList);
    }

}
