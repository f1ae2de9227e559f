/*
 * Checks that a login saved by UserManager survives a new instance, and that loginOut removes it
 * from storage, not only from memory.
 */
package com.alrovo.fanjiaolive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alrovo.fanjiaolive.data.model.PersonalBean;
import com.alrovo.fanjiaolive.utils.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @After
    public void logOut() {
        // Logs out after each test so no saved login leaks into the next.
        UserManager.getInstance().loginOut();
    }

    /** A new process: the next UserManager reads what the last one saved through App.Context. */
    private static UserManager restart() throws Exception {
        // Clearing the static singleton by reflection makes getInstance build a fresh manager, and
        // loadUserMsg then reads only what was stored.
        Field instance = UserManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        UserManager manager = UserManager.getInstance();
        manager.loadUserMsg();
        return manager;
    }

    @Test
    public void savedLoginIsRestoredAfterRestartAndLogoutForgetsIt() throws Exception {
        PersonalBean bean = new PersonalBean();
        bean.setToken("tok-alice");
        UserManager.getInstance().setLoginMeg(bean);

        UserManager restored = restart();
        assertTrue(restored.isLogin());
        assertEquals("tok-alice", restored.getUserBean().getToken());

        restored.loginOut();
        // A second restart after loginOut finds nothing saved.
        assertFalse(restart().isLogin());
    }
}
