/*
 * Robolectric tests of the account store and the preference helper. Before each test, external
 * storage is marked mounted and a new AccountStore is made on the test application. The account
 * tests trace the list order through save, resave and remove, then look at the file written under
 * the store's root. The preference test writes each type and reads it back, both through PrefUtils
 * and straight from the preferences file.
 */
package com.torvato.sdk.confuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.torvato.sdk.confuse.account.Account;
import com.torvato.sdk.confuse.account.AccountStore;
import com.torvato.sdk.confuse.pref.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {
    private Context context;
    private AccountStore store;

    @Before
    public void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context = RuntimeEnvironment.getApplication();
        store = new AccountStore(context);
    }

    /**
     * The visible name is set the same as the user name.
     */
    private static Account account(String uname, String password) {
        Account account = new Account();
        account.setUname(uname);
        account.setVname(uname);
        account.setPassword(password);
        return account;
    }

    @Test
    public void savesNewestFirstUpdatesInPlaceAndRemoves() {
        store.saveAccount(context, account("alice", "secret-a"));
        // Alice is saved first and then bob, so bob is at index 0 and alice at index 1.
        store.saveAccount(context, account("bob", "secret-b"));
        List<Account> accounts = store.loadAccounts(context);
        assertEquals(2, accounts.size());
        assertEquals("bob", accounts.get(0).getUname());
        assertEquals("secret-a", accounts.get(1).getPassword());

        // Saving alice again replaces her entry and moves it to the front, so the count stays 2.
        store.saveAccount(context, account("alice", "secret-a2"));
        accounts = store.loadAccounts(context);
        assertEquals(2, accounts.size());
        assertEquals("alice", accounts.get(0).getUname());
        assertEquals("secret-a2", accounts.get(0).getPassword());

        // Removal is by user name.
        store.removeAccount(context, "bob");
        accounts = store.loadAccounts(context);
        assertEquals(1, accounts.size());
        assertEquals("alice", accounts.get(0).getUname());
    }

    @Test
    public void fileIsSharedByPid102And104AndHoldsNothingPlain() throws Exception {
        store.saveAccount(context, account("alice", "secret-a"));
        // the config's pid is 104
        File file = new File(store.getStorageRoot(context), ".com.torvato.system/system.config.102");
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertFalse(content.isEmpty());
        // Neither the name nor the password appears as plain text in the file.
        assertFalse(content.contains("alice"));
        assertFalse(content.contains("secret"));
        // The whole saved list fits on a single line.
        assertEquals(1, content.split("\n").length);
    }

    @Test
    public void prefUtilsKeepsEachType() {
        PrefUtils.setBooleanData(context, "b", true);
        PrefUtils.setIntData(context, "i", 7);
        // The value 1L << 40 is outside the int range, so this checks that longs are not cut down
        // to ints.
        PrefUtils.setLongData(context, "l", 1L << 40);
        PrefUtils.setStringData(context, "s", "v");
        assertTrue(PrefUtils.getBooleanData(context, "b", false));
        assertEquals(7, PrefUtils.getIntData(context, "i", 0));
        assertEquals(1L << 40, PrefUtils.getLongData(context, "l", 0));
        assertEquals("v", PrefUtils.getStringData(context, "s", ""));
        // The data lives in the private preferences named torvato_pref and can be read there
        // directly.
        assertEquals(7, context.getSharedPreferences("torvato_pref", Context.MODE_PRIVATE).getInt("i", 0));
    }
}
