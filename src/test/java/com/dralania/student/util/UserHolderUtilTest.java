package com.dralania.student.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dralania.student.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Requests carry the user's token while signed in, else the anonymous one; the news module follows the user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserHolderUtilTest {

    @Test
    public void signedInTokenWinsAndSignOutFallsBackToAnonymous() {
        UserHolderUtil holder = UserHolderUtil.getUserHolder(RuntimeEnvironment.getApplication());
        holder.saveAnonymousAuth("anon");
        assertFalse(holder.checkLogin());
        assertEquals("anon", holder.getAutoAuth());

        UserModel user = new UserModel();
        user.id = "7";
        user.number = "1001";
        holder.saveUser(user, "user-token", "im-token");
        assertTrue(holder.checkLogin());
        assertEquals("user-token", holder.getAutoAuth());
        assertEquals("1001", CommonUtils.getUserNumber());
        assertEquals("1001", com.baijiahulian.api.common.Constants.USER_NUMBER);

        holder.cancelUser();
        assertFalse(holder.checkLogin());
        assertEquals("anon", holder.getAutoAuth());
        assertEquals(null, holder.getImToken());
        assertEquals(null, com.baijiahulian.api.common.Constants.USER_NUMBER);
    }

    /** Signing in remembers the mobile for the login screen, but keeps no password in the app's storage. */
    @Test
    public void signInRemembersTheMobileButKeepsNoPassword() {
        UserHolderUtil holder = UserHolderUtil.getUserHolder(RuntimeEnvironment.getApplication());
        holder.rememberLastUserInfo("13800000001", "lin777777", "+86", "");
        assertEquals("13800000001", holder.readLastPhone());
        assertFalse(SharedPreferencesUtil.cerateShare(RuntimeEnvironment.getApplication()).getSharePerences().getAll().containsValue("lin777777"));
    }
}
