package com.alrovo.fanjiaolive.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.data.model.AppResourceBean;
import com.alrovo.fanjiaolive.ui.home.HomeTestSupport;
import com.alrovo.fanjiaolive.utils.AppResourceManager;
import com.alrovo.fanjiaolive.utils.Constant;
import com.alrovo.fanjiaolive.utils.FileUtil;
import com.bravoto.lib_base.utils.ExecutorsUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The resource packs (gifts, levels, medals...) the start downloads and unpacks (App.Resources.Index). */
@RunWith(RobolectricTestRunner.class)
public class HomeResourcePackTest {

    private static final String[] KEYS = {Constant.SP_KEY_GOODS, Constant.SP_KEY_GRADE, Constant.SP_KEY_GUARD,
            Constant.SP_KEY_FANS, Constant.SP_KEY_NOBILITY, Constant.SP_KEY_ADMIN, Constant.SP_KEY_FANS_MEDAL};
    private static final String[] ZIPS = {Constant.FILE_GIFT_NAME, Constant.FILE_GRADE_NAME, Constant.FILE_GUARD_NAME,
            Constant.FILE_FANS_NAME, Constant.FILE_NOBILITY_NAME, Constant.FILE_ADMIN_NAME, Constant.FILE_FANS_MEDAL_NAME};

    @After
    public void tearDown() {
        TestServer.get().setZipPassword(Constant.ZIP_PSW);
        HomeTestSupport.tearDown();
    }

    /** Starts the app; returns the resource service it asked for, or null. */
    private static Intent startAndGetResourceService() {
        HomeTestSupport.launch();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    /** Runs the service as the system would for that intent. */
    private static void run(Intent service) {
        Robolectric.buildService(GetResourceService.class, service).create().startCommand(0, 1);
    }

    private static File pack(String zip) {
        return FileUtil.createResourceFile(zip.equals(Constant.FILE_GIFT_NAME) ? Constant.SP_KEY_GOODS : "", zip);
    }

    private static boolean allSaved() {
        for (String key : KEYS) {
            if (AppResourceManager.getResourceBean(key) == null) return false;
        }
        return true;
    }

    @Test
    public void theStartDownloadsAndUnpacksEveryPackWhereTheViewsReadThemOnce() throws Exception {
        Intent service = startAndGetResourceService();
        assertNotNull(service);
        assertEquals(GetResourceService.class.getName(), service.getComponent().getClassName());
        assertEquals(7, service.<AppResourceBean>getParcelableArrayListExtra("list").size());
        run(service);
        TestServer.await(HomeResourcePackTest::allSaved);

        // The level view reads its icons from the resource folder, the gift list and the room's
        // animations from one folder per gift.
        assertTrue(FileUtil.createResourceFile("", "/grade/user_5.png").isFile());
        assertTrue(FileUtil.createResourceFile("", "/guizhu/3.png").isFile());
        assertTrue(FileUtil.createResourceFile("", "/medal/1.png").isFile());
        File gift = FileUtil.createGoodsResourceFile("2");
        assertTrue(gift.isDirectory());
        assertEquals("{\"version\":\"1\",\"mode\":\"svga\",\"repeat\":1}",
                new String(Files.readAllBytes(new File(gift, "config.ini").toPath()), StandardCharsets.UTF_8));
        // The zips are gone once unpacked, and each pack's version is kept.
        for (String zip : ZIPS) {
            assertFalse(zip, pack(zip).exists());
        }
        assertEquals("1.0", AppResourceManager.getResourceBean(Constant.SP_KEY_GRADE).getVersion());

        // The next start finds every pack up to date and downloads nothing.
        HomeTestSupport.tearDown();
        assertNull(startAndGetResourceService());
    }

    @Test
    public void packsThatCannotBeOpenedAreNotCountedAsDownloaded() throws Exception {
        TestServer.get().setZipPassword("not-the-apps-password");
        Intent service = startAndGetResourceService();
        run(service);
        // Every zip arrives, but none opens: nothing is unpacked or saved, and the zips stay.
        TestServer.await(() -> {
            for (String zip : ZIPS) {
                if (!pack(zip).exists()) return false;
            }
            return true;
        });
        ExecutorsUtil.diskIO.submit(() -> { }).get();
        for (String key : KEYS) {
            assertNull(key, AppResourceManager.getResourceBean(key));
        }
        assertFalse(FileUtil.createResourceFile("", "/grade/user_5.png").exists());

        // So the next start asks for all of them again.
        HomeTestSupport.tearDown();
        TestServer.get().setZipPassword(Constant.ZIP_PSW);
        Intent again = startAndGetResourceService();
        assertEquals(7, again.<AppResourceBean>getParcelableArrayListExtra("list").size());
    }
}
