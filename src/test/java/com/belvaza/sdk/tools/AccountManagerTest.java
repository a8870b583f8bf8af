/*
 * Each test starts from a freshly initialised SDK and saves AccountInfo records with strictly
 * increasing login times through AccountManager. It then reads back what AccountDatabase holds as
 * "phone/password" strings, newest first.
 */
package com.belvaza.sdk.tools;

import static org.junit.Assert.assertEquals;


import com.belvaza.sdk.BelvazaTestSupport;
import com.belvaza.sdk.database.AccountDatabase;
import com.belvaza.sdk.model.AccountInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts remembered on the device for the login screen: at most three, the latest login
 * first, kept in AccountDatabase.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    private AccountManager manager;
    /** Login times of the saved accounts, in order, all before any login made now. */
    private long clock = 1000;

    @Before
    public void setUp() throws Exception {
        BelvazaTestSupport.initSdk();
        manager = AccountManager.getInstance();
        // Read once before anything is saved, and the result is not used.
        manager.getAccounts();
    }

    private AccountInfo account(String phone, String password, String token) {
        AccountInfo account = new AccountInfo();
        account.setAreaCode(86);
        account.setPhone(phone);
        account.setPassword(password);
        account.setToken(token);
        // Post-increment gives the first account 1000 and the next 1001, so a later save always
        // counts as newer.
        account.setLastLoginTime(clock++);
        return account;
    }

    private static List<String> storedPhones() {
        List<String> phones = new ArrayList<>();
        for (AccountInfo account : AccountDatabase.getInstance().loadAccounts()) {
            phones.add(account.getPhone() + "/" + account.getPassword());
        }
        return phones;
    }

    @Test
    public void keepsTheThreeLatestAccounts() {
        for (int i = 1; i <= 4; i++) {
            manager.saveAccount(account("1380000000" + i, "Pwd" + i, "tk" + i));
        }

        // The four accounts get times 1000 to 1003, so the oldest, number 1, is dropped.
        assertEquals(List.of("13800000004/Pwd4", "13800000003/Pwd3", "13800000002/Pwd2"), storedPhones());
    }

    @Test
    public void loggingInAgainUpdatesTheAccountInsteadOfAddingOne() {
        manager.saveAccount(account("13800000001", "Old1", "tk1"));
        manager.saveAccount(account("13800000002", "Pwd2", "tk2"));
        // The same phone with time 1002 replaces the first record instead of adding a third, and
        // moves that record to the front.
        manager.saveAccount(account("13800000001", "New1", "tk9"));

        assertEquals(List.of("13800000001/New1", "13800000002/Pwd2"), storedPhones());
        assertEquals("tk9", AccountDatabase.getInstance().loadAccounts().get(0).getToken());
    }

    @Test
    public void tokenLoginMovesItsAccountFirst() {
        manager.saveAccount(account("13800000001", "Pwd1", "tk1"));
        manager.saveAccount(account("13800000002", "Pwd2", "tk2"));
        // Without this call, account 2 (time 1001) would come first. The token login gives account
        // 1 a newer time.
        manager.updateLoginTimeByToken("tk1");

        assertEquals(List.of("13800000001/Pwd1", "13800000002/Pwd2"), storedPhones());
    }

    @Test
    public void removingTheLoggedInAccountForgetsItsToken() {
        AccountInfo first = account("13800000001", "Pwd1", "tk1");
        manager.saveAccount(first);
        manager.saveAccount(account("13800000002", "Pwd2", "tk2"));
        // Makes tk1 the stored login token, so removing its account must also clear the token.
        UserStorage.saveToken("tk1", "");

        manager.removeAccount(first);

        assertEquals(List.of("13800000002/Pwd2"), storedPhones());
        assertEquals("", UserStorage.getToken());
    }
}
